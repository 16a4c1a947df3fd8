/*
 * Backs a brand picker list that mixes three row kinds in one flat list: section headers (type 0),
 * single brand rows (type 1) and one grid of hot brands (type 2). The constructor builds the row
 * list once. It inserts a header whenever the brand initial changes and records each header's
 * index, so the fragment can jump to a letter with getPositionForInitial or to a brand with
 * getPositionForBrand. getView picks the layout from the row type. Brand rows load a logo by id
 * and highlight the row set by setSelectedPosition, and taps on the hot grid go straight to the
 * fragment's setSelectedBrand.
 */
package com.fenronor.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.BrandInfo;
import com.fenronor.fragment.BrandSelectFragment;
import com.fenronor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandListAdapter extends BaseAdapter {
    /**
     * Flat row list in which each entry pairs the row data with its view type; indexes in it are
     * the list positions.
     */
    private List<BrandListItem> items = new ArrayList<>();
    /**
     * Maps an initial to the index of its header row in items; only the constructor fills it.
     */
    private Map<Object, Integer> initialPositions = new HashMap<>();
    private LayoutInflater inflater;
    /**
     * Shared by every logo load: the blank drawable shows while loading and on error, and images
     * are cached in memory and on disk.
     */
    private ImageLoader.ImageOptions imageOptions = new ImageLoader.ImageOptions.Builder()
            .showImageOnLoading(R.drawable.blank)
            .setErrorResId(R.drawable.blank)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    private BrandSelectFragment fragment;
    /**
     * List position drawn with the highlight colour; -1 matches no row, so nothing is highlighted
     * until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Held as given; the grid binds its first eight entries.
     */
    private List<BrandInfo> hotBrands;

    /**
     * Expects brands ordered so that equal initials are adjacent, because an initial that
     * reappears later gets a second header and initialPositions then points to the later one. For
     * example, initials A, A, B give row 0 hot header, 1 hot grid, 2 header A, 3 and 4 brands, 5
     * header B, 6 brand, with initialPositions {A=2, B=5}.
     */
    public BrandListAdapter(BrandSelectFragment fragment, List<BrandInfo> brands, List<BrandInfo> hotBrands) {
        this.fragment = fragment;
        // The first two rows are fixed: a header for the hot section, then the single hot grid
        // row, whose data is an empty string.
        items.add(new BrandListItem("热门", 0));
        items.add(new BrandListItem("", 2));
        String currentInitial = "";
        for (BrandInfo brand : brands) {
            String initial = brand.getInitial();
            if (!initial.equals(currentInitial)) {
                currentInitial = initial;
                // Recorded before the add, so the stored value is the header's own index.
                initialPositions.put(currentInitial, items.size());
                items.add(new BrandListItem(currentInitial, 0));
            }
            items.add(new BrandListItem(brand, 1));
        }
        this.hotBrands = hotBrands;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    /**
     * Returning false makes the list ask isEnabled for each row, which is how header rows become
     * unclickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (type 0) are disabled; brand rows and the hot grid row stay enabled.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (items == null || position < 0 || position >= getCount()) {
            return null;
        } else {
            return items.get(position).data;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report type 0, which getView relies on to hide the divider under
        // the last brand row.
        if (items == null || position < 0 || position >= getCount()) {
            return 0;
        } else {
            return items.get(position).type;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three types 0, 1 and 2 used by the rows, so that recycled views are
        // matched to the right layout.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An unknown initial maps to position 0, the top of the list.
     */
    public int getPositionForInitial(String initial) {
        Integer position = initialPositions.get(initial);
        return position == null ? 0 : position;
    }

    /**
     * Linear scan over brand rows only; returns the first row whose brand id matches, or -1 if
     * none does.
     */
    public int getPositionForBrand(int brandId) {
        for (int position = 0; position < items.size(); position++) {
            BrandListItem item = items.get(position);
            if (item.type == 1) {
                BrandInfo brand = (BrandInfo) item.data;
                if (brand.getId() == brandId) {
                    return position;
                }
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // convertView arrives only as a view of the same type, which the type count of three
        // provides, so each case can reuse it directly.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listview_item_header, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.categorytitle);
                tv.setText((String) getItem(position));
                // Fixes the header height at 30dp, converted to pixels by dpToPixels on every
                // bind.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dpToPixels(30).intValue());
                tv.setLayoutParams(layoutParams);
                break;
            case 1:
                BrandViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listview_item_content, null);
                    viewHolder = new BrandViewHolder();
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.carbrand);
                    viewHolder.logoView = (ImageView) convertView.findViewById(R.id.carimage);
                    viewHolder.dividerView = convertView.findViewById(R.id.line);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (BrandViewHolder) convertView.getTag();
                }
                BrandInfo brand = (BrandInfo) getItem(position);
                viewHolder.nameView.setText(brand.getName());
                int brandId = brand.getId();
                // Ids above zero load the logo by id; zero and negative ids load a fixed drawable
                // instead.
                if (brandId > 0) {
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brandId), viewHolder.logoView, imageOptions);
                } else {
                    ImageLoader.display("drawable://2130837637", viewHolder.logoView, imageOptions);
                }
                // Recycled rows may carry an old highlight, so the background is set on every
                // bind, either to the line colour or cleared with resource 0.
                if (selectedPosition == position) {
                    convertView.setBackgroundColor(fragment.getResources().getColor(R.color.line));
                } else {
                    convertView.setBackgroundResource(0);
                }
                // The divider is hidden when the next row is a header or lies past the end
                // (reported as type 0), so the last row of each letter group has no line.
                if (getItemViewType(position + 1) ==  0) {
                    viewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (convertView == null ) {
                    convertView = inflater.inflate(R.layout.hot_brand,null);
                }
                /**
                 * 加载热门品牌布局
                 */

                if (hotBrands != null) {
                    // hotBrands must hold at least eight entries, since get throws
                    // IndexOutOfBoundsException for a missing one. Each slot binds an icon, a name
                    // and a click that hands that brand to the fragment.
                    final BrandInfo brand1 = hotBrands.get(0);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand1.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_1), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_1)).setText(brand1.getName());
                    convertView.findViewById(R.id.ll_brand_1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand1);
                        }
                    });
                    final BrandInfo brand2 = hotBrands.get(1);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand2.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_2), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_2)).setText(brand2.getName());
                    convertView.findViewById(R.id.ll_brand_2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand2);
                        }
                    });
                    final BrandInfo brand3 = hotBrands.get(2);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand3.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_3), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_3)).setText(brand3.getName());
                    convertView.findViewById(R.id.ll_brand_3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand3);
                        }
                    });
                    final BrandInfo brand4 = hotBrands.get(3);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand4.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_4), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_4)).setText(brand4.getName());
                    convertView.findViewById(R.id.ll_brand_4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand4);
                        }
                    });
                    final BrandInfo brand5 = hotBrands.get(4);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand5.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_5), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_5)).setText(brand5.getName());
                    convertView.findViewById(R.id.ll_brand_5).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand5);
                        }
                    });
                    final BrandInfo brand6 = hotBrands.get(5);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand6.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_6), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_6)).setText(brand6.getName());
                    convertView.findViewById(R.id.ll_brand_6).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand6);
                        }
                    });
                    final BrandInfo brand7 = hotBrands.get(6);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand7.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_7), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_7)).setText(brand7.getName());
                    convertView.findViewById(R.id.ll_brand_7).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand7);
                        }
                    });
                    final BrandInfo brand8 = hotBrands.get(7);
                    ImageLoader.display(MessageFormat.format("http://assets.cdn.example/theme/images/brand/large/b{0}.jpg", brand8.getId()),
                            (ImageView) convertView.findViewById(R.id.iv_icon_8), imageOptions);
                    ((TextView)convertView.findViewById(R.id.tv_name_8)).setText(brand8.getName());
                    convertView.findViewById(R.id.ll_brand_8).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.setSelectedBrand(brand8);
                        }
                    });
                    // The break sits inside the null check; when hotBrands is null the grid is
                    // left unbound and control still reaches the return.
                    break;
                }
        }
        return convertView;
    }

    /**
     * Only stores the position; the highlight moves on the next redraw, such as after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Scales by the display density, so 30dp at density 2.0 gives 60.0 pixels; the caller takes
     * intValue of the boxed result.
     */
    private Float dpToPixels(int dp) {
        Resources r = fragment.getResources();
        return dp * r.getDisplayMetrics().density;
    }

    /**
     * One row: data is a header string, a BrandInfo, or the empty string for the hot grid,
     * depending on type.
     */
    private static class BrandListItem {
        int type;
        Object data;

        BrandListItem(Object data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    /**
     * Cached child views of a brand row, stored as the row's tag so rebinding skips findViewById.
     */
    private static class BrandViewHolder {
        TextView nameView;
        ImageView logoView;
        View dividerView;
    }
}
