/*
 * Bean for one dealer listing, holding its name, address, phone and price, all as strings with no
 * parsing or validation.
 */
package com.fenronor.data;

public class Shop4sBean {
	
	private String dealer_name;//店铺名称
	/**
	 * Price is text; comparing it as a string puts "9" after "10", so parse it before any numeric
	 * sort.
	 */
	private String price;//价格
	private String dealer_address;//店铺地址
	private String tel;
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDealer_name() {
		return dealer_name;
	}

	public void setDealer_name(String dealer_name) {
		this.dealer_name = dealer_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDealer_address() {
		return dealer_address;
	}

	public void setDealer_address(String dealer_address) {
		this.dealer_address = dealer_address;
	}
}
