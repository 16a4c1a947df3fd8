/*
 * Describes one filter: its name, type, code and field name, whether it takes a range with a
 * separator and tip text, and the list of options a user can pick. Each option is a
 * FilterSelectList pairing a value with a display name, and the option list is owned by the filter
 * through its getter and setter.
 */
package com.fenronor.data;

import java.util.ArrayList;

public class NewCarSelectInfo {
	private String filter_name;
    private String filter_type;
    private String filter_code;
    private String filter_field_name;
    /**
     * Defaults to false; nothing in this class ties filter_ranged_separator or filter_ranged_tips
     * to this flag, so they can be set whether or not the filter is ranged.
     */
    private boolean filter_ranged;
    private String filter_ranged_separator;
    private String filter_ranged_tips;
    /**
     * Starts as an empty list, so getFilter_select_list returns non-null until the setter passes
     * null; the getter hands back the same list object, so adding options to it changes this
     * filter directly, and the setter replaces the reference.
     */
    private ArrayList<FilterSelectList> filter_select_list =new ArrayList<NewCarSelectInfo.FilterSelectList>();

	public String getFilter_name() {
		return filter_name;
	}
	public void setFilter_name(String filter_name) {
		this.filter_name = filter_name;
	}
	public String getFilter_type() {
		return filter_type;
	}
	public void setFilter_type(String filter_type) {
		this.filter_type = filter_type;
	}
	public boolean isFilter_ranged() {
		return filter_ranged;
	}
	public void setFilter_ranged(boolean filter_ranged) {
		this.filter_ranged = filter_ranged;
	}
	public String getFilter_ranged_separator() {
		return filter_ranged_separator;
	}
	public void setFilter_ranged_separator(String filter_ranged_separator) {
		this.filter_ranged_separator = filter_ranged_separator;
	}
	public String getFilter_ranged_tips() {
		return filter_ranged_tips;
	}
	public void setFilter_ranged_tips(String filter_ranged_tips) {
		this.filter_ranged_tips = filter_ranged_tips;
	}
	public String getFilter_code() {
		return filter_code;
	}
	public void setFilter_code(String filter_code) {
		this.filter_code = filter_code;
	}
	public String getFilter_field_name() {
		return filter_field_name;
	}
	public void setFilter_field_name(String filter_field_name) {
		this.filter_field_name = filter_field_name;
	}
	public ArrayList<FilterSelectList> getFilter_select_list() {
		return filter_select_list;
	}

	public void setFilter_select_list(
			ArrayList<FilterSelectList> filter_select_list) {
		this.filter_select_list = filter_select_list;
	}
	/**
	 * Static nested class, so an option can be created without a NewCarSelectInfo instance;
	 * field_value and field_name stay null until set.
	 */
	public static class FilterSelectList{
		private String field_value;
		private String field_name;
		public String getField_value() {
			return field_value;
		}
		public void setField_value(String field_value) {
			this.field_value = field_value;
		}
		public String getField_name() {
			return field_name;
		}
		public void setField_name(String field_name) {
			this.field_name = field_name;
		}
		
		
		
	}
	
   
}
