/*
 * Runs a sort drop-down. A click on lin_sort sends message 25, colours the header and opens a new
 * full-screen pop_sort window, where the option matching the header text is highlighted. Picking
 * an option copies its text to the header, logs a MobclickAgent event and posts message 27 with a
 * one-entry map of sort field to direction. The tv_performance option sets performanceSelected.
 * The next opening and resetSortLabel on dismiss read that flag to keep the header grey with
 * default text and the performance label orange.
 */
package com.fenronor.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenronor.activity.FavoriteActivity;
import com.fenronor.activity.R;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SortPopup implements View.OnClickListener {
    private Activity activity;
    private Handler handler;
    private TextView sortLabel;
    private ImageView sortArrow;
    private PopupWindow popupWindow;
    private TextView performanceLabel;
    /**
     * True after tv_performance was picked; any other option clears it.
     */
    private boolean performanceSelected = false;

    public SortPopup(Activity activity,Handler handler,TextView sortLabel,ImageView sortArrow,TextView performanceLabel) {
        this.activity = activity;
        this.handler = handler;
        this.sortLabel = sortLabel;
        this.sortArrow = sortArrow;
        this.performanceLabel = performanceLabel;
    }

    /**
     * Wires the option to this listener and marks it when its text equals the header label,
     * ignoring case. A null view, from a layout without that option, is skipped.
     */
    private void highlightOption(TextView textView, String selected) {
        if (textView != null) {
            textView.setOnClickListener(this);
            if (textView.getText().toString().equalsIgnoreCase(selected)) {
                textView.setTextColor(0xFFFF6600);
                if(this.activity != null)
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.activity.getResources().getDrawable(R.drawable.vehicle_level_selected), null);
            } else {
                textView.setTextColor(0xFF666666);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_sort) {

            handler.sendEmptyMessage(25);

            sortLabel.setTextColor(0xFFFF6600);
            sortArrow.setImageResource(R.drawable.up_arrow);
            performanceLabel.setTextColor(0xFF666666);
            View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_sort, null);
            LinearLayout ll_parent = (LinearLayout) popupView.findViewById(R.id.ll_parent);
            ll_parent.setOnClickListener(this);
            // For FavoriteActivity the first option's text is replaced before matching, so a
            // header showing default_sort highlights it.
            if (this.activity instanceof FavoriteActivity) {
                ((TextView) popupView.findViewById(R.id.tv_sort1)).setText(activity.getString(R.string.default_sort));
            }
            String selected = sortLabel.getText().toString();
            highlightOption((TextView) popupView.findViewById(R.id.tv_sort1), selected);
            highlightOption((TextView) popupView.findViewById(R.id.tv_sort2), selected);
            highlightOption((TextView) popupView.findViewById(R.id.tv_sort3), selected);
            highlightOption((TextView) popupView.findViewById(R.id.tv_sort4), selected);
            highlightOption((TextView) popupView.findViewById(R.id.tv_sort5), selected);
            highlightOption((TextView) popupView.findViewById(R.id.tv_sort_price_reduction), selected);
            // In performance mode the header holds the default text, which would match tv_sort1.
            // This undoes that highlight so no sort option looks chosen.
            if (performanceSelected) {
                TextView tv_sort1 = (TextView) popupView.findViewById(R.id.tv_sort1);
                if (tv_sort1 != null) {
                    tv_sort1.setTextColor(0xFF666666);
                    tv_sort1.setCompoundDrawables(null, null, null, null);
                }
            }

            // A new window is built on each opening; the ll_parent backdrop and each option send
            // their clicks back here.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//设置全屏
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetSortLabel();
                }
            });
            ViewHelper.showPopupWindowCompat(popupWindow, view);
        } else if (view.getId() == R.id.ll_parent) {
            popupWindow.dismiss();
        } else {
            TextView sortItemLabel = ((TextView) view);
            sortItemLabel.setTextColor(0xFFFF6600);
            sortArrow.setImageResource(R.drawable.down_arrow);
            // key is used twice: first as the map field, then as the analytics event name. For
            // example, tv_sort3 posts {priceSort=asc} and logs "priceAscSort". An unmatched id
            // leaves key "" and the map empty, and both are still sent.
            Map<String,String> filterMap = new HashMap();
            String key = "";
            // Cleared before the switch so any ordinary option leaves performance mode.
            performanceSelected = false;
            switch (view.getId()) {
                case R.id.tv_sort1:
                    performanceSelected = false;
                    sortLabel.setText(sortItemLabel.getText());
                    popupWindow.dismiss();
                    key = "postDateSort";
                    filterMap.put(key,"desc");
                    key = "postDateDescSort";

                    break;
                case R.id.tv_sort2:
                    performanceSelected = false;
                    sortLabel.setText(sortItemLabel.getText());
                    popupWindow.dismiss();
                    key = "priceSort";
                    filterMap.put(key,"desc");
                    key = "priceDescSort";

                    break;
                case R.id.tv_sort3:
                    performanceSelected = false;
                    sortLabel.setText(sortItemLabel.getText());
                    popupWindow.dismiss();
                    key = "priceSort";
                    filterMap.put(key,"asc");
                    key = "priceAscSort";

                    break;
                case R.id.tv_sort4:
                    performanceSelected = false;
                    sortLabel.setText(sortItemLabel.getText());
                    popupWindow.dismiss();
                    key = "mileSort";
                    filterMap.put(key,"asc");
                    key = "mileAscSort";

                    break;
                case R.id.tv_sort5:
                    performanceSelected = false;
                    sortLabel.setText(sortItemLabel.getText());
                    popupWindow.dismiss();
                    key = "regDateSort";
                    filterMap.put(key,"desc");
                    key = "regDateDescSort";


                    break;
                case R.id.tv_sort_price_reduction:
                    performanceSelected = false;
                    sortLabel.setText(sortItemLabel.getText());
                    popupWindow.dismiss();
                    key = "reduceRate";
                    filterMap.put(key,"desc");
                    key = "Highest_decline_Sort";

                    break;
                // Performance sort sends message 25 again, resets the header to the default text
                // in grey, and posts {vprSort=desc} while logging vprDescSort. Unlike the other
                // cases, it does not dismiss the window.
                case R.id.tv_performance:
                    handler.sendEmptyMessage(25);
                    performanceSelected = true;
                    sortLabel.setTextColor(0xFF666666);
                    if (this.activity instanceof FavoriteActivity) {
                        sortLabel.setText(activity.getString(R.string.default_sort));
                    } else {
                        sortLabel.setText("最新发布");
                    }


                    sortItemLabel.setTextColor(0xFFFF6600);
                    sortArrow.setImageResource(R.drawable.down_arrow_d);

                    key = "vprSort";
                    filterMap.put(key,"desc");
                    key = "vprDescSort";
                    performanceSelected = true;
                    break;

            }
            MobclickAgent.onEvent(activity, key);
            // The map travels as the message object, so the handler receives it with what set to
            // 27.
            handler.obtainMessage(27, filterMap).sendToTarget();

        }
    }

    /**
     * Runs on dismiss. In performance mode it repeats the header reset and looks up tv_performance
     * in the activity, which must contain that view. Otherwise it only restores the down arrow and
     * leaves the header colour as set earlier.
     */
    private void resetSortLabel() {
        if (performanceSelected) {
            sortLabel.setTextColor(0xFF666666);
            if (this.activity instanceof FavoriteActivity) {
                sortLabel.setText(activity.getString(R.string.default_sort));
            } else {
                sortLabel.setText("最新发布");
            }
            TextView performanceLabel = (TextView) activity.findViewById(R.id.tv_performance);
            performanceLabel.setTextColor(0xFFFF6600);
            sortArrow.setImageResource(R.drawable.down_arrow_d);
        } else {
            sortArrow.setImageResource(R.drawable.down_arrow);
        }
    }


}
