/*
 * Handles clicks for a sort menu: one listener serves the view that opens it, the menu's backdrop
 * and each option in it. Opening sends message 25 to the handler, highlights the sort label, turns
 * the arrow up and shows a freshly inflated full-screen popup, and a backdrop tap dismisses it.
 * Picking an option copies its text into the sort label, tracks it, dismisses the popup and sends
 * message 27 carrying a map of sort key to direction. The dismiss listener turns the arrow back
 * down on every close, with or without a pick.
 */
package com.fenronor.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SortMenuListener implements OnClickListener {

    /**
     * Replaced on each opening; the backdrop and option branches dismiss whichever popup was
     * opened last.
     */
    private PopupWindow popup;
    private TextView    sortLabel;
    private ImageView   arrowIcon;
    private Activity    activity;
    private Handler     handler;

    public SortMenuListener(Activity activity, Handler handler, TextView sortLabel, ImageView arrowIcon) {
        this.activity = activity;
        this.handler = handler;
        this.sortLabel = sortLabel;
        this.arrowIcon = arrowIcon;
    }

    /**
     * Registers this listener on the option and marks it selected when its text matches the label,
     * ignoring case; options absent from the layout arrive null and are skipped. Unselected
     * options only get the gray color, because each opening inflates a new menu with no mark left
     * from earlier.
     */
    private void styleOption(TextView option, String checked) {
        if (option != null) {
            option.setOnClickListener(this);
            if (option.getText().toString().equalsIgnoreCase(checked)) {
                option.setTextColor(0xFFFF6600);
                if (activity != null) {
                    Drawable right = activity.getResources().getDrawable(R.drawable.vehicle_level_selected);
                    option.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                }
            } else {
                option.setTextColor(0xFF666666);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_sort) {
            handler.sendEmptyMessage(25);
            sortLabel.setTextColor(0xFFFF6600);
            arrowIcon.setImageResource(R.drawable.up_arrow);

            View sortMenu = LayoutInflater.from(activity).inflate(R.layout.new_pop_sort, null);
            LinearLayout parent = (LinearLayout) sortMenu.findViewById(R.id.ll_parent);
            parent.setOnClickListener(this);

            // The current label text decides which option is marked, so a mark appears only when
            // the label holds an option's text.
            String checked = sortLabel.getText().toString();
            TextView sortDefault = (TextView) sortMenu.findViewById(R.id.tv_default);
            TextView sortValue = (TextView) sortMenu.findViewById(R.id.tv_value);
            TextView sort1 = (TextView) sortMenu.findViewById(R.id.tv_sort1);
            TextView sort2 = (TextView) sortMenu.findViewById(R.id.tv_sort2);
            TextView sort3 = (TextView) sortMenu.findViewById(R.id.tv_sort3);
            TextView sort4 = (TextView) sortMenu.findViewById(R.id.tv_sort4);
            TextView sort5 = (TextView) sortMenu.findViewById(R.id.tv_sort5);
            TextView price_reduction = (TextView) sortMenu.findViewById(R.id.tv_sort_price_reduction);
            styleOption(sortDefault, checked);
            styleOption(sortValue, checked);
            styleOption(sort1, checked);
            styleOption(sort2, checked);
            styleOption(sort3, checked);
            styleOption(sort4, checked);
            styleOption(sort5, checked);
            styleOption(price_reduction, checked);
            // Full screen and focusable, with a translucent dark background behind the menu.
            popup = new PopupWindow(sortMenu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new ColorDrawable(0x90000000));
            // 当菜单消失的时候重置向下的箭头
            popup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetArrow();
                }
            });
            ViewHelper.showPopupWindowCompat(popup, v);
        } else if (v.getId() == R.id.ll_parent) {
            popup.dismiss();
        } else {
            TextView tv = (TextView) v;
            tv.setTextColor(0xFFFF6600);
            arrowIcon.setImageResource(R.drawable.down_arrow);
            // Each case fills this map with one sort key and direction, for example tv_sort3 gives
            // priceSort to asc.
            Map<String, String> sortMap = new HashMap<String, String>();
            String eventName = "";
            // Every case repeats the same steps: track the option text, copy it into the label,
            // dismiss the popup, then choose the event name and the sort entry.
            switch (v.getId()) {
                case R.id.tv_default:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "defaultSort";
                    sortMap.put("", "");
                    break;
                case R.id.tv_value:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "vprDescSort";
                    sortMap.put("vprSort", "desc");
                    break;
                case R.id.tv_sort1:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "postDateDescSort";
                    sortMap.put("postDateSort", "desc");
                    break;
                case R.id.tv_sort2:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "priceDescSort";
                    sortMap.put("priceSort", "desc");
                    break;
                case R.id.tv_sort3:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "priceAscSort";
                    sortMap.put("priceSort", "asc");
                    break;
                case R.id.tv_sort4:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "mileAscSort";
                    sortMap.put("mileSort", "asc");
                    break;
                case R.id.tv_sort5:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "regDateDescSort";
                    sortMap.put("regDateSort", "desc");
                    break;
                case R.id.tv_sort_price_reduction:
                    CarLoanEventTracker.getInstance().trackTaocheSortFilter(String.valueOf(tv.getText()));
                    sortLabel.setText(tv.getText());
                    popup.dismiss();
                    eventName = "Highest_decline_Sort";
                    sortMap.put("reduceRate", "desc");
                    break;
            }
            // Sent once per option click, after the popup has been dismissed in the chosen case.
            MobclickAgent.onEvent(activity, eventName);
            handler.obtainMessage(27, sortMap).sendToTarget();
        }

    }

    // 菜单隐藏时（用户可能并未选择任何排序项），在此将箭头复位为向下。
    private void resetArrow() {
        arrowIcon.setImageResource(R.drawable.down_arrow);
    }

}
