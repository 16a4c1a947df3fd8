/*
 * Holds one used-car listing as a mutable bean: identity, location, brand/series/model, price and
 * valuation text, seller contact, pictures and display flags, each read and written through a
 * plain getter and setter. Identity for equals and hashCode rests only on the car ID, so two
 * listings with the same ID count as the same car whatever else differs. Objects can go through
 * Java serialization: the decoded Drawable list and Bitmap are transient and come back null, while
 * the picture URL list travels with the object. setTel is the one setter that transforms its input
 * before storing it.
 */
package com.fenronor.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenronor.util.CarloanUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CarInfo implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible field changes;
	 * changing this value makes previously serialized instances fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -598906714772323560L;

	/**
	 * Plain string constants with no link to the fields below; renaming a field does not change
	 * them, nor the reverse.
	 */
	public static final String ID = "id";

	public static final String TITLE = "title";
	public static final String CITY = "city";
	public static final String REGDATE = "regDate";
	public static final String MILES = "miles";
	public static final String UPDATE_TIME = "updateTime";
	public static final String POST_TIME = "postTime";
	public static final String PICURL = "picUrl";
	public static final String PRICE = "price";
	public static final String SELLER_TYPE = "sellerType";
	public static final String SOURCE_NAME = "sourceName";
	public static final String INSPECT = "inspect";
	public static final String VPR = "vpr";
	public static final String PRICE_REDUCE = "priceReduce";
	public static final String QA = "qa";
	public static final String TAG = "tag";
	public static final String TAG_COLOR = "tagColor";

	/**
	 * carID_ is the only field equals and hashCode read, so every other field can change freely
	 * while the object sits in a set or map.
	 */
	private String carID_;
	private String carDetailURL_;
	private String carCity_;
	private String carProvince_;
	private String title_;
	private String carDescription_;
	private String picURL_;
	/**
	 * carUrl_ and carDetailURL_ are separate fields with their own accessors; setting one leaves
	 * the other unchanged.
	 */
	private String carUrl_;
	
	private String carBrandID_;
	private String carBrandName_;
	private String carSeriesID_;
	private String carSeriesName_;
	private String carModelID_;
	private String carModelName_;
	
	/**
	 * Price, mileage and dates are stored as text exactly as given; no parsing, unit conversion or
	 * validation happens here, so null and malformed values pass straight through.
	 */
	private String carPrice_;
	private String miles_; 
	private String registerDate_;
	private String gearType_;
	private String carColor_;
	private String carLiter_;
	private String tel_;
	private String telUrl_;
	private String contactor_;
	/**
	 * Defaults to 0 until setSellerType is called; no range is checked.
	 */
	private int sellerType_;
	private String dealerName_;
	private String carSource_;
	private String postTime_;
	private String updateTime_;
	
	private String modelPrice_; // 新车指导价
	private String evalPrice_; // 评估价
	private String vpr_; // 二手车销售率
	private String tlciDate_; // 购置税证明日期
	private String auditDate_; // 年检日期
	private String nextYearPrice_; // 次年残值
	private ArrayList<String> picList_;
	/**
	 * Transient, so serialization skips them; on a deserialized copy both are null and must be set
	 * again by the caller.
	 */
	private transient ArrayList<Drawable> pictures_;
	private transient Bitmap bitmap_;
	
	private String distName_;
	private String assessmentLevel_; //评估等级
	private String ownerComments_; //车主档案备注
	private String discharge_; //排放标准
	private String carStatus_; //车辆状态
	private String sellReason_;
	/**
	 * Separate from carSource_ (getCarSource_/setCarSource); the two are never kept in step.
	 */
	private String source_name;
	public String getSource_name() {
		return source_name;
	}
	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}
	/**
	 * Not part of identity: toggling it through setIsSelect does not affect equals or hashCode.
	 */
	private boolean isSelect;
	
	/**
	 * The explicit 0 equals the int default; its accessors are setSellerSex and getSellerSex
	 * despite the field name.
	 */
	private int sex_ = 0;
	private int qa; //是否支持质检报告，0：不支持；1：支持 	
	private int inspected;
	private String tag;
	private String tagColor;
	private String price_reduce_offset;
	private String comments; //车辆bargain备注
	/**
	 * Package-private, not private, so classes in com.fenronor.data can read it directly without
	 * the getter.
	 */
	int authorized; //是否支持金融
	private String booking_buy_car_image_url; //现车可预定图标
	private String booking_buy_car_url; //预定现车落地页

	public int getAuthorized() {
		return authorized;
	}
	public void setAuthorized(int authorized) {
		this.authorized = authorized;
	}

	/**
	 * Returns true only when obj is a CarInfo whose ID is non-null and equal to this one's ID;
	 * every other field is ignored, and a null obj or another type gives false. For example, two
	 * listings with ID "123" but different prices are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CarInfo) {
			String carId = ((CarInfo) obj).getCarID();
			if (carId != null && carId.equals(carID_)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when carID_ is null. Set the ID before putting the object in a
	 * HashSet or using it as a HashMap key, and do not change it afterwards, or lookups will miss
	 * it.
	 */
	@Override
	public int hashCode() {
		return carID_ == null ? 0 : carID_.hashCode();
	}
	
	public String getCarUrl() {
		return carUrl_;
	}
	public void setCarUrl(String carUrl) {
		carUrl_ = carUrl;
	}
	
	public String getSellReason() {
		return sellReason_;
	}
	public void setSellReason(String sellReason) {
		sellReason_ = sellReason;
	}
	
	public String getDistName() {
		return distName_;
	}
	public void setDistName(String distName) {
		distName_ = distName;
	}
	
	public String getAssessmentLevel() {
		return assessmentLevel_;
	}
	public void setAssessmentLevel(String assessmentLevel) {
		assessmentLevel_ = assessmentLevel;
	}
	
	public String getOwnerComments() {
		return ownerComments_;
	}
	public void setOwnerComments(String ownerComments) {
		ownerComments_ = ownerComments;
	}
	
	public String getDischarge() {
		return discharge_;
	}
	public void setDischarge(String discharge) {
		discharge_ = discharge;
	}
	
	public String getCarStatus() {
		return carStatus_;
	}
	public void setCarStatus(String carStatus) {
		carStatus_ = carStatus;
	}
	
	public boolean getIsSelect(){
	    return isSelect;
	}
	public void setIsSelect(boolean select){
	    this.isSelect = select;
	}

	public String getCarID() {
		return carID_;
	}

	public void setCarID(String cardID) {
		this.carID_ = cardID;
	}

	public String getCarDetailURL() {
		return carDetailURL_;
	}

	public void setCarDetailURL(String carDetailURL) {
		this.carDetailURL_ = carDetailURL;
	}

	public String getCarCity() {
		return carCity_;
	}

	public void setCarCity(String carCity) {
		this.carCity_ = carCity;
	}

	public String getCarProvince() {
		return carProvince_;
	}

	public void setCarProvince(String carProvince) {
		this.carProvince_ = carProvince;
	}

	public String getTitle() {
		return title_;
	}

	public void setTitle(String title) {
		this.title_ = title;
	}

	public String getCarDescription() {
		return carDescription_;
	}

	public void setCarDescription(String carDescription) {
		this.carDescription_ = carDescription;
	}

	public String getPicURL() {
		return picURL_;
	}

	public void setPicURL(String picURL) {
		this.picURL_ = picURL;
	}

	public String getCarBrandID() {
		return carBrandID_;
	}

	public void setCarBrandID(String carBrandID) {
		this.carBrandID_ = carBrandID;
	}

	public String getCarBrandName() {
		return carBrandName_;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName_ = carBrandName;
	}

	public String getCarSeriesID() {
		return carSeriesID_;
	}

	public void setCarSeriesID(String carSeriesID) {
		this.carSeriesID_ = carSeriesID;
	}

	public String getCarSeriesName() {
		return carSeriesName_;
	}

	public void setCarSeriesName(String carSeriesName) {
		this.carSeriesName_ = carSeriesName;
	}

	public String getCarModelID() {
		return carModelID_;
	}

	public void setCarModelID(String carModelID) {
		this.carModelID_ = carModelID;
	}

	public String getCarModelName() {
		return carModelName_;
	}

	public void setCarModelName(String carModelName) {
		this.carModelName_ = carModelName;
	}

	public String getCarPrice() {
		return carPrice_;
	}

	public void setCarPrice(String carPrice) {
		this.carPrice_ = carPrice;
	}

	public String getMiles() {
		return miles_;
	}

	public void setMiles(String miles) {
		this.miles_ = miles;
	}

	public String getRegisterDate() {
		return registerDate_;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate_ = registerDate;
	}

	public String getGearType() {
		return gearType_;
	}

	public void setGearType(String gearType) {
		this.gearType_ = gearType;
	}

	public String getCarColor() {
		return carColor_;
	}

	public void setCarColor(String carColor) {
		this.carColor_ = carColor;
	}

	public String getCarLiter() {
		return carLiter_;
	}

	public void setCarLiter(String carLiter) {
		this.carLiter_ = carLiter;
	}

	public String getTel() {
		return tel_;
	}

	/**
	 * Stores whatever CarloanUtils.extractPhoneNumber returns for the input, and only when that is
	 * null keeps the raw argument instead. getTel may therefore return either the extracted form
	 * or the original text; if the helper also returns null for a null argument, the field ends up
	 * null.
	 */
	public void setTel(String tel) {
		this.tel_ = CarloanUtils.extractPhoneNumber(tel);
		if (this.tel_ == null) {
			this.tel_ = tel;
		}
	}

	public String getTelUrl() {
		return telUrl_;
	}

	/**
	 * Stored as given; it does not go through the extraction that setTel applies.
	 */
	public void setTelUrl(String telUrl) {
		this.telUrl_ = telUrl;
	}

	public String getContactor() {
		return contactor_;
	}

	public void setContactor(String contactor) {
		this.contactor_ = contactor;
	}

	public int getSellerType() {
		return sellerType_;
	}

	public void setSellerType(int sellerType) {
		this.sellerType_ = sellerType;
	}

	public String getDealerName() {
		return dealerName_;
	}

	public void setDealerName(String dealerName) {
		this.dealerName_ = dealerName;
	}

	/**
	 * The getter name ends in an underscore while the setter is setCarSource, so tools that pair
	 * getters and setters by name treat them as two different properties.
	 */
	public String getCarSource_() {
		return carSource_;
	}

	public void setCarSource(String carSource) {
		this.carSource_ = carSource;
	}

	public String getPostTime() {
		return postTime_;
	}

	public void setPostTime(String postTime) {
		this.postTime_ = postTime;
	}

	public String getUpdateTime() {
		return updateTime_;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime_ = updateTime;
	}

	public String getModelPrice() {
		return modelPrice_;
	}

	public void setModelPrice(String modelPrice) {
		this.modelPrice_ = modelPrice;
	}

	public String getEvalPrice() {
		return evalPrice_;
	}

	public void setEvalPrice(String evalPrice) {
		this.evalPrice_ = evalPrice;
	}

	public String getVpr() {
		return vpr_;
	}

	public void setVpr(String vpr) {
		this.vpr_ = vpr;
	}

	public String getTlciDate() {
		return tlciDate_;
	}

	public void setTlciDate(String tlciDate) {
		this.tlciDate_ = tlciDate;
	}

	public String getAuditDate() {
		return auditDate_;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate_ = auditDate;
	}

	public String getNextYearPrice() {
		return nextYearPrice_;
	}

	public void setNextYearPrice(String nextYearPrice) {
		this.nextYearPrice_ = nextYearPrice;
	}

	/**
	 * Returns the list object itself, not a copy, so changes the caller makes show up in this
	 * object; setPicList likewise keeps the caller's list rather than copying it.
	 */
	public ArrayList<String> getPicList() {
		return picList_;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList_ = picList;
	}

	/**
	 * Because pictures_ is transient, this returns null after deserialization until setPictures is
	 * called again.
	 */
	public ArrayList<Drawable> getPictures() {
		return pictures_;
	}

	public void setPictures(ArrayList<Drawable> pictures) {
		this.pictures_ = pictures;
	}

	public void setSellerSex(int sellerSex) {
		sex_ = sellerSex;
	}

	public int getSellerSex() {
		return sex_;
	}

	/**
	 * qa, inspected and authorized are plain ints with no checks, so any value can be stored.
	 */
	public int getQa() {
		return qa;
	}

	public void setQa(int qa) {
		this.qa = qa;
	}
	public int getInspected() {
		return inspected;
	}
	public void setInspected(int inspected) {
		this.inspected = inspected;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTagColor() {
		return tagColor;
	}
	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}
	public String getPrice_reduce_offset() {
		return price_reduce_offset;
	}
	public void setPrice_reduce_offset(String price_reduce_offset) {
		this.price_reduce_offset = price_reduce_offset;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getBooking_buy_car_image_url() {
		return booking_buy_car_image_url;
	}
	public void setBooking_buy_car_image_url(String booking_buy_car_image_url) {
		this.booking_buy_car_image_url = booking_buy_car_image_url;
	}
	public String getBooking_buy_car_url() {
		return booking_buy_car_url;
	}
	public void setBooking_buy_car_url(String booking_buy_car_url) {
		this.booking_buy_car_url = booking_buy_car_url;
	}
}
