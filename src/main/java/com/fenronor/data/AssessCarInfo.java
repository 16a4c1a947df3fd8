/*
 * Plain holder for one assessed car record, kept as text in underscore-named fields; only vpr is
 * numeric, and no field is parsed or checked here.
 */
package com.fenronor.data;

public class AssessCarInfo {
	/**
	 * Every String field starts null until it is set, so callers must handle null as well as the
	 * raw text they later parse.
	 */
	private String id;
	private String model_id;
	private String price_reduce_offset;
	private String update_time;
	private String register_date;
	/**
	 * Mileage is kept as an unparsed String; convert it before comparing or doing arithmetic.
	 */
	private String mile_age;
	private String model_name;
	private String pic_url;
	/**
	 * Price stays text as received, like the other amounts here, so any numeric use needs a parse
	 * by the caller.
	 */
	private String price;
	/**
	 * This is the only primitive field: it defaults to 0.0 when never set, not null, so an unset
	 * value can't be told from a real zero.
	 */
	private double vpr;
	private String car_source;
	private String city_name;
	private String source_name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getModel_id() {
		return model_id;
	}
	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public String getMile_age() {
		return mile_age;
	}
	public void setMile_age(String mile_age) {
		this.mile_age = mile_age;
	}
	public String getPrice_reduce_offset() {
		return price_reduce_offset;
	}
	public void setPrice_reduce_offset(String price_reduce_offset) {
		this.price_reduce_offset = price_reduce_offset;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getRegister_date() {
		return register_date;
	}
	public void setRegister_date(String register_date) {
		this.register_date = register_date;
	}
	public String getModel_name() {
		return model_name;
	}
	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public double getVpr() {
		return vpr;
	}
	public void setVpr(double vpr) {
		this.vpr = vpr;
	}
	public String getCar_source() {
		return car_source;
	}
	public void setCar_source(String car_source) {
		this.car_source = car_source;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getSource_name() {
		return source_name;
	}
	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}
}
