package com.fenronor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the ad server's ad request: code is the app id when ads are served, data the ads.
 */
public class GetADResultBean {
    /**
     * code is a String, not the int code of the JsonObjectInfo envelope, because it carries an app
     * id.
     */
    private String code;
    private List<ADBean> data;

    public String getCode() {
        return code;
    }

    public List<ADBean> getData() {
        return data;
    }

    /**
     * An ad: its picture and title, the URLs to ping on display and on click, and where a click
     * leads (deep_link when an installed app can open it, else landing_url).
     */
    public static class ADBean {
        private String image;
        private String title;
        private String content_id;
        private String ad_source_mark;
        /**
         * Nothing here sets a default, so either URL list is null when the ad has none.
         */
        private ArrayList<String> impr_Url_List;
        private ArrayList<String> click_Url_List;
        private String deep_link;
        private String landing_url;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getContent_id() {
            return content_id;
        }

        public String getAd_source_mark() {
            return ad_source_mark;
        }

        public ArrayList<String> getImpr_Url_List() {
            return impr_Url_List;
        }

        public ArrayList<String> getClick_Url_List() {
            return click_Url_List;
        }

        public String getDeep_link() {
            return deep_link;
        }

        public String getLanding_url() {
            return landing_url;
        }

        /**
         * Fills the touch coordinates into a click URL's placeholders, for example
         * "...&dx=IT_CLK_PNT_DOWN_X" with downX "120" gives "...&dx=120".
         */
        public String getFormatClickUrl(String downX, String downY, String upX, String upY, String url) {
            // A null url gives null. A null coordinate is not caught, and replace throws on it.
            if (url == null) {
                return null;
            }
            // Every occurrence of each placeholder is replaced, and one that is absent leaves the
            // URL unchanged. No placeholder contains another, so the order of the four
            // replacements does not change the result.
            return url.replace("IT_CLK_PNT_DOWN_X", downX)
                    .replace("IT_CLK_PNT_DOWN_Y", downY)
                    .replace("IT_CLK_PNT_UP_X", upX)
                    .replace("IT_CLK_PNT_UP_Y", upY);
        }
    }
}
