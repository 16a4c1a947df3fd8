package com.fenronor.data;

import java.util.List;

/**
 * The used-car market overview: sales total and trend, the hot brand list, the failure-rate rank
 * and the car levels offered by the residual-value and fuel ranks. The nested beans are also the
 * rows of the separate rank lists.
 */
public class CarRankInfo {
    /**
     * Primitive, so it is 0 when never set. A missing total cannot be told from a zero total.
     */
    private int total_sale_car_count;
    /**
     * A double that is 0.0 when never set, which reads the same as no change.
     */
    private double relative_increased_rate;
    private List<BrandHotSaleRankBean> brand_hot_sale_rank;
    private List<SeriesFailureRateRankBean> series_failure_rate_rank;
    private List<CarTypeBean> price_residual_series_levels;
    private List<CarTypeBean> fuel_series_levels;

    public int getTotal_sale_car_count() {
        return total_sale_car_count;
    }

    public double getRelative_increased_rate() {
        return relative_increased_rate;
    }

    public List<BrandHotSaleRankBean> getBrand_hot_sale_rank() {
        return brand_hot_sale_rank;
    }

    public List<SeriesFailureRateRankBean> getSeries_failure_rate_rank() {
        return series_failure_rate_rank;
    }

    public List<CarTypeBean> getPrice_residual_series_levels() {
        return price_residual_series_levels;
    }

    public List<CarTypeBean> getFuel_series_levels() {
        return fuel_series_levels;
    }

    /**
     * A brand in the hot-sale rank.
     */
    public static class BrandHotSaleRankBean {
        /**
         * brand_id is an int here, while the search beans keep ids as text.
         */
        private int brand_id;
        private String brand_name;

        public int getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }
    }

    /**
     * A series in the hot-sale rank.
     */
    public static class SeriesHotSaleRankBean {
        /**
         * No field of CarRankInfo holds this type. It serves the separate rank lists.
         */
        private int brand_id;
        private String brand_name;
        private int series_id;
        private String series_name;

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
    }

    /**
     * A series in the failure-rate rank.
     */
    public static class SeriesFailureRateRankBean {
        private int brand_id;
        private String brand_name;
        private int series_id;
        private String series_name;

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
    }

    /**
     * A car level, for example a compact car, that a rank can be opened for.
     */
    public static class CarTypeBean {
        /**
         * The name is the only value a level carries.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
