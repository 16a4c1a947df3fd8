/*
 * Mutable pair of a tip's text and an integer id, where the id defaults to zero.
 */
package com.fenronor.data;

public class TipInfo {

	private String content;
	private int content_id;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getContent_id() {
		return content_id;
	}
	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}
}
