package com.fenronor.data;

/**
 * The answer code of the message server ("2000" is success).
 */
public class ResultInfo {
    /**
     * code is text, so success is the string "2000", not the int 1 of the other envelopes.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
