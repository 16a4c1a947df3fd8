package com.fenronor.data;

import java.util.List;
import java.util.Map;

/**
 * A side-by-side comparison: the categories in display order, the field names of each category,
 * and one column per car.
 */
public class CarCmpInfo {
    private List<String> categoryList;
    /**
     * Keyed by the names in categoryList. Each list gives that category's field names in display
     * order.
     */
    private Map<String, List<String>> paramMap;
    /**
     * One entry per compared car, in column order.
     */
    private List<SingleCarCmpInfo> carInfos;

    public List<String> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public Map<String, List<String>> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, List<String>> paramMap) {
        this.paramMap = paramMap;
    }

    public List<SingleCarCmpInfo> getCarInfos() {
        return carInfos;
    }

    public void setCarInfos(List<SingleCarCmpInfo> carInfos) {
        this.carInfos = carInfos;
    }
}
