package com.fenronor.data;

/**
 * A {status, data, msg} answer as CarloanUtils.parseBaseJson reads it; data is the raw text of the
 * data value.
 */
public class BaseJson {
    /**
     * Primitive, so it is false when never set, which reads the same as a failed answer.
     */
    private boolean status;
    /**
     * Raw text of the data value. Parse it again to get the actual payload.
     */
    private String data;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
