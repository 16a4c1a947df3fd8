/*
 * Marker interface for bus events, with BusEventType as its enum of event constants. Each constant
 * has a single mutable payload slot that every poster of that type shares.
 */
package com.fenronor.event;

public interface BusEvent {

    public enum BusEventType implements BusEvent{

        FAVORITE_REMARK_REFRESH,
        NEW_CAR_SELECTED_BRAND,
        BASE_CAR_INFO,
        NEWWORK_RECOVER_4HOMEFRAGMENT,
        SWITCH_PAGE_VIEW,
        NOTIFY_FAVORITE_BASIC_ACTIVITY,
        NOTIFY_REMIND_BASIC_FRAGMENT,
        STICKY_MESSAGE_RED_POINT,
        FINISH_SELL_CAR, //卖车完成
        ASSESS_RESULT_RELOAD, // 重新评估


        WEIXIN_PAY_NOTIFY,
        PAY_NOTIFY,
        JUMP_TO_ASSESS,

        LOGIN_SUCCESSS, //登录成功
        MESSAGE_COUNT;

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public Object getPayload() {
            return payload;
        }

        /**
         * Never cleared, so getPayload returns the last value set, even for a later event posted
         * without one.
         */
        private Object payload;
    }
}
