/*
 * Pairs a province name with a price string; both start empty, so the getters return non-null
 * unless a setter passes null.
 */
package com.fenronor.data;

public class SnacksPriceInfo{
	private String provName="";
	private String price="";
	
	public void setProvName(String provName){
		this.provName=provName;
	}
	
	public void setPrice(String price){
		this.price=price;
	}
	
	public String getPrice(){
		return price;
	}
	
	public String getProvName(){
		return provName;
	}
}
