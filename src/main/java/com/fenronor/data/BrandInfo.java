/*
 * A BaseInfo name and id plus one initial string.
 */
package com.fenronor.data;

public class BrandInfo extends BaseInfo {
	String initial_;

	public void setInitial(String initial) {
		initial_ = initial;
	}

	public String getInitial() {
		return initial_;
	}
}
