package com.fenronor.data.support;

import java.io.Serializable;
import java.util.List;

/**
 * The shops of a service category with the category's banner. total_count is text ("1" when a
 * single shop is offered).
 */
public class SupportDetail implements Serializable {
    /**
     * Parse this before counting. "1" means a single shop is offered.
     */
    private String total_count;
    /**
     * ShopListBean and BannerBean must stay Serializable, or writing a SupportDetail out throws
     * NotSerializableException.
     */
    private List<ShopListBean> shop_list;
    private BannerBean banner;

    public String getTotal_count() {
        return total_count;
    }

    public List<ShopListBean> getShop_list() {
        return shop_list;
    }

    public BannerBean getBanner() {
        return banner;
    }

    /**
     * A shop: name, description, icon and the page it opens.
     */
    public static class ShopListBean implements Serializable {
        private String name;
        private String desc;
        private String icon;
        private String link;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * The category banner: its picture and the page it opens.
     */
    public static class BannerBean implements Serializable {
        private String image;
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
