/*
 * Holds one cloud detection report entry as plain strings: car model, city and province, image,
 * report time and ID, level, registration year and month, valuation and an accident flag. There is
 * no constructor or logic, so every field is null until its setter runs.
 */
package com.fenronor.data;

/**
 * 云检测记录类
 */
public class CloudDetectionHistoryInfo {

	private String model_name;

	private String city_name;

	private String prov_name;

	private String image_url;

	private String report_time;

	private String car_level;

	private String reg_year;

	/**
	 * Year and month are kept apart as text; nothing here combines or checks them, so a caller
	 * building a date must handle either being null.
	 */
	private String reg_month;

	private String eval_price;

	/**
	 * A String, not a boolean; callers must compare its text rather than test it as a flag.
	 */
	private String is_accident_car;

	private String report_id;

	private String report_url;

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

	public String getCar_level() {
		return car_level;
	}

	public void setCar_level(String car_level) {
		this.car_level = car_level;
	}

	public String getReport_time() {
		return report_time;
	}

	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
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

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getEval_price() {
		return eval_price;
	}

	public void setEval_price(String eval_price) {
		this.eval_price = eval_price;
	}

	public String getIs_accident_car() {
		return is_accident_car;
	}

	public void setIs_accident_car(String is_accident_car) {
		this.is_accident_car = is_accident_car;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public String getReport_url() {
		return report_url;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}

}
