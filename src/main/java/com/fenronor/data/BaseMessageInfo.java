/*
 * Holds a message record as strings: an id, the content, a creation time, and unread, read and
 * deleted counts.
 */
package com.fenronor.data;

public class BaseMessageInfo {

	private String record_id;
	/**
	 * The three counts are text, not ints; parse them before adding or comparing, and expect null
	 * when they are unset.
	 */
	private String unread_num;
	private String readed_num;
	private String deleted_num;
	private String content;
	/**
	 * create_time is kept as given; no format is enforced here.
	 */
	private String create_time;
	public String getRecord_id() {
		return record_id;
	}
	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}
	public String getUnread_num() {
		return unread_num;
	}
	public void setUnread_num(String unread_num) {
		this.unread_num = unread_num;
	}
	public String getReaded_num() {
		return readed_num;
	}
	public void setReaded_num(String readed_num) {
		this.readed_num = readed_num;
	}
	public String getDeleted_num() {
		return deleted_num;
	}
	public void setDeleted_num(String deleted_num) {
		this.deleted_num = deleted_num;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
