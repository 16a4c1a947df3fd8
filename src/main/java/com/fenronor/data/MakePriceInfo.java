/*
 * Holds one car price evaluation result as plain fields that Gson fills by matching JSON keys to
 * field names. Nested static classes hold the model description, the evaluation prices, the
 * condition factors, the sale-cycle tips and the stock entries. Every method is a plain getter or
 * setter with no logic, so values arrive exactly as received, and any parsing, range checks or
 * defaults fall to the caller. The outer class and each nested class implement Serializable so a
 * filled instance can be Java-serialized as one graph, provided every object it references is
 * serializable too.
 */
package com.fenronor.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson builds instances through the implicit no-arg constructor, so each field starts at null, 0
 * or 0.0 and keeps that value whenever the JSON lacks its key or the key is misspelled.
 */
public class MakePriceInfo implements Serializable{

	private String city_name;
    private String prov_name;
    private String prov;
    private String city;
    /**
     * Nested object that stays null when the response omits it, so callers must null-check it
     * before reading model fields through it.
     */
    private ModelInfoBean modelInfo;
    /**
     * Registration year, month and make date are kept as text, so any age or date arithmetic needs
     * parsing first; for example "2015" and "3" must become numbers before a month count can be
     * worked out from them.
     */
    private String reg_year;
    private String reg_month;
    private String make_date;
    /**
     * An int field, so a JSON number with a fractional part such as 12.5 makes Gson throw and
     * fails the whole parse instead of rounding, while 12 reads normally.
     */
    private int monthDiff;
    /**
     * Holds the detailed price figures; null when absent, like the other nested beans.
     */
    private EvalResultBean evalResult;
    /**
     * These descriptive values stay strings even when they look numeric, so mileage must be parsed
     * before it can be compared or summed.
     */
    private String vin;
    private String color;
    private String mile;
    private String transferTimes;
    private String hotLevel;
    /**
     * Carries only a status int here; a missing object leaves this reference null, not a bean with
     * status 0.
     */
    private NewCarPriceBean newCarPrice;
    /**
     * A missing key leaves 0.0, which cannot be told apart from a real zero price without checking
     * the raw response.
     */
    private double price_with_tax;
    private String interior;
    private String surface;
    private String workState;
    /**
     * The price fields and their low and high bounds are stored independently; nothing here checks
     * that low is at most the point value or that high is at least it, so range display code must
     * not assume that order.
     */
    private double c2b_price;
    private double b2c_price;
    private double c2c_price;
    private double low_c2b_price;
    private double high_c2b_price;
    private double low_b2c_price;
    private double high_b2c_price;
    /**
     * Condition factors; see FactorsBean for the mix of int and double members.
     */
    private FactorsBean factors;
    
    /**
     * Read and written like any other field; its accessors coming first among the methods has no
     * effect on binding.
     */
    private String report_type;
    
    private String log_id;
    /**
     * An int, so missing means 0 just like an explicit 0 from the response.
     */
    private int user_correct;
    /**
     * Typed Object, so Gson picks the runtime type from the JSON token: a number arrives as a
     * Double, a quoted value as a String and null as null, so callers need an instanceof check
     * before using it as a price.
     */
    private Object correct_c2b_price;
    private Object correct_b2c_price;
    /**
     * The tip strings are carried as received; no method here joins a tip to any value field.
     */
    private String surface_tip;
    private String interior_tip;
    private String work_state_tip;
    private String transfer_times_tip;
    private String color_tip;
    private String hot_level_tip;
    /**
     * Link strings are stored without any format check, so callers must handle null or malformed
     * values before opening them.
     */
    private String old_report_url;
    private String share_to_customer_preview_url;
    private String share_to_customer_report_url;
    private String share_to_dealer_preview_url;
    private String share_to_dealer_report_url;
    private String new_car_price_tip;
    private String reg_date_tip;
    private String mile_tip;
    /**
     * Sharing title, text, image and link are independent strings; any of them may be null when
     * the response leaves it out.
     */
    private String share_url;
    private String share_title;
    private String share_text;
    private String share_img;
    
    /**
     * Gson fills List fields with an ArrayList, but a missing key leaves null rather than an empty
     * list, so iterate only after a null check.
     */
    private List<SaleCycleTipBean> sale_cycle_tip;
    private List<StockBean> stock;
    
    

	public String getReport_type() {
		return report_type;
	}

	public void setReport_type(String report_type) {
		this.report_type = report_type;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getProv_name() {
		return prov_name;
	}

	public void setProv_name(String prov_name) {
		this.prov_name = prov_name;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public ModelInfoBean getModelInfo() {
		return modelInfo;
	}

	public void setModelInfo(ModelInfoBean modelInfo) {
		this.modelInfo = modelInfo;
	}

	public String getReg_year() {
		return reg_year;
	}

	public void setReg_year(String reg_year) {
		this.reg_year = reg_year;
	}

	public String getReg_month() {
		return reg_month;
	}

	public void setReg_month(String reg_month) {
		this.reg_month = reg_month;
	}

	public String getMake_date() {
		return make_date;
	}

	public void setMake_date(String make_date) {
		this.make_date = make_date;
	}

	public int getMonthDiff() {
		return monthDiff;
	}

	public void setMonthDiff(int monthDiff) {
		this.monthDiff = monthDiff;
	}

	public EvalResultBean getEvalResult() {
		return evalResult;
	}

	public void setEvalResult(EvalResultBean evalResult) {
		this.evalResult = evalResult;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getMile() {
		return mile;
	}

	public void setMile(String mile) {
		this.mile = mile;
	}

	public String getTransferTimes() {
		return transferTimes;
	}

	public void setTransferTimes(String transferTimes) {
		this.transferTimes = transferTimes;
	}

	public String getHotLevel() {
		return hotLevel;
	}

	public void setHotLevel(String hotLevel) {
		this.hotLevel = hotLevel;
	}

	public NewCarPriceBean getNewCarPrice() {
		return newCarPrice;
	}

	public void setNewCarPrice(NewCarPriceBean newCarPrice) {
		this.newCarPrice = newCarPrice;
	}

	public double getPrice_with_tax() {
		return price_with_tax;
	}

	public void setPrice_with_tax(double price_with_tax) {
		this.price_with_tax = price_with_tax;
	}

	public String getInterior() {
		return interior;
	}

	public void setInterior(String interior) {
		this.interior = interior;
	}

	public String getSurface() {
		return surface;
	}

	public void setSurface(String surface) {
		this.surface = surface;
	}

	public String getWorkState() {
		return workState;
	}

	public void setWorkState(String workState) {
		this.workState = workState;
	}

	public double getC2b_price() {
		return c2b_price;
	}

	public void setC2b_price(double c2b_price) {
		this.c2b_price = c2b_price;
	}

	public double getB2c_price() {
		return b2c_price;
	}

	public void setB2c_price(double b2c_price) {
		this.b2c_price = b2c_price;
	}

	public double getC2c_price() {
		return c2c_price;
	}

	public void setC2c_price(double c2c_price) {
		this.c2c_price = c2c_price;
	}

	public double getLow_c2b_price() {
		return low_c2b_price;
	}

	public void setLow_c2b_price(double low_c2b_price) {
		this.low_c2b_price = low_c2b_price;
	}

	public double getHigh_c2b_price() {
		return high_c2b_price;
	}

	public void setHigh_c2b_price(double high_c2b_price) {
		this.high_c2b_price = high_c2b_price;
	}

	public double getLow_b2c_price() {
		return low_b2c_price;
	}

	public void setLow_b2c_price(double low_b2c_price) {
		this.low_b2c_price = low_b2c_price;
	}

	public double getHigh_b2c_price() {
		return high_b2c_price;
	}

	public void setHigh_b2c_price(double high_b2c_price) {
		this.high_b2c_price = high_b2c_price;
	}

	public FactorsBean getFactors() {
		return factors;
	}

	public void setFactors(FactorsBean factors) {
		this.factors = factors;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public int getUser_correct() {
		return user_correct;
	}

	public void setUser_correct(int user_correct) {
		this.user_correct = user_correct;
	}

	public Object getCorrect_c2b_price() {
		return correct_c2b_price;
	}

	public void setCorrect_c2b_price(Object correct_c2b_price) {
		this.correct_c2b_price = correct_c2b_price;
	}

	public Object getCorrect_b2c_price() {
		return correct_b2c_price;
	}

	public void setCorrect_b2c_price(Object correct_b2c_price) {
		this.correct_b2c_price = correct_b2c_price;
	}

	public String getSurface_tip() {
		return surface_tip;
	}

	public void setSurface_tip(String surface_tip) {
		this.surface_tip = surface_tip;
	}

	public String getInterior_tip() {
		return interior_tip;
	}

	public void setInterior_tip(String interior_tip) {
		this.interior_tip = interior_tip;
	}

	public String getWork_state_tip() {
		return work_state_tip;
	}

	public void setWork_state_tip(String work_state_tip) {
		this.work_state_tip = work_state_tip;
	}

	public String getTransfer_times_tip() {
		return transfer_times_tip;
	}

	public void setTransfer_times_tip(String transfer_times_tip) {
		this.transfer_times_tip = transfer_times_tip;
	}

	public String getColor_tip() {
		return color_tip;
	}

	public void setColor_tip(String color_tip) {
		this.color_tip = color_tip;
	}

	public String getHot_level_tip() {
		return hot_level_tip;
	}

	public void setHot_level_tip(String hot_level_tip) {
		this.hot_level_tip = hot_level_tip;
	}

	public String getOld_report_url() {
		return old_report_url;
	}

	public void setOld_report_url(String old_report_url) {
		this.old_report_url = old_report_url;
	}

	public String getShare_to_customer_preview_url() {
		return share_to_customer_preview_url;
	}

	public void setShare_to_customer_preview_url(String share_to_customer_preview_url) {
		this.share_to_customer_preview_url = share_to_customer_preview_url;
	}

	public String getShare_to_customer_report_url() {
		return share_to_customer_report_url;
	}

	public void setShare_to_customer_report_url(String share_to_customer_report_url) {
		this.share_to_customer_report_url = share_to_customer_report_url;
	}

	public String getShare_to_dealer_preview_url() {
		return share_to_dealer_preview_url;
	}

	public void setShare_to_dealer_preview_url(String share_to_dealer_preview_url) {
		this.share_to_dealer_preview_url = share_to_dealer_preview_url;
	}

	public String getShare_to_dealer_report_url() {
		return share_to_dealer_report_url;
	}

	public void setShare_to_dealer_report_url(String share_to_dealer_report_url) {
		this.share_to_dealer_report_url = share_to_dealer_report_url;
	}

	public String getNew_car_price_tip() {
		return new_car_price_tip;
	}

	public void setNew_car_price_tip(String new_car_price_tip) {
		this.new_car_price_tip = new_car_price_tip;
	}

	public String getReg_date_tip() {
		return reg_date_tip;
	}

	public void setReg_date_tip(String reg_date_tip) {
		this.reg_date_tip = reg_date_tip;
	}

	public String getMile_tip() {
		return mile_tip;
	}

	public void setMile_tip(String mile_tip) {
		this.mile_tip = mile_tip;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	/**
	 * Returns the held list itself, so changes the caller makes to it also change this object.
	 */
	public List<SaleCycleTipBean> getSale_cycle_tip() {
		return sale_cycle_tip;
	}

	public void setSale_cycle_tip(List<SaleCycleTipBean> sale_cycle_tip) {
		this.sale_cycle_tip = sale_cycle_tip;
	}

	public List<StockBean> getStock() {
		return stock;
	}

	public void setStock(List<StockBean> stock) {
		this.stock = stock;
	}

	/**
	 * The backing field is declared further down the class; Java allows a method to use a field
	 * declared after it.
	 */
	public String getReport_time() {
		return report_time;
	}

	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}
	
	 /**
	  * The label type is a nested class of CarBaseInfo, so its shape is shared with that class and
	  * a change there changes what this field can bind.
	  */
	 public CarBaseInfo.NewCarPriceLabel getNew_car_price_label() {
			return new_car_price_label;
	 }
	    public void setNew_car_price_label(CarBaseInfo.NewCarPriceLabel new_car_price_label) {
			this.new_car_price_label = new_car_price_label;
		}
		/**
		 * Declared after the accessors, but Gson matches by name, not position, so these bind like
		 * the fields at the top.
		 */
		private String report_time;	
		private CarBaseInfo.NewCarPriceLabel new_car_price_label;
    /**
     * One sale-cycle entry pairing a tip text with a color string; the color is kept exactly as
     * sent and any conversion to a displayable color is left to the caller.
     */
    public static class SaleCycleTipBean implements Serializable{

		private String tip;
		private String color;

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}
	}
	
    /**
     * One stock entry; the count and the update time are both text, so a count must be parsed
     * before use in arithmetic.
     */
    public static class StockBean implements Serializable{

		private String num;
		private String update_time;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}
	}
    
    
	/**
	 * Describes the evaluated model; apart from stop_make_year every field is a String, including
	 * year, price and liter values, which callers must parse before numeric use.
	 */
	public static class ModelInfoBean implements Serializable{

		private String id;
	    private String model_status;
	    private String highlight_config;
	    private String name;
	    private String short_name;
	    private String market_date;
	    /**
	     * Typed Object, so a year sent as a bare number arrives as a Double; for example 2018
	     * becomes 2018.0 and its toString gives "2018.0", not "2018".
	     */
	    private Object stop_make_year;
	    private String level_id;
	    private String level;
	    private String sname;
	    private String drive_name;
	    private String ssname;
	    private String maker_name;
	    private String maker_type;
	    private String star;
	    private String sid;
	    private String bid;
	    private String year;
	    private String price;
	    private String discharge_standard;
	    private String gear_type;
	    private String liter;
	    private String liter_turbo;
	    /**
	     * The minimum and maximum registration years are text, so compare them as numbers after
	     * parsing, because a plain string comparison orders "9" after "10".
	     */
	    private String min_reg_year;
	    private String max_reg_year;
	    private String brand_name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
		
		public String getDrive_name() {
			return drive_name;
		}
		public void setDrive_name(String drive_name) {
			this.drive_name = drive_name;
		}
		
		public String getModel_status() {
			return model_status;
		}
		public void setModel_status(String model_status) {
			this.model_status = model_status;
		}
		public String getHighlight_config() {
			return highlight_config;
		}
		public void setHighlight_config(String highlight_config) {
			this.highlight_config = highlight_config;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getShort_name() {
			return short_name;
		}
		public void setShort_name(String short_name) {
			this.short_name = short_name;
		}
	
		public String getMarket_date() {
			return market_date;
		}
		
		public void setMarket_date(String market_date) {
			this.market_date = market_date;
		}
		public Object getStop_make_year() {
			return stop_make_year;
		}
		public void setStop_make_year(Object stop_make_year) {
			this.stop_make_year = stop_make_year;
		}
		public String getLevel_id() {
			return level_id;
		}
		public void setLevel_id(String level_id) {
			this.level_id = level_id;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getSname() {
			return sname;
		}
		public void setSname(String sname) {
			this.sname = sname;
		}
		public String getSsname() {
			return ssname;
		}
		public void setSsname(String ssname) {
			this.ssname = ssname;
		}
		public String getMaker_name() {
			return maker_name;
		}
		public void setMaker_name(String maker_name) {
			this.maker_name = maker_name;
		}
		public String getMaker_type() {
			return maker_type;
		}
		public void setMaker_type(String maker_type) {
			this.maker_type = maker_type;
		}
		public String getStar() {
			return star;
		}
		public void setStar(String star) {
			this.star = star;
		}
		public String getSid() {
			return sid;
		}
		public void setSid(String sid) {
			this.sid = sid;
		}
		public String getBid() {
			return bid;
		}
		public void setBid(String bid) {
			this.bid = bid;
		}
		public String getYear() {
			return year;
		}
		public void setYear(String year) {
			this.year = year;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getDischarge_standard() {
			return discharge_standard;
		}
		public void setDischarge_standard(String discharge_standard) {
			this.discharge_standard = discharge_standard;
		}
		public String getGear_type() {
			return gear_type;
		}
		public void setGear_type(String gear_type) {
			this.gear_type = gear_type;
		}
		public String getLiter() {
			return liter;
		}
		public void setLiter(String liter) {
			this.liter = liter;
		}
		public String getLiter_turbo() {
			return liter_turbo;
		}
		public void setLiter_turbo(String liter_turbo) {
			this.liter_turbo = liter_turbo;
		}
		public String getMin_reg_year() {
			return min_reg_year;
		}
		public void setMin_reg_year(String min_reg_year) {
			this.min_reg_year = min_reg_year;
		}
		public String getMax_reg_year() {
			return max_reg_year;
		}
		public void setMax_reg_year(String max_reg_year) {
			this.max_reg_year = max_reg_year;
		}
		public String getBrand_name() {
			return brand_name;
		}
		public void setBrand_name(String brand_name) {
			this.brand_name = brand_name;
		}
		
		
	}
	
	/**
	 * A missing status reads as 0, the same value an explicit 0 would give.
	 */
	public static class NewCarPriceBean implements Serializable{
		
		private int status;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
	
	/**
	 * Every price here is a double, so any key the response omits reads as 0.0.
	 */
	public static class EvalResultBean implements Serializable{
		
		
		private double dealer_price;
	    private double individual_price ;
	    private double help_sold_price ;
	    private double dealer_buy_price ;
	    private double dealer_auction_price ;
	    private double dealer_low_sold_price ;
	    private double dealer_high_sold_price ;
	    private double individual_low_sold_price ;
		/**
		 * The low bounds are declared apart from their high counterparts; declaration order has no
		 * effect on Gson binding.
		 */
		private double dealer_low_buy_price;
		private double dealer_low_auction_price;
		private double  low_help_sold_price;
		
		public double getDealer_price() {
			return dealer_price;
		}
		public void setDealer_price(double dealer_price) {
			this.dealer_price = dealer_price;
		}
		public double getIndividual_price() {
			return individual_price;
		}
		public void setIndividual_price(double individual_price) {
			this.individual_price = individual_price;
		}
		public double getHelp_sold_price() {
			return help_sold_price;
		}
		public void setHelp_sold_price(double help_sold_price) {
			this.help_sold_price = help_sold_price;
		}
		public double getDealer_buy_price() {
			return dealer_buy_price;
		}
		public void setDealer_buy_price(double dealer_buy_price) {
			this.dealer_buy_price = dealer_buy_price;
		}
		public double getDealer_auction_price() {
			return dealer_auction_price;
		}
		public void setDealer_auction_price(double dealer_auction_price) {
			this.dealer_auction_price = dealer_auction_price;
		}
		public double getDealer_low_buy_price() {
			return dealer_low_buy_price;
		}
		public void setDealer_low_buy_price(double dealer_low_buy_price) {
			this.dealer_low_buy_price = dealer_low_buy_price;
		}
		public double getDealer_low_auction_price() {
			return dealer_low_auction_price;
		}
		public void setDealer_low_auction_price(double dealer_low_auction_price) {
			this.dealer_low_auction_price = dealer_low_auction_price;
		}
		public double getIndividual_low_sold_price() {
			return individual_low_sold_price;
		}
		public void setIndividual_low_sold_price(double individual_low_sold_price) {
			this.individual_low_sold_price = individual_low_sold_price;
		}

		public double getDealer_low_sold_price() {
			return dealer_low_sold_price;
		}

		public void setDealer_low_sold_price(double dealer_low_sold_price) {
			this.dealer_low_sold_price = dealer_low_sold_price;
		}

		public double getDealer_high_sold_price() {
			return dealer_high_sold_price;
		}

		public void setDealer_high_sold_price(double dealer_high_sold_price) {
			this.dealer_high_sold_price = dealer_high_sold_price;
		}

		public double getLow_help_sold_price() {
			return low_help_sold_price;
		}

		public void setLow_help_sold_price(double low_help_sold_price) {
			this.low_help_sold_price = low_help_sold_price;
		}


	}
	
	/**
	 * Mixes double fields (normal, good) with int fields (defaultX, excellent); the int ones
	 * accept only whole-number JSON values.
	 */
	public static class FactorsBean implements Serializable{
		
		private double normal;
		private double good;
		/**
		 * The JSON key is "default", a reserved word in Java, so the field takes another name and
		 * this annotation restores the mapping; without it Gson would look for a "defaultX" key
		 * and leave the field at 0.
		 */
		@SerializedName("default")
		private int defaultX;
		/**
		 * Being an int, a fractional value such as 1.2 here makes Gson throw and fails the whole
		 * MakePriceInfo parse, whereas the same value in good or normal would be accepted.
		 */
		private int excellent;
		public int getDefaultX() {
			return defaultX;
		}
		public void setDefaultX(int defaultX) {
			this.defaultX = defaultX;
		}
		public int getExcellent() {
			return excellent;
		}
		public void setExcellent(int excellent) {
			this.excellent = excellent;
		}
		public double getGood() {
			return good;
		}
		public void setGood(double good) {
			this.good = good;
		}
		public double getNormal() {
			return normal;
		}
		public void setNormal(double normal) {
			this.normal = normal;
		}
		
		
	}
}
