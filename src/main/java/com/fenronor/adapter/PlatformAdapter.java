/*
 * Shows selectable platforms in a ListView, each row with a name and a CheckBox whose state is
 * stored back into its PlatformBean. Tapping anywhere on the row toggles the box. getView first
 * replaces the box's listener, so that it writes to the current bean, and only then restores the
 * box from that bean. getCheckedIds then reads the checked flags back out of the beans to build an
 * id string.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.PlatformBean;

import java.util.List;

public class PlatformAdapter extends BaseAdapter {

    private Context context;
    private List<PlatformBean> platforms;
    private Handler handler;

    public PlatformAdapter(Context context, List<PlatformBean> platforms, Handler handler) {
        this.context = context;
        this.platforms = platforms;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public PlatformBean getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        final PlatformBean bean = getItem(position);
        PlatformViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.asklowprice_platform_item, null);
            final PlatformViewHolder platformViewHolder = new PlatformViewHolder();
            platformViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            platformViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            // This row-level listener is attached only when the row is inflated. It stays correct
            // on reuse because it only toggles the box, and the box's listener is rebound to the
            // current bean on each getView.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(platformViewHolder.checkBox.isChecked()){
                        platformViewHolder.checkBox.setChecked(false);
                    }else{
                        platformViewHolder.checkBox.setChecked(true);
                    }
                }
            });
            convertView.setTag(platformViewHolder);
            holder = platformViewHolder;
        } else {
            holder = (PlatformViewHolder) convertView.getTag();
        }
        holder.nameText.setText(bean.getChannel_name());
        // The listener is replaced before setChecked below. Otherwise, restoring a recycled row's
        // state would write into the bean that the row showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setCheck(isChecked);
            }
        });
        // The box is restored from the bean on every bind, so the bean stays the single source of
        // the checked state.
        if (bean.isCheck()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * Builds the string from the channel ids of checked platforms, in list order. If nothing is
     * checked, it stays empty.
     */
    public String getCheckedIds() {
        String ids = "";
        for (int i = 0; i < platforms.size(); i++) {
            if (platforms.get(i).isCheck()) {
                if (i >= 0) {
                    ids += ",";
                }
                ids += platforms.get(i).getChannel_id();
            }
        }
        return ids;
    }

    private static class PlatformViewHolder {
        TextView nameText;
        CheckBox checkBox;
    }
}
