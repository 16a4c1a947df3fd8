package com.fenronor.data;

/**
 * A search suggestion or history entry: the title shown and the brand and series it selects.
 * category says which search history it belongs to.
 */
public class CarSearchInfo {
    private String title;
    private String brandId;
    private String seriesId;
    /**
     * Has a setter only. It sorts entries into histories but cannot be read back through this
     * class.
     */
    private String category;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** The fuzzy-search list (an ArrayAdapter) shows each suggestion by its title. */
    @Override
    public String toString() {
        // Changing this changes what every suggestion row shows.
        return title;
    }
}
