/*
 * Static helpers that read device details: a Wi‑Fi MAC address via a child process, a normalized
 * SIM operator code, a numeric network-type code, the build manufacturer and model, a language
 * tag, the device and Android IDs, and a value rescaled by 80/95. The methods share no state. Most
 * of them query Android system services and catch failures, returning a fixed fallback instead of
 * throwing.
 */
package com.fenronor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceInfoUtils {

	/**
	 * 获取当前手机的网卡mac地址
	 * 
	 * @return mac地址，读取失败时为"02:00:00:00:00:00"
	 */
	public static String getWlanMacAddress() {
		LineNumberReader br;
		String macSerial = "";
		try {
			String result = "";
			String Name = "wlan0";
			// get devices address
			String execStr = "cat /sys/class/net/" + Name + "/address";
			// Runs cat on the wlan0 sysfs address file and joins every trimmed output line into
			// one string.
			Process pp = Runtime.getRuntime().exec(execStr);
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			br = new LineNumberReader(ir);
			while ((result = br.readLine()) != null) {
				macSerial += result.trim();
			}
		} catch (IOException e) {
			// An IOException returns the fallback at once, before the reader is closed; empty
			// output below falls back the same way.
			macSerial = "02:00:00:00:00:00";
			e.printStackTrace();
			return macSerial;
		}
		try {
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (macSerial.length() == 0) {
			macSerial = "02:00:00:00:00:00";
		}
		return macSerial;

	}

	/**
	 * 将SIM卡运营商代码归并为46000、46001或46003
	 */
	public static String getCarrierCode(Context context) {
		String operatorCode = "46000";
		try {
			String operator = ((TelephonyManager)context.getSystemService("phone")).getSimOperator();
			// null, 46000, 46002 and 46007 give 46000; 46001 and 46006 give 46001; 46003, 46005
			// and 46011 give 46003; any other code or an exception gives 46000.
			if ((operator != null) && 
					(!operator.equals("46000")) && 
					(!operator.equals("46002")) && 
					(!operator.equals("46007"))) {
				if ((operator.equals("46001")) || (operator.equals("46006"))) {
					operatorCode = "46001";
				}else if ((operator.equals("46003")) || (operator.equals("46005")) || (operator.equals("46011"))) {
					operatorCode = "46003";
				} else {
					operatorCode = "46000";
				}
			} else {
				operatorCode = "46000";
			}
		} catch (Exception e) {
			operatorCode = "46000";
		}
		return operatorCode;
	}

	/**
	 * 网络类型：0 无网络，2 wifi，3 未知移动网络，4 2G，5 3G，6 4G
	 */
	public static int getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
			if (cm == null) {
				return 0;
			}
			NetworkInfo activeNi = cm.getActiveNetworkInfo();
			if ((activeNi == null) || (!activeNi.isAvailable())) {
				return 0;
			}
			// Type 1 is TYPE_WIFI, so Wi‑Fi that is connected or connecting wins over mobile and
			// returns 2.
			NetworkInfo ni = cm.getNetworkInfo(1);
			if (ni != null) {
				NetworkInfo.State state = ni.getState();
				if ((state != null) && ((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING))) {
					return 2;
				}
			}
			ni = cm.getNetworkInfo(0);
			if (ni != null) {
				NetworkInfo.State state = ni.getState();
				String subName = ni.getSubtypeName();
				if ((state != null) && ((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING))) {
					// Reads the active network's subtype as TelephonyManager NETWORK_TYPE values:
					// e.g. 13 (LTE) gives 6, 1 (GPRS) gives 4, 3 (UMTS) gives 5.
					switch (activeNi.getSubtype()) {
					case 1:
					case 2:
					case 4:
					case 7:
					case 11:
						return 4;
					case 13:
						return 6;
					case 3:
					case 5:
					case 6:
					case 8:
					case 9:
					case 10:
					case 12:
					case 14:
					case 15:
						return 5;
					case 0:
					default:
						// Other subtypes fall back on the subtype name; a null name throws, and
						// the outer catch returns 0.
						if ((!subName.equalsIgnoreCase("TD-SCDMA")) && 
								(!subName.equalsIgnoreCase("WCDMA")) && 
								(!subName.equalsIgnoreCase("CDMA2000")))
						{
							return 3;
						}
						return 5;
					}
				}
			}
		} catch (Exception e) {
			return 0;
		}
		// Reached when neither Wi‑Fi nor mobile is connected or connecting.
		return 0;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getAppLanguage(Context context) {
		String lang = "zh-CN";
		try {
			String l = context.getResources().getConfiguration().locale
					.getLanguage();
			// Any language code ending in "en" gives "zh-EN"; anything else, or a failure, gives
			// "zh-CN".
			if (l.endsWith("en")) {
				lang = "zh-EN";
			} else {
				lang = "zh-CN";
			}
		} catch (Exception e) {
			lang = "zh-CN";
		}
		return lang;
	}

	public static String getDeviceId2(Context context) {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService("phone");
			// Any exception, such as a missing phone permission, yields an empty string.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			imei = "";
		}
		return imei;
	}

	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService("phone");
			androidId = Settings.Secure.getString(context.getContentResolver(),
					"android_id");
		} catch (Exception e) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * 将数值按80/95缩放并取整，无法解析时原样返回
	 */
	public static String scaleValue(Context context, String input) {
		String output = input;
		try {
			// Example: "95" gives 80 and "100" gives 84 (84.21 truncated); unparsable or null
			// input comes back unchanged.
			int outputValue = (int) (Float.parseFloat(input) * 80.0F / 95.0F);
			output = outputValue + "";
		} catch (Exception e) {
			output = input;
		}
		return output;
	}
	


}
