/*
 * Holds one car listing as a mutable, serializable bean. It keeps flat fields for ids, location,
 * prices, warranty terms, dates, seller and contact data, and four inner classes for price
 * history, model details, a pair of price labels and a new-car price. Apart from equals and
 * hashCode, each method only reads or writes one field, with no validation, conversion or
 * defaulting. The inner classes are non-static, so each instance is created through an existing
 * CarBaseInfo and keeps a reference to it. Identity in collections rests on id alone.
 */
package com.fenronor.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 车辆基本信息
 */
public class CarBaseInfo implements Serializable{
   
    /**
     * Fixed stream version for Java serialization. While it stays the same, a listing written
     * before a field was added or removed can still be read back: new fields get their defaults
     * and dropped ones are ignored.
     */
    private static final long serialVersionUID = -598906714772323560L;
    /**
     * Sole input to equals and hashCode. Changing it while the object sits in a HashSet, or serves
     * as a HashMap key, leaves the object filed under its old hash, so lookups then miss it.
     */
    private String id;//车源id
    private String url;//帖子url 链接
    /**
     * Stored apart from url and never computed from it here, so the two agree only if the caller
     * sets both.
     */
    private String url_hash;
    private String city;  //城市code
    private String city_name;   //城市name
    private String prov;   //省份
    /**
     * prov and provName are set separately; neither setter fills the other.
     */
    private String provName; //省份name
    /**
     * A separate field from city_name with its own accessors (getCityName versus getCity_name), so
     * writing one leaves the other unchanged.
     */
    private String cityName; //城市name
    private String title;
    private String car_desc;//车源描述
    private String shared_url;//该车源的分享链接
    
    /**
     * pic_url and picUrls are stored apart; setting the array never fills this single URL, or the
     * reverse.
     */
    private String pic_url;
    private String[] picUrls; //车源图片
    private String brand_id;//品牌id
    private String brand_name;//品牌名称
    private String series_id;//车系id
    private String series_name;//车系名称
    private String model_id;//车型id
    private String model_name;//车型名称

    /**
     * A float while price and the other amounts are double, so it keeps only about seven
     * significant digits.
     */
    private float price_reduce_offset;//车源降价的幅度
    
    /**
     * Primitive, so a price that was never set reads 0.0, the same as an explicit zero. This holds
     * for every int, float and double field in the class, and for the boolean has_koubei_data,
     * which reads false.
     */
    private double price;//车源售价
    /**
     * Elements are inner Price_trace objects, so creating them needs some CarBaseInfo instance.
     * The setter keeps the caller's list itself, not a copy.
     */
    private List<Price_trace> price_trace;
    private ModelInfo modelInfo;
    private int qa_flag;//展示质保描述 0  默认，不需要展示；1展示车源质保
    private String re_eval;
    /**
     * qa_price, qg_mile and qg_month are strings, so any arithmetic needs parsing by the reader.
     * Null or empty values pass through untouched.
     */
    private String qa_price;//车源质保价
    private String qg_mile;//质保里程(万公里)
    private String qg_month;//质保月数
    
    /**
     * All dates and times in this class are plain strings. Nothing here parses or checks them, so
     * sorting them as text gives date order only if every producer writes the same zero-padded
     * pattern.
     */
    private String audit_date;//质保日期
    private String sold_date;//售车日期
    private String transfer_time;//售车过户日期
    private String tlci_date;//质保到期日期
    private String car_service;//车辆附加服务
    private int service_fee;//服务费
    /**
     * Read and written through getDeclare and setDeclare, which sit after equals. Each Price_trace
     * carries its own separate declare.
     */
    private String declare;//车辆描述信息
    private double eval_price;//车源评估价格
    private int inspected;
    private double price_with_tax;//落地价格
    private String aux_detail;
    
    private int favorite_count;//收藏量
    private double month_pay;//月供
    private String seller_type;//卖家类型
    /**
     * Kept as a String, so it must be compared with "1" or "2" through equals, not with int
     * literals.
     */
    private String car_status;//1上架，2下架
    private String match_step;//根据时效分车源，同一个车源N小时前
    private String reg_year;//上牌年份（可能是无）
    private String register_date;//上牌时间
    private String cr_day;//查询车辆时间（eval_date）
    private String tel;//联系电话

    private String residual_value;//残值率(质保）
    private String model_price;//指导价
    private String tag;//标签
    private int authorized;//是否为授权车商 //1为授权
    private String post_time;//发表时间
    /**
     * The outer update_time belongs to the listing; each Price_trace entry holds its own
     * update_time for one price change.
     */
    private String grab_time;//抓取时间
    private String update_time;//更新时间 
    private String tel_url;
    private String car_code;
	private String contactor;//联系人

    private String dealer_id;

    private String dealer_name;

    /**
     * car_source and source_name are separate fields, and no code here ties them together.
     */
    private String car_source;
    
    /**
     * Held as a String, so ordering by it compares characters: "9" sorts after "10".
     */
    private String mile_age;
    private String color;
    private String liter;

    private String source_name;
    private int risk_level;
    
    private SellerListInfo dealer_info;
    private NewCarPriceLabel new_car_price_label;
    
    /**
     * Reachable only through getNewCarPriceBean and setNewCarPriceBean, so bean introspection sees
     * a property named newCarPriceBean rather than new_car_price.
     */
    private NewCarPrice new_car_price;
    /**
     * A String, unlike the double eval_price, so the two can't be compared without parsing this
     * one.
     */
    private String next_year_eval_price;
    private String gear_type;
    /**
     * Public as well as having accessors, so code can assign it directly without
     * setHas_koubei_data; both routes change the same field.
     */
    public boolean has_koubei_data;
    /**
     * Uses the is prefix that JavaBeans allows for a boolean getter, which gives the property name
     * has_koubei_data.
     */
    public boolean isHas_koubei_data() {
		return has_koubei_data;
	}
	public void setHas_koubei_data(boolean has_koubei_data) {
		this.has_koubei_data = has_koubei_data;
	}
	public String getShared_url() {
		return shared_url;
	}
	public void setShared_url(String shared_url) {
		this.shared_url = shared_url;
	}
	public String getTransfer_time() {
		return transfer_time;
	}
	public void setTransfer_time(String transfer_time) {
		this.transfer_time = transfer_time;
	}
	public int getInspected() {
		return inspected;
	}
	public void setInspected(int inspected) {
		this.inspected = inspected;
	}
	/**
	 * Returns the stored list itself (null until set), so a caller that adds to it changes this
	 * listing's history.
	 */
	public List<Price_trace> getPrice_trace() {
		return price_trace;
	}
	public void setPrice_trace(List<Price_trace> price_trace) {
		this.price_trace = price_trace;
	}
	public String getAux_detail() {
		return aux_detail;
	}
	public void setAux_detail(String aux_detail) {
		this.aux_detail = aux_detail;
	}
	public float getPrice_reduce_offset() {
		return price_reduce_offset;
	}
	public void setPrice_reduce_offset(float price_reduce_offset) {
		this.price_reduce_offset = price_reduce_offset;
	}
	public void setId(String id){
        this.id = id;
    }
    
    public String getId(){
        return id;
    }

    public void setUrl(String url){
        this.url = url;
    }
    
    public String getUrl(){
        return url;
    }

    public void setUrl_hash(String url_hash) {
        this.url_hash = url_hash;
    }
    public String getUrl_hash() {
        return  url_hash;
    }
    public void setCity(String city){
        this.city = city;
    }
    
    public String getCity(){
        return city;
    }
   
    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setProv(String prov){
        this.prov = prov;
    }
    
    public String getProv(){
        return prov;
    }

    public void setTitle(String title){
        this.title = title;
    }
    
    public String getTitle(){
        return title;
    }
    public void setCar_desc(String car_desc){
        this.car_desc = car_desc;
    }
    
    public String getCar_desc(){
        return car_desc;
    }
    public void setPic_url(String pic_url){
        this.pic_url = pic_url;
    }
    
    public String getPic_url(){
        return pic_url;
    }
       
    public void setBrand_id(String brand_id){
        this.brand_id = brand_id;
    }
    
    public String getBrand_id(){
        return brand_id;
    }
    
    public void setBrand_name(String brand_name){
        this.brand_name = brand_name;
    }
    
    public String getBrand_name(){
        return brand_name;
    }
    
    public void setSeries_id(String series_id){
        this.series_id = series_id;
    }
    
    public String getSeries_id(){
        return series_id;
    }
    
    public void setSeries_name(String series_name){
        this.series_name = series_name;
    }
    
    public String getSeries_name(){
        return series_name;
    }
    
    public void setModel_id(String model_id){
        this.model_id = model_id;
    }
    
    public String getModel_id(){
        return model_id;
    }

    public void setModel_name(String model_name){
        this.model_name = model_name;
    }
    
    public String getModel_name(){
        return model_name;
    }
   
    
    /**
     * No range check: negative, NaN or infinite values are stored as given.
     */
    public void setPrice(double price){
        this.price = price;
    }
    
    public double getPrice(){
        return price;
    }

    public void setMile_age(String mile_age){
        this.mile_age = mile_age;
    }
    
    public String getMile_age(){
        return mile_age;
    }
    
    public void setRegister_date(String register_date){
        this.register_date = register_date;
    }
    
    public String getRegister_date(){
        return register_date;
    }
    
    public void setReg_year(String reg_year){
        this.reg_year = reg_year;
    }
    
    public String getReg_year(){
        return reg_year;
    }
    
    public void setGear_type(String gear_type){
        this.gear_type = gear_type;
    }
    
    public String getGear_type(){
        return gear_type;
    }

    
    public void setColor(String color){
        this.color = color;
    }
    
    public String getColor(){
        return color;
    }
    
    
    public void setLiter(String liter){
        this.liter = liter;
    }
    
    public String getLiter(){
        return liter;
    }
  
 
    public void setTel(String tel){
        this.tel = tel;
    }
    
    public String getTel(){
        return tel;
    }
    
   
    public void setTel_url(String tel_url){
        this.tel_url = tel_url;
    }
    
    public String getTel_url(){
        return tel_url;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }
    
    public String getContactor(){
        return contactor;
    }
    
    public void setSeller_type(String seller_type){
        this.seller_type = seller_type;
    }
    
    public String getSeller_type(){
        return seller_type;
    }
    
    public void setDealer_id(String dealer_id){
        this.dealer_id = dealer_id;
    }
    
    public String getDealer_id(){
        return dealer_id;
    }

    public void setDealer_name(String dealer_name){
        this.dealer_name = dealer_name;
    }
    
    public String getDealer_name(){
        return dealer_name;
    }

    public void setCar_source(String car_source){
        this.car_source = car_source;
    }
    
    public String getCar_source(){
        return car_source;
    }

    public void setCar_status(String car_status){
        this.car_status = car_status;
    }
    
    public String getCar_status(){
        return car_status;
    }
    
    public void setPost_time(String post_time){
        this.post_time = post_time;
    }
    
    public String getPost_time(){
        return post_time;
    }
    
    public void setGrab_time(String grab_time){
        this.grab_time = grab_time;
    }
    
    public String getGrab_time(){
        return grab_time;
    }
    
    public void setUpdate_time(String update_time){
        this.update_time = update_time;
    }
    
    public String getUpdate_time(){
        return update_time;
    }
    
    
    

    public void setModel_price(String model_price) {
        this.model_price = model_price;
    }

    public String getModel_price() {
        return model_price;
    }
    public void setEval_price(double eval_price){
        this.eval_price = eval_price;
    }
    
    public double getEval_price(){
        return eval_price;
    }

    public void setVpr(double vpr){
        this.vpr = vpr;
    }
    
    public double getVpr(){
        return vpr;
    }

    public void setMatch_step(String match_step) {
        this.match_step = match_step;
    }

    public String getMatch_step(){
        return match_step;
    }
    
    public void setSold_date(String sold_date){
        this.sold_date = sold_date;
    }
    
    public String getSold_date(){
        return sold_date;
    }
    public void setTlci_date(String tlci_date){
        this.tlci_date = tlci_date;
    }
    
    public String getTlci_date(){
        return tlci_date;
    }
    public void setCar_service(String car_service){
        this.car_service = car_service;
    }
    
    public String getCar_service(){
        return car_service;
    }
    
    
    public void setAudit_date(String audit_date) {
        this.audit_date = audit_date;
    }

    public String getAudit_date() {
        return audit_date;
    }

    public void setNext_year_eval_price(String next_year_eval_price) {
        this.next_year_eval_price = next_year_eval_price;
    }

    public String getNext_year_eval_price() {
        return next_year_eval_price;
    }

    public void setResidual_value(String residual_value) {
        this.residual_value = residual_value;
    }

    public String getResidual_value() {
        return residual_value;
    }

    public void setQg_month(String qg_month) {
        this.qg_month = qg_month;
    }

    public String getQg_month() {
        return qg_month;
    }

    public void setQg_mile(String qg_mile) {
        this.qg_mile = qg_mile;
    }

    public String getQg_mile() {
        return qg_mile;
    }
    public void setCr_day(String cr_day) {
        this.cr_day = cr_day;
    }
    public String getCr_day() {
        return cr_day;
    }

    public void setQa_flag(int qa_flag) {
        this.qa_flag = qa_flag;
    }

    public int getQa_flag() {
        return qa_flag;
    }

    public void setQa_price(String qa_price) {
        this.qa_price = qa_price;
    }

    public String getQa_price() {
        return qa_price;
    }
    
    public void setRe_eval(String re_eval) {
        this.re_eval = re_eval;
    }

    public String getRe_eval() {
        return re_eval;
    }
    /**
     * The ModelInfo may have been created from any CarBaseInfo. Its hidden outer reference is
     * fixed when it is created and does not change to this object here.
     */
    public void setModelInfo(ModelInfo modelInfo) {
        this.modelInfo = modelInfo;
    }

    public ModelInfo getModelInfo() {
        return modelInfo;
    }
    
    public void setCar_code(String car_code) {
        this.car_code = car_code;
    }

    public String getCar_code() {
        return car_code;
    }

    /**
     * Stores the caller's array itself. Later writes to that array show up here, and getPicUrls
     * hands the same array out again.
     */
    public void setPicUrls(String[] picUrls) {
        this.picUrls = picUrls;
    }

    public String[] getPicUrls() {
        return picUrls;
    }
    
    /**
     * Declared here rather than with the other fields. setVpr and getVpr above still reach it,
     * because a field's scope is the whole class body.
     */
    private double vpr;//车源vpr;
    private double vprFactor;
    
    public void setVprFactor(double vprFactor) {
        this.vprFactor = vprFactor;
    }

    public double getVprFactor() {
        return vprFactor;
    }

    /**
     * 车源来源网站
     */
    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    /**
     * 车源来源网站
     */
    public String getSource_name() {
        return source_name;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getProvName() {
        return provName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    
    public void setPrice_with_tax(double price_with_tax){
        this.price_with_tax = price_with_tax;
    }
    
    public double getPrice_with_tax(){
        return price_with_tax;
    }
    
    public void setMonth_pay(double month_pay) {
        this.month_pay = month_pay;
    }

    public double getMonth_pay(){
        return month_pay;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public int getFavorite_count(){
        return favorite_count;
    }

    public void setRisk_level(int risk_level) {
        this.risk_level = risk_level;
    }

    public int getRisk_level(){
        return risk_level;
    }

    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }

    public int getAuthorized(){
        return authorized;
    }
    
    public NewCarPrice getNewCarPriceBean(){
    	return this.new_car_price;
    }
    /**
     * Accepts null, which clears the new-car price.
     */
    public void setNewCarPriceBean(NewCarPrice bean){
    	this.new_car_price = bean;
    }

    /**
     * Non-static inner class: instances are made with car.new Price_trace() and hold a hidden
     * reference to that car. Serializing one therefore also writes the enclosing CarBaseInfo. It
     * keeps Object's identity-based equals.
     */
    public class Price_trace implements Serializable {

        private String declare; //车源变价文字描述
        /**
         * A double like the outer price, so a history entry can be compared numerically with the
         * current asking price.
         */
        private double price; //车源变价价格
        private String update_time; //车源变价时间
 
        public String getUpdate_time() {
            return update_time;
        }

        public String getDeclare() {
            return declare;
        }

        public void setDeclare(String declare) {
            this.declare = declare;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

    }

    /**
     * Non-static inner class like Price_trace. Its gear_type and liter are separate from the outer
     * fields of the same names; setting one never updates the other.
     */
    public class ModelInfo implements Serializable{
    	private String id;
        private String name;    //车型名称
        private String market_date; 
        private String highlight_config;//亮点配置
        /**
         * Stored alongside highlight_config with no code linking the two; the setter keeps the
         * caller's map itself.
         */
        private Map<String,String> lightConfigMap; 
        private String model_status;
        private String short_name;
        private String level;   //车系级别
        private String sname;   //车系名称
        private String ssname;  //车系短名称 
        private String maker_name; //厂商名称
        private String maker_type;
        private String star;
        private String sid;
        private String bid;
        private String year;
        /**
         * Text here, unlike the outer double price, so numeric use needs parsing.
         */
        private String price;   
        private String discharge_standard;  //排量标准
        private String gear_type;   //变速器
        private String liter; //排量
        private String liter_turbo;
        /**
         * No code here checks that min_reg_year is not later than max_reg_year; callers must keep
         * that order themselves.
         */
        private String min_reg_year;//最小年份
        private String max_reg_year;//最大年份
        public void setHighlight_config(String highlight_config) {
			this.highlight_config = highlight_config;
		}
        public String getHighlight_config() {
			return highlight_config;
		}

        public void setId(String id) {
            this.id = id;
        }
        
        public String getId() {
            return id;
        }
        public void setModel_status(String model_status) {
            this.model_status = model_status;
        }
        
        public String getModel_status() {
            return model_status;
        }
        
        /**
         * The lowercase l after set and get still maps both accessors to a bean property named
         * lightConfigMap.
         */
        public void setlightConfigMap(Map<String,String> lightConfigMap) {
			this.lightConfigMap = lightConfigMap;
		}
        public Map<String,String> getlightConfigMap() {
			return lightConfigMap;
		}

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        
        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }
        
        public String getShort_name() {
            return short_name;
        }
        
        public void setMarket_date(String market_date) {
            this.market_date = market_date;
        }
        
        public String getMarket_date() {
            return market_date;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevel() {
            return level;
        } 
        public void setSname(String sname) {
            this.sname = sname;
        }
        
        public String getSname() {
            return sname;
        }


        public void setSsname(String ssname) {
            this.ssname = ssname;
        }
 
        public String getSsname() {
            return ssname;
        }

        public void setMaker_name(String maker_name) {
            this.maker_name = maker_name;
        }

        public String getMaker_name() {
            return maker_name;
        }
        
        public void setMaker_type(String maker_type) {
            this.maker_type = maker_type;
        }

        public String getMaker_type() {
            return maker_type;
        }

        public void setStar(String star) {
            this.star = star;
        }
        
        public String getStar() {
            return star;
        }
        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getSid() {
            return sid;
        }
        
        public void setBid(String bid) {
            this.bid = bid;
        }
        
        public String getBid() {
            return bid;
        }
         
        public void setYear(String year) {
            this.year = year;
        }

        public String getYear() {
            return year;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }
        
        public void setDischarge_standard(String discharge_standard) {
            this.discharge_standard = discharge_standard;
        }

        public String getDischarge_standard() {
            return discharge_standard;
        }

        public void setGear_type(String gear_type) {
            this.gear_type = gear_type;
        }

        
        public String getGear_type() {
            return gear_type;
        }
     
        public void setLiter(String liter) {
            this.liter = liter;
        }    
        
        public String getLiter() {
            return liter;
        }    
        public void setLiter_turbo(String liter_turbo) {
            this.liter_turbo = liter_turbo;
        }
        
        public String getLiter_turbo() {
            return liter_turbo;
        }

        public void setMin_reg_year(String min_reg_year) {
            this.min_reg_year = min_reg_year;
        }

        public String getMin_reg_year(){
            return min_reg_year;
        }

        public void setMax_reg_year(String max_reg_year) {
            this.max_reg_year = max_reg_year;
        }

        public String getMax_reg_year(){
            return max_reg_year;
        }
   
    }

	/**
	 * Two cars are equal when their ids are equal, so a list lookup or removal finds a listing by
	 * id even when other fields differ. hashCode is derived from the id, so hash-based sets and maps
	 * treat two equal listings as the same.
	 */
	@Override
    public boolean equals(Object object) {
        // Never set to true, so falling through to the last return means not equal.
        boolean isEqual = false;
        // Identity check first, so an object with a null id still equals itself. This matches
        // hashCode's 0 for a null id.
        if(this == object) return true;
        if(object == null) return false;

        // Requires the exact class rather than instanceof, so a subclass instance never equals a
        // plain CarBaseInfo with the same id. This keeps equals symmetric.
        if(this.getClass() != object.getClass()) return false;

        // The cast cannot fail after the class check. Example: two listings with id "101", priced
        // 9.8 and 10.5, return true below; "101" against "102" returns false.
        CarBaseInfo car = (CarBaseInfo)object;
        // A null id on either object only returns false.
        if(this.getId() != null && this.getId().equals(car.getId())) return true;
        
        // Reached when the ids differ or this id is null.
        return isEqual;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Listings equal by id share the String hash of that id, as the
        // equals contract requires. Two distinct null-id objects both hash to 0 yet are unequal,
        // which the contract allows.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * The outer declare field, distinct from the declare in each Price_trace.
     */
    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public SellerListInfo getDealer_info() {
        return dealer_info;
    }

    public void setDealer_info(SellerListInfo dealer_info) {
        this.dealer_info = dealer_info;
    }

    public int getService_fee() {
        return service_fee;
    }

    public void setService_fee(int service_fee) {
        this.service_fee = service_fee;
    }

    public NewCarPriceLabel getNew_car_price_label() {
        return new_car_price_label;
    }

    public void setNew_car_price_label(NewCarPriceLabel new_car_price_label) {
        this.new_car_price_label = new_car_price_label;
    }
    
    /**
     * Non-static inner class holding two label and price pairs as text. has_middle_line and
     * click_able are ints that default to 0; no code here checks their values.
     */
    public class NewCarPriceLabel implements Serializable {
        
        private String label_one;
        private String label_one_price;
        private int has_middle_line;
        private String label_two;
        private String label_two_price;
        private int click_able;
        
        public String getLabel_one() {
            return label_one;
        }
        public void setLabel_one(String label_one) {
            this.label_one = label_one;
        }
        public String getLabel_one_price() {
            return label_one_price;
        }
        public void setLabel_one_price(String label_one_price) {
            this.label_one_price = label_one_price;
        }
        public int getHas_middle_line() {
            return has_middle_line;
        }
        public void setHas_middle_line(int has_middle_line) {
            this.has_middle_line = has_middle_line;
        }
        public String getLabel_two() {
            return label_two;
        }
        public void setLabel_two(String label_two) {
            this.label_two = label_two;
        }
        public String getLabel_two_price() {
            return label_two_price;
        }
        public void setLabel_two_price(String label_two_price) {
            this.label_two_price = label_two_price;
        }
        public int getClick_able() {
            return click_able;
        }
        public void setClick_able(int click_able) {
            this.click_able = click_able;
        }
        
    }
    /**
     * 新车价格标签
     *
     */
    public class NewCarPrice implements Serializable {
    	/**
    	 * Every field of NewCarPrice, including price and report_date, is a String that nothing
    	 * here parses.
    	 */
    	private String label;
    	private String msg;
    	private String price;
    	private String status;
    	private String stop_make;
    	private String report_date;
    	/**
    	 * Separate from the outer dealer_name; the two are not linked.
    	 */
    	private String dealer_name;
    	private String dealer_url;
    	
    	
    	
    	public String getStop_make() {
			return stop_make;
		}

		public void setStop_make(String stop_make) {
			this.stop_make = stop_make;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getDealer_url() {
			return dealer_url;
		}

		public void setDealer_url(String dealer_url) {
			this.dealer_url = dealer_url;
		}

		public String getDealer_name() {
			return dealer_name;
		}

		public void setDealer_name(String dealer_name) {
			this.dealer_name = dealer_name;
		}

		public String getReport_date() {
			return report_date;
		}

		public void setReport_date(String report_date) {
			this.report_date = report_date;
		}
    
    }
}
