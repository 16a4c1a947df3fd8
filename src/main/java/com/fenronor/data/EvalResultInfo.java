/*
 * Holds the result of one price valuation as eleven strings covering dealer, individual and
 * help-sold prices and their buy, auction, sold, low and high variants, each with a getter and
 * setter and no other logic.
 */
package com.fenronor.data;

/**
 * 估价信息对应bean
 * 
 */
public class EvalResultInfo {
	/**
	 * Prices stay as the text they were set with; no number parsing, unit or format is applied
	 * here, and every field is null until set.
	 */
	private String dealer_price;
	private String individual_price;
	private String help_sold_price;
	private String dealer_buy_price;
	private String dealer_auction_price;
	/**
	 * The low and high variants are independent fields: nothing checks that a low value is below
	 * its matching price or high value, or fills one from another.
	 */
	private String dealer_low_buy_price;
	private String dealer_low_auction_price;
	private String individual_low_sold_price;
	private String dealer_low_sold_price;
	private String dealer_high_sold_price;
	//估价中最低价 
	private String low_help_sold_price;
	public String getDealer_price() {
		return dealer_price;
	}
	public String getIndividual_price() {
		return individual_price;
	}
	public String getHelp_sold_price() {
		return help_sold_price;
	}
	public String getDealer_buy_price() {
		return dealer_buy_price;
	}
	public String getDealer_auction_price() {
		return dealer_auction_price;
	}
	public String getDealer_low_buy_price() {
		return dealer_low_buy_price;
	}
	public String getDealer_low_auction_price() {
		return dealer_low_auction_price;
	}
	public String getIndividual_low_sold_price() {
		return individual_low_sold_price;
	}
	public String getDealer_low_sold_price() {
		return dealer_low_sold_price;
	}
	public String getDealer_high_sold_price() {
		return dealer_high_sold_price;
	}
	/**
	 * Setters simply store the given value, null included, so a partially filled result leaves the
	 * remaining getters returning null.
	 */
	public void setDealer_price(String dealer_price) {
		this.dealer_price = dealer_price;
	}
	public void setIndividual_price(String individual_price) {
		this.individual_price = individual_price;
	}
	public void setHelp_sold_price(String help_sold_price) {
		this.help_sold_price = help_sold_price;
	}
	public void setDealer_buy_price(String dealer_buy_price) {
		this.dealer_buy_price = dealer_buy_price;
	}
	public void setDealer_auction_price(String dealer_auction_price) {
		this.dealer_auction_price = dealer_auction_price;
	}
	public void setDealer_low_buy_price(String dealer_low_buy_price) {
		this.dealer_low_buy_price = dealer_low_buy_price;
	}
	public void setDealer_low_auction_price(String dealer_low_auction_price) {
		this.dealer_low_auction_price = dealer_low_auction_price;
	}
	public void setIndividual_low_sold_price(String individual_low_sold_price) {
		this.individual_low_sold_price = individual_low_sold_price;
	}
	public void setDealer_low_sold_price(String dealer_low_sold_price) {
		this.dealer_low_sold_price = dealer_low_sold_price;
	}
	public void setDealer_high_sold_price(String dealer_high_sold_price) {
		this.dealer_high_sold_price = dealer_high_sold_price;
	}
	/**
	 * low_help_sold_price has its accessors here at the end, apart from the grouped getters and
	 * setters above.
	 */
	public String getLow_help_sold_price() {
		return low_help_sold_price;
	}
	public void setLow_help_sold_price(String low_help_sold_price) {
		this.low_help_sold_price = low_help_sold_price;
	}
}
