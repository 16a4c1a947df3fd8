/*
 * Describes one service visit with a getter and setter for each field. The two lists hold plain
 * strings, one for each work item or part.
 */
package com.fenronor.data;

import java.util.List;

/**
 * One visit in a maintenance record: date, mileage in km, what was done and the parts used.
 */
public class MaintenanceDetailInfo {
    private String description;
    private String inDate;
    /**
     * An int in km, for example 35000. It defaults to 0 when never set, which cannot be told apart
     * from a real reading of 0.
     */
    private int inMileage;
    /**
     * Stays null until setItems is called, so check it before iterating.
     */
    private List<String> items;
    private List<String> parts;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public int getInMileage() {
        return inMileage;
    }

    public void setInMileage(int inMileage) {
        this.inMileage = inMileage;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<String> getParts() {
        return parts;
    }

    public void setParts(List<String> parts) {
        this.parts = parts;
    }
}
