/*
 * Holds a favorites reply as a success flag, a message, an untyped payload and an exist value, all
 * stored exactly as given.
 */
package com.fenronor.data;

public class GetFavoriteResultBean {
    private boolean success_=false;
    private String message_;
    /**
     * Typed as Object, so callers must cast it to the expected type themselves.
     */
    private Object data_;
    private String exist;

    public boolean isSuccess() { return success_; }
    public void setSuccess(boolean success_) { this.success_=success_; }
    public Object getData() { return data_; }
    public void setData(Object data_) { this.data_=data_; }
    public String getMessage() { return message_; }
    public void setMessage(String message_) { this.message_=message_; }
    public String getExist() { return exist; }
    public void setExist(String exist) { this.exist=exist; }
   
}
