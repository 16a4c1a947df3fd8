package com.fenronor.adapter;

import com.fenronor.data.CarInfo;

import java.util.List;

/**
 * The cars behind a car-list RecyclerView, whichever of the list or grid adapters is installed.
 * ViewHelper reads and refills it when the layout mode is switched.
 */
public interface CarDataSource {

    /**
     * The live list of cars shown, in display order.
     */
    List<CarInfo> getCars();

    /**
     * Appends the cars after those already shown.
     */
    void addCars(List<CarInfo> cars);

    /**
     * Removes every car.
     */
    void clear();
}
