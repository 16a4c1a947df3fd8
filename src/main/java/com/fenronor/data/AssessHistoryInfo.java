/*
 * Holds one saved assessment record, plus a string constant for each field. Each key spells its
 * field's name except ASSESS_TYPE, whose text is "assessType" while the field is type. Values are
 * kept as set; nothing is parsed or checked.
 */
package com.fenronor.data;

import java.util.Date;

public class AssessHistoryInfo {
    /**
     * The keys are plain text, one for each of the thirteen fields below.
     */
    public static final String ID="id";
    public static final String REGDATE = "regDate";
    public static final String TITLE = "title";
    public static final String CITY = "city";
    public static final String MILESTR = "mileStr";
    public static final String BRANDID = "brandId";
    public static final String MODELID = "modelId";
    public static final String SERIESID = "seriesId";
    public static final String SERIESNAME = "seriesName";
    public static final String PRICE = "price";
    public static final String DEALER_PRICE = "dealerPrice";
    public static final String ASSDATE = "assDate";
    public static final String ASSESS_TYPE = "assessType";

    /**
     * id, brandId, modelId and seriesId default to zero when never set, which reads the same as a
     * stored zero.
     */
    private long id;
    private String title;
    private String city;
    private String mileStr;
    private Date regDate;
    private int brandId;
    private int modelId;
    private int seriesId;
    /**
     * This field starts as an empty string, unlike the other String fields, so getSeriesName gives
     * "" rather than null before any set.
     */
    private String seriesName = "";
    private String type;
    private String price;
    private String dealerPrice;
    /**
     * Unlike regDate, the assessment date is kept as text, so its format is whatever the caller
     * set.
     */
    private String assDate;

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDealerPrice() {
        return dealerPrice;
    }

    public void setDealerPrice(String dealerPrice) {
        this.dealerPrice = dealerPrice;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getBrandId() {
        return this.brandId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getSeriesId() {
        return this.seriesId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getModelId() {
        return this.modelId;
    }


    public void setId(long id) {
        this.id = id;
    }
    
    public long getId() {
        return this.id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return this.city;
    }

    /**
     * The given Date instance itself is stored, not a copy, so later changes to it through another
     * reference show up in getRegDate.
     */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    public Date getRegDate() {
        return this.regDate;
    }

    public void setMileStr(String mileStr) {
        this.mileStr = mileStr;
    }

    public String getMileStr() {
        return this.mileStr;
    }

    public void setAssDate(String assDate) {
        this.assDate = assDate;
    }

    public String getAssDate() {
        return this.assDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
