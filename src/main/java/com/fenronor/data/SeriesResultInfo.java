package com.fenronor.data;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The models of a series as the online model list sends them: the models grouped by model year
 * (modelGroup, keyed by the year as text) and the values the year, displacement and gearbox
 * filters offer. DataUtil.convertCarModelsToJava turns the groups into modelBeen.
 */
public class SeriesResultInfo {
    /**
     * Raw JSON keyed by model year as text. modelBeen holds the same groups as typed beans once
     * setModelBeen has been called.
     */
    private JsonObject modelGroup;
    private List<Integer> yearFilterList;
    private List<String> literFilterList;
    private List<Integer> gearTypeFilterList;
    /**
     * Keyed by the same year text as modelGroup. It stays null until the converter's result is
     * set.
     */
    private Map<String, List<ModelBean>> modelBeen;

    public JsonObject getModelGroup() {
        return modelGroup;
    }

    public List<Integer> getYearFilterList() {
        return yearFilterList;
    }

    public List<String> getLiterFilterList() {
        return literFilterList;
    }

    public List<Integer> getGearTypeFilterList() {
        return gearTypeFilterList;
    }

    public Map<String, List<ModelBean>> getModelBeen() {
        return modelBeen;
    }

    public void setModelBeen(Map<String, List<ModelBean>> modelBeen) {
        this.modelBeen = modelBeen;
    }

    /**
     * A model: price is the guide price in units of 10,000 yuan, gear_type 1 manual and 2
     * automatic, liter the displacement as text ("0.0" for an electric car).
     */
    public static class ModelBean {
        private int brand_id;
        private String brand_name;
        private int series_id;
        private String series_name;
        private int model_id;
        private String model_name;
        /**
         * This is text, not a number: "12.98" means 129,800 yuan.
         */
        private String price;
        private int year;
        /**
         * Compare this as text; an electric car sends "0.0", not an empty value.
         */
        private String liter;
        private int gear_type;
        private List<String> highlight_config;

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

        public int getModel_id() {
            return model_id;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getPrice() {
            return price;
        }

        public int getYear() {
            return year;
        }

        public String getLiter() {
            return liter;
        }

        public int getGear_type() {
            return gear_type;
        }

        public List<String> getHighlight_config() {
            return highlight_config;
        }
    }
}
