/*
 * Holds the data of one car assessment as mutable properties: mileage and registration fields at
 * the top level, plus six inner classes for the city, province, model, prices, condition factors
 * and new-car price. Nothing here computes or checks anything. Every method either stores its
 * argument in a field or returns that field, so each value is exactly what the caller or a mapper
 * put in. A caller fills a CarAssessInfo and its nested objects through the setters, then reads
 * them back through the getters. The nested classes are non-static, so each instance is tied to an
 * enclosing CarAssessInfo.
 */
package com.fenronor.data;

/**
 * Every field starts at its Java default until its setter runs: null for the String and
 * nested-object fields, 0 for logId and false for sellEnabled. Any getter may therefore return an
 * unset value.
 */
public class CarAssessInfo {

    /**
     * Mileage and the registration year and month are raw strings with no parsing or range check.
     * A caller comparing them must convert them first, because as strings "10" sorts before "9".
     */
    private String mile_age;
    private String reg_year;
    private String reg_month;
    /**
     * The five nested-object fields hold references. A setter stores the exact object passed, so
     * later changes made through the caller's own reference show up here as well.
     */
    private CityInf cityInf;
    private ModelInfo modelInfo;
    private EvalResult evalResult;
    private Factors factors;
    /**
     * This boolean is separate from CityInf.sell_enabled, which is a String. Nothing keeps the two
     * in agreement, and a value never set reads as false.
     */
    private boolean sellEnabled;
    private ProvInf provInf;
    /**
     * The image, link and share strings pass through untouched. No format or emptiness check is
     * applied, so a malformed value reaches whatever reads it.
     */
    private String seriesPic;
    private String shareImg;
    private String shareUrl;
    private String shareText;
    private String shareTitle;
    /**
     * logId defaults to 0, so a record whose id was never set cannot be told apart from one
     * explicitly set to 0.
     */
    private int logId;
    private NewCarPrice newCarPrice;

    /**
     * No setter in this file validates its argument or rejects null. The matching getter returns
     * whatever was last stored.
     */
    public void setMile_age(String mile_age) {
         this.mile_age = mile_age;
     }
     public String getMile_age() {
         return mile_age;
     }

    /**
     * Replacing modelInfo swaps the whole object. Fields of the previous ModelInfo are not merged
     * into the new one.
     */
    public void setModelInfo(ModelInfo modelInfo) {
        this.modelInfo = modelInfo;
    }
    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    public void setReg_year(String reg_year) {
        this.reg_year = reg_year;
    }
    public String getReg_year() {
        return reg_year;
    }

    public void setReg_month(String reg_month) {
        this.reg_month = reg_month;
    }
    public String getReg_month() {
        return reg_month;
    }

    /**
     * cityInf and provInf are set independently. Setting a city does not fill in or check the
     * province object.
     */
    public void setCityInf(CityInf cityInf) {
        this.cityInf = cityInf;
    }
    public CityInf getCityInf() {
        return cityInf;
    }

    /**
     * Passing null clears the price block. After that, getEvalResult returns null rather than an
     * object with zero prices.
     */
    public void setEvalResult(EvalResult evalResult) {
        this.evalResult = evalResult;
    }
    public EvalResult getEvalResult() {
        return evalResult;
    }

    public void setFactors(Factors factors) {
        this.factors = factors;
    }
    public Factors getFactors() {
        return factors;
    }

    public void setSellEnabled(boolean sellEnabled) {
        this.sellEnabled = sellEnabled;
    }
    /**
     * Uses the get prefix for a boolean, so code that calls it by name must use getSellEnabled;
     * there is no isSellEnabled.
     */
    public boolean getSellEnabled() {
        return sellEnabled;
    }

    public void setProvInf(ProvInf provInf) {
        this.provInf = provInf;
    }
    public ProvInf getProvInf() {
        return provInf;
    }

    public void setSeriesPic(String seriesPic) {
        this.seriesPic = seriesPic;
    }
    public String getSeriesPic() {
        return seriesPic;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
    public String getShareImg() {
        return shareImg;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
    public String getShareText() {
        return shareText;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
    public String getShareTitle() {
        return shareTitle;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }
    public int getLogId() {
        return logId;
    }

    /**
     * Replaces the whole NewCarPrice reference. Passing null clears it, after which getNewCarPrice
     * returns null.
     */
    public void setNewCarPrice(NewCarPrice newCarPrice) {
        this.newCarPrice = newCarPrice;
    }
    public NewCarPrice getNewCarPrice() {
        return newCarPrice;
    }
    /**
     * Inner, non-static class: creating one needs an existing CarAssessInfo, as in info.new
     * NewCarPrice(). Each instance keeps a hidden reference to that outer object.
     */
    public class NewCarPrice {


        /**
         * status is an int defaulting to 0, while price is a String, unlike the double prices in
         * EvalResult. Nothing here converts between the two forms.
         */
        private int status;
        private String price;
        private String label;
        private String dealer_url;
        private String dealer_name;
        /**
         * report_date is an unparsed string; no date format is imposed or checked.
         */
        private String report_date;
        /**
         * An unset status and a status explicitly set to 0 read the same through getStatus.
         */
        public void setStatus(int status) {
            this.status = status;
        }
        public int getStatus() {
            return status;
        }

        public void setPrice(String price) {
            this.price = price;
        }
        public String getPrice() {
            return price;
        }

        public void setLabel(String label) {
            this.label = label;
        }
        public String getLabel() {
            return label;
        }

        public void setDealer_url(String dealer_url) {
            this.dealer_url = dealer_url;
        }
        public String getDealer_url() {
            return dealer_url;
        }

        public void setDealer_name(String dealer_name) {
            this.dealer_name = dealer_name;
        }
        public String getDealer_name() {
            return dealer_name;
        }

        public void setReport_date(String report_date) {
            this.report_date = report_date;
        }
        public String getReport_date() {
            return report_date;
        }

    }
    /**
     * Inner class holding province data entirely as strings, including fields such as enabled and
     * display_order. Any numeric or boolean meaning must be parsed by the reader.
     */
    public class ProvInf {


        /**
         * This prov_id and CityInf.prov_id are independent fields. No code links a city to its
         * province object, so a caller that sets both must keep them equal.
         */
        private String prov_id;
        private String prov_name;
        private String initial;
        private String sld;
        private String display_order;
        private String region_id;
        private String enabled;
        private String hot_level;
        /**
         * expand1, expand2 and expand1_id are stored and returned as given. No relation is
         * enforced between expand1 and expand1_id.
         */
        private String expand1;
        private String expand2;
        private String expand1_id;
        private String prov_simp_name;
        private String series_count_group;
        private String eval_prov_expand;
        private String eval_group_id;
        /**
         * Like every setter here, this keeps an empty string as empty rather than turning it into
         * null.
         */
        public void setProv_id(String prov_id) {
            this.prov_id = prov_id;
        }
        public String getProv_id() {
            return prov_id;
        }

        public void setProv_name(String prov_name) {
            this.prov_name = prov_name;
        }
        public String getProv_name() {
            return prov_name;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
        public String getInitial() {
            return initial;
        }

        public void setSld(String sld) {
            this.sld = sld;
        }
        public String getSld() {
            return sld;
        }

        public void setDisplay_order(String display_order) {
            this.display_order = display_order;
        }
        public String getDisplay_order() {
            return display_order;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }
        public String getRegion_id() {
            return region_id;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }
        public String getEnabled() {
            return enabled;
        }

        public void setHot_level(String hot_level) {
            this.hot_level = hot_level;
        }
        public String getHot_level() {
            return hot_level;
        }

        public void setExpand1(String expand1) {
            this.expand1 = expand1;
        }
        public String getExpand1() {
            return expand1;
        }

        public void setExpand2(String expand2) {
            this.expand2 = expand2;
        }
        public String getExpand2() {
            return expand2;
        }

        public void setExpand1_id(String expand1_id) {
            this.expand1_id = expand1_id;
        }
        public String getExpand1_id() {
            return expand1_id;
        }

        public void setProv_simp_name(String prov_simp_name) {
            this.prov_simp_name = prov_simp_name;
        }
        public String getProv_simp_name() {
            return prov_simp_name;
        }

        public void setSeries_count_group(String series_count_group) {
            this.series_count_group = series_count_group;
        }
        public String getSeries_count_group() {
            return series_count_group;
        }

        public void setEval_prov_expand(String eval_prov_expand) {
            this.eval_prov_expand = eval_prov_expand;
        }
        public String getEval_prov_expand() {
            return eval_prov_expand;
        }

        public void setEval_group_id(String eval_group_id) {
            this.eval_group_id = eval_group_id;
        }
        public String getEval_group_id() {
            return eval_group_id;
        }

    }
    /**
     * Holds three strings, excellent, good and normal. No ordering or numeric form is enforced
     * between them, and each stays null until set.
     */
    public class Factors {


        private String excellent;
        private String good;
        private String normal;
        /**
         * Values are kept as text, so any arithmetic on a factor needs parsing first and must
         * handle null or non-numeric input.
         */
        public void setExcellent(String excellent) {
            this.excellent = excellent;
        }
        public String getExcellent() {
            return excellent;
        }

        public void setGood(String good) {
            this.good = good;
        }
        public String getGood() {
            return good;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }
        public String getNormal() {
            return normal;
        }

    }
    /**
     * Only inner class using double fields. An unset price reads as 0.0, the same as a real zero,
     * and stored values are not rounded.
     */
    public class EvalResult {
        private double dealer_price;
        private double individual_price;
        private double help_sold_price;
        private double dealer_buy_price;
        private double dealer_auction_price;
        /**
         * Low and regular variants are independent fields. Nothing checks that a low price stays
         * at or below its match, so a reader computing a range from a low of 8.5 and a high of 7.9
         * gets a width of about -0.6 unless it checks.
         */
        private double dealer_low_buy_price;
        private double dealer_low_auction_price;
        private double individual_low_sold_price;
        private double dealer_low_sold_price;
        /**
         * Pairs with dealer_low_sold_price above; again no ordering between the two is enforced.
         */
        private double dealer_high_sold_price;
        private double low_help_sold_price;
        /**
         * Accepts any double, including negative values and NaN, since no bound is checked.
         */
        public void setDealer_price(double dealer_price) {
            this.dealer_price = dealer_price;
        }
        public double getDealer_price() {
            return dealer_price;
        }

        public void setIndividual_price(double individual_price) {
            this.individual_price = individual_price;
        }
        public double getIndividual_price() {
            return individual_price;
        }

        public void setHelp_sold_price(double help_sold_price) {
            this.help_sold_price = help_sold_price;
        }
        public double getHelp_sold_price() {
            return help_sold_price;
        }

        public void setDealer_buy_price(double dealer_buy_price) {
            this.dealer_buy_price = dealer_buy_price;
        }
        public double getDealer_buy_price() {
            return dealer_buy_price;
        }

        public void setDealer_auction_price(double dealer_auction_price) {
            this.dealer_auction_price = dealer_auction_price;
        }
        public double getDealer_auction_price() {
            return dealer_auction_price;
        }

        public void setDealer_low_buy_price(double dealer_low_buy_price) {
            this.dealer_low_buy_price = dealer_low_buy_price;
        }
        public double getDealer_low_buy_price() {
            return dealer_low_buy_price;
        }

        public void setDealer_low_auction_price(double dealer_low_auction_price) {
            this.dealer_low_auction_price = dealer_low_auction_price;
        }
        public double getDealer_low_auction_price() {
            return dealer_low_auction_price;
        }

        public void setIndividual_low_sold_price(double individual_low_sold_price) {
            this.individual_low_sold_price = individual_low_sold_price;
        }
        public double getIndividual_low_sold_price() {
            return individual_low_sold_price;
        }

        public void setDealer_low_sold_price(double dealer_low_sold_price) {
            this.dealer_low_sold_price = dealer_low_sold_price;
        }
        public double getDealer_low_sold_price() {
            return dealer_low_sold_price;
        }

        public void setDealer_high_sold_price(double dealer_high_sold_price) {
            this.dealer_high_sold_price = dealer_high_sold_price;
        }
        public double getDealer_high_sold_price() {
            return dealer_high_sold_price;
        }

        public void setLow_help_sold_price(double low_help_sold_price) {
            this.low_help_sold_price = low_help_sold_price;
        }
        public double getLow_help_sold_price() {
            return low_help_sold_price;
        }

    }
    /**
     * Inner class holding city data as strings only. The flag fields enabled, sell_enabled,
     * has_trusted_car, loan_enabled and inspect_enabled are never converted to booleans here.
     */
    public class CityInf {


        private String city_id;
        private String city_name;
        private String city_code;
        /**
         * Duplicates the province id held separately in ProvInf. Neither object updates the other.
         */
        private String prov_id;
        private String zone_id;
        private String display_order;
        /**
         * lat and lot are strings, so arithmetic on them needs parsing first, and a null or empty
         * value must be handled by the caller.
         */
        private String lat;
        private String lot;
        private String enabled;
        private String hot_level;
        private String sld;
        /**
         * Not linked to CarAssessInfo.sellEnabled; either may be set without the other.
         */
        private String sell_enabled;
        private String initial;
        private String admin_code;
        private String has_trusted_car;
        private String loan_enabled;
        private String inspect_enabled;
        private String city_alias;
        /**
         * city_id and city_code are separate fields that the class never compares or derives from
         * each other.
         */
        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }
        public String getCity_id() {
            return city_id;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }
        public String getCity_name() {
            return city_name;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }
        public String getCity_code() {
            return city_code;
        }

        public void setProv_id(String prov_id) {
            this.prov_id = prov_id;
        }
        public String getProv_id() {
            return prov_id;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }
        public String getZone_id() {
            return zone_id;
        }

        public void setDisplay_order(String display_order) {
            this.display_order = display_order;
        }
        public String getDisplay_order() {
            return display_order;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
        public String getLat() {
            return lat;
        }

        public void setLot(String lot) {
            this.lot = lot;
        }
        public String getLot() {
            return lot;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }
        public String getEnabled() {
            return enabled;
        }

        public void setHot_level(String hot_level) {
            this.hot_level = hot_level;
        }
        public String getHot_level() {
            return hot_level;
        }

        public void setSld(String sld) {
            this.sld = sld;
        }
        public String getSld() {
            return sld;
        }

        public void setSell_enabled(String sell_enabled) {
            this.sell_enabled = sell_enabled;
        }
        public String getSell_enabled() {
            return sell_enabled;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
        public String getInitial() {
            return initial;
        }

        public void setAdmin_code(String admin_code) {
            this.admin_code = admin_code;
        }
        public String getAdmin_code() {
            return admin_code;
        }

        public void setHas_trusted_car(String has_trusted_car) {
            this.has_trusted_car = has_trusted_car;
        }
        public String getHas_trusted_car() {
            return has_trusted_car;
        }

        public void setLoan_enabled(String loan_enabled) {
            this.loan_enabled = loan_enabled;
        }
        public String getLoan_enabled() {
            return loan_enabled;
        }

        public void setInspect_enabled(String inspect_enabled) {
            this.inspect_enabled = inspect_enabled;
        }
        public String getInspect_enabled() {
            return inspect_enabled;
        }

        public void setCity_alias(String city_alias) {
            this.city_alias = city_alias;
        }
        public String getCity_alias() {
            return city_alias;
        }

    }
    /**
     * Inner class describing the model, with every attribute held as a string, including year,
     * price and the registration-year bounds. The setters and getters appear in a different order
     * from the fields, which has no effect.
     */
    public class ModelInfo {


        private String id;
        private String bid;
        private String sid;
        private String ssname;
        private String sname;
        private String name;
        private String year;
        private String liter;
        private String liter_turbo;

        private String discharge_standard;
        private String gear_type;
        /**
         * max_reg_year and min_reg_year are not compared with each other or with the outer
         * reg_year. A caller needing reg_year within them must parse all three, for example
         * accepting 2012 between 2010 and 2015.
         */
        private String max_reg_year;
        private String min_reg_year;

        private String maker_name;
        private String maker_type;
        private String model_status;
        private String level;
        private String market_date;
        /**
         * This price is a String separate from NewCarPrice.price and from the double prices in
         * EvalResult. This class keeps no consistency between them.
         */
        private String price;

        private String short_name;
        private String star;
        private String highlight_config;
        /**
         * The id, bid and sid fields are stored independently. None is derived from or checked
         * against another.
         */
        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        public void setModel_status(String model_status) {
            this.model_status = model_status;
        }
        public String getModel_status() {
            return model_status;
        }

        public void setHighlight_config(String highlight_config) {
            this.highlight_config = highlight_config;
        }
        public String getHighlight_config() {
            return highlight_config;
        }

        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }
        public String getShort_name() {
            return short_name;
        }

        public void setMarket_date(String market_date) {
            this.market_date = market_date;
        }
        public String getMarket_date() {
            return market_date;
        }

        public void setLevel(String level) {
            this.level = level;
        }
        public String getLevel() {
            return level;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }
        public String getSname() {
            return sname;
        }

        public void setSsname(String ssname) {
            this.ssname = ssname;
        }
        public String getSsname() {
            return ssname;
        }

        public void setMaker_name(String maker_name) {
            this.maker_name = maker_name;
        }
        public String getMaker_name() {
            return maker_name;
        }

        public void setMaker_type(String maker_type) {
            this.maker_type = maker_type;
        }
        public String getMaker_type() {
            return maker_type;
        }

        public void setStar(String star) {
            this.star = star;
        }
        public String getStar() {
            return star;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
        public String getSid() {
            return sid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }
        public String getBid() {
            return bid;
        }

        public void setYear(String year) {
            this.year = year;
        }
        public String getYear() {
            return year;
        }

        public void setPrice(String price) {
            this.price = price;
        }
        public String getPrice() {
            return price;
        }

        public void setDischarge_standard(String discharge_standard) {
            this.discharge_standard = discharge_standard;
        }
        public String getDischarge_standard() {
            return discharge_standard;
        }

        public void setGear_type(String gear_type) {
            this.gear_type = gear_type;
        }
        public String getGear_type() {
            return gear_type;
        }

        public void setLiter(String liter) {
            this.liter = liter;
        }
        public String getLiter() {
            return liter;
        }

        public void setLiter_turbo(String liter_turbo) {
            this.liter_turbo = liter_turbo;
        }
        public String getLiter_turbo() {
            return liter_turbo;
        }

        /**
         * Stored without validation, so a bound given as non-numeric text is kept as is until a
         * reader tries to parse it.
         */
        public void setMin_reg_year(String min_reg_year) {
            this.min_reg_year = min_reg_year;
        }
        public String getMin_reg_year() {
            return min_reg_year;
        }

        public void setMax_reg_year(String max_reg_year) {
            this.max_reg_year = max_reg_year;
        }
        public String getMax_reg_year() {
            return max_reg_year;
        }

    }
}
