/*
 * Maps push-message type strings to the Activity class to open for them. A static block fills one
 * shared HashMap when the class loads, and getActivityClass only reads from it.
 */
package com.fenronor.util;

import android.app.Activity;

import com.fenronor.activity.BookingCarActivity;
import com.fenronor.activity.HistoryAssessOrderActivity;
import com.fenronor.activity.MaintenanceQueryHistoryActivity;
import com.fenronor.activity.MyCouponActivity;
import com.fenronor.activity.SellCarActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：推送消息路由类
 */
public class MessageRouter {

	/**
	 * 定义推送类型与跳转组件的映射map
	 */
	private static Map<String, Class<? extends Activity>> routeMap = new HashMap<String, Class<? extends Activity>>();

	/**
	 * 初始化映射关系
	 */
	static {

		// 维保查询结果返回推送
		routeMap.put("C2C_MTA_QUERY_HIS_OUT", MaintenanceQueryHistoryActivity.class);
		// 维保查询失败推送
		routeMap.put("C2C_MTA_QUERY_HIS_FAIL", MaintenanceQueryHistoryActivity.class);

		// 车辆评估结果返回推送
		routeMap.put("C2C_VH_HIS_OUT", HistoryAssessOrderActivity.class);
		// 车辆评估失败推送
		routeMap.put("C2C_VH_HIS_FAIL", HistoryAssessOrderActivity.class);

		// 客户喜好车源的成交评估单
		routeMap.put("C2C_FAVOR_CAR_EVAL_MSG", SellCarActivity.class);

		// 买车订单的成交评估单
		routeMap.put("C2C_BUY_CAR_EVAL_MSG", BookingCarActivity.class);

		// 优惠券消息推送，进入&quot;我的优惠券&quot;列表页面
		routeMap.put("USER_COUPON", MyCouponActivity.class);

	}

	/**
	 * 根据消息类型获取关联的activity组件类
	 * 
	 * @param info_type
	 *            消息类型
	 * @return activity的class，未映射时为null
	 */
	public static Class<? extends Activity> getActivityClass(String info_type) {

		// Plain map lookup: an unknown type or a null key returns null, so callers must handle the
		// no-route case. Several types share one Activity; e.g. both maintenance-query results
		// open MaintenanceQueryHistoryActivity.
		return routeMap.get(info_type);

	}

}
