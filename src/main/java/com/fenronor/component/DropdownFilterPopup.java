/*
 * Shows a full-screen list popup anchored to a TextView so the user can pick one TwoInfo entry,
 * writes the pick back into the anchor and hands it to the subclass through onItemSelected. The
 * window, its ListView, adapter and listeners are built on the first showPopup call and reused
 * afterwards, so the anchor captured by the row and click logic is the one from that first call,
 * and later calls only change where the window is shown. Every close runs the dismiss listener, so
 * a pick delivers the chosen item and then null, and a close without a pick delivers only null.
 */
package com.fenronor.component;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class DropdownFilterPopup {
    private PopupWindow  popup;
    private Activity     activity;
    /**
     * Shared by the adapter and the click handler, which indexes it by the clicked row position.
     */
    private List<TwoInfo> items;

    public DropdownFilterPopup(Activity activity, List<TwoInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @SuppressWarnings("deprecation")
    public void showPopup(final TextView anchor) {
        if (popup == null) {
            View popupView = activity.getLayoutInflater().inflate(R.layout.popup_down_sort, null, false);
            ListView listView = (ListView) popupView.findViewById(R.id.list);
            listView.setAdapter(new AbstractListAdapter<TwoInfo>(activity, items, R.layout.item_model_filter) {

                @Override
                public void bindItemView(ListHolder holder, TwoInfo item) {
                    TextView button = (TextView) holder.getRootView2();
                    button.setText(item.getMain());
                    // Rows compare their text with the anchor's current text each time they bind,
                    // so the check mark follows the latest pick on later openings.
                    if (item.getMain().equals(anchor.getText().toString())) {
                        button.setTextColor(0xFFFF6600);
                        Drawable right = activity.getResources().getDrawable(R.drawable.vehicle_level_selected);
                        button.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                    } else {
                        // Row views are recycled, so the unselected branch has to clear the check
                        // icon a previous bind may have set.
                        button.setTextColor(0xFF666666);
                        button.setCompoundDrawables(null, null, null, null);
                    }
                }
            });
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every pick is tracked by its label first; the switch then sends an extra
                    // analytics event only for the four labels it lists, and any other label sends
                    // none.
                    CarLoanEventTracker.getInstance().trackMerchantSortSelect(items.get(position).getMain());
                    switch (items.get(position).getMain()) {
                        case "默认排序":
                            MobclickAgent.onEvent(activity, "shops_default_sort");
                            break;

                        case "商家指数高":
                            MobclickAgent.onEvent(activity, "shops_high_index");
                            break;

                        case "在售车源多":
                            MobclickAgent.onEvent(activity, "shops_more_selling");
                            break;

                        case "优先认证商家":
                            MobclickAgent.onEvent(activity, "shops_prefer_certified");
                            break;
                    }
                    anchor.setText(items.get(position).getMain());
                    DropdownFilterPopup.this.onItemSelected(items.get(position));
                    popup.dismiss();
                }
            });
            // The final true makes the window focusable, so it takes touch and key input while it
            // is open.
            popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            popup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Reached after a pick as well as after the back button, so subclasses must
                    // accept a null item.
                    DropdownFilterPopup.this.onItemSelected(null);
                }
            });
        }
        // Positioned against the anchor passed to this call, even when the popup was built during
        // an earlier call.
        ViewHelper.showPopupWindowCompat(popup, anchor);

    }

    public abstract void onItemSelected(TwoInfo item);
}
