package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All cities grouped under their initials in alphabetical order: each group is a letter row (a
 * String item) followed by its cities (CityInfo items), so a letter index can jump into the list.
 */
public class CityAdapter extends HeaderListAdapter {
    private List<String> letters = new ArrayList<>();
    private Map<String, Integer> letterPositions = new HashMap<>();

    /**
     * The cities need not be sorted; within one initial they keep the order given.
     */
    public CityAdapter(Context context, List<CityInfo> cities) {
        super(context);
        Map<String, List<CityInfo>> groups = new TreeMap<>();
        for (CityInfo city : cities) {
            List<CityInfo> group = groups.get(city.getInitial());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(city.getInitial(), group);
            }
            group.add(city);
        }
        for (Map.Entry<String, List<CityInfo>> group : groups.entrySet()) {
            letters.add(group.getKey());
            letterPositions.put(group.getKey(), items.size());
            items.add(group.getKey());
            items.addAll(group.getValue());
        }
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item, parent, false);
        }
        ((TextView) convertView).setText(((CityInfo) items.get(position)).getCityName());
        return convertView;
    }

    /**
     * Returns the given sections followed by every letter. For example, passing ("定位") with
     * letters A and B gives ["定位", "A", "B"].
     */
    public String[] prependSections(String... sections) {
        List<String> indexes = new ArrayList<>();
        for (String section : sections) {
            indexes.add(section);
        }
        indexes.addAll(letters);
        return indexes.toArray(new String[indexes.size()]);
    }

    /**
     * The position of the letter row. An unknown letter returns position 0.
     */
    public int getPositionForLetter(String letter) {
        Integer position = letterPositions.get(letter);
        return position == null ? 0 : position;
    }
}
