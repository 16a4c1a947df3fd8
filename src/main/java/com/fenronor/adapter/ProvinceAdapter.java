/*
 * Lists provinces as single text rows and builds a letter index from the first character of each
 * province's getSld value. The constructor records the first position of each new letter.
 * getPositionForLetter uses those positions to scroll to a group, and getLetters and
 * prependSections supply the index labels. Input is expected grouped by that letter.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.ProvinceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProvinceInfo> provinces = new ArrayList<>();
    /**
     * Letter to the position of its first province.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();
    private List<String> letters = new ArrayList<>();

    public ProvinceAdapter(Context context, List<ProvinceInfo> provinces) {
        this.context = context;
        // With zero or one province the constructor returns at once, leaving rows, letters and
        // positions all empty.
        if (provinces.size() <= 1) {
            return;
        }
        String currentLetter = "";
        for (ProvinceInfo city : provinces) {
            // Uses the uppercased first character, so sld values "ab", "ac", "bd" give letters [A,
            // B] and positions {A=0, B=2}.
            String letter = String.valueOf(city.getSld().toUpperCase().charAt(0));
            if (!letter.equals(currentLetter)) {
                currentLetter = letter;
                letters.add(currentLetter);
                letterPositions.put(currentLetter, this.provinces.size());
            }
            this.provinces.add(city);
        }
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    public String[] getLetters() {
        return letters.toArray(new String[letterPositions.size()]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.prov_item, parent, false);
        }
        ((TextView) convertView).setText(provinces.get(position).getProvinceName());
        return convertView;
    }

    /**
     * Returns the given labels first, then the letters in order; sections ("#") with letters [A,
     * B] give ["#", "A", "B"].
     */
    public String[] prependSections(String... sections) {
        String[] indexes = new String[letterPositions.size() + sections.length];
        for (int i = 0; i < indexes.length; i++) {
            if (i < sections.length) {
                indexes[i] = sections[i];
            } else {
                indexes[i] = letters.get(i - sections.length);
            }
        }
        return indexes;
    }

    public int getPositionForLetter(String letter) {
        Integer position = letterPositions.get(letter);
        // Unknown letters map to 0, the top of the list.
        return position == null ? 0 : position;
    }
}
