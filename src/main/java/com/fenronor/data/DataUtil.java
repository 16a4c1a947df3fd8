/*
 * Converts the server's JSON responses into the package's model objects, with one static method
 * for each response shape and no state kept between calls. Most methods use org.json, where a get
 * accessor makes a field required and throws JSONException if it is absent, while an opt accessor
 * falls back to an empty string, 0 or NaN. Several grouped responses list their group keys in a
 * separate array (initial, keys, order, gears), and that array sets the order in which a second
 * object is read. convertProvinceInfo and convertCityInfo also fill lookup maps that the caller
 * passes in. convertCarModelsToJava parses with Gson and writes its result back into the object it
 * is given.
 */
package com.fenronor.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据处理类
 */
public class DataUtil
{
	/**
	 * Pattern with two MessageFormat-style placeholders, {0} and {1}, which are filled
	 * positionally.
	 */
	private static final String IMAGE_URL_POSTFIX = "imageView2/1/w/{0}/h/{1}";

	//将json中的限行数据转换成java对象
	public static List<CityInfo> convertLimitCityInfo(JSONObject json) throws JSONException
	{
		// Walks the "initial" array in order and uses each entry as a key into the "group" object,
		// so cities come out grouped in that order. For example, initial ["B","S"] yields every
		// city under group "B" first, each tagged with initial "B". A key listed in "initial" but
		// missing from "group" throws JSONException.
		List<CityInfo> lstCityInfo = new ArrayList<CityInfo>();

		JSONArray arrayIndex = json.getJSONArray("initial");
		JSONObject jsonGroup = json.getJSONObject("group");

		for (int i = 0; i < arrayIndex.length(); i++)
		{
			String initial = arrayIndex.getString(i);
			JSONArray indexArray = jsonGroup.getJSONArray(initial);

			for (int k = 0; k < indexArray.length(); k++)
			{
				JSONObject jsonCity = indexArray.getJSONObject(k);
				CityInfo ci = new CityInfo();
				ci.setCityName(jsonCity.getString("name"));
				ci.setId((jsonCity.getInt("id")));
				ci.setInitial(initial);
				ci.setProvinceId(jsonCity.getInt("prov"));
				lstCityInfo.add(ci);
			}
		}

		return lstCityInfo;

	}

	/**
	 * Reads a single city from a flat object with city_name and city_id and wraps it in a
	 * one-element list, so callers can treat it like the grouped result of convertLimitCityInfo.
	 * Initial and province are left unset.
	 */
	public static List<CityInfo> appointmentLimitCityInfo(JSONObject json)
			throws JSONException
	{
		List<CityInfo> lstCityInfo = new ArrayList<CityInfo>();
		CityInfo city = new CityInfo();
		city.setCityName(json.getString("city_name"));
		city.setId(json.getInt("city_id"));
		lstCityInfo.add(city);
		return lstCityInfo;

	}

	public static List<BrandInfo> convertHotBrandToJava(String strJson)
			throws JSONException
	{
		List<BrandInfo> listBrand = new ArrayList<BrandInfo>();
		// The top-level JSON is an array. Each element's "brand" number becomes the id and its
		// "title" becomes the name, and list order follows array order.
		JSONArray modelArray = new JSONArray(strJson);

		for (int i = 0; i < modelArray.length(); i++)
		{
			JSONObject json = modelArray.getJSONObject(i);
			BrandInfo brand = new BrandInfo();
			brand.setId(json.getInt("brand"));
			brand.setName(json.getString("title"));
			listBrand.add(brand);
		}
		return listBrand;
	}

	public static List<SeriesInfo> convertCarsForBrandToJava(String strJson)
			throws Exception
	{
		List<SeriesInfo> listCar = new ArrayList<SeriesInfo>();
		// The response holds "data", a map from group key to an array of series, and "keys", an
		// array that fixes the group order.
		JSONObject objJson = new JSONObject(strJson);

		// getString returns the textual form even when "data" holds an object or array, so an
		// empty array reads as the text "[]". Any other value is parsed again as an object. When
		// the text is "[]", the method returns an empty list without reading "keys".
		String strData = objJson.getString("data");
		if (!strData.equals("[]"))
		{

			JSONObject jsonData = new JSONObject(strData);
			JSONArray arrayKeys = objJson.getJSONArray("keys");
			for (int i = 0; i < arrayKeys.length(); i++)
			{
				String keys = arrayKeys.getString(i);
				JSONArray modelArray = jsonData.getJSONArray(keys);
				int length = modelArray.length();

				for (int j = 0; j < length; j++)
				{
					SeriesInfo car = new SeriesInfo();
					// The cast assumes every element of the group array is a JSON object.
					JSONObject json = (JSONObject) modelArray.opt(j);

					// Each series records the key of the group it came from, for example "A".
					car.setSeriesGroupName(keys);
					car.setId(json.getInt("id"));
					car.setName(json.getString("name"));
					// Price bounds are optional and become "" when missing.
					car.setLowestPrice(json.optString("price_range_low"));
					car.setHighestPrice(json.optString("price_range_high"));
					listCar.add(car);
				}
			}
		}
		return listCar;
	}

	public static void convertCarModelsToJava(SeriesResultInfo seriesResultInfo)
	{

		// Builds a map from year text to that year's model list, in the order given by
		// getYearFilterList, and stores it on the same object. Nothing is returned.
		JsonObject data = seriesResultInfo.getModelGroup();
		// LinkedHashMap keeps the insertion order of the year filter. A repeated year overwrites
		// its earlier list but keeps its first position.
		Map<String, List<SeriesResultInfo.ModelBean>> dataModelMap = new LinkedHashMap<String, List<SeriesResultInfo.ModelBean>>();
		for (int yearFilterValue : seriesResultInfo.getYearFilterList())
		{

			// The int year is turned into the member name, so 2016 is looked up as "2016".
			JsonArray keyDataItems = data.getAsJsonArray(yearFilterValue + "");

			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List<ModelBean> type, so Gson can
			// build typed elements instead of raw maps.
			List<SeriesResultInfo.ModelBean> modelItemList = gson.fromJson(keyDataItems, new TypeToken<List<SeriesResultInfo.ModelBean>>() {}.getType());
			dataModelMap.put(yearFilterValue + "", modelItemList);
		}
		seriesResultInfo.setModelBeen(dataModelMap);
	}

	public static ModelListInfo convertCarsDetailsToJava(String strJson)
			throws Exception
	{
		// Two separate parts are parsed: the models grouped under year keys, and a map from gear
		// to liter options. Both are stored on the returned ModelListInfo.
		JSONObject objJson = new JSONObject(strJson);
		ModelListInfo modelInfos = new ModelListInfo();
		ArrayList<ModelInfo> listModels = new ArrayList<ModelInfo>();
		JSONObject jsonData = objJson.getJSONObject("data");
		// "keys" gives the year order. Every model is tagged with the year key it was listed
		// under.
		JSONArray yearkeyArray = objJson.getJSONArray("keys");

		for (int i = 0; i < yearkeyArray.length(); i++)
		{
			String yearKey = yearkeyArray.getString(i);
			JSONArray modelArray = jsonData.getJSONArray(yearKey);

			for (int j = 0; j < modelArray.length(); j++)
			{
				JSONObject jsonModel = modelArray.getJSONObject(j);

				ModelInfo model = new ModelInfo();
				model.setYear(yearKey);
				model.setId(jsonModel.getInt("id"));
				model.setSimpleName(jsonModel.getString("name"));
				model.setName(jsonModel.getString("full_name"));
				// optDouble yields NaN when the price is absent, so callers should not assume a
				// finite number.
				model.setPrice(jsonModel.optDouble("price"));
				model.setLiter(jsonModel.getString("liter"));
				model.setGearType(jsonModel.getString("gear_type"));
				// The minimum registration and make years default to 0 when absent. The maximum
				// years use getInt, so they are required and missing ones throw.
				model.setMinRegYear(jsonModel.optInt("min_reg_year"));
				model.setMaxRegYear(jsonModel.getInt("max_reg_year"));
				model.setMin_make_year(jsonModel.optInt("min_make_year"));
				model.setMax_make_Year(jsonModel.getInt("max_make_year"));
				listModels.add(model);

			}
		}

		// "gears" lists gear names, and each name is looked up in the "liters" object to get its
		// liter strings. For example, gears ["AT"] with liters {"AT":["1.6","2.0"]} gives AT ->
		// [1.6, 2.0].
		JSONObject jsonLiter = objJson.getJSONObject("liters");
		JSONArray glistarray = objJson.getJSONArray("gears");

		// A HashMap does not keep the order of the "gears" array. Callers that need that order
		// have to take it from elsewhere.
		Map<String, List<String>> gearMap = new HashMap<String, List<String>>();

		for (int i = 0; i < glistarray.length(); i++)
		{
			String key = glistarray.getString(i);
			JSONArray clistarray = jsonLiter.getJSONArray(key);
			List<String> clist = new ArrayList<String>();

			for (int j = 0; j < clistarray.length(); j++)
			{
				clist.add(clistarray.getString(j));
			}
			gearMap.put(key, clist);
		}

		modelInfos.setModelInfos(listModels);
		modelInfos.setGearMap(gearMap);

		return modelInfos;
	}

	public static List<ProvinceInfo> convertProvinceInfo(String strJson, Map<String, ProvinceInfo> provinceMap, Map<Integer, ProvinceInfo> provinceIdMap)
			throws JSONException
	{
		// Besides returning the provinces in array order, this fills the two caller-owned maps,
		// keyed by name and by id. A repeated name or id replaces the earlier map entry, while the
		// list keeps every province.
		List<ProvinceInfo> provinceList = new ArrayList<ProvinceInfo>();
		JSONArray array = new JSONArray(strJson);
		for (int i = 0; i < array.length(); i++)
		{
			ProvinceInfo provinceInfo = new ProvinceInfo();
			JSONObject jsonProvince = array.optJSONObject(i);
			provinceInfo.setProvinceId(jsonProvince.getInt("prov_id"));
			provinceInfo.setProvinceName(jsonProvince.getString("prov_name"));
			// The related-province text is the province's own id, a comma, then expand1. For id 5
			// and expand1 "6,7" it gives "5,6,7".
			provinceInfo.setRealateProvience(jsonProvince.getInt("prov_id") + "," + jsonProvince.getString("expand1"));
			provinceInfo.setRegion_id(jsonProvince.getInt("region_id"));
			provinceInfo.setSld(jsonProvince.getString("sld"));
			provinceList.add(provinceInfo);
			provinceMap.put(provinceInfo.getProvinceName(), provinceInfo);
			provinceIdMap.put(provinceInfo.getProvinceId(), provinceInfo);
		}

		return provinceList;
	}

	public static CarInfo getFavoriteInfoFromJson(JSONObject jsonCar) throws JSONException
	{
		// Maps a favorites entry into a CarInfo. Most fields are required strings. qa_flag,
		// post_time, price_reduce_offset and source_name are optional.
		CarInfo car = new CarInfo();
		car.setCarID(jsonCar.getString("id"));
		car.setCarBrandID(jsonCar.getString("brand"));
		car.setCarSeriesID(jsonCar.getString("series"));
		car.setCarModelID(jsonCar.getString("model"));
		car.setCarModelName(jsonCar.getString("model_name"));
		car.setVpr(jsonCar.getString("vpr"));
		car.setCarPrice(jsonCar.getString("price"));
		car.setPicURL(jsonCar.getString("pic_url"));
		car.setMiles(jsonCar.getString("mile"));
		car.setRegisterDate(jsonCar.getString("reg_date"));
		// The response carries a city name, and it is turned into a city id through Data.getCityID
		// before being stored as text.
		car.setCarCity(String.valueOf(Data.getCityID(jsonCar.getString("city_name"))));
		car.setTitle(jsonCar.getString("title"));
		car.setSellerType(jsonCar.getInt("seller_type"));
		car.setQa(jsonCar.optInt("qa_flag"));
		car.setInspected(jsonCar.getInt("inspected"));
		car.setTag(jsonCar.getString("tag"));
		car.setTagColor(jsonCar.getString("tag_bg_color"));
		car.setUpdateTime(jsonCar.getString("update_date"));
		car.setCarStatus(jsonCar.getString("car_status"));
		// opt returns null when "comments" is absent, and then the comments stay untouched. An
		// explicit JSON null prints as "null" and is stored as an empty string. Note that a
		// literal string "null" is treated the same way.
		if (jsonCar.opt("comments") != null)
		{
			if (jsonCar.opt("comments").toString().equals("null"))
			{
				car.setComments("");
			}
			else
			{
				car.setComments(jsonCar.getString("comments"));
			}

		}
		car.setPostTime(jsonCar.optString("post_time"));
		car.setPrice_reduce_offset(jsonCar.optString("price_reduce_offset"));
		car.setSource_name(jsonCar.optString("source_name"));

		return car;
	}

	public static SubscribeInfo getSubscribeInfoFromJson(JSONObject json) throws JSONException
	{
		// Every subscription filter field is required and read as text, even numeric ids.
		SubscribeInfo subs = new SubscribeInfo();
		subs.setSubKey(json.getString("sub_key"));
		subs.setBrandId(json.getString("brand_id"));
		subs.setSeriesId(json.getString("series_id"));
		subs.setModelId(json.getString("model_id"));
		subs.setCarPrice(json.getString("car_price"));
		subs.setCarAge(json.getString("car_age"));
		subs.setCarLiter(json.getString("car_liter"));
		subs.setProvId(json.getString("prov_id"));
		subs.setCityId(json.getString("city_id"));
		subs.setSellerType(json.getString("seller_type"));
		subs.setGearType(json.getString("gear_type"));
		subs.setEngineType(json.getString("engine_type"));
		subs.setStandard(json.getString("ds"));
		subs.setLevel(json.getString("level"));
		subs.setCarMile(json.getString("car_mile"));
		// Only the value 1 sets hasNew. Any other integer, including 0, clears it.
		if (json.getInt("has_new") == 1)
		{
			subs.setHasNew(true);
		}
		else
		{
			subs.setHasNew(false);
		}
		// Color, source, fuel type and maker type are optional and default to "".
		subs.setColor_(json.optString("color"));
		subs.setSource(json.optString("car_source"));
		subs.setFuelType(json.optString("fuel_type"));
		subs.setMade_(json.optString("maker_type"));

		subs.setCityName(json.getString("city_name"));
		subs.setProvName(json.getString("prov_name"));
		subs.setBrandName(json.getString("brand_name"));
		subs.setSeriesName(json.getString("series_name"));
		subs.setModelName(json.getString("model_name"));

		// The summary title is built last, so that buildSubscribeSummary receives an object with
		// every other field already set.
		subs.setTitle(CarloanUtils.buildSubscribeSummary(subs));
		return subs;

	}

	public static DetectionHistoryInfo getDetectionHistoryInfoFromJson(JSONObject json) throws JSONException
	{
		// Maps one evaluation report. Every field is required, and reading a number through
		// getString yields its text.
		DetectionHistoryInfo detection = new DetectionHistoryInfo();
		detection.setId(json.getString("report_id"));
		detection.setRegYear(json.getString("reg_year"));
		detection.setRegMonth(json.getString("reg_month"));
		detection.setMile(json.getString("mile_age"));
		detection.setLevel(json.getString("car_level"));
		detection.setPrice(json.getString("eval_price"));
		detection.setTime(json.getString("report_time"));
		detection.setName(json.getString("name"));
		detection.setCity(json.getString("city_name"));
		detection.setUrl(json.getString("report_url"));
		return detection;
	}

	public static CloudDetectionHistoryInfo getCloudDetectionHistoryInfoFromJson(JSONObject json) throws JSONException
	{
		// Like getDetectionHistoryInfoFromJson but with more fields, including image and accident
		// flag. All of them are required strings.
		CloudDetectionHistoryInfo detection = new CloudDetectionHistoryInfo();
		detection.setReg_year(json.getString("reg_year"));
		detection.setReg_month(json.getString("reg_month"));
		detection.setCar_level(json.getString("car_level"));
		detection.setReport_time(json.getString("report_time"));
		detection.setModel_name(json.getString("model_name"));
		detection.setCity_name(json.getString("city_name"));
		detection.setProv_name(json.getString("prov_name"));
		detection.setImage_url(json.getString("image_url"));
		detection.setEval_price(json.getString("eval_price"));
		detection.setReport_url(json.getString("report_url"));
		detection.setIs_accident_car(json.getString("is_accident_car"));
		detection.setReport_id(json.getString("report_id"));
		return detection;
	}

	public static CarInfo getCarInfoFromJson(JSONObject jsonCar) throws JSONException
	{
		// Builds the full car detail. get(...).toString() makes each field required and turns
		// numbers into their decimal text and a JSON null into the text "null".
		CarInfo car = new CarInfo();

		car.setAuditDate(jsonCar.get("audit_date").toString());
		car.setCarBrandID(jsonCar.get("brand_id").toString());
		car.setCarBrandName(jsonCar.get("brand_name").toString());
		car.setCarCity(jsonCar.get("city").toString());
		car.setCarColor(jsonCar.get("color").toString());
		car.setCarDescription(jsonCar.get("car_desc").toString());
		car.setCarDetailURL(jsonCar.get("url").toString());
		car.setCarID(jsonCar.get("id").toString());
		car.setCarLiter(jsonCar.get("liter").toString());
		car.setCarModelID(jsonCar.get("model_id").toString());
		car.setCarModelName(jsonCar.get("model_name").toString());
		car.setCarPrice(jsonCar.get("price").toString());
		car.setCarProvince(jsonCar.get("prov").toString());
		car.setCarSeriesID(jsonCar.get("series_id").toString());
		car.setCarSeriesName(jsonCar.get("series_name").toString());
		car.setContactor(jsonCar.get("contactor").toString());
		car.setDealerName(jsonCar.get("dealer_name").toString());
		car.setEvalPrice(jsonCar.get("eval_price").toString());
		car.setGearType(jsonCar.get("gear_type").toString());
		car.setMiles(jsonCar.get("mile_age").toString());
		car.setModelPrice(jsonCar.get("model_price").toString());
		car.setNextYearPrice(jsonCar.get("next_year_eval_price").toString());
		car.setPicURL(jsonCar.get("pic_url").toString());
		car.setPostTime(jsonCar.get("post_time").toString());
		car.setRegisterDate(jsonCar.get("register_date").toString());
		car.setTel(jsonCar.get("tel").toString());
		car.setTelUrl(jsonCar.get("tel_url").toString());

		// The title reuses model_name, the same value stored as the model name.
		car.setTitle(jsonCar.get("model_name").toString());

		car.setTlciDate(jsonCar.get("tlci_date").toString());
		car.setUpdateTime(jsonCar.get("update_time").toString());
		car.setVpr(jsonCar.get("vpr").toString());

		car.setCarSource(jsonCar.get("car_source").toString());

		// Seller type, qa flag, inspected and authorized must be integers, or strings that getInt
		// can parse. Only the two booking URLs at the end are optional.
		car.setSellerType(jsonCar.getInt("seller_type"));
		car.setQa(jsonCar.getInt("qa_flag"));
		car.setInspected(jsonCar.getInt("inspected"));
		car.setTag(jsonCar.getString("tag"));
		car.setTagColor(jsonCar.getString("tag_bg_color"));
		car.setCarStatus(jsonCar.getString("car_status"));
		car.setAuthorized(jsonCar.getInt("authorized"));
		car.setPrice_reduce_offset(jsonCar.getString("price_reduce_offset"));
		car.setSource_name(jsonCar.getString("source_name"));
		car.setBooking_buy_car_url(jsonCar.optString("booking_buy_car_url"));
		car.setBooking_buy_car_image_url(jsonCar.optString("booking_buy_car_image_url"));


		return car;
	}

	public static List<CarModelInfo> convertCarModelInfoToJava(JSONArray jsonArray) throws JSONException
	{
		// Converts an array of model records, copying ids as ints, names as strings and the
		// registration year range as ints. Every field is required.
		List<CarModelInfo> models = new ArrayList<CarModelInfo>();

		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject json = jsonArray.getJSONObject(i);
			CarModelInfo model = new CarModelInfo();
			model.setBrandId(json.getInt("brand_id"));
			model.setSeriesId(json.getInt("series_id"));
			model.setModelId(json.getInt("model_id"));

			model.setBrandName(json.getString("brand_name"));
			model.setSeriesName(json.getString("series_name"));
			model.setModelName(json.getString("model_name"));

			model.setModelYear(json.getString("model_year"));
			model.setModelPrice(json.getString("model_price"));
			model.setMinRegYear(json.getInt("min_reg_year"));
			model.setMaxRegYear(json.getInt("max_reg_year"));
			models.add(model);

		}
		return models;
	}

	public static List<CarSearchInfo> convertSearchInfoToJava(JSONArray jsonArray) throws JSONException
	{
		// Each element is read with optJSONObject, so a non-object element yields null and fails
		// on the next getString.
		List<CarSearchInfo> serachList = new ArrayList<CarSearchInfo>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject json = jsonArray.optJSONObject(i);
			CarSearchInfo search = new CarSearchInfo();
			search.setBrandId(json.getString("brand"));
			search.setSeriesId(json.getString("series"));
			search.setTitle(json.getString("title"));
			serachList.add(search);
		}
		return serachList;
	}

	public static List<NewCarSearchInfo> convertNewSearchInfoToJava(JSONArray jsonArray) throws JSONException
	{
		// Same shape as convertSearchInfoToJava, plus the brand image and model fields.
		List<NewCarSearchInfo> serachList = new ArrayList<NewCarSearchInfo>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject json = jsonArray.optJSONObject(i);
			NewCarSearchInfo search = new NewCarSearchInfo();
			search.setBrand(json.getString("brand"));
			search.setSeries(json.getString("series"));
			search.setTitle(json.getString("title"));
			search.setBrand_img(json.getString("brand_img"));
			search.setMdoel(json.getString("model"));
			serachList.add(search);
		}
		return serachList;
	}

	public static List<CarColor> convertCarColorToJava(JSONObject json) throws JSONException
	{
		// Each key-value pair becomes one CarColor, with the key as the color and the value, read
		// as text, as its factor. The order is whatever json.keys() yields. An empty object gives
		// an empty list.
		List<CarColor> colors = new ArrayList<CarColor>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			String factor = json.getString(key);
			CarColor color = new CarColor();
			color.setColor(key);
			color.setFactor(factor);
			colors.add(color);
		}
		return colors;
	}

	public static List<CityInfo> convertCityInfo(String strCityInfo, Map<String, CityInfo> cityMap, Map<Integer, CityInfo> cityIdMap) throws JSONException
	{
		// Like convertProvinceInfo: it returns the cities in array order and fills the caller's
		// maps by name and by id, where later duplicates replace earlier map entries.
		List<CityInfo> cityList = new ArrayList<CityInfo>();
		JSONArray jsonArr = new JSONArray(strCityInfo);
		int size = jsonArr.length();

		for (int i = 0; i < size; i++)
		{
			JSONObject jsonCity = jsonArr.optJSONObject(i);
			CityInfo cityInfo = new CityInfo();
			cityInfo.setId(jsonCity.getInt("city_id"));
			cityInfo.setCityName(jsonCity.getString("city_name"));
			cityInfo.setProvinceId(jsonCity.getInt("prov_id"));
			cityInfo.setProvinceName(jsonCity.getString("prov_name"));
			cityInfo.setInitial(jsonCity.getString("initial"));
			cityInfo.setPlate_prefix(jsonCity.getString("plate_prefix"));
			cityList.add(cityInfo);
			cityMap.put(cityInfo.getCityName(), cityInfo);
			cityIdMap.put(cityInfo.getId(), cityInfo);
		}
		return cityList;
	}

	public static CarInfo getNearCarInfoFromJson(JSONObject jsonCarInfo) throws JSONException
	{
		// Maps a nearby-car entry. The city name is converted to an id through Data.getCityID, as
		// in getFavoriteInfoFromJson.
		CarInfo carInfo = new CarInfo();

		carInfo.setTitle(jsonCarInfo.getString("model_name"));
		carInfo.setMiles(jsonCarInfo.getString("mile_age"));
		// Only the part before the first space is kept, so "2015-06-01 00:00:00" becomes
		// "2015-06-01". A value with no space is kept whole.
		carInfo.setRegisterDate(jsonCarInfo.getString("register_date").split(" ")[0]);
		carInfo.setCarCity(Data.getCityID(jsonCarInfo.getString("city_name")) + "");
		carInfo.setCarID(jsonCarInfo.getString("id"));
		carInfo.setCarModelID(jsonCarInfo.getString("model_id"));
		carInfo.setCarModelName(jsonCarInfo.getString("model_name"));
		carInfo.setCarPrice(jsonCarInfo.getString("price"));
		carInfo.setPicURL(jsonCarInfo.getString("pic_url"));
		carInfo.setVpr(jsonCarInfo.getString("vpr"));
		carInfo.setCarSource(jsonCarInfo.getString("car_source"));
		carInfo.setSellerType(jsonCarInfo.getInt("seller_type"));
		carInfo.setQa(jsonCarInfo.getInt("qa_flag"));
		carInfo.setInspected(jsonCarInfo.getInt("inspected"));
		carInfo.setTag(jsonCarInfo.getString("tag"));
		carInfo.setTagColor(jsonCarInfo.getString("tag_bg_color"));
		carInfo.setUpdateTime(jsonCarInfo.getString("update_time"));
		// Status is fixed to "1" for every nearby car rather than read from the JSON.
		carInfo.setCarStatus("1");
		carInfo.setPrice_reduce_offset(jsonCarInfo.optString("price_reduce_offset"));
		carInfo.setSource_name(jsonCarInfo.optString("source_name"));
		return carInfo;
	}

	public static CarInfo getHomeCarInfoFromJson(JSONObject jsonCarInfo) throws JSONException
	{
		// Maps a home-page car. Every field read here is required, and no status, reduction offset
		// or source name is set.
		CarInfo car = new CarInfo();
		car.setCarID(jsonCarInfo.getString("id"));
		car.setEvalPrice(jsonCarInfo.getString("eval_price"));
		car.setCarModelName(jsonCarInfo.getString("model_name"));
		car.setCarModelID(jsonCarInfo.getString("model"));
		car.setCarSeriesID(jsonCarInfo.getString("series"));
		car.setCarBrandID(jsonCarInfo.getString("brand"));
		car.setVpr(jsonCarInfo.getString("vpr"));
		car.setTitle(jsonCarInfo.getString("model_name"));
		car.setCarPrice(jsonCarInfo.getString("price"));
		car.setCarSource(jsonCarInfo.getString("car_source"));
		car.setMiles(jsonCarInfo.getString("mile"));
		car.setPicURL(jsonCarInfo.getString("pic_url"));
		car.setRegisterDate(jsonCarInfo.getString("reg_date"));
		car.setUpdateTime(jsonCarInfo.getString("update_date"));
		car.setCarCity(Data.getCityID(jsonCarInfo.getString("city_name")) + "");
		car.setSellerType(jsonCarInfo.getInt("seller_type"));
		car.setQa(jsonCarInfo.getInt("qa_flag"));
		car.setInspected(jsonCarInfo.getInt("inspected"));
		car.setTag(jsonCarInfo.getString("tag"));
		car.setTagColor(jsonCarInfo.getString("tag_bg_color"));
		return car;
	}

	public static List<BannerPicInfo> convertActivities(String strActivities, Context context) throws JSONException
	{

		// Banners come from the "data" array of the parsed string, with the image taken from the
		// "huodong" field and the link from "android_link".
		List<BannerPicInfo> picList = new ArrayList<BannerPicInfo>();
		JSONObject jsonObj = new JSONObject(strActivities);
		JSONArray jsonArr = jsonObj.getJSONArray("data");
		for (int i = 0; i < jsonArr.length(); i++)
		{
			JSONObject json = jsonArr.getJSONObject(i);
			BannerPicInfo pic = new BannerPicInfo();

			pic.setAndroid_use_sys_browser(json.getString("android_use_sys_browser"));
			pic.setId(json.getString("id"));
			pic.setImage(json.getString("huodong"));
			pic.setUrl(json.getString("android_link"));
			pic.setTitle(json.getString("title"));
			// Only is_need_login equal to 1 marks the banner as needing login.
			if (json.getInt("is_need_login") == 1)
			{
				pic.setNeedLogin(true);
			}
			else
			{
				pic.setNeedLogin(false);
			}

			picList.add(pic);
		}

		return picList;
	}

	public static List<Navigation> convertNavigations(JSONArray navigationJsons) throws JSONException
	{
		// need_login is read with getBoolean, which accepts a JSON boolean or the strings "true"
		// or "false", and throws on anything else.
		List<Navigation> navigations = new ArrayList<Navigation>();
		for (int i = 0; i < navigationJsons.length(); i++)
		{
			JSONObject json = navigationJsons.getJSONObject(i);
			Navigation navi = new Navigation();
			navi.setTitle(json.getString("title"));
			navi.setEventId(json.getString("android_event_id"));
			navi.setImage(json.getString("image"));
			navi.setUrl(json.getString("protocol"));
			navi.setNeedLogin(json.getBoolean("need_login"));

			navigations.add(navi);
		}
		return navigations;
	}

	public static List<Article> convertArticles(JSONArray articleJsons) throws JSONException
	{
		// All article fields are required and copied as text, including the visit count.
		List<Article> articles = new ArrayList<Article>();
		for (int i = 0; i < articleJsons.length(); i++)
		{
			JSONObject json = articleJsons.getJSONObject(i);
			Article article = new Article();
			article.setId(json.getString("id"));
			article.setUrl(json.getString("url"));
			article.setTitle(json.getString("title"));
			article.setPicUrl(json.getString("pic_url"));
			article.setPostDate(json.getString("post_date"));
			article.setVisitTimes(json.getString("visit_times"));

			articles.add(article);
		}
		return articles;
	}

	public static CarCmpInfo convertCarCmpInfo(JSONObject rawData, List<CarInfo> cars) throws JSONException
	{
		// The empty list and maps are attached to cmpInfo before they are filled. Because the
		// references are shared, filling them below also fills the result.
		CarCmpInfo cmpInfo = new CarCmpInfo();
		List<String> categoryList = new ArrayList<String>();
		Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
		List<SingleCarCmpInfo> carInfos = new ArrayList<SingleCarCmpInfo>();
		cmpInfo.setCategoryList(categoryList);
		cmpInfo.setParamMap(paramMap);
		cmpInfo.setCarInfos(carInfos);

		// 以order数组的次序为参考
		JSONArray orderArray = rawData.getJSONArray("order");
		// The "order" array fixes the category order used both for the result and for walking each
		// car's data.
		for (int i = 0; i < orderArray.length(); i++)
		{
			categoryList.add(orderArray.getString(i));
		}

		JSONObject dataJson = rawData.getJSONObject("data");
		// Each car's parameters are found under data keyed by its car id, so every id in cars must
		// be present or a JSONException is thrown.
		for (CarInfo car : cars)
		{
			SingleCarCmpInfo singleCarInfo = new SingleCarCmpInfo();
			singleCarInfo.setModelName(car.getTitle());
			singleCarInfo.setImgUrl(car.getPicURL());
			Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();
			singleCarInfo.setValues(values);

			JSONObject subDataJson = dataJson.getJSONObject(car.getCarID());
			for (String key : categoryList)
			{
				Map<String, String> currentValue = new HashMap<String, String>();
				values.put(key, currentValue);
				// paramMap is shared across cars. Each category's list grows with field names in
				// the order they are first seen in any car, so it covers the union of every car's
				// fields. A car that lacks a field has no entry for it in its own value map.
				List<String> keySet = paramMap.get(key);
				if (keySet == null)
				{
					keySet = new ArrayList<String>();
					paramMap.put(key, keySet);
				}

				JSONObject cateJson = subDataJson.getJSONObject(key);
				Iterator<String> iter = cateJson.keys();
				while (iter.hasNext())
				{
					String fKey = iter.next();
					if (!keySet.contains(fKey))
						keySet.add(fKey);
					String value = cateJson.getString(fKey);
					// Values are normalised for display: text that isValidText rejects, or "0",
					// becomes "-", and "1" becomes "●". Anything else is kept as is. For example,
					// {sunroof:"1", turbo:"0", seats:"5"} shows ●, - and 5.
					if (!CarloanUtils.isValidText(value) || value.equals("0"))
						value = "-";
					else if (value.equals("1"))
						value = "●";
					currentValue.put(fKey, value);
				}
			}
			carInfos.add(singleCarInfo);
		}
		return cmpInfo;
	}

	/**
	 * 将支付宝订单信息转化为对象
	 */
	public static PayInfo covertPayInfoFromJson(JSONObject jsonOrderInfo) throws JSONException
	{
		// Every field is read with optString, so a missing field becomes "" and nothing here
		// throws.
		PayInfo payInfo = new PayInfo();
		payInfo.setId(jsonOrderInfo.optString("id"));
		payInfo.setContent(jsonOrderInfo.optString("content"));
		payInfo.setActive(jsonOrderInfo.optString("active"));
		payInfo.setProductName(jsonOrderInfo.optString("product_name"));
		payInfo.setProductDesc(jsonOrderInfo.optString("product_desc"));
		payInfo.setAmount(jsonOrderInfo.optString("amount"));
		payInfo.setBaseFee(jsonOrderInfo.optString("base_fee"));
		payInfo.setCreateTime(jsonOrderInfo.optString("create_time"));
		payInfo.setDeviceNum(jsonOrderInfo.optString("device_num"));
		payInfo.setDiscount(jsonOrderInfo.optString("discount"));
		payInfo.setMonth(jsonOrderInfo.optString("mouth"));
		payInfo.setTariffCode(jsonOrderInfo.optString("tariff_code"));
		payInfo.setOrderNumber(jsonOrderInfo.optString("order_number"));
		payInfo.setAlipayCallback(jsonOrderInfo.optString("alipay_callback"));
		return payInfo;
	}

	public static ArrayList<MaintenanceOrderInfo> covertMaintenanceOrderInfosFromJson(JSONArray jsonOrderInfos) throws JSONException
	{
		// The order id is taken from order_number. The descriptive fields are optional, while the
		// status code, status text and update time are required.
		ArrayList<MaintenanceOrderInfo> orderInfos = new ArrayList<MaintenanceOrderInfo>();
		for (int i = 0; i < jsonOrderInfos.length(); i++)
		{
			JSONObject jsonOrderInfo = jsonOrderInfos.getJSONObject(i);
			MaintenanceOrderInfo orderInfo = new MaintenanceOrderInfo();
			orderInfo.setId(jsonOrderInfo.optString("order_number"));
			orderInfo.setLogId(jsonOrderInfo.optString("log_id"));
			orderInfo.setVin(jsonOrderInfo.optString("vin"));
			orderInfo.setAlipayCallback(jsonOrderInfo.optString("alipay_callback"));
			orderInfo.setOrderPrice(jsonOrderInfo.optString("order_price"));
			orderInfo.setProductName(jsonOrderInfo.optString("product_name"));
			orderInfo.setProductDesc(jsonOrderInfo.optString("product_desc"));
			orderInfo.setStatusCode(jsonOrderInfo.getInt("order_status_code"));
			orderInfo.setStatusStr(jsonOrderInfo.getString("order_status"));
			orderInfo.setUpdateTime(jsonOrderInfo.getString("update_time"));

			orderInfos.add(orderInfo);
		}
		return orderInfos;
	}

	public static List<MaintenanceDetailInfo> convertMaintenanceDetailInfosFromJson(JSONArray jsonMaintenanceDetailInfos) throws JSONException
	{
		// Each record becomes a detail holding its description, its date only, its mileage, a list
		// of item names and a list of part labels.
		List<MaintenanceDetailInfo> maintenanceDetailInfos = new ArrayList<MaintenanceDetailInfo>();
		for (int i = 0; i < jsonMaintenanceDetailInfos.length(); i++)
		{
			JSONObject jsonMaintenanceDetailInfo = jsonMaintenanceDetailInfos.getJSONObject(i);
			MaintenanceDetailInfo maintenanceDetailInfo = new MaintenanceDetailInfo();
			maintenanceDetailInfo.setDescription(jsonMaintenanceDetailInfo.getString("description"));
			// Only the part before the first space is kept, for example "2016-03-02 10:00:00"
			// becomes "2016-03-02".
			maintenanceDetailInfo.setInDate(jsonMaintenanceDetailInfo.getString("inDate").split(" ")[0]);
			maintenanceDetailInfo.setInMileage(jsonMaintenanceDetailInfo.getInt("inMileage"));

			JSONArray jsonMaintenanceItems = jsonMaintenanceDetailInfo.getJSONArray("items");
			List<String> maintenanceItems = new ArrayList<String>();
			for (int j = 0; j < jsonMaintenanceItems.length(); j++)
			{
				JSONObject jsonMaintenanceItem = jsonMaintenanceItems.getJSONObject(j);
				maintenanceItems.add(jsonMaintenanceItem.getString("name"));
			}
			maintenanceDetailInfo.setItems(maintenanceItems);

			JSONArray jsonMaintenanceParts = jsonMaintenanceDetailInfo.getJSONArray("parts");
			List<String> maintenanceParts = new ArrayList<String>();
			for (int j = 0; j < jsonMaintenanceParts.length(); j++)
			{
				JSONObject jsonMaintenancePart = jsonMaintenanceParts.getJSONObject(j);
				String partName = jsonMaintenancePart.getString("name");
				String partCount = jsonMaintenancePart.getString("quantity");
				// A part with a quantity that isValidText accepts is labelled with the quantity in
				// brackets, for example name "Oil filter" and quantity "2" give "Oil filter (2)".
				// Otherwise only the name is used.
				if (CarloanUtils.isValidText(partCount))
				{

					maintenanceParts.add(MessageFormat.format("{0} ({1})", partName, partCount));
				}
				else
				{
					maintenanceParts.add(partName);
				}
			}
			maintenanceDetailInfo.setParts(maintenanceParts);

			maintenanceDetailInfos.add(maintenanceDetailInfo);
		}
		return maintenanceDetailInfos;
	}
}
