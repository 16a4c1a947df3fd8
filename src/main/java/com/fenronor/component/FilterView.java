/*
 * Builds one filter row from a NewCarSelectInfo and reads the user's choice back as a query
 * string. The constructor inflates a layout by filter type: a plain selector text, a single-choice
 * grid that may be paired with min/max range inputs, or a multi-choice grid. Grid options live in
 * selectList. Each TwoInfo entry keeps the display name in main, the value in attach and the
 * checked state as "check" or "no_check" in other. Click handlers change these entries, refresh
 * the adapter and notify the FilterChangeListener. getValue turns the current state into a string,
 * resetSelection returns to the "不限" default, and hasError reports an inverted range.
 */
package com.fenronor.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.adapter.FilterGridAdapter;
import com.fenronor.data.DataLoader;
import com.fenronor.data.NewCarSelectInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FilterView {
	/**
	 * Handlers call this on selection changes and valid range edits without a null check, so
	 * setListener must run before the user touches the grid or the range inputs.
	 */
	private FilterChangeListener listener;
	private NewCarSelectInfo filterInfo;
	/**
	 * The grid adapter and every click handler share this same list; it stays null for the
	 * selector type, which has no grid.
	 */
	private List<TwoInfo> selectList;
	private View view;
	private GridView gridView;
	/**
	 * These are set only for single_select filters that have range tips; otherwise they stay null.
	 */
	private EditText minEdit, maxEdit;

	public View getView() {
		return view;
	}

	public NewCarSelectInfo getFilterInfo() {
		return filterInfo;
	}

	public FilterView(final Context context, final NewCarSelectInfo filterInfo,
			ViewGroup parent) {
		this.filterInfo = filterInfo;
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (filterInfo.getFilter_type()) {
		case "selector":
			view = inflater.inflate(R.layout.item_new_selector, parent, false);
			break;
		case "single_select":
			view = inflater.inflate(R.layout.item_new_select, parent, false);
			gridView = (GridView) view.findViewById(R.id.gv_single);
			if (filterInfo.getFilter_ranged_tips() != null) {
				view.findViewById(R.id.filter_ranged).setVisibility(
						View.VISIBLE);
				((TextView) view.findViewById(R.id.filter_ranged_tips))
						.setText(filterInfo.getFilter_ranged_tips());
				minEdit = (EditText) view.findViewById(R.id.min);
				maxEdit = (EditText) view.findViewById(R.id.max);
				TextView error = (TextView) view
						.findViewById(R.id.tv_filter_error);

				// Both helpers register themselves on the two edits in their constructors, so the
				// instances need not be kept.
				new RangeEditorActionListener(minEdit, maxEdit);
				new RangeTextWatcher(minEdit, maxEdit, error);

				View.OnFocusChangeListener editFocusChangeListener = new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Typing a range replaces any grid choice; with nothing checked, getValue
						// falls through to the range inputs.
						if (hasFocus) {
							uncheckAll();
							((BaseAdapter) gridView.getAdapter())
									.notifyDataSetChanged();
						}
					}
				};
				minEdit.setOnFocusChangeListener(editFocusChangeListener);
				maxEdit.setOnFocusChangeListener(editFocusChangeListener);

				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Before the pick is applied, non-numeric text and focus are dropped from
						// the range inputs and the keyboard is hidden.
						resetRangeInputs();

						// Radio-style selection: every entry is cleared, then only the tapped one
						// is checked.
						for (int i = 0; i < selectList.size(); i++) {
							selectList.get(i).setOther("no_check");
						}
						selectList.get(position).setOther("check");
						((BaseAdapter) parent.getAdapter())
								.notifyDataSetChanged();
						listener.onChanged();
					}
				});
			} else {
				view.findViewById(R.id.filter_ranged)
						.setVisibility(View.GONE);

				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						for (int i = 0; i < selectList.size(); i++) {
							selectList.get(i).setOther("no_check");
						}
						selectList.get(position).setOther("check");
						((BaseAdapter) parent.getAdapter())
								.notifyDataSetChanged();
						listener.onChanged();
					}
				});
			}
			break;
		case "multable_select":
			view = inflater.inflate(R.layout.item_new_select, parent, false);
			gridView = (GridView) view.findViewById(R.id.gv_single);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap on a checked entry unchecks it unless it is "不限", which is cleared
					// only by choosing another entry.
					if ("check".equals(selectList.get(position).getOther())) {
						if (!"不限".equals(selectList.get(position).getMain()))
							selectList.get(position).setOther("no_check");
					} else {
						selectList.get(position).setOther("check");
						// Checking "不限" clears every other entry, and checking anything else
						// clears index 0, so both branches assume "不限" sits at index 0.
						if ("不限".equals(selectList.get(position).getMain())) {
							for (int i = 1; i < selectList.size(); i++) {
								selectList.get(i).setOther("no_check");
							}
						} else {
							selectList.get(0).setOther("no_check");
						}
					}
					((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
					listener.onChanged();
				}
			});
			break;
		default:
			break;
		}
		((TextView) view.findViewById(R.id.filter_name)).setText(filterInfo
				.getFilter_name());
		if (gridView != null) {
			DisplayMetrics dm = ViewHelper.getDisplayMetrics(context);
			// Spacing splits the width left after 302dp of content into two gaps; e.g. 1080 px at
			// density 3 gives (1080 - 906) / 2 = 87 px.
			int horizontalSpacing = (int) ((dm.widthPixels - 302 * dm.density)) / 2;
			gridView.setHorizontalSpacing(horizontalSpacing);
			// The click handlers registered above read selectList only when clicked, so filling it
			// here afterwards still works.
			selectList = toTwoInfos(filterInfo.getFilter_select_list());
			gridView.setAdapter(new FilterGridAdapter(context, selectList));
		}
	}

	/**
	 * Runs on a grid pick and on reset. Clearing text fires RangeTextWatcher, so the listener may
	 * also be notified from here.
	 */
	public void resetRangeInputs() {
		clearIfInvalid(minEdit);
		clearIfInvalid(maxEdit);
		clearFocusIfNeeded(minEdit);
		clearFocusIfNeeded(maxEdit);
		ViewHelper.hideSoftKeyboard(minEdit);
	}

	/**
	 * Needs a grid type, because selectList and gridView are null for selectors.
	 */
	public void uncheckAll() {
		for (TwoInfo selectItem : selectList)
			selectItem.setOther("no_check");

		((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
	}

	public void resetSelection() {
		if ("selector".equals(filterInfo.getFilter_type())) {
			((TextView) view.findViewById(R.id.selector))
					.setText(getView().getResources().getString(
							R.string.no_level_limit));
		} else {
			// Range inputs exist only for single_select filters with tips, hence the null check.
			if (minEdit != null && maxEdit != null) {
				resetRangeInputs();
			}

			// Restores the same default that toTwoInfos produces, where only "不限" entries are
			// checked.
			for (TwoInfo selectItem : selectList) {
				if ("不限".equals(selectItem.getMain())) {
					selectItem.setOther("check");
				} else {
					selectItem.setOther("no_check");
				}
			}

			((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Maps server options to grid entries. The field name goes to main and the field value to
	 * attach, and only the "不限" option starts checked, so it is the initial selection.
	 */
	public static List<TwoInfo> toTwoInfos(
			List<NewCarSelectInfo.FilterSelectList> fsl) {
		List<TwoInfo> list = new ArrayList<TwoInfo>();
		for (NewCarSelectInfo.FilterSelectList item : fsl) {
			TwoInfo two = new TwoInfo();
			two.setMain(item.getField_name());
			if ("不限".equals(item.getField_name()))
				two.setOther("check");
			else
				two.setOther("no_check");
			two.setAttach(item.getField_value());
			list.add(two);
		}
		return list;
	}

	private void clearIfInvalid(EditText editor) {
		if (!CarloanUtils.isNumeric(editor.getText().toString())) {
			editor.setText("");
		}
	}

	private void clearFocusIfNeeded(EditText editor) {
		if (editor.hasFocus()) {
			editor.clearFocus();
		}
	}

	/**
	 * Handles the keyboard action key: from min, focus jumps to max; from max, focus is dropped.
	 * Returning true consumes the action for every id.
	 */
	private class RangeEditorActionListener implements TextView.OnEditorActionListener {
		private EditText first;
		private EditText second;

		public RangeEditorActionListener(EditText first, EditText second) {
			this.first = first;
			this.second = second;
			this.first.setOnEditorActionListener(this);
			this.second.setOnEditorActionListener(this);
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (v.getId()) {
			case R.id.min:
				first.clearFocus();
				second.requestFocus();
				break;
			case R.id.max:
				second.clearFocus();
				break;
			default:
				break;
			}
			return true;
		}
	}

	private class RangeTextWatcher implements TextWatcher {

		private EditText first;
		private EditText second;
		private TextView hint;

		RangeTextWatcher(EditText first, EditText second, TextView hint) {
			this.first = first;
			this.second = second;
			this.hint = hint;
			this.first.addTextChangedListener(this);
			this.second.addTextChangedListener(this);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty min reads as "0" through parseMax and an empty max reads as "不限" through
			// parseMin, the same way getValue builds the range.
			float min = CarloanUtils.parseFloatSafe(parseMax(first));
			float max = CarloanUtils.parseFloatSafe(parseMin(second));
			// An inverted range, e.g. min 10 and max 5, shows the error text and error backgrounds
			// and skips the listener; hasError reads this same visibility.
			if (max < min) {
				hint.setVisibility(View.VISIBLE);
				first.setBackgroundResource(R.drawable.et_error_shape);
				second.setBackgroundResource(R.drawable.et_error_shape);
			} else {
				hint.setVisibility(View.GONE);
				first.setBackgroundResource(R.drawable.mine_shape);
				second.setBackgroundResource(R.drawable.mine_shape);
				listener.onChanged();
			}
		}
	}

	/**
	 * Reports true only while the range error text is shown; layouts without that view give false.
	 */
	public boolean hasError() {
		View view = this.view.findViewById(R.id.tv_filter_error);
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Empty text or "." gives "不限"; otherwise trailing zeros are dropped, so "3.10" becomes "3.1"
	 * and "20" stays "20". Other non-numeric text makes Double.parseDouble throw
	 * NumberFormatException.
	 */
	private String parseMin(TextView tv) {
		String minDest;
		if (tv.getText() == null || tv.getText().length() == 0) {
			minDest = "不限";
		} else {
			String minSource = tv.getText().toString();
			if (minSource.equals(".")) {
				minDest = "不限";
			} else {
				minDest = BigDecimal.valueOf(Double.parseDouble(minSource))
						.stripTrailingZeros().toPlainString();
				if (minDest.endsWith(".0")) {
					minDest = minDest.substring(0, minDest.length() - 2);
				}
			}
		}
		return minDest;
	}

	/**
	 * Uses the same normalisation as parseMin, except empty text or "." gives "0", so a missing
	 * lower bound counts as zero.
	 */
	private String parseMax(TextView tv) {
		String maxSource = (tv.getText() == null || tv.getText().length() == 0 ? "0"
				: tv.getText().toString());
		String maxDest;
		if (maxSource.equals(".")) {
			maxDest = "0";
		} else {
			maxDest = BigDecimal.valueOf(Double.parseDouble(maxSource))
					.stripTrailingZeros().toPlainString();
			if (maxDest.endsWith(".0")) {
				maxDest = maxDest.substring(0, maxDest.length() - 2);
			}
		}
		return maxDest;
	}

	public String getValue() {
		String value = null;
		switch (filterInfo.getFilter_type()) {
		case "selector":
			value = ((TextView) view.findViewById(R.id.selector)).getText()
					.toString();
			// The shown level name is replaced by its value when it matches a cached car level's
			// main text.
			if (DataLoader.carLevels_ != null
					&& DataLoader.carLevels_.size() > 0) {
				for (TwoInfo carLevel : DataLoader.carLevels_)
					value = value.equals(carLevel.getMain()) ? carLevel
							.getAttach() : value;
			}
			// Empty text and the no-level-limit label both mean no filter.
			if (!CarloanUtils.isNotEmpty(value)
					|| value.equals(getView().getResources().getString(
							R.string.no_level_limit)))
				value = "";
			break;
		case "single_select":
			// Single-select clicks leave one entry checked, so this is normally one option name,
			// which is matched against the option list below.
			value = joinCheckedValues();
			if (CarloanUtils.isNotEmpty(value)) {
				for (NewCarSelectInfo.FilterSelectList fsl : filterInfo.getFilter_select_list()) {
					if (value.equals(fsl.getField_name())) {
						// a listed option is selected, so the range inputs are not used
						return fsl.getField_value();
					}
				}
			} else {
				value = "";
			}

			// With no option checked, the range inputs decide; e.g. min 5 and max 10 give "5-10".
			if (filterInfo.getFilter_ranged_tips() != null
					&& !CarloanUtils.isNotEmpty(value)) {
				value = parseMax(minEdit);
				String min = parseMin(maxEdit);
				float left = CarloanUtils.parseFloatSafe(value);
				float right = CarloanUtils.parseFloatSafe(min);
				// An inverted range, e.g. min 10 and max 5, gives an empty value and marks both
				// inputs with the error background.
				if (right < left) {
					value = "";
					this.minEdit.setBackgroundResource(R.drawable.et_error_shape);
					this.maxEdit.setBackgroundResource(R.drawable.et_error_shape);
					break;
				}
				// When max normalises to "不限", the dash form is dropped and value keeps only the
				// min text.
				String range = value + "-" + min;
				if (!range.contains("不限"))
					value = range;
			}
			break;
		case "multable_select":
			// Joins the attach values of checked entries other than "不限"; e.g. checked options
			// with values 1 and 3 give "1,3", and "不限" alone gives an empty string.
			StringBuilder checked = new StringBuilder();
			for (TwoInfo selectItem : selectList) {
				if ("check".equals(selectItem.getOther())
						&& !"不限".equals(selectItem.getMain())) {
					if (checked.length() > 0)
						checked.append(",");
					checked.append(selectItem.getAttach());
				}
			}
			value = checked.toString();
			break;
		}
		// Stays null for any other filter type.
		return value;
	}

	private String joinCheckedValues() {
		String value;
		StringBuilder buffer = new StringBuilder("");
		for (TwoInfo selectItem : selectList) {
			if ("check".equals(selectItem.getOther())) {
				buffer.append(selectItem.getMain()).append(",");
			}
		}
		// Drops the trailing comma left by the loop.
		if (buffer.length() > 0)
			buffer.deleteCharAt(buffer.length() - 1);
		value = buffer.toString();
		return value;
	}

	public void setListener(FilterChangeListener listener) {
		this.listener = listener;
	}

	public interface FilterChangeListener {
		public void onChanged();
	}
}
