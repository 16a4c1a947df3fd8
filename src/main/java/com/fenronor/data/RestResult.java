/*
 * Generic response wrapper: a success flag that starts false, an untyped data payload that callers
 * must cast, and a message string.
 */
package com.fenronor.data;

public class RestResult {
	private boolean success_=false;
	private Object data_;
	private String message_;
	public boolean isSuccess() {
		return success_;
	}
	public void setSuccess(boolean success_) {
		this.success_ = success_;
	}
	public Object getData() {
		return data_;
	}
	public void setData(Object data_) {
		this.data_ = data_;
	}
	public String getMessage() {
		return message_;
	}
	public void setMessage(String message_) {
		this.message_ = message_;
	}
}
