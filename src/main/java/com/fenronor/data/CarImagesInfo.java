package com.fenronor.data;

import java.util.List;

/**
 * The pictures of a car: large images and their thumbnails, in the same order.
 */
public class CarImagesInfo {
    private List<String> bigImgs;
    /**
     * thumbs[i] is the thumbnail of bigImgs[i]. Keep both lists the same length and order.
     */
    private List<String> thumbs;

    public List<String> getBigImgs() {
        return bigImgs;
    }

    public void setBigImgs(List<String> bigImgs) {
        this.bigImgs = bigImgs;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }
}
