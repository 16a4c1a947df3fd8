/*
 * Serializable holder for a price trend: two summary strings plus a list of dated price points.
 * The fields are public and also have accessors, so code may reach them either way, and trends
 * stays null until set.
 */
package com.fenronor.data;

import java.io.Serializable;
import java.util.List;

public class NewCarPriceTrendInfo implements Serializable{
	public String last_month;
	public String last_year;
	public List<NewCarPriceTrendInfo.NewCarPriceInfo> trends;
	public List<NewCarPriceInfo> getTrends() {
		return trends;
	}

	public void setTrends(List<NewCarPriceInfo> trends) {
		this.trends = trends;
	}
	
	public String getLast_month() {
		return last_month;
	}

	public void setLast_month(String last_month) {
		this.last_month = last_month;
	}

	public String getLast_year() {
		return last_year;
	}

	public void setLast_year(String last_year) {
		this.last_year = last_year;
	}

	/**
	 * NewCarPriceInfo is a non-static inner class, so each instance is tied to an enclosing
	 * NewCarPriceTrendInfo and must be built through one, as outer.new NewCarPriceInfo(), and
	 * serializing it also serializes that enclosing object.
	 */
	public class NewCarPriceInfo implements Serializable{
		public String trend_date;
		public String price;
		public String getTrend_date() {
			return trend_date;
		}
		public void setTrend_date(String trend_date) {
			this.trend_date = trend_date;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		
	}
}
