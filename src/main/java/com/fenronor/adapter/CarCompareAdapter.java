/*
 * Drives an expandable comparison table with one group per category and one child row per
 * parameter name. Both come from carInfo's category list and parameter map. Each child row pairs
 * the parameter name with a horizontal scroll strip holding one cell per car. Every strip is
 * registered with the activity, which shares one scroll position so all rows and the header move
 * together. New rows are moved to that shared position once they have a width.
 */
package com.fenronor.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.CarInfoCmpActivity;
import com.fenronor.activity.R;
import com.fenronor.component.ObservableHorizontalScrollView;
import com.fenronor.data.CarCmpInfo;
import com.fenronor.data.SingleCarCmpInfo;
import com.fenronor.util.ViewHelper;

import java.util.List;
import java.util.Map;

public class CarCompareAdapter extends BaseExpandableListAdapter {
    private CarInfoCmpActivity activity;
    private LayoutInflater inflater;
    private CarCmpInfo carInfo;

    public CarCompareAdapter(CarInfoCmpActivity activity, CarCmpInfo carInfo) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.carInfo = carInfo;
    }

    @Override
    public int getGroupCount() {
        return carInfo.getCategoryList().size();
    }

    @Override
    public int getChildrenCount(int majorIndex) {
        String category = carInfo.getCategoryList().get(majorIndex);
        // Every category in the list must have an entry in the parameter map, or this lookup
        // yields null and the size call throws.
        return carInfo.getParamMap().get(category).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCategoryParams(groupPosition);
    }

    public List<String> getCategoryParams(int majorIndex) {
        String category = carInfo.getCategoryList().get(majorIndex);
        return carInfo.getParamMap().get(category);
    }

    @Override
    public Object getChild(int majorIndex, int minorIndex) {
        // Row content is built straight from carInfo in getChildView, so no child object is handed
        // out.
        return null;
    }

    @Override
    public long getGroupId(int majorIndex) {
        return majorIndex;
    }

    @Override
    public long getChildId(int majorIndex, int minorIndex) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int majorIndex, boolean b, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_cmp_category_item, parent, false);

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_cat);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.titleText.setText(carInfo.getCategoryList().get(majorIndex));

        return convertView;
    }

    @Override
    public View getChildView(int majorIndex, int minorIndex, boolean b, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_cmp_item, parent, false);

            childViewHolder = new ChildViewHolder();
            childViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            childViewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_info);
            childViewHolder.topLine = convertView.findViewById(R.id.v_top_line);

            convertView.setTag(childViewHolder);

            // Scroll wiring happens only when a row is inflated; recycled rows keep their existing
            // registration with the activity.
            final ObservableHorizontalScrollView scrollView = (ObservableHorizontalScrollView) convertView.findViewById(R.id.hsv_info);
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Adds the strip to the activity's synchronised set, and the listener reports this
            // strip's scrolling back to the activity.
            activity.addHeaderScrollView(scrollView);
            scrollView.setSyncScrollListener(new CarInfoCmpActivity.ScrollSyncListener(activity));

            // Wait until the view is laid out, then apply the current shared scroll position
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 10 ms on a background thread; width is zero until the row's
                    // first layout pass.
                    while (scrollView.getWidth() == 0) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Applies the shared position so a newly created row lines up with columns
                    // already scrolled. The call is posted to the UI thread.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(activity.getScrollX(), activity.getScrollY());
                        }
                    });
                }
            }).start();
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The cells are rebuilt on every bind, because a recycled row may have shown another
        // parameter.
        List<SingleCarCmpInfo> infos = carInfo.getCarInfos();

        String category = carInfo.getCategoryList().get(majorIndex);
        String param = carInfo.getParamMap().get(category).get(minorIndex);
        childViewHolder.nameText.setText(param);
        // Clears the cells from the previous binding first; otherwise cells would pile up each
        // time the row is reused.
        childViewHolder.infoLayout.removeAllViews();
        // Each car adds a 132×58 dp text cell followed by a 1 dp divider, so three cars give six
        // children in the strip, in the same order as getCarInfos.
        for (SingleCarCmpInfo info : infos) {
            TextView item = new TextView(activity);
            item.setWidth(ViewHelper.dpToPx(activity, 132));
            item.setHeight(ViewHelper.dpToPx(activity, 58));

            Map<String, Map<String, String>> values = info.getValues();
            // A car with no values at all, or with nothing for this category, gets a blank cell so
            // the columns stay aligned.
            if (values == null) {
                item.setText("");
            } else {
                Map<String, String> categorySubMap = values.get(category);
                if (categorySubMap == null) {
                    item.setText("");
                } else {
                    String value = categorySubMap.get(param);
                    item.setText(value);
                }
            }

            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            item.setTextColor(Color.parseColor("#000000"));
            item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            childViewHolder.infoLayout.addView(item);

            LinearLayout lineView = new LinearLayout(activity);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(activity, 1), ViewGroup.LayoutParams.MATCH_PARENT));
            lineView.setBackgroundResource(R.color.line);
            childViewHolder.infoLayout.addView(lineView);
        }

        // Only the first parameter of each category shows the top line, which separates it from
        // the category header above.
        if (minorIndex == 0) {
            childViewHolder.topLine.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.topLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int majorIndex, int minorIndex) {
        return false;
    }

    /**
     * Caches the lookup of the category title view in the group view's tag so that recycled
     * headers skip findViewById.
     */
    static class GroupViewHolder {
        private TextView titleText;
    }

    /**
     * Caches the child row's subviews in its tag; the scroll strip is not kept here because it is
     * wired once at inflation.
     */
    static class ChildViewHolder {
        private TextView nameText;
        private LinearLayout infoLayout;
        private View topLine;
    }
}
