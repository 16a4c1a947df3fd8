/*
 * Builds a vertical list of selectable rows, each a fixed grade prefix beside one caller-given
 * item, and lets exactly one row look selected at a time. setItems creates a horizontal row per
 * item and keeps its prefix view, text view and row view in three parallel lists at the same
 * index. Tapping a row calls setState with that row's index, which recolors every row and then
 * notifies the listener. setItems must run before setState, which reads the lists it creates.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CheckGroup extends LinearLayout{
	
	OnStateChangeListener listener;
	List<String> labels;
	/**
	 * Prefixes are taken by row index, so setItems accepts at most four items.
	 */
	String[] levelLabels = new String[]{"优:","良:","中:","差:"};
	List<TextView> leftViews;
	List<TextView> valueViews;
	List<View> rows;
	/**
	 * Stays -1 until the first setState; it is written after the listener has been told.
	 */
	int selectedIndex = -1;
	
	public CheckGroup(Context context) {
		super(context);
		init(context);
	}
	public CheckGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CheckGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		setOrientation(VERTICAL);
	}
	/**
	 * Each call creates a fresh set of rows and adds them below any rows already in the layout.
	 */
	public void setItems(List<String> items){
		this.labels = items;
		leftViews = new ArrayList<TextView>();
		valueViews = new ArrayList<TextView>();
		rows = new ArrayList<View>();
		int count = labels.size();
		for(int index=0;index<count;index++){
			TextView right = new TextView(getContext());
			right.setText(labels.get(index));
			right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			TextView left = new TextView(getContext());
			left.setText(levelLabels[index]);
			left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			left.setGravity(Gravity.CENTER_VERTICAL);
			left.setPadding(
					ViewHelper.dpToPx(getContext(), 10f), 
					0, 
					ViewHelper.dpToPx(getContext(), 10f), 
					0);
			
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The loop index is copied into a final local so each click listener keeps its own row
			// number.
			final int position = index;
			rowLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setState(position);
				}
			});
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			rowLayout.setMinimumHeight(ViewHelper.dpToPx(getContext(), 40));
			// The prefix fills the row height so its vertical centering lines up with the item
			// text.
			rowLayout.addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, ViewHelper.dpToPx(getContext(), 10f), ViewHelper.dpToPx(getContext(), 16f), ViewHelper.dpToPx(getContext(), 10f));
			rowLayout.addView(right,lp);
			LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, 0, 0, ViewHelper.dpToPx(getContext(), 10f));
			addView(rowLayout, rowParams);
			
			leftViews.add(left);
			valueViews.add(right);
			rows.add(rowLayout);
		}
	}
	
	public void setCheckChangeListener(OnStateChangeListener listener){
		this.listener = listener;
	}
	
	/**
	 * Every row is visited, so the newly chosen row becomes orange and all others go back to the
	 * normal text color and white outline.
	 */
	public void setState(int index){
		for(int i=0;i<labels.size();i++){
			if(index==i){
				leftViews.get(i).setTextColor(getResources().getColor(R.color.orange));
				valueViews.get(i).setTextColor(getResources().getColor(R.color.orange));
				rows.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_orange_stroke_back));
			}else{
				leftViews.get(i).setTextColor(getResources().getColor(R.color.text2));
				valueViews.get(i).setTextColor(getResources().getColor(R.color.text2));
				rows.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.round_white_stroke_back));
			}
		}
		if(listener != null){
			// The listener gets the grade prefix at that index, not the item text; the index must
			// be below both the item count and four.
			listener.onItemSelected(levelLabels[index], index);
		}
		selectedIndex = index;
	}
	
	public static interface OnStateChangeListener{
		void onItemSelected(String label,int index);
	}
}
