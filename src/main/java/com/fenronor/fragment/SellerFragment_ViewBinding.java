/*
 * Wires SellerFragment's views for ButterKnife. The constructor looks up each required view by id,
 * casts it to its field type and assigns it. It also attaches debouncing click listeners to the
 * sort and brand containers, which forward to the fragment's onClick. The two clickable views are
 * kept in their own fields so unbind can detach their listeners after clearing every field.
 */
package com.fenronor.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.activity.R;
import com.fenronor.component.HorizontalListView;

public class SellerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private SellerFragment target;

    /**
     * Kept so unbind can remove the click listeners even after the target's fields are cleared.
     */
    private View viewLinSort;
    private View viewLinBrand;

    public SellerFragment_ViewBinding(final SellerFragment target, View source) {
        this.target = target;

        View view;
        target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
        target.ivSort = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'ivSort'", ImageView.class);
        // The description names both the field and the onClick method; it appears only in the
        // error thrown when the view is missing.
        view = Utils.findRequiredView(source, R.id.lin_sort, "field 'linSort' and method 'onClick'");
        target.linSort = Utils.castView(view, R.id.lin_sort, "field 'linSort'", LinearLayout.class);
        viewLinSort = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // opens the sort popup only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
        target.ivBrand = Utils.findRequiredViewAsType(source, R.id.iv_brand, "field 'ivBrand'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.lin_brand, "field 'linBrand' and method 'onClick'");
        target.linBrand = Utils.castView(view, R.id.lin_brand, "field 'linBrand'", LinearLayout.class);
        viewLinBrand = view;
        // Same forwarding for the brand container; the fragment's onClick tells the two apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.ivPrice = Utils.findRequiredViewAsType(source, R.id.iv_price, "field 'ivPrice'", ImageView.class);
        // lin_price gets no listener here; its click handler is the price popup that initFilters
        // installs.
        target.linPrice = Utils.findRequiredViewAsType(source, R.id.lin_price, "field 'linPrice'", LinearLayout.class);
        target.selector = Utils.findRequiredViewAsType(source, R.id.selector, "field 'selector'", LinearLayout.class);
        target.lvTagList = Utils.findRequiredViewAsType(source, R.id.lv_tag_list, "field 'lvTagList'", HorizontalListView.class);
        // tagLine is a plain View, so no cast is needed.
        target.tagLine = Utils.findRequiredView(source, R.id.tag_line, "field 'tagLine'");
        target.lvSeller = Utils.findRequiredViewAsType(source, R.id.lv_seller, "field 'lvSeller'", ListView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.noSeller = Utils.findRequiredViewAsType(source, R.id.no_seller, "field 'noSeller'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SellerFragment target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSort = null;
        target.ivSort = null;
        target.linSort = null;
        target.tvBrand = null;
        target.ivBrand = null;
        target.linBrand = null;
        target.tvPrice = null;
        target.ivPrice = null;
        target.linPrice = null;
        target.selector = null;
        target.lvTagList = null;
        target.tagLine = null;
        target.lvSeller = null;
        target.refresh = null;
        target.noSeller = null;

        // Removing the listeners also drops their reference to the fragment, which the anonymous
        // listeners hold through the captured target.
        viewLinSort.setOnClickListener(null);
        viewLinSort = null;
        viewLinBrand.setOnClickListener(null);
        viewLinBrand = null;
    }
}
