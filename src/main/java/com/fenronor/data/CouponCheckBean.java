/*
 * Carries whether a coupon was already received (false until set) and a result URL string (null
 * until set), with no other logic.
 */
package com.fenronor.data;

public class CouponCheckBean {
	
	private boolean has_received;
	private String result_url;
	public boolean isHas_received() {
		return has_received;
	}
	public void setHas_received(boolean has_received) {
		this.has_received = has_received;
	}
	public String getResult_url() {
		return result_url;
	}
	public void setResult_url(String result_url) {
		this.result_url = result_url;
	}
	
	

}
