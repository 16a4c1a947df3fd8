/*
 * Holds the home page payload as plain lists of navigation entries, articles and banner pictures,
 * each read and replaced through a matching getter and setter pair. The nested CarListBeanInner
 * carries one car row, and it keeps every one of its values as text. Each list field stays null
 * until it is set, so a caller must check it before iterating.
 */
package com.fenronor.data;

import java.util.List;

/**
 * The home page content: navigation and tool grids, news, the two banners, and the car list
 * rows (CarListBean.CarListBeanInner) that the worth-buying list also uses.
 */
public class HomeInfo {
    private List<Navigation> navigationList;
    private List<Navigation> toolList;
    private List<Article> articleList;
    private List<BannerPicInfo> centerBanner;
    private List<BannerPicInfo> topBanner;

    /**
     * Getters hand back the stored list itself, not a copy, so adding to or clearing the returned
     * list changes this object too.
     */
    public List<Navigation> getNavigationList() {
        return navigationList;
    }

    public List<Navigation> getToolList() {
        return toolList;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public List<BannerPicInfo> getCenterBanner() {
        return centerBanner;
    }

    public List<BannerPicInfo> getTopBanner() {
        return topBanner;
    }

    /**
     * Setters keep the caller's list reference as it is, so a later change to that list shows
     * through the getter. Passing null empties the section.
     */
    public void setNavigationList(List<Navigation> navigationList) {
        this.navigationList = navigationList;
    }

    public void setToolList(List<Navigation> toolList) {
        this.toolList = toolList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public void setCenterBanner(List<BannerPicInfo> centerBanner) {
        this.centerBanner = centerBanner;
    }

    public void setTopBanner(List<BannerPicInfo> topBanner) {
        this.topBanner = topBanner;
    }

    /**
     * CarListBean has no fields or methods of its own; it only scopes CarListBeanInner, which code
     * names as HomeInfo.CarListBean.CarListBeanInner.
     */
    public static class CarListBean {

        /**
         * A car of the list. A row with both booking_buy_car_url and booking_buy_car_image_url is
         * shown as a booking banner instead of a car; mile_age is in units of 10,000 km and price
         * in units of 10,000 yuan.
         */
        public static class CarListBeanInner {
            private String id;
            private String model_name;
            private String pic_url;
            private String vpr;
            private String price_reduce_offset;
            private String register_date;
            /**
             * Kept as text and read back unchanged. Because the unit is 10,000 km, "3.5" means
             * 35,000 km, so a caller must parse it and multiply before comparing it with plain
             * kilometres.
             */
            private String mile_age;
            private String city_name;
            private String source_name;
            private String update_time;
            /**
             * Uses the same scaling as mile_age, so "12.5" means 125,000 yuan. No parsing happens
             * here, so a malformed or empty value only fails where a caller parses it.
             */
            private String price;
            private String booking_buy_car_url;
            private String booking_buy_car_image_url;

            public String getId() {
                return id;
            }

            public String getModel_name() {
                return model_name;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getVpr() {
                return vpr;
            }

            public String getPrice_reduce_offset() {
                return price_reduce_offset;
            }

            public String getRegister_date() {
                return register_date;
            }

            public String getMile_age() {
                return mile_age;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getSource_name() {
                return source_name;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getPrice() {
                return price;
            }

            public String getBooking_buy_car_url() {
                return booking_buy_car_url;
            }

            public String getBooking_buy_car_image_url() {
                return booking_buy_car_image_url;
            }
        }
    }
}
