package com.fenronor.data;

import java.util.List;

/**
 * A group of services on the services tab, named by service_en_name.
 */
public class HomeContent {
    private String service_en_name;
    /**
     * service_list is null when the group comes without services.
     */
    private List<Service> service_list;

    public String getService_en_name() {
        return service_en_name;
    }

    public List<Service> getService_list() {
        return service_list;
    }

    /**
     * A service tile: title, subtitle, icon and the link it opens; need_login 1 asks for a
     * signed-in user first.
     */
    public static class Service {
        private String title;
        private String sub_title;
        private String link;
        /**
         * need_login is an int, not a boolean, and a missing value reads as 0.
         */
        private int need_login;
        private String bg_img;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getLink() {
            return link;
        }

        /**
         * Read from Kotlin as isNeed_login.
         */
        public int getIsNeed_login() {
            return need_login;
        }

        public String getBg_img() {
            return bg_img;
        }
    }
}
