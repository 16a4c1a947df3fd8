package com.fenronor.data;

import java.util.ArrayList;

/**
 * A series in the residual-value rank, with its residual rate by year.
 */
public class PriceMaintenanceBean {
    private int brand_id;
    private String brand_name;
    private int series_id;
    private String series_name;
    /**
     * PriceBean has no year field, so only a rate's position in this list tells which year it is
     * for.
     */
    private ArrayList<PriceBean> data;

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public ArrayList<PriceBean> getData() {
        return data;
    }

    /**
     * The residual rate of one year.
     */
    public static class PriceBean {
        /**
         * residual_rate is text, so parse it before comparing or plotting.
         */
        private String residual_rate;

        public String getResidual_rate() {
            return residual_rate;
        }
    }
}
