/*
 * Shows home-page cars in a ListView. An entry that has both a booking URL and a booking image
 * becomes a full-width banner, and every other entry becomes a car row. getItemViewType makes this
 * choice, and getView either builds a new banner ImageView or fills a recycled car layout through
 * a tagged holder. A banner tap logs two analytics events and passes the booking URL to
 * CarloanUtils.handleSchemeUrl. Car rows show the value and price-drop blocks only when they have
 * data, and show the divider only when both blocks are visible.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.HomeInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.List;

public class CarListAdapter extends BaseAdapter {

    /**
     * Shared by all instances. Car photos show image_replace while they load and after a failure.
     */
    private static ImageLoader.ImageOptions imageOptions = new ImageLoader.ImageOptions.Builder()
            .loadingImage(R.drawable.image_replace).errorImage(R.drawable.image_replace).build();
    private Context context;
    private List<HomeInfo.CarListBean.CarListBeanInner> carList;

    /**
     * Returned by getItemViewType to tell ordinary rows (0) from banner rows (1).
     */
    private final int typeItem = 0;
    private final int typeBanner = 1;

    public CarListAdapter(Context context, List<HomeInfo.CarListBean.CarListBeanInner> carList) {
        this.context = context;
        this.carList = carList;
    }


    @Override
    public int getCount() {
        return carList.size();
    }


    @Override
    public HomeInfo.CarListBean.CarListBeanInner getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(context);
        final HomeInfo.CarListBean.CarListBeanInner car = getItem(position);
        // The banner test is repeated here per position, so a car's row kind follows its current
        // URLs.
        if (getItemViewType(position) == typeBanner) {
            // A banner always gets a brand-new ImageView, even when a recycled convertView is
            // supplied.
            ImageView banner = new ImageView(context);
            convertView = banner;
            int screenWidth = ViewHelper.getDisplayMetrics(context).widthPixels;
            // The banner is as wide as the screen and 0.3 of that in height. For example, 1080
            // pixels wide gives 324 pixels high.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, (int) (0.3 * screenWidth));
            banner.setLayoutParams(params);
            ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder()
                    .loadingImage(R.drawable.banner_nor_white).errorImage(R.drawable.banner_nor_white).build();
            ImageLoader.display(car.getBooking_buy_car_image_url(), banner, options);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "pic_reserve_car");
                    CarLoanEventTracker.getInstance().trackBuyHelpClick("宣传图");
                    CarloanUtils.handleSchemeUrl(car.getBooking_buy_car_url(), context, "", true);
                }
            });
        } else {

            // A banner view carries no tag. If one is handed back for reuse, the null-tag check
            // inflates a fresh car layout instead of casting it.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.value_to_buy_item_new, parent, false);
                holder = new CarViewHolder();
                holder.favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
                holder.carName = (TextView) convertView.findViewById(R.id.tv_car);
                holder.vprText = (TextView) convertView.findViewById(R.id.tv_vpr);
                holder.lowText = (TextView) convertView.findViewById(R.id.tv_low);
                holder.infoText = (TextView) convertView.findViewById(R.id.tv_info);
                holder.platformText = (TextView) convertView.findViewById(R.id.tv_plat);
                holder.dateText = (TextView) convertView.findViewById(R.id.date);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.valueLayout = (LinearLayout) convertView.findViewById(R.id.ll_value);
                holder.valueBackLayout = (LinearLayout) convertView.findViewById(R.id.ll_value_back);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (CarViewHolder) convertView.getTag();
            }
            ImageLoader.display(car.getPic_url(), holder.favorite, imageOptions);
            holder.carName.setText(car.getModel_name());

            if (car.getVpr() != null) {
                holder.valueLayout.setVisibility(View.VISIBLE);
                holder.vprText.setText(MessageFormat.format("{0}%", car.getVpr()));
            } else {
                holder.valueLayout.setVisibility(View.GONE);
            }

            // The offset is parsed as a float and then truncated. For example, "3.7" shows 3, and
            // any value that ends up at zero or below hides the block.
            int priceReduce = ((int) CarloanUtils.parseFloatSafe(car.getPrice_reduce_offset()));
            if (priceReduce <= 0) {
                holder.valueBackLayout.setVisibility(View.GONE);
            } else {
                holder.valueBackLayout.setVisibility(View.VISIBLE);
                holder.lowText.setText(priceReduce + "");
            }

            // The divider sits between the two blocks, so it shows only when both are visible.
            if (holder.valueLayout.getVisibility() == View.VISIBLE && holder.valueBackLayout.getVisibility() == View.VISIBLE) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            // Joins registration date, mileage in 万公里 and city with slashes.
            holder.infoText.setText(MessageFormat.format("{0}上牌/{1}万公里/{2}", car.getRegister_date(), car.getMile_age(), car.getCity_name()));
            holder.platformText.setText(car.getSource_name());
            holder.dateText.setText(car.getUpdate_time());
            holder.priceText.setText(car.getPrice() + "万");
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        HomeInfo.CarListBean.CarListBeanInner car = getItem(position);
        // Both texts must pass CarloanUtils.isValidText. If either is missing, the entry is drawn
        // as an ordinary car row.
        if (CarloanUtils.isValidText(car.getBooking_buy_car_url()) && CarloanUtils.isValidText(car.getBooking_buy_car_image_url())) {
            return typeBanner;
        } else {
            return typeItem;
        }
    }

    private static class CarViewHolder {
        ImageView favorite;
        TextView carName;
        TextView vprText;
        TextView lowText;
        LinearLayout valueLayout;
        LinearLayout valueBackLayout;
        TextView infoText;
        TextView platformText;
        TextView dateText;
        TextView priceText;
        View divider;
    }

}
