/*
 * Lets the user pick one option of a car filter, such as price, mileage, year or gear, and returns
 * it to the caller as a TwoInfo under "info". The "type" extra picks which preset list from
 * Constant fills the list, and the "select" extra marks the current choice; tapping a preset
 * returns it at once. For price, mile and year a custom range panel is also shown.
 * InputFormatWatcher trims each keystroke to an allowed number format and calls buildRangeValue,
 * which flags a reversed range and toggles the confirm button through setErrorState.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.data.Constant;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarloanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BookCarContainsCustomItemActivity extends AnalyticsActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.ev_1)
    EditText evLower;
    @BindView(R.id.ev_2)
    EditText evUpper;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_unit1)
    TextView tvUnitLower;
    @BindView(R.id.tv_unit2)
    TextView tvUnitUpper;
    @BindView(R.id.custom)
    LinearLayout custom;
    @BindView(R.id.errorBack1)
    LinearLayout errorBackLower;
    @BindView(R.id.errorBack2)
    LinearLayout errorBackUpper;

    /**
     * Filter key from the "type" extra; it decides the preset list, whether the custom panel
     * appears and which input format is enforced.
     */
    private String valueType = "";
    private ListView listView;
    private final List<TwoInfo> items = new ArrayList<>();
    /**
     * Starts as the "select" extra and falls back to the first preset; the row equal to it is
     * drawn highlighted.
     */
    private TwoInfo selectedInfo;
    /**
     * Suffix for custom values, set in setupInputs only for price, mile and year.
     */
    private String unit = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_car_custom_item);
        ButterKnife.bind(this);

        // Order matters: initViews sets valueType, listView and selectedInfo for loadItems, and
        // loadItems gives selectedInfo a value before setupList's adapter compares against it.
        initViews();
        loadItems();
        setupList();


    }

    private void initViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        valueType = intent.getStringExtra("type");
        if (!CarloanUtils.isValidText(title) && !CarloanUtils.isValidText(valueType))
            finish();
        setTitleWithLeftIcon(title, R.drawable.left_arrow, 0);
        findViewById(R.id.icon1).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        // May be null here; loadItems supplies a default.
        selectedInfo = (TwoInfo) intent.getSerializableExtra("select");


    }

    private void loadItems() {
        items.clear();
        // Each known type copies its preset list; the three range types also open the custom panel
        // before selectedInfo is defaulted, so a custom choice passed in can be shown in the
        // inputs.
        switch (valueType) {
            case "liter":
                items.addAll(Constant.bookOutItem);
                break;
            case "gear":
                items.addAll(Constant.bookSpeedItem);
                break;
            case "engine":
                items.addAll(Constant.bookEngineItem);
                break;
            case "ds":
                items.addAll(Constant.bookStandardItem);
                break;
            case "sellerType":
                items.addAll(Constant.bookSellerItem);
                break;
            case "makerType":
                items.addAll(Constant.bookMadeItem);
                break;
            case "fuel_type":
                items.addAll(Constant.bookOilItem);
                break;
            case "price":
                items.addAll(Constant.bookPriceItem);
                setupInputs();
                break;
            case "mile":
                items.addAll(Constant.bookMileItem);
                setupInputs();
                break;
            case "year":
                items.addAll(Constant.bookYearItem);
                setupInputs();
                break;
            case "booking_price":
                items.addAll(Constant.bookingPriceItem);
                break;
        }

        if (items.size() == 0)
            finish();
        if (selectedInfo == null)
            selectedInfo = items.get(0);
    }

    private void setupList() {
        listView.setAdapter(new AbstractListAdapter<TwoInfo>(this, items, R.layout.item_book_car_simple_item) {
            @Override
            public void bindItemView(ListHolder holder, TwoInfo item) {
                ImageView imageView = (ImageView) holder.findView(R.id.image);
                TextView textView = (TextView) holder.findView(R.id.tv_car_type);
                // Uses TwoInfo's equals to find the current choice: the matching row gets the
                // visible image and orange text, the others a hidden image and grey text.
                if (selectedInfo.equals(item)) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(0xffff6600);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setTextColor(0xff333333);
                }
                textView.setText(item.getMain());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row and un-highlights the child at the old choice's index;
                // getChildAt returns null outside the visible children, such as -1 when the old
                // choice was custom.
                View imageView = view.findViewById(R.id.image);
                TextView textView = (TextView) view.findViewById(R.id.tv_car_type);
                imageView.setVisibility(View.VISIBLE);
                textView.setTextColor(0xffff6600);

                View lastItemView = listView.getChildAt(items.indexOf(selectedInfo));
                if (lastItemView != null) {
                    lastItemView.findViewById(R.id.image).setVisibility(View.INVISIBLE);
                    ((TextView) lastItemView.findViewById(R.id.tv_car_type)).setTextColor(0xff333333);
                }

                Intent intent = new Intent();
                // Returns the tapped preset itself; the caller reads it from "info".
                intent.putExtra("info", items.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setupInputs() {
        // Prefills only when the incoming choice is not one of the presets, i.e. an earlier custom
        // range. Its attach holds "lower-upper" or just the lower bound: "5-10" fills 5 and 10,
        // "5" fills only the lower box, and "0" fills nothing.
        if (selectedInfo != null && items.indexOf(selectedInfo) == -1) {
            String chose = selectedInfo.getAttach();

            if (CarloanUtils.isValidText(chose) && !chose.equals("0")) {
                if (chose.contains("-")) {
                    evLower.setText(chose.split("-")[0]);
                    evUpper.setText(chose.split("-")[1]);
                } else {
                    evLower.setText(chose);
                }
            }
        }

        tvConfirm.setOnClickListener(this);
        // Confirm stays disabled until a watcher pass finds an acceptable entry.
        tvConfirm.setClickable(false);
        // The keyboard action on the lower box moves focus to the upper one; returning true
        // consumes the action.
        evLower.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                evLower.clearFocus();
                evUpper.requestFocus();
                return true;
            }
        });

        int type = -1;
        switch (valueType) {
            case "price":
                type = 0;
                break;
            case "mile":
                type = 1;
                break;
            case "year":
                type = 2;
                break;
        }
        switch (type) {
            case 0:
                name.setText("自定义价格");
                unit = "万元";
                break;
            case 1:
                name.setText("自定义里程");
                unit = "万公里";
                break;
            // Years are limited to whole numbers of at most two digits by input type and length
            // filter; the watcher applies no pattern for this type.
            case 2:
                name.setText("自定义年限");
                unit = "年";
                evLower.setInputType(InputType.TYPE_CLASS_NUMBER);
                evLower.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                evUpper.setInputType(InputType.TYPE_CLASS_NUMBER);
                evUpper.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                break;
        }
        tvUnitLower.setText(unit);
        tvUnitUpper.setText(unit);
        evLower.addTextChangedListener(new InputFormatWatcher(evLower));
        evUpper.addTextChangedListener(new InputFormatWatcher(evUpper));

        custom.setVisibility(View.VISIBLE);
    }

    /**
     * Empty or a lone "." means no upper limit, "不限". Otherwise the number is normalised through
     * BigDecimal: "12.50" becomes "12.5", and "10" stays "10" because toPlainString avoids "1E+1".
     */
    private String formatUpperValue(TextView textView) {
        String value;
        if (textView.getText() == null || textView.getText().length() == 0) {
            value = "不限";
        } else {
            String source = textView.getText().toString();
            if (source.equals(".")) {
                value = "不限";
            } else {

                BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(source));
                value = bd.stripTrailingZeros().toPlainString();
                if (value.endsWith(".0"))
                    value = value.substring(0, value.length() - 2);
            }
        }
        return value;
    }


    /**
     * Same normalisation as formatUpperValue, but an empty or "." lower bound means "0".
     */
    private String formatLowerValue(TextView textView) {
        String value;
        if (textView.getText() == null || textView.getText().length() == 0) {
            value = "0";
        } else {
            String source = textView.getText().toString();
            if (source.equals(".")) {
                value = "0";
            } else {
                BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(source));
                value = bd.stripTrailingZeros().toPlainString();
                if (value.endsWith(".0"))
                    value = value.substring(0, value.length() - 2);
            }
        }
        return value;
    }

    /**
     * Returns "lower-upper", such as "5-10", or null when the upper number is below the lower one,
     * and sets the error state, which also toggles confirm. With 8 and 5 it shows the error and
     * returns null.
     */
    private String buildRangeValue() {
        String lower = formatLowerValue(evLower);
        String upper = formatUpperValue(evUpper);
        float lowerValue = CarloanUtils.parseFloatSafe(lower);
        float upperValue = CarloanUtils.parseFloatSafe(upper);

        String value;
        if (upperValue < lowerValue) {
            setErrorState(true);
            value = null;
        } else {
            setErrorState(false);
            value = lower + "-" + upper;
        }
        return value;
    }


    /**
     * Keeps one edit box's text in the allowed format after each change and then rechecks the
     * range; ev is the box it watches.
     */
    private class InputFormatWatcher implements TextWatcher {
        private EditText ev;

        InputFormatWatcher(EditText ev) {
            this.ev = ev;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            final String ss = s.toString();
            // Clearing a box removes the error; confirm is disabled only when both boxes are
            // empty, since one bound alone still forms a range.
            if (TextUtils.isEmpty(ss)) {
                setErrorState(false);
                if (TextUtils.isEmpty(evLower.getText().toString()) && TextUtils.isEmpty(evUpper.getText().toString())) {
                    tvConfirm.setTextColor(0xff999999);
                    tvConfirm.setClickable(false);
                }
            } else {
                String regex;
                switch (valueType) {
                    case "price":
                        // A lone "0" is accepted without a range check, as the start of "0.x".
                        if ("0".equals(ss) && (ev.getId() == R.id.ev_1 || ev.getId() == R.id.ev_2)) {
                            setErrorState(false);
                            return;
                        }
                        // A leading "." becomes "0."; setText fires this watcher again, and that
                        // pass does the checks.
                        if (s.charAt(0) == '.') {
                            ev.setText("0.");
                            return;
                        }
                        // Price allows 0 with up to two decimals, or 1 to 9999 with up to two
                        // decimals: "12345" is cut back to "1234".
                        regex = "^(?:0\\.\\d{0,2}|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)$";
                        if (!Pattern.compile(regex).matcher(s.toString()).matches()) {
                            // On a mismatch the last character is removed and the cursor put at
                            // the end; this setText reruns the watcher, which then reaches
                            // buildRangeValue.
                            ev.setText(s.delete(s.length() - 1, s.length()));
                            ev.setSelection(s.length());
                            return;
                        } else {
                            ev.setSelection(s.length());
                        }
                        break;
                    case "mile":
                        if ("0".equals(ss) && (ev.getId() == R.id.ev_1 || ev.getId() == R.id.ev_2)) {
                            setErrorState(false);
                            return;
                        }
                        if (s.charAt(0) == '.') {
                            ev.setText("0.");
                            return;
                        }
                        // Mileage allows 0.xx or 1 to 99 with up to two decimals, so "100" is cut
                        // back to "10".
                        regex = "^(?:0\\.\\d{0,2}|[1-9]\\d?(?:\\.\\d{0,2})?)$";
                        if (!Pattern.compile(regex).matcher(s.toString()).matches()) {
                            ev.setText(s.delete(s.length() - 1, s.length()));
                            ev.setSelection(s.length());
                            return;
                        } else {
                            ev.setSelection(s.length());
                        }
                        break;
                    case "year":
                        break;
                    default:
                        return;
                }
                buildRangeValue();
            }

        }
    }

    /**
     * Names the quantity in the error message; empty for any other type.
     */
    private String getUnitLabel() {
        String unitLabel = "";
        switch (valueType) {
            case "price":
                unitLabel = "价格";
                break;
            case "mile":
                unitLabel = "里程";
                break;
            case "year":
                unitLabel = "年限";
                break;
        }
        return unitLabel;
    }

    /**
     * true shows the ordering message, marks both boxes with the error background and disables
     * confirm; false hides it, restores the backgrounds and enables confirm.
     */
    private void setErrorState(boolean error) {
        if (error) {
            tvError.setVisibility(View.VISIBLE);
            String name = this.name.getText().toString();
            tvError.setText("请从低到高输入" + getUnitLabel() + "~");
            errorBackLower.setBackgroundResource(R.drawable.et_error_shape);
            errorBackUpper.setBackgroundResource(R.drawable.et_error_shape);
            tvConfirm.setTextColor(0xff999999);
            tvConfirm.setClickable(false);
        } else {
            tvError.setVisibility(View.INVISIBLE);
            errorBackLower.setBackgroundResource(R.drawable.mine_shape);
            errorBackUpper.setBackgroundResource(R.drawable.mine_shape);
            tvConfirm.setTextColor(0xffff6600);
            tvConfirm.setClickable(true);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:

                Intent intent = new Intent();
                // Rechecks the range at tap time; a null result keeps the screen open with the
                // error shown.
                String str = buildRangeValue();
                if (CarloanUtils.isValidText(str)) {
                    TwoInfo info = new TwoInfo();
                    // The label is the range plus unit, e.g. "5-10万元" with attach "5-10". An
                    // unlimited upper bound turns "5-不限" into label "5万元以上" and attach "5", which
                    // setupInputs reads back as a lower bound only.
                    info.setMain(str + unit);
                    if (str.contains("不限")) {
                        String st = str.split("-")[0];
                        info.setMain(st + unit + "以上");
                        str = st;
                    }
                    info.setAttach(str);
                    intent.putExtra("info", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.icon1:
                finish();
                break;
        }
    }
}
