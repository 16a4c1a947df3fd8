/*
 * Lists 4S dealers in a ListView, showing each dealer's name, address and price. A holder kept in
 * the row's tag avoids repeated view lookups when rows are recycled.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.Shop4sBean;

import java.util.List;

public class DealerAdapter extends BaseAdapter {
    private Context context;
    private List<Shop4sBean> dealers;

    public DealerAdapter(Context context, List<Shop4sBean> dealers) {
        this.context = context;
        this.dealers = dealers;
    }

    @Override
    public int getCount() {
        return dealers.size();
    }

    @Override
    public Shop4sBean getItem(int position) {
        return dealers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        DealerViewHolder holder = null;
        Shop4sBean dealer = getItem(position);
        // The row is inflated with no parent, and its holder is attached as the tag for later
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.asklowprice_4s_item, null);
            holder = new DealerViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.locationText = (TextView) convertView.findViewById(R.id.location);
            holder.priceText = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (DealerViewHolder) convertView.getTag();
        }
        holder.nameText.setText(dealer.getDealer_name());
        // The raw price is joined with the ten_thousand string resource, so a price of 12.5 shows
        // as 12.5 followed by that unit.
        holder.priceText.setText(dealer.getPrice() + context.getResources().getString(R.string.ten_thousand));
        holder.locationText.setText(dealer.getDealer_address());
        return convertView;
    }

    private static class DealerViewHolder {
        TextView nameText;
        TextView priceText;
        TextView locationText;
    }
}
