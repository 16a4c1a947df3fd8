package com.fenronor.data;

import java.util.ArrayList;

/**
 * One page of accurate-pricing orders as the order list sends it: {data:[order...]}.
 */
public class AccurateHistoryInfo {
    /**
     * Has no setter, so it stays null unless it is filled from the answer. Check it before
     * iterating.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * A pricing order. status "1" is unpaid and "2" paid; params holds the request that the report
     * page reopens.
     */
    public static class DataBean {
        private String order_id;
        private String price;
        /**
         * Raw request text, kept whole so the report page can reopen the same request.
         */
        private String params;
        private String model_name;
        private String timestamp;
        /**
         * Compared as text: "1" is unpaid and "2" paid. Any other value, null included, matches
         * neither.
         */
        private String status;

        public String getOrder_id() {
            return order_id;
        }

        public String getPrice() {
            return price;
        }

        public String getParams() {
            return params;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getStatus() {
            return status;
        }
    }
}
