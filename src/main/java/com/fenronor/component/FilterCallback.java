package com.fenronor.component;

import java.io.Serializable;
import java.util.Map;

public interface FilterCallback {
    /**
     * Called before the price popup is built, and before a list opens its search or filter
     * screen.
     */
    void onFilterOpening();

    void onFilterChanged(Map<String, Serializable> filterMap);

    void onPriceSelected(String price);
}
