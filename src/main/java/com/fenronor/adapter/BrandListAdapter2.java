package com.fenronor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.BrandInfo;
import com.fenronor.fragment.CarSelectFragment;
import com.fenronor.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The brand list of the car picker: a letter row (a String item) before each run of brands with
 * the same initial, then the brands (BrandInfo items). Unlike BrandListAdapter it has no hot-brand
 * grid, so the first letter row is at position 0.
 */
public class BrandListAdapter2 extends HeaderListAdapter {
    private Map<String, Integer> initialPositions = new HashMap<>();
    /**
     * A blank placeholder shows while loading and on failure, so a recycled row never keeps the
     * previous brand's logo.
     */
    private ImageLoader.ImageOptions imageOptions = new ImageLoader.ImageOptions.Builder()
            .showImageOnLoading(R.drawable.blank)
            .setErrorResId(R.drawable.blank)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    private CarSelectFragment fragment;
    /**
     * -1 means no brand is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * brands must already be grouped by initial, as the server sends them: a letter row is added
     * whenever the initial differs from the previous brand's.
     */
    public BrandListAdapter2(CarSelectFragment fragment, List<BrandInfo> brands) {
        // The fragment must be attached: its activity is the context the rows are inflated with.
        super(fragment.getActivity());
        this.fragment = fragment;
        String currentInitial = null;
        for (BrandInfo brand : brands) {
            String initial = brand.getInitial();
            // The first brand always opens a group because currentInitial starts null; a brand
            // with a null initial throws here.
            if (!initial.equals(currentInitial)) {
                currentInitial = initial;
                // Stored before the add, so it is the letter row's own index: brands A1, A2, B1
                // give [A, A1, A2, B, B1] with A at 0 and B at 3. If an initial came back later,
                // its new row would overwrite this entry.
                initialPositions.put(currentInitial, items.size());
                items.add(currentInitial);
            }
            items.add(brand);
        }
    }

    /**
     * The position of the letter row for this initial; an unknown initial, such as the "热门" index
     * entry, returns 0.
     */
    public int getInitialPosition(String initial) {
        Integer position = initialPositions.get(initial);
        return position == null ? 0 : position;
    }

    /**
     * The position of the brand with this id, or -1 when there is none.
     */
    public int getBrandPosition(int brandId) {
        // A linear scan that skips letter rows; the first match wins.
        for (int position = 0; position < items.size(); position++) {
            Object item = items.get(position);
            if (item instanceof BrandInfo && ((BrandInfo) item).getId() == brandId) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Only one brand is highlighted; the caller notifies.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_content, parent, false);
            holder = new BrandViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.carbrand);
            holder.logoView = (ImageView) convertView.findViewById(R.id.carimage);
            holder.dividerView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }
        // The cast holds only if letter rows never reach this method.
        BrandInfo brand = (BrandInfo) getItem(position);
        holder.nameView.setText(brand.getName());
        // The "no limit" entry has no id and no remote logo.
        if (brand.getId() > 0) {
            // The file name is "b" plus the id, e.g. b12.jpg for id 12.
            ImageLoader.display("http://assets.cdn.example/theme/images/brand/large/b" + brand.getId() + ".jpg", holder.logoView, imageOptions);
        } else {
            holder.logoView.setImageResource(R.drawable.brand_unlimited);
        }
        if (selectedPosition == position) {
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.line));
        } else {
            // Clears the highlight a recycled view may still carry.
            convertView.setBackgroundResource(0);
        }
        // No divider under the last brand of a group.
        holder.dividerView.setVisibility(getItemViewType(position + 1) == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class BrandViewHolder {
        TextView nameView;
        ImageView logoView;
        View dividerView;
    }
}
