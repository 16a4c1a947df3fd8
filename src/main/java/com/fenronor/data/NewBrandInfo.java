package com.fenronor.data;

import java.util.List;

/**
 * The new-car brand list: all brands, the index letters (the hot group first) and the hot brands.
 */
public class NewBrandInfo {
    private List<BrandInfo> data;
    /**
     * The hot group is listed first, so the alphabetic index letters start at the second entry.
     */
    private List<String> initial;
    private List<BrandInfo> hot_brand_list;

    public List<BrandInfo> getData() {
        return data;
    }

    public void setData(List<BrandInfo> data) {
        this.data = data;
    }

    public List<String> getInitial() {
        return initial;
    }

    public void setInitial(List<String> initial) {
        this.initial = initial;
    }

    public List<BrandInfo> getHot_brand_list() {
        return hot_brand_list;
    }

    public void setHot_brand_list(List<BrandInfo> hot_brand_list) {
        this.hot_brand_list = hot_brand_list;
    }
}
