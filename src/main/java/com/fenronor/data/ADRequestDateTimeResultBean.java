package com.fenronor.data;

/**
 * Answer of the ad server's time request: code is the app id when it accepts the app, and data
 * carries the server date that signed ad requests send back as datetime.
 */
public class ADRequestDateTimeResultBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as received text and sent back unchanged as datetime, so no date format is assumed
         * here.
         */
        private String date;

        public String getDate() {
            return date;
        }
    }
}
