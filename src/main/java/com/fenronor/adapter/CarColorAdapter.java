package com.fenronor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of car body colours taken from a colour-name to price-factor map. Only the names are shown;
 * the owner looks the factor up again by getColorName.
 */
public class CarColorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> colorNames;
    private int selectedPosition;

    /**
     * The names are copied from the map when the adapter is made, so a later reload of the map does
     * not move the cells under the user.
     *
     * @param selectedPosition the highlighted cell, or -1 for none
     */
    public CarColorAdapter(Activity activity, Map<String, String> colorFactors, int selectedPosition) {
        inflater = LayoutInflater.from(activity);
        // Cell order is the map's key iteration order, so a position is meaningful only through
        // getColorName of this adapter.
        colorNames = new ArrayList<>(colorFactors.keySet());
        this.selectedPosition = selectedPosition;
    }

    public String getColorName(int position) {
        return colorNames.get(position);
    }

    @Override
    public int getCount() {
        return colorNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getColorName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_check_item, parent, false);
        }
        // Looked up on every call, since no holder is kept on the view.
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_grid_item);
        nameText.setText(getColorName(position));
        // With -1 no position matches, so no cell is checked.
        FilterGridAdapter.bindChecked(nameText, position == selectedPosition);
        return convertView;
    }
}
