/*
 * Plain Serializable holder for one saved search filter. It pairs brand, series, model, city and
 * province ids with their display names, and also carries price, age, displacement, mileage,
 * seller, gear, engine, standard, colour, origin, source, level and fuel fields. It also holds a
 * title, a subscription key and a has-new flag. Every field is a String except hasNew_, and each
 * one starts null or false until its setter runs. No method checks or converts any value.
 */
package com.fenronor.data;

import java.io.Serializable;

/**
 * Java serialization records fields by name, so renaming a field here changes what older
 * serialized instances can be read back into.
 */
public class SubscribeInfo implements Serializable {

	private String fuelType;
	private String source;
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Unlike most accessors in this class, the color_ and made_ accessors keep the trailing
	 * underscore in their names, so any bean-property tooling sees them as "color_" and "made_"
	 * rather than "color" and "made".
	 */
	private String color_;
	public String getColor_() {
		return color_;
	}

	public void setColor_(String color_) {
		this.color_ = color_;
	}

	private String cityId_;
    private String provId_;
    private String made_;

    public String getMade_() {
        return made_;
    }

    public void setMade_(String made_) {
        this.made_ = made_;
    }

    /**
     * These id fields pair with the name fields declared further down (brandName_ and so on), and
     * a setter updates only one side of a pair.
     */
    private String brandId_;
    private String seriesId_;
    private String modelId_;
    /**
     * Price, age, displacement and mileage are kept as plain strings, so whatever format or range
     * the caller supplies is stored and returned unchanged.
     */
    private String carPrice_;
    private String carAge_;
    private String carLiter_;
    private String carMile_;
    private String sellerType_;
    private String gearType_;
    private String engineType_;

    private String standard_;
    //订阅key
    private String subKey_;
    
    

    public String getStandard() {
		return standard_;
	}

	public void setStandard(String standard_) {
		this.standard_ = standard_;
	}

	/**
	 * The accessors drop the underscore, so the subKey_ field is exposed as the "subKey" property.
	 */
	public String getSubKey() {
		return subKey_;
	}

	public void setSubKey(String subKey) {
		this.subKey_ = subKey;
	}

	public String getBrandId() {
        return brandId_;
    }

    public void setBrandId(String brandId_) {
        this.brandId_ = brandId_;
    }

    public String getSeriesId() {
        return seriesId_;
    }

    public void setSeriesId(String seriesId_) {
        this.seriesId_ = seriesId_;
    }

    public String getModelId() {
        return modelId_;
    }

    public void setModelId(String modelId_) {
        this.modelId_ = modelId_;
    }

    public String getCarPrice() {
        return carPrice_;
    }

    public void setCarPrice(String carPrice_) {
        this.carPrice_ = carPrice_;
    }

    public String getCarAge() {
        return carAge_;
    }

    public void setCarAge(String carAge_) {
        this.carAge_ = carAge_;
    }

    public String getCarLiter() {
        return carLiter_;
    }

    public void setCarLiter(String carLiter_) {
        this.carLiter_ = carLiter_;
    }

    public String getProvId() {
        return provId_;
    }

    public void setProvId(String provId_) {
        this.provId_ = provId_;
    }

    public String getCityId() {
        return cityId_;
    }

    public void setCityId(String cityId_) {
        this.cityId_ = cityId_;
    }

    public String getSellerType() {
        return sellerType_;
    }

    public void setSellerType(String sellerType_) {
        this.sellerType_ = sellerType_;
    }

    public String getGearType() {
        return gearType_;
    }

    public void setGearType(String gearType_) {
        this.gearType_ = gearType_;
    }

    public String getEngineType() {
        return engineType_;
    }

    public void setEngineType(String engineType_) {
        this.engineType_ = engineType_;
    }

    public String getCarMile() {
        return carMile_;
    }

    public void setCarMile(String carMile_) {
        this.carMile_ = carMile_;
    }

    public boolean isHasNew() {
        return hasNew_;
    }

    public void setHasNew(boolean hasNew_) {
        this.hasNew_ = hasNew_;
    }

    /**
     * As a primitive boolean this field reads false until setHasNew is called, and it can never be
     * null.
     */
    private boolean hasNew_;

    public String getCityName() {
        return cityName_;
    }

    public void setCityName(String cityName_) {
        this.cityName_ = cityName_;
    }

    public String getProvName() {
        return provName_;
    }

    public void setProvName(String provName_) {
        this.provName_ = provName_;
    }

    public String getBrandName() {
        return brandName_;
    }

    public void setBrandName(String brandName_) {
        this.brandName_ = brandName_;
    }

    public String getSeriesName() {
        return seriesName_;
    }

    public void setSeriesName(String seriesName_) {
        this.seriesName_ = seriesName_;
    }

    public String getModelName() {
        return modelName_;
    }

    public void setModelName(String modelName_) {
        this.modelName_ = modelName_;
    }

    /**
     * These names are independent strings, so nothing keeps them in step with the matching id
     * fields above.
     */
    private String cityName_;
    private String provName_;
    private String brandName_;
    private String seriesName_;
    private String modelName_;
    private String title_;

    public String getTitle() {
        return title_;
    }

    public void setTitle(String title_) {
        this.title_ = title_;
    }

    public String getLevel() {
        return level_;
    }

    public void setLevel(String level_) {
        this.level_ = level_;
    }

    private String level_;

    /**
     * This field is named fuelType with no trailing underscore, unlike most fields here, while its
     * setter parameter does carry one.
     */
    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType_) {
        this.fuelType = fuelType_;
    }
   
}
