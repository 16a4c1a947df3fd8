/*
 * Fills a list with coupon rows for a screen that owns a Handler. The grayed flag picks the gray
 * or the normal row layout at inflate time, and it also turns off both click actions, so a grayed
 * list is display only. Each bind writes the title, price, code and validity range, then replaces
 * the click listeners so they act on the current position. Copy sends message 77 to the given
 * handler and puts the coupon code on the clipboard. The rules button opens CordovaWebViewActivity
 * with a URL built from the coupon's detail URL, phone number and device info.
 */
package com.fenronor.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.CordovaWebViewActivity;
import com.fenronor.activity.R;
import com.fenronor.data.CouponInfo;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 项目名称 Carloan
 * 包名称  com.fenronor.adapter
 */

public class CouponAdapter extends BaseAdapter {
    public Context context;
    public List<CouponInfo.CouponItem> coupons;

    public LayoutInflater inflater;
    public Handler handler;

    public boolean grayed;


    /**
     * The list is stored as given, not copied, and the raw List is taken as coupon items without a
     * check; changes to it show only after notifyDataSetChanged.
     */
    public CouponAdapter(Context context, Handler handler, List coupons, boolean grayed) {
        this.context = context;
        this.coupons = coupons;
        this.handler = handler;
        this.grayed = grayed;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getView is never asked for a row while the list is null.
        return coupons != null ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coupons != null ? coupons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponHolder holder;
        // The layout is chosen only when a row is first inflated, so a recycled row keeps the
        // layout it was built with; changing grayed later changes click handling but not the look
        // of recycled rows.
        if (convertView == null) {
            if (grayed) {
                convertView = inflater.inflate(R.layout.layout_carfriend_welfare_gray, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_carfriend_welfare, null);
            }
            holder = new CouponHolder();
            holder.backgroundView = convertView.findViewById(R.id.coupon_bg);
            holder.expiredIcon = (ImageView) convertView.findViewById(R.id.is_expired);
            holder.titleView = (TextView) convertView.findViewById(R.id.coupon_title);
            holder.codeView = (TextView) convertView.findViewById(R.id.coupon_code);
            holder.priceView = (TextView) convertView.findViewById(R.id.coupon_price);
            holder.copyButton = (TextView) convertView.findViewById(R.id.coupon_copy);
            holder.usableTimeView = (TextView) convertView.findViewById(R.id.useable_time);
            holder.showRulesButton = (TextView) convertView.findViewById(R.id.show_rules);
            convertView.setTag(holder);
        } else {
            holder = (CouponHolder) convertView.getTag();
        }
        holder.titleView.setText(coupons.get(position).getCoupon_title());
        holder.priceView.setText(MessageFormat.format("{0}元", coupons.get(position).getValue()));
        holder.codeView.setText(MessageFormat.format("优惠码:   {0}", coupons.get(position).getCode()));
        // Each hyphen in the take and expire times becomes a dot, so a value like 1-2-3 shows as
        // 1.2.3.
        holder.usableTimeView.setText(MessageFormat.format("有效期： {0}-{1}", coupons.get
                (position).getTake_time().replace("-", "."), coupons.get(position)
                .getExpire_time().replace("-", ".")));
        // Listeners are set on every bind rather than once per holder, because a recycled row must
        // act on its new position.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!grayed) {
                    // Message 77 reaches the handler before the clipboard is written.
                    handler.obtainMessage(77).sendToTarget();
                    // 复制内容到剪贴板
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    cmb.setText(coupons.get(position).getCode());
                }
            }
        });
        holder.showRulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!grayed) {
                    Intent intent = new Intent();
                    // The extra parameters are joined to the detail URL with a leading &, and the
                    // device info comes from CarloanUtils with type 2.
                    intent.putExtra("url", new StringBuilder
                            (coupons.get(position).getDetail_url()).append("&tel=")
                            .append(coupons.get(position).getUser_tel()).append("&device_id=")
                            .append(CarloanUtils.getDeviceInfoByType(2, context))
                            .append("&che300_app=android").append("&")
                            .append("che300_wap=android").toString());

                    intent.setClass(context, CordovaWebViewActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        holder.codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    public class CouponHolder {
        private View backgroundView;
        public ImageView expiredIcon;
        public TextView titleView;
        public TextView codeView;
        public TextView priceView;
        public TextView copyButton;
        public TextView usableTimeView;
        public TextView showRulesButton;
    }
}
