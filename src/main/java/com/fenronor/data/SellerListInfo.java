/*
 * Adds dealer list attributes to SellerInfo: certification and top flags, counts, score, credit
 * and brands. Every added field is a String, including the yes/no flags and the on-sale count.
 */
package com.fenronor.data;

public class SellerListInfo extends SellerInfo {
	/**
	 * The certified and top flags are strings, not booleans, so callers compare text, and this
	 * class does not limit which values they may hold.
	 */
	private String is_certified;//是否经过认证
	/**
	 * Count, score and credit are text; parse them before sorting, because text order puts "9"
	 * after "10".
	 */
	private String onsale_count;//车源数量
	private String dealer_score;//评分
	private String dealer_credit;//信用
	private String onsale_brands;//品牌
	private String is_top;//是否置顶

	public String getIs_certified() {
		return is_certified;
	}

	public void setIs_certified(String is_certified) {
		this.is_certified = is_certified;
	}

	public String getOnsale_count() {
		return onsale_count;
	}

	public void setOnsale_count(String onsale_count) {
		this.onsale_count = onsale_count;
	}

	public String getDealer_score() {
		return dealer_score;
	}

	public void setDealer_score(String dealer_score) {
		this.dealer_score = dealer_score;
	}

	public String getDealer_credit() {
		return dealer_credit;
	}

	public void setDealer_credit(String dealer_credit) {
		this.dealer_credit = dealer_credit;
	}

	public String getOnsale_brands() {
		return onsale_brands;
	}

	public void setOnsale_brands(String onsale_brands) {
		this.onsale_brands = onsale_brands;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
}
