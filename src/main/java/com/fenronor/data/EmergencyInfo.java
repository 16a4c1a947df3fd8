package com.fenronor.data;

import java.util.List;

/**
 * The emergency phone book: insurers' hotlines and road-assistance numbers.
 */
public class EmergencyInfo {
    /**
     * Nothing in this class sets these lists, so either one is null when the answer lacks it.
     */
    private List<InsuranceTelBean> insurance_tel;
    private List<RoadAssistanceBean> road_assistance;

    public List<InsuranceTelBean> getInsurance_tel() {
        return insurance_tel;
    }

    public List<RoadAssistanceBean> getRoad_assistance() {
        return road_assistance;
    }

    /**
     * An insurer's hotline with its logo. tel is the number to dial (a comma separates an
     * extension); tel_text is shown.
     */
    public static class InsuranceTelBean {
        private String desc;
        /**
         * tel may carry an extension after a comma, so it can differ from tel_text. Use tel to
         * dial and tel_text only for display.
         */
        private String tel;
        private String tel_text;
        private String full_icon;

        public String getDesc() {
            return desc;
        }

        public String getTel() {
            return tel;
        }

        public String getTel_text() {
            return tel_text;
        }

        public String getFull_icon() {
            return full_icon;
        }
    }

    /**
     * A road-assistance number; tel and tel_text as for insurers.
     */
    public static class RoadAssistanceBean {
        private String desc;
        private String tel;
        private String tel_text;

        public String getDesc() {
            return desc;
        }

        public String getTel() {
            return tel;
        }

        public String getTel_text() {
            return tel_text;
        }
    }
}
