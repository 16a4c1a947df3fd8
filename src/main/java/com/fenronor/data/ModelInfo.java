/*
 * Mutable holder for one vehicle model's attributes, adding year, price, display name, discharge,
 * liter and gear strings and two pairs of integer year bounds to what BaseInfo provides. Each
 * field is written and read through its own plain accessor pair; nothing validates a value or
 * relates one field to another.
 */
package com.fenronor.data;

public class ModelInfo extends BaseInfo {
	/**
	 * year_, simpleName_, liter and gearType start as empty strings, so their getters return a
	 * non-null value before any setter runs, while discharge_ has no initializer and reads as null
	 * until set.
	 */
	String year_="";
	double price_;
	String simpleName_="";
	String discharge_;
	/**
	 * The registration-year bounds default to 0 when never set, and no setter keeps minRegYear_ at
	 * or below maxRegYear_.
	 */
	int minRegYear_;
	int maxRegYear_;
	String liter="";
	String gearType="";
	/**
	 * These production-year bounds are read through getMinProYear and getMaxProYear but written
	 * through setMin_make_year and setMax_make_Year, so the getter and setter names do not match.
	 */
	private int min_make_year;
	private int max_make_Year;
	public void setYear(String year){
		year_=year;
	}
	public String getYear(){
		return year_;
	}
	public void setDischarge(String discharge){
		discharge_=discharge;
	}
	public String getDischarge(){
		return discharge_;
	}

	public void setMinRegYear(int year){
		minRegYear_=year;
	}
	public int getMinRegYear(){
		return minRegYear_;
	}

	public void setMaxRegYear(int year){
		maxRegYear_=year;
	}
	public int getMaxRegYear(){
		return maxRegYear_;
	}
	public void setPrice(double price){
		price_=price;
	}
	public double getPrice(){
		return price_;
	}
	public void setSimpleName(String simpleName){
		simpleName_=simpleName;
	}
	public String getSimpleName(){
		return simpleName_;
	}
	public String getLiter() {
		return liter;
	}
	public void setLiter(String liter ) {
		this.liter = liter ;
	}
	public String getGearType() {
		return gearType;
	}
	public void setGearType(String gearType) {
		this.gearType = gearType;
	}
	public int getMinProYear() {
		return min_make_year;
	}
	public void setMin_make_year(int min_make_year) {
		this.min_make_year = min_make_year;
	}
	public int getMaxProYear() {
		return max_make_Year;
	}
	public void setMax_make_Year(int max_make_Year) {
		this.max_make_Year = max_make_Year;
	}
	
}
