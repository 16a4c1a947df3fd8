/*
 * Keeps a process-wide, static lookup of provinces and cities built once from RawData, plus two
 * small code-to-label maps for gear and engine type. init must run before any lookup: until it
 * succeeds the lists are null and every map lookup misses, so the getters return null, 0, "0" or a
 * fallback name. Name lookups go through the name-keyed maps and ID lookups through the ID-keyed
 * ones.
 */
package com.fenronor.data;

import android.util.Log;

import com.fenronor.util.CarloanUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Data {

	private static List<CityInfo> cityList_;
	private static List<ProvinceInfo> provinceList_;
	private static boolean inited_ = false;
	private static Map<String, ProvinceInfo> provinceInfo = new HashMap<String, ProvinceInfo>();
	private static Map<Integer, ProvinceInfo> provinceIDInfo = new HashMap<Integer, ProvinceInfo>();
	private static Map<String, CityInfo> cityMap_ = new HashMap<String, CityInfo>();
	private static Map<Integer, CityInfo> cityIDMap_ = new HashMap<Integer, CityInfo>();
	private static Map<String, String> gearTypeMap_ = new HashMap<String, String>();
	private static Map<String, String> engineTypeMap_ = new HashMap<String, String>();

	/**
	 * Synchronized and guarded by inited_ so loading happens once; if DataUtil throws
	 * JSONException the error is logged, inited_ stays false and a later call tries again.
	 */
	public synchronized static void init() {
		if (!inited_) {
			try {
				cityList_ = DataUtil.convertCityInfo(RawData.CITY, cityMap_,
						cityIDMap_);
				provinceList_ = DataUtil.convertProvinceInfo(RawData.PROVINCE,
						provinceInfo, provinceIDInfo);

				// Orders provinces by ProvinceInfo's own compareTo; cityList_ keeps the order
				// DataUtil returned.
				Collections.sort(provinceList_);

				gearTypeMap_.put("1", "手动");
				gearTypeMap_.put("2", "自动");

				engineTypeMap_.put("0", "自然吸气");
				engineTypeMap_.put("1", "涡轮增压");

				inited_ = true;
			} catch (JSONException e) {
				Log.e("Data", "Cannot init data", e);
			}
		}
	}

	public static List<ProvinceInfo> getProvinces() {
		return provinceList_;
	}

	public static ProvinceInfo getProvince(int id) {
		return provinceIDInfo.get(id);
	}

	public static List<CityInfo> getCities() {
		return cityList_;
	}

	public static int getCityID(String cityName) {
		// A bare "吉林" is looked up as "吉林市"; an unknown name gives 0.
		if ("吉林".equals(cityName)) {
			cityName = "吉林市";
		}
		CityInfo info = cityMap_.get(cityName);
		return info == null ? 0 : info.getId();
	}

	/**
	 * main is the province ID and attach the city ID, both strings defaulting to "0". A known city
	 * name fills both, e.g. city ID 12 in province 3 gives main "3", attach "12"; failing that, a
	 * province name fills only main; blank or unknown names keep "0"/"0".
	 */
	public static TwoInfo getCityAndProvId(String cityName) {
		TwoInfo result = new TwoInfo();
		result.setAttach("0");
		result.setMain("0");

		if (CarloanUtils.isBlank(cityName)) {
			return result;
		}

		CityInfo cityInfo = cityMap_.get(cityName);
		if (null != cityInfo) {
			result.setAttach(cityInfo.getId() + "");
			result.setMain(getCityProvinceID(cityInfo.getId()) + "");
			return result;
		}

		ProvinceInfo provInfo = provinceInfo.get(cityName);
		if (null != provInfo) {
			result.setMain(provInfo.getProvinceId() + "");
			result.setAttach("0");
		}

		return result;
	}

	public static String getProvinceIdBasedOnProvinceName(String provinceName) {
		ProvinceInfo info = provinceInfo.get(provinceName);
		return info == null ? "0" : (info.getProvinceId() + "");
	}

	public static String getCityName(int cityId) {
		CityInfo info = cityIDMap_.get(cityId);
		return info == null ? null : info.getCityName();
	}

	public static int getCityProvinceID(int cityId) {
		CityInfo info = cityIDMap_.get(cityId);
		return info == null ? 0 : info.getProvinceId();
	}

	/**
	 * Falls back from city name to province name to "全国" when the city ID is unknown or its name
	 * fails CarloanUtils.isValidText.
	 */
	public static String getCityName(int provinceId, int cityId) {
		String cityName = getCityName(cityId);
		if (!CarloanUtils.isValidText(cityName)) {
			ProvinceInfo province = getProvince(provinceId);
			if (province != null)
				cityName = province.getProvinceName(); // 设置省名
			else
				cityName = "全国"; // 默认全国
		}

		return cityName;
	}

	/**
	 * Returns the live map, so a caller's put or remove changes it for everyone.
	 */
	public static Map<String, String> getGearTypeMap() {
		return gearTypeMap_;
	}

	public static Map<String, String> getEngineTypeMap() {
		return engineTypeMap_;
	}

	/**
	 * Unlike getProvinceIdBasedOnProvinceName, an unknown or null name makes get return null and
	 * this line throws NullPointerException.
	 */
	public static String getProvinceIdByProvinceName(String provinceName) {
		return provinceInfo.get(provinceName).getProvinceId() + "";

	}
}
