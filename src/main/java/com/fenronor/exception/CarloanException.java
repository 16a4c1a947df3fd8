/*
 * Checked exception whose three constructors pass an optional message and cause straight to
 * Exception.
 */
package com.fenronor.exception;

public class CarloanException extends Exception {

    public CarloanException() {
        super();
    }

    public CarloanException(String message) {
        super(message);
    }

    public CarloanException(String message, Throwable cause) {
        super(message, cause);
    }
}
