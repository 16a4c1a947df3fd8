/*
 * Fetches a page of current or expired coupons and reports the outcome to an Android Handler. Each
 * load method posts the page number through DataLoader.doPost and parses the body into CouponInfo
 * with Gson. It sends message 76 with that object, or message 71 with an error text. The Async
 * variants run the same work on ThreadPoolUtils, so results always arrive as Handler messages
 * rather than return values.
 */
package com.fenronor.loader;

import android.os.Handler;

import com.google.gson.Gson;
import com.fenronor.data.CouponInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;

public class CouponLoader {

	private Handler handler;
	private DataLoader loader;
	public CouponLoader(DataLoader loader,Handler handler) {
		this.loader =loader;
		this.handler = handler;
	}

	public void loadCoupons(String page) {
		Map<String, String> map = new HashMap<String, String>();
		// A page that CarloanUtils.isBlank rejects sends no request and no Handler message, so the
		// caller receives no reply at all.
		if (!CarloanUtils.isBlank(page)) {
			map.put("page", page);
			String URL = "Coupon_authorized/lister?";
			DataLoader.HTTPResult result = loader.doPost(URL, map);
			if (result.success) {
				try {
					Gson jp = new Gson();
					CouponInfo cinfo = jp.fromJson(result.data, CouponInfo.class);
					handler.obtainMessage(76, cinfo).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(
							71,
							"服务器异常").sendToTarget();
				}
			} else {
				// A failed request forwards the loader's own msg text in message 71.
				handler.obtainMessage(
						71,
						result.msg).sendToTarget();
			}

		}
	}
	
	public void loadExpiredCoupons(String page) {
		Map<String, String> map = new HashMap<String, String>();
		if (!CarloanUtils.isBlank(page)) {
			map.put("page", page);
			String URL = "Coupon_authorized/lister_expiration?";
			DataLoader.HTTPResult result = loader.doPost(URL, map);
			if (result.success) {
				try {
					Gson jp = new Gson();
					CouponInfo cinfo = jp.fromJson(result.data, CouponInfo.class);
					handler.obtainMessage(76, cinfo).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(
							71,
							"服务器异常").sendToTarget();
				}
			} else {
				handler.obtainMessage(
						71,
						result.msg).sendToTarget();
			}

		}
	}



	/**
	 * The int page is turned into its decimal string, so page 0 becomes "0" and passes the blank
	 * check.
	 */
	public void loadCouponsAsync(final int page) {
		ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
            	loadCoupons(String.valueOf(page));
            }
        });
	}

	public void loadExpiredCouponsAsync(final int page) {
		ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
            	loadExpiredCoupons(String.valueOf(page));
            }
        });
	}

}
