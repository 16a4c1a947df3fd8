/*
 * Lists price entries from a name-to-price map in sorted name order. setPrices copies the map and
 * rebuilds a sorted key array. Positions index that array, and both getPriceAt and getView look
 * the price up by the key at that position. clear empties both, so the count and the keys stay in
 * step.
 */
package com.fenronor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OilPriceAdapter extends BaseAdapter {
    private Map<String, String> prices = new HashMap<>();
    /**
     * Keys of prices in ascending String order; position i shows sortedKeys[i].
     */
    private String[] sortedKeys = new String[0];
    
    @Override
    public int getCount() {
        return prices.size();
    }
    
    @Override
    public Object getItem(int position) {
        return getPriceAt(position);
    }
    
    public String getPriceAt(int position) {
        String key = sortedKeys[position];
        return prices.get(key);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Copies the entries, so later changes to the caller's map are not seen here. Keys sort as
     * Strings, so keys "b", "a", "c" become ["a", "b", "c"].
     */
    public void setPrices(Map<String, String> prices) {
        this.prices.clear();
        this.prices.putAll(prices);
        // Taking the keys from the argument matches this.prices, which now holds exactly the same
        // keys.
        sortedKeys = prices.keySet().toArray(new String[prices.size()]);
        Arrays.sort(sortedKeys);
        notifyDataSetChanged();
    }
    
    public void clear() {
        prices.clear();
        sortedKeys = new String[0];
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        OilPriceViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.oil_price_item, null);
            holder = new OilPriceViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OilPriceViewHolder) view.getTag();
        }
        // The name shown is the map key itself and the price is its value.
        String key = sortedKeys[position];
        holder.nameView.setText(key);
        holder.priceView.setText(prices.get(key));
        return view;
    }
    
    static class OilPriceViewHolder {
        TextView nameView;
        TextView priceView;

    }
}
