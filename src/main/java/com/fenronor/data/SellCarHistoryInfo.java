package com.fenronor.data;

import java.util.List;

/**
 * A sell-car request in the history: its label, city, when it was made and the channels it went
 * to.
 */
public class SellCarHistoryInfo {
    private String label;
    private String city;
    /**
     * addTime is text, so ordering requests by it compares strings, not times.
     */
    private String addTime;
    /**
     * channels is null when never set, and its entries are shown as given.
     */
    private List<String> channels;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }
}
