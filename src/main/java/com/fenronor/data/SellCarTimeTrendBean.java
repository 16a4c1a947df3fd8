/*
 * Pairs a car-age label with a deal ratio, both stored as strings, so any numeric use needs
 * parsing.
 */
package com.fenronor.data;

public class SellCarTimeTrendBean {
	
	private String car_age;//车龄
	
	private String sell_ratio;//成交率

	public String getCar_age() {
		return car_age;
	}

	public void setCar_age(String car_age) {
		this.car_age = car_age;
	}

	public String getSell_ratio() {
		return sell_ratio;
	}

	public void setSell_ratio(String sell_ratio) {
		this.sell_ratio = sell_ratio;
	}
	

}
