/*
 * Holds one page of pricing reports as a list of nested DataBean objects. The outer class only
 * wraps that list. Every report field is a string, including the years, mileage and both prices,
 * so a caller that needs arithmetic or number formatting must parse them first.
 */
package com.fenronor.data;

import java.util.ArrayList;

/**
 * One page of accurate-pricing reports as the evaluation history sends it: {data:[report...]}.
 */
public class AccurateRecordInfo {
    /**
     * Stays null unless filled from outside, because the class sets no default and has no setter;
     * callers should check it before iterating.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * A pricing report: the car, its condition levels and the two prices, in the server's
     * snake_case keys.
     */
    public static class DataBean {
        private String report_id;
        private String model_name;
        private String city_name;
        private String reg_year;
        private String reg_month;
        /**
         * Mileage is kept as the raw text it arrived as; nothing here checks its unit or that it
         * is a number.
         */
        private String mile_age;
        private String transfer_times;
        private String color;
        private String surface;
        private String interior;
        private String work_state;
        private String c2b_price;
        private String b2c_price;
        private String report_time;

        public String getReport_id() {
            return report_id;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getReg_year() {
            return reg_year;
        }

        public String getReg_month() {
            return reg_month;
        }

        public String getMile_age() {
            return mile_age;
        }

        public String getTransfer_times() {
            return transfer_times;
        }

        public String getColor() {
            return color;
        }

        public String getSurface() {
            return surface;
        }

        public String getInterior() {
            return interior;
        }

        public String getWork_state() {
            return work_state;
        }

        public String getC2b_price() {
            return c2b_price;
        }

        /**
         * Only the two prices and the report time have setters, so these three can be rewritten
         * after the bean is filled, while every other field keeps its first value.
         */
        public void setC2b_price(String c2b_price) {
            this.c2b_price = c2b_price;
        }

        public String getB2c_price() {
            return b2c_price;
        }

        public void setB2c_price(String b2c_price) {
            this.b2c_price = b2c_price;
        }

        public String getReport_time() {
            return report_time;
        }

        public void setReport_time(String report_time) {
            this.report_time = report_time;
        }
    }
}
