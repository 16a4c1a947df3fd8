/*
 * Holds the outcome of an appointment request: a success flag and a message.
 */
package com.fenronor.data;

public class AppointmentResultBean {
    private Boolean status;
    private String message;

    /**
     * Call setStatus first: status starts null, and unboxing it here would throw.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
