/*
 * Holds one page of coupon results: the row total and page size as text, plus a list of CouponItem
 * entries, each a flat set of string fields with getters and setters.
 */
package com.fenronor.data;

import java.util.ArrayList;
import java.util.List;

public class CouponInfo {
	

	/**
	 * Counts are stored as strings, so callers must parse them; nothing ties the list size to
	 * either value.
	 */
	private String total_rows;
	private String page_size;
	private List<CouponItem> data;
	/**
	 * Starts data as an empty list so getData returns non-null unless setData(null) is called.
	 */
	public CouponInfo(){
		data = new ArrayList<CouponItem>();
	}
	public String getTotal_rows() {
		return total_rows;
	}
	public void setTotal_rows(String total_rows) {
		this.total_rows = total_rows;
	}
	public String getPage_size() {
		return page_size;
	}
	
	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}
	public List<CouponItem> getData() {
		return data;
	}
	/**
	 * Keeps the caller's list object rather than a copy, so later changes to that list show up
	 * here.
	 */
	public void setData(List<CouponItem> data) {
		this.data = data;
	}
	

	/**
	 * Static nested, so items can be created without a CouponInfo; every field starts null.
	 */
	public static class CouponItem{
		private String coupon_title;
		
		public String getCoupon_title() {
			return coupon_title;
		}
		public void setCoupon_title(String coupon_title) {
			this.coupon_title = coupon_title;
		}
		private String type_id;
		private String code;
		private String user_tel;
		private String take_time;
		private String expire_time;
		private String code_id;
		private String value;
		private String detail_url;
		
		public String getType_id() {
			return type_id;
		}
		public void setType_id(String type_id) {
			this.type_id = type_id;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getUser_tel() {
			return user_tel;
		}
		public void setUser_tel(String user_tel) {
			this.user_tel = user_tel;
		}
		public String getTake_time() {
			return take_time;
		}
		public void setTake_time(String take_time) {
			this.take_time = take_time;
		}
		public String getExpire_time() {
			return expire_time;
		}
		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}
		public String getCode_id() {
			return code_id;
		}
		public void setCode_id(String code_id) {
			this.code_id = code_id;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getDetail_url() {
			return detail_url;
		}
		public void setDetail_url(String detail_url) {
			this.detail_url = detail_url;
		}
	}

}
