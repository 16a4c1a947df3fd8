/*
 * Serves as the app's gateway to a car-data web API and to local storage: it turns calls from
 * screens into HTTP requests, parses the JSON replies into model objects, and keeps local state in
 * SQLite tables and a single SharedPreferences file. Requests go through doPost or doGet, which
 * add the server prefix and common client fields, and then through doRequest, which reports the
 * outcome in an HTTPResult. Most public methods wrap that in a RestResult holding a success flag,
 * data and a message. Many lookups (brands, series, models, city lists, filters) are kept in
 * static fields after the first good reply and reused for the life of the process. The instance
 * must come from getInstance, because only that path opens the database and keeps a context, and
 * setBaiduLocation must run before getLocationCity polls the location client.
 */
package com.fenronor.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenronor.application.BaseApplication;
import com.fenronor.database.CarDbHelper;
import com.fenronor.exception.CarloanException;
import com.fenronor.util.ApiHolder;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.ThreadPoolUtils;
import com.xhe.toasty.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the database helper and application context; most caches are static, so they
 * are shared by any instance and survive until the process ends.
 */
public class DataLoader {
    /**
     * Host used for API calls when isFormalServer is true; getServerURL picks between this and
     * TEST_SERVER, and doPost and getGetUrl put it in front of relative paths.
     */
    public static String CURRENT_SERVER = "https://pricing.carvalue.example";
    public static String TEST_SERVER = "http://pricing.test.carvalue.example";
    /**
     * Hosts for the open or advertising side (feedback and similar); getOnlyTheADServerURL picks
     * one of the pair with the same isFormalServer flag.
     */
    public static String AD_CURRENT_SERVER = "https://open.carvalue.example";
    public static String AD_TEST_SERVER = "http://open.test.carvalue.example";

    /**
     * Ordered fallback list for switchServer. The private constructor adds CURRENT_SERVER to it,
     * and because getInstance builds that constructor once, the list normally holds that single
     * entry.
     */
    private static List<String> SERVERS = new ArrayList<String>();

    /**
     * Segment placed between the host and a relative path, so "apps" becomes host + ROOT_PATH +
     * "apps". The two paths that already start with "api/lib/" are joined with a plain "/" in
     * getGetUrl instead.
     */
    public static String ROOT_PATH = "/api/v267/";

    /**
     * Default contact number; setTel replaces it only with a non-empty value, so getTel keeps
     * returning the last non-empty number it was given.
     */
    private static String TEL = "400-000-0000";

    /**
     * Chooses between formal and test hosts for every URL helper in this class. It is static and
     * read on each request, so flipping it through swichToAffairOrTestServer affects requests that
     * follow, but entries already cached stay as they are.
     */
    public static boolean isFormalServer = true;
    /**
     * Created only in the private constructor. An object made with the public no-arg constructor
     * keeps this, cacheUtil_ and context_ null.
     */
    private CarDbHelper dbHelper_;
    private ApiHolder cacheUtil_;

    /**
     * Lazily created by getInstance and never reset, so one database helper and one context serve
     * the whole process.
     */
    private static DataLoader instance_;
    private Context context_;

    /**
     * Activity banners, first taken from the JSON saved under ACTIVITY_JSON and later replaced by
     * each successful getActivitiesFromWeb call.
     */
    private static List<BannerPicInfo> activityInfos_;
    private static List<BrandInfo> hotBrandInfos_;
    private static List<Navigation> collaborationInfos_;

    /**
     * Series lists keyed by brand id, filled by getCarSeriesList; failed lookups are not stored,
     * so the next call asks the server again.
     */
    private static SparseArray<List<SeriesInfo>> carSeries_ = new SparseArray<>();
    /**
     * Same per-brand cache as carSeries_, but for the online series endpoint used by
     * getNewCarSeriesList.
     */
    private static SparseArray<List<SeriesInfo>> newCarSeries_ = new SparseArray<>();
    /**
     * Index letters for the brand list. They are filled only by getCarBrandList, so
     * getBrandInitials returns null until that method has succeeded once.
     */
    private static List<String> brandInitials_;
    private static List<BrandInfo> carBrands_;
    /**
     * Read and written through this. in getNewCarBrandList, but it is static, so every caller
     * shares the same brand data.
     */
    private static NewBrandInfo newCarBrands;
    /**
     * Model lists keyed by series id, filled by getCarModelList and read by getModelInfo.
     */
    private static SparseArray<ModelListInfo> carModels_ = new SparseArray<>();
    /**
     * Keyed by the whole request map, so equality uses Map.equals over every entry. The key stored
     * is the same map that doPost has already extended with the common client fields.
     */
    private static HashMap<Map<String, String>, SeriesResultInfo> newCarModels_ = new HashMap<>();

    /**
     * Each city list is loaded once from its own endpoint. A null value means not loaded yet; some
     * getters also reload when the list is empty.
     */
    private static List<CityInfo> sellEnabledCityList_ = null;
    private static List<CityInfo> inspectEnabledCityList_ = null;
    private static List<CityInfo> consumptionEnabledCityList_ = null;
    private static List<CityInfo> buyEnabledCityList_ = null;
    private static List<CityInfo> appointmentEnabledCityList_ = null;
    private static List<CityInfo> loanCityList_ = null;
    /**
     * Public static filter data kept after the first success: filter conditions, series levels,
     * colors and sources, each built by its own load method.
     */
    public static ArrayList<NewCarSelectInfo> newSelect;
    public static ArrayList<TwoInfo> carLevels_;
    public static ArrayList<TwoInfo> carColors_;
    public static ArrayList<TwoInfo> carSources;
    /**
     * In-memory mirror of the assess_history table, newest first. It is created by
     * getAssessHistory, which must run before removeAssessHistory or removeAssessHistories touch
     * it.
     */
    private static List<AssessHistoryInfo> assessHistoryInfo_;
    /**
     * One list per category, each loaded from search_history on first use by getSearchInfo and
     * then updated in step with the table.
     */
    private static Map<String, List<CarSearchInfo>> carSearchInfoMap_; //可以传一个字符串表示分类
    private static List<NewCarSearchInfo> popSearchInfos_;
    private static List<BannerPicInfo> bannerPicInfoList_;

    /**
     * City choices stored by key. The whole map is persisted as one JSON string under
     * CITY_MAP_KEY, and each setTempCity call rewrites it.
     */
    private static Map<String, String> tempCityMap_;
    private static final String CITY_MAP_KEY = "cityMap";
    private static final String ACTIVITY_JSON = "activityJson";
    /**
     * Created by the first setBaiduLocation call and reused afterwards; getLocationCity polls its
     * started state.
     */
    private static LocationClient mLocationClient;

    /**
     * City list for the new-car low-price request flow, filled by list_purchase_cities.
     */
    private static List<CityInfo> buyNewCarEnabledCity4AskLowPriceList_ = null;

    /**
     * Picks the welfare page link that matches the current server mode, so it follows
     * swichToAffairOrTestServer.
     */
    public static String getCarFriendWelfareURL() {
        if (isFormalServer) {
            return CAR_FRIEND_WELFARE_FINAL;
        } else {
            return CAR_FRIEND_WELFARE_TEST;
        }
    }

    /**
     * Returns a pattern with a {0} slot for a series id, meant to be filled with MessageFormat by
     * the caller; the formal or test variant follows isFormalServer.
     */
    public static String getPraiseURL() {
        if (isFormalServer) {
            return CAR_PRAISE_FINAL;
        } else {
            return CAR_PRAISE_TEST;
        }
    }

    /**
     * Returns the live list itself, so anything a caller adds changes where switchServer can move
     * a request.
     */
    public static List<String> getSERVERS() {
        return SERVERS;
    }

    public final static String CAR_FRIEND_WELFARE_TEST = "https://www.test." +
            "carvalue.example/coupons/coupons?che300_app=android&che300_wap=android";

    public final static String CAR_FRIEND_WELFARE_FINAL = "https://www." +
            "carvalue.example/coupons/coupons?che300_app=android&che300_wap=android";

    /**
     * Link patterns for the series praise page; {0} is the series id slot used by MessageFormat.
     */
    public final static String CAR_PRAISE_TEST = "che300://open/webv/http://pricing." +
            "test.carvalue.example/api/lib/util/series/koubei?series_id={0}&che300_wap=android";

    public final static String CAR_PRAISE_FINAL = "che300://open/webv/https://pricing." +
            "carvalue.example/api/lib/util/series/koubei?series_id={0}&che300_wap=android";

    /**
     * Ignores empty input, so the previous number stays in place.
     */
    public static void setTel(String tel) {
        if (CarloanUtils.isNotEmpty(tel)) {
            TEL = tel;
        }
    }

    public static String getTel() {
        return TEL;
    }

    /**
     * Loads the persisted map on first use, then writes the whole map back after every put, so the
     * stored JSON always holds every key set so far.
     */
    public synchronized void setTempCity(String key, String city) {
        if (tempCityMap_ == null) {
            tempCityMap_ = loadMap(CITY_MAP_KEY);
        }

        tempCityMap_.put(key, city);
        saveMap(CITY_MAP_KEY, tempCityMap_);
    }

    /**
     * Returns null for a key that was never set, because loadMap returns an empty map rather than
     * null.
     */
    public synchronized String getTempCity(String key) {
        if (tempCityMap_ == null) {
            tempCityMap_ = loadMap(CITY_MAP_KEY);
        }

        return tempCityMap_.get(key);
    }

    public Context getContext() {
        return context_;
    }

    /**
     * Keeps the application context instead of the caller's, so an activity passed here is not
     * held by the singleton. After the first call the context argument is ignored.
     */
    public synchronized static DataLoader getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new DataLoader(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Leaves the database helper and context unset, so methods that use the database or
     * preferences need the object returned by getInstance.
     */
    public DataLoader() {
    }

    /**
     * The null checks always pass on a new object. onCreate is invoked directly on the opened
     * database each time the singleton is built, so table creation runs then rather than only on
     * first open.
     */
    private DataLoader(Context context) {
        if (dbHelper_ == null) {
            dbHelper_ = new CarDbHelper(context, "car300.db", 1);
            dbHelper_.onCreate(dbHelper_.getReadableDatabase());
        }
        if (cacheUtil_ == null) {
            cacheUtil_ = new ApiHolder(dbHelper_, context);
        }
        context_ = context;

        // Runs once per process because the constructor is reached only through getInstance; this
        // makes the main host the first and usually only entry for switchServer.
        SERVERS.add(CURRENT_SERVER);
    }

    public void closeDB() {
        dbHelper_.close();
    }

    /**
     * Hands the upgrade to the helper on its readable database; callers decide the version
     * numbers.
     */
    public void onUpgradeDb(int oldVersion, int newVersion) {
        dbHelper_.onUpgrade(dbHelper_.getReadableDatabase(), oldVersion, newVersion);
    }

    /**
     * Stores an empty string when Data.getCityID does not know the name (id 0), so getInitCity
     * returns either a known city or "".
     */
    public void saveInitCity(String city) {
        if (Data.getCityID(city) == 0) {
            city = "";
        }
        save(context_, "city", city);
    }

    public String getInitCity() {
        return load(context_, "city", "");
    }


    /**
     * Waits for the location listener to stop the client, polling every 10 ms. If the client is
     * still running after 5000 ms it stops it and returns failure; otherwise it returns the saved
     * city, which is "" when the location had no city. mLocationClient must already exist, so
     * setBaiduLocation has to be called first.
     */
    public RestResult getLocationCity() {
        RestResult rr = new RestResult();
        rr.setSuccess(false);
        long begin = System.currentTimeMillis();
        while (mLocationClient.isStarted()) {

            if ((System.currentTimeMillis() - begin) > 5000) {
                mLocationClient.stop();
                rr.setSuccess(false);
                rr.setMessage("未获取到定位城市，请确认网络连接良好");
                return rr;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reaching here means the client was stopped, normally by onReceiveLocation after it
        // handed off the city.
        rr.setSuccess(true);
        rr.setData(getInitCity());
        return rr;

    }

    /**
     * The first call builds the client, registers the listener and sets options before starting.
     * Later calls only restart it, so the listener keeps the context given on the first call. The
     * listener stops the client after one fix, which is what ends the wait in getLocationCity.
     */
    public synchronized void setBaiduLocation(final Context context) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context.getApplicationContext());
            mLocationClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {

                    // Start time for the duration logged below.
                    long start = System.currentTimeMillis();
                    String city = "";

                    // A null location leaves city as "" and skips saving coordinates; the empty
                    // city is still saved and posted below.
                    if (location != null) {
                        city = location.getCity();
                        // Coordinates are stored as strings through save's toString and later read
                        // by getGetUrl for the longitude and latitude query fields.
                        save(context, "Longitude", location.getLongitude());
                        save(context, "Latitude", location.getLatitude());

                        // Drops the last character whenever the name contains "市", so "南京市"
                        // becomes "南京", matching names used elsewhere; a null city becomes "".
                        city = (city == null ? "" : (city.contains("市") ? city.substring(0, city.length() - 1)
                                : city));
                        Log.i("LoadingDialog", "------定位逻辑获得城市-----------");
                    }

                    final String finalCity = city;
                    // The write to preferences runs on the pool thread, off the callback thread.
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveInitCity(finalCity);
                        }
                    });
                    // Resolves city name to id, then id to province id, then to ProvinceInfo; an
                    // unknown city gives a null province and an empty province name.
                    int cityId = Data.getCityID(city);
                    ProvinceInfo info = Data
                            .getProvince(Data.getCityProvinceID(cityId));
                    final String prov = info == null ? "" : info.getProvinceName();
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveInitProv(prov);
                        }
                    });
                    Log.d("MainActivity", "Locate city costs "
                            + (System.currentTimeMillis() - start));
                    // Subscribers get a CityInfo with only the name set, which is "" when no
                    // location was received.
                    CityInfo cityInfo = new CityInfo();
                    cityInfo.setCityName(city);
                    EventBus.getDefault().post(cityInfo);
                    // Without this stop the 5000 ms scan span would keep delivering fixes, and
                    // getLocationCity would wait until its timeout.
                    mLocationClient.stop();
                }
            });
            // GPS on, high-accuracy mode, gcj02 coordinates, a 5000 ms interval and address
            // lookup, which the city name in the callback relies on.
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("gcj02");
            option.setScanSpan(5000);
            option.setIsNeedAddress(true);
            option.setProdName(context.getString(R.string.app_name));
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } else {
            mLocationClient.start();
        }

    }


    public void saveInitProv(String prov) {
        save(context_, "prov", prov);
    }

    public String getInitProv() {
        return load(context_, "prov", "");
    }

    /**
     * Loads the cached list first, then removes at most one earlier record with the same city
     * (case-insensitive), model id, mileage text and registration date before adding the new one,
     * so repeating an assessment moves it to the top instead of duplicating it.
     */
    public void addAssessHistory(AssessHistoryInfo info) {
        getAssessHistory();
        // 排除掉同样的评估记录
        for (AssessHistoryInfo assessInfo : assessHistoryInfo_) {
            if (assessInfo.getCity().equalsIgnoreCase(info.getCity())
                    && assessInfo.getModelId() == info.getModelId()
                    && assessInfo.getMileStr().equals(info.getMileStr())
                    && assessInfo.getRegDate().equals(info.getRegDate())) {
                removeAssessHistory(assessInfo.getId());
                // Stopping right after the removal keeps the for-each loop from continuing over a
                // list that was just changed.
                break;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("id", info.getId());
        cv.put("assDate", info.getAssDate());
        cv.put("city", info.getCity());
        // The date is stored as formatted year-month text; getAssessHistory turns it back into a
        // date with parseDate.
        cv.put("regDate", CarloanUtils.formatYearMonth(info.getRegDate()));
        cv.put("mileStr", info.getMileStr());
        cv.put("modelId", info.getModelId());
        cv.put("seriesId", info.getSeriesId());
        cv.put("seriesName", info.getSeriesName());
        cv.put("title", info.getTitle());
        cv.put("price", info.getPrice());
        cv.put("brandId", info.getBrandId());
        cv.put("dealerPrice", info.getDealerPrice());
        cv.put("assessType", info.getType());
        // Inserting at index 0 keeps the cache newest first, the same order getAssessHistory
        // builds from the table.
        assessHistoryInfo_.add(0, info);
        dbHelper_.insert("assess_history", null, cv);
    }

    /**
     * Builds the cache once from the table. Each row is inserted at index 0, so rows read as A, B,
     * C end up as C, B, A, newest first. Column reads go by position, so the columns array order
     * must match the getter order below.
     */
    public synchronized List<AssessHistoryInfo> getAssessHistory() {
        if (assessHistoryInfo_ == null) {
            assessHistoryInfo_ = Collections.synchronizedList(new ArrayList<AssessHistoryInfo>());
            String[] columns = new String[]{"assDate", "city", "regDate",
                    "id", "mileStr", "modelId", "seriesId", "seriesName",
                    "title", "price", "brandId", "dealerPrice", "assessType"};
            Cursor cursor = dbHelper_.query("assess_history", columns, null,
                    null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AssessHistoryInfo info = new AssessHistoryInfo();
                // Index i follows the columns array one step at a time; adding a column means
                // keeping both in the same order.
                int i = 0;
                info.setAssDate(cursor.getString(i++));
                info.setCity(cursor.getString(i++));
                info.setRegDate(CarloanUtils.parseDate(cursor.getString(i++)));
                info.setId(cursor.getLong(i++));
                info.setMileStr(cursor.getString(i++));
                info.setModelId(cursor.getInt(i++));
                info.setSeriesId(cursor.getInt(i++));
                info.setSeriesName(cursor.getString(i++));
                info.setTitle(cursor.getString(i++));
                info.setPrice(cursor.getString(i++));
                info.setBrandId(cursor.getInt(i++));
                info.setDealerPrice(cursor.getString(i++));
                info.setType(cursor.getString(i++));
                assessHistoryInfo_.add(0, info);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return assessHistoryInfo_;
    }

    /**
     * Removes the first cached entry with this id and its table row. It needs the cache already
     * loaded by getAssessHistory.
     */
    public void removeAssessHistory(long id) {
        for (AssessHistoryInfo info : assessHistoryInfo_) {
            if (info.getId() == id) {
                assessHistoryInfo_.remove(info);
                dbHelper_.delete("assess_history", "id=?",
                        new String[]{String.valueOf(info.getId())});
                // The break ends the loop right after the list changes, so iteration does not
                // continue over the modified list.
                break;
            }
        }
    }

    /**
     * Removes matching entries from the cache using the elements' equals, then deletes all ids in
     * one statement. Ids 3 and 7 give "id IN (3,7)".
     */
    public void removeAssessHistories(List<AssessHistoryInfo> infos) {
        for (AssessHistoryInfo info : infos) {
            if (assessHistoryInfo_.contains(info)) {
                assessHistoryInfo_.remove(info);
            }
        }
        int size = infos.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Ids are turned into text before MessageFormat sees them, so large values such as
            // 1234 are not written with grouping commas like "1,234".
            builder.append(String.valueOf(infos.get(i).getId()));
            if (i < size - 1) {
                builder.append(",");
            }
        }
        dbHelper_.delete("assess_history", MessageFormat.format("id IN ({0})",
                builder.toString()), (String[]) null);
    }

    /**
     * Car ids live in preferences as a comma list, newest first, and the server returns the cars
     * for them. An empty server answer clears the stored ids. If the request fails, the local
     * browse_history rows are returned instead, still marked as success. With no stored ids the
     * result is an empty list.
     */
    public RestResult getBrowseHistory() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        String carIDs = load(context_, "browseCarIds", "");

        if (CarloanUtils.isNotEmpty(carIDs)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("carIds", carIDs);

            HTTPResult resultHTTP = doPost("util/car/view_history_cars", params);
            if (resultHTTP.success) {
                try {

                    List<CarInfo> data = new ArrayList<CarInfo>();

                    // "[]" means the server knows none of the ids; the list stays empty and the
                    // stored ids are cleared below.
                    if (!resultHTTP.data.equals("[]")) {
                        JSONArray array = new JSONArray(resultHTTP.data);
                        for (int i = 0; i < array.length(); ++i) {
                            data.add(DataUtil.getFavoriteInfoFromJson(array.getJSONObject(i)));
                        }
                    }

                    if (data.size() == 0) {
                        save(context_, "browseCarIds", "");
                    }

                    result.setSuccess(true);
                    result.setData(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setData(getDataBrowseHistory());
                result.setSuccess(true);
            }

        } else {
            result.setSuccess(true);
            result.setData(new ArrayList<>());
        }

        return result;
    }

    /**
     * Uses the same endpoint as getBrowseHistory. The data is Boolean true when any car comes back
     * and false for "[]". An empty id string instead returns an empty list as data, so callers
     * receive one of two types.
     */
    public RestResult checkCarExist(String carIDs) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (CarloanUtils.isNotEmpty(carIDs)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("carIds", carIDs);

            HTTPResult resultHTTP = doPost("util/car/view_history_cars", params);
            if (resultHTTP.success) {
                if (resultHTTP.data.equals("[]")) {
                    result.setData(false);
                } else {
                    result.setData(true);
                }
                result.setSuccess(true);
            } else {
                result.setMessage(resultHTTP.msg);
            }

        } else {
            result.setSuccess(true);
            result.setData(new ArrayList<>());
        }

        return result;
    }


    /**
     * Reads every stored car newest first by rowid. Any failure while reading, such as a bad
     * number or a date string shorter than 10 characters, drops and recreates browse_history, and
     * the cars read before the failure are still returned.
     */
    public List<CarInfo> getDataBrowseHistory() {
        List<CarInfo> infos = new ArrayList<CarInfo>();
        try {
            String[] columns = new String[]{"id", "title", "regDate", "miles",
                    "city", "price", "vpr", "picUrl", "sellerType", "qa",
                    "inspect", "tag", "tagColor", "postTime", "priceReduce", "sourceName", "updateTime"};
            Cursor cursor = dbHelper_.query("browse_history", columns, null,
                    null, null, null, "rowid desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CarInfo info = new CarInfo();
                int i = 0;
                info.setCarID(cursor.getString(i++));
                info.setTitle(cursor.getString(i++));
                info.setRegisterDate(cursor.getString(i++));
                info.setMiles(cursor.getString(i++));
                info.setCarCity(cursor.getString(i++));
                info.setCarPrice(cursor.getString(i++));
                // vpr is stored as a number (multiplied by 100 in addBrowseHistory) and is read
                // back as text, parsed to float, then formatted for display.
                info.setVpr(HtmlCacheUtils
                        .formatSize(Float.parseFloat(cursor.getString(i++))));
                info.setPicURL(cursor.getString(i++));
                info.setSellerType(cursor.getInt(i++));
                info.setQa(cursor.getInt(i++));
                info.setInspected(cursor.getInt(i++));
                info.setTag(cursor.getString(i++));
                info.setTagColor(cursor.getString(i++));
                info.setPostTime(cursor.getString(i++));
                info.setPrice_reduce_offset(cursor.getString(i++));
                info.setSource_name(cursor.getString(i++));
                // Keeps characters 5 to 9 of the stored time, so a "YYYY-MM-DD hh:mm" value shows
                // as "MM-DD".
                info.setUpdateTime(cursor.getString(i++)
                        .substring(5, 10));
                // Every car rebuilt from the local table gets the same status "1".
                info.setCarStatus("1");
                infos.add(info);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            dbHelper_.dropTable(dbHelper_.getWritableDatabase(), "browse_history");
            dbHelper_.createTable(dbHelper_.getWritableDatabase(), "browse_history");
        }
        return infos;
    }

    /**
     * The id is moved to the front of the stored list and any earlier row for the car is deleted
     * first, so each car has one row and a repeat view gets the highest rowid, which
     * getDataBrowseHistory shows first.
     */
    public void addBrowseHistory(CarBaseInfo info) {
        addBrowseHistory(info.getId());
        ContentValues cv = new ContentValues();
        cv.put("id", info.getId());
        cv.put("city", info.getCity());
        cv.put("inspect", info.getInspected());
        cv.put("miles", info.getMile_age());
        cv.put("picUrl", info.getPic_url());
        cv.put("price", info.getPrice());
        cv.put("qa", info.getQa_flag());
        cv.put("regDate", info.getReg_year());
        cv.put("sellerType", info.getSeller_type());
        cv.put("tag", info.getTag());
        cv.put("tagColor", "#ff9702");
        cv.put("title", info.getTitle());
        // Scaled by 100 before storing; getDataBrowseHistory formats the stored value rather than
        // dividing it back.
        cv.put("vpr", info.getVpr() * 100);
        cv.put("updateTime", info.getUpdate_time());
        cv.put("postTime", info.getPost_time());
        // The price reduction is multiplied by 10000 and stored as text.
        cv.put("priceReduce", "" + info.getPrice_reduce_offset() * 10000);
        cv.put("sourceName", info.getSource_name());
        dbHelper_.insert("browse_history", null, cv);
    }

    /**
     * Takes the id out of the stored list and the table, then puts it at the front: "5,3" plus "9"
     * becomes "9,5,3", and an empty list becomes just "9".
     */
    public void addBrowseHistory(String carID) {
        removeBrowseHistory(carID);

        String carIDs = load(context_, "browseCarIds", "");
        if (!carIDs.contains(carID)) {
            carIDs = carIDs.length() == 0 ? carIDs + carID : carID + "," + carIDs;
            save(context_, "browseCarIds", carIDs);
        }
    }

    /**
     * The three replacements cover an id at the start or middle ("5," out of "9,5,3" gives "9,3"),
     * at the end (",3" out of "9,5,3" gives "9,5") and alone ("3" gives ""). The matching table
     * row is deleted as well.
     */
    public void removeBrowseHistory(String carID) {
        String carIDs = load(context_, "browseCarIds", "");

        carIDs = carIDs.replace(carID + ",", "").replace("," + carID, "").replace(carID, "");

        save(context_, "browseCarIds", carIDs);

        dbHelper_.delete("browse_history", "id=?", new String[]{carID});
    }

    /**
     * Applies the same three replacements for each id, then deletes the rows in one statement
     * built by getDeleteString.
     */
    public void removeBrowseHistory(List<String> ids) {

        String carIDs = load(context_, "browseCarIds", "");

        for (String carID : ids) {
            carIDs = carIDs.replace(carID + ",", "").replace("," + carID, "").replace(carID, "");
        }

        save(context_, "browseCarIds", carIDs);

        dbHelper_.delete("browse_history",
                MessageFormat.format("id IN ({0})", getDeleteString(ids)),
                (String[]) null);
    }


    /**
     * Joins the ids with commas and no quoting, so ["a","b"] gives "a,b" and an empty list gives
     * "".
     */
    private String getDeleteString(List<String> ids) {
        int size = ids.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(ids.get(i));
            if (i < size - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * A blank category becomes "default", the same key getSearchInfo uses. At most one entry with
     * the same brand and series is removed before the new one goes to the front of the list and
     * into the table.
     */
    public void addSearchInfo(CarSearchInfo info, String category) {
        if (CarloanUtils.isEmpty(category)) category = "default";
        getSearchInfo(category);
        List<CarSearchInfo> infos = carSearchInfoMap_.get(category);

        for (CarSearchInfo carSearchInfo : infos) {
            if (carSearchInfo.getBrandId().equals(info.getBrandId()) && carSearchInfo.getSeriesId().equals(info.getSeriesId())) {
                infos.remove(carSearchInfo);
                // This delete matches brand and series only, so matching rows of every category
                // leave the table, while only this category's list changes in memory.
                dbHelper_.delete("search_history", "brandId=? and seriesId=?", new String[]{carSearchInfo.getBrandId(), carSearchInfo.getSeriesId()});
                break;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("brandId", info.getBrandId());
        cv.put("seriesId", info.getSeriesId());
        cv.put("category", category);
        cv.put("title", info.getTitle());
        infos.add(0, info);
        dbHelper_.insert("search_history", null, cv);
    }

    /**
     * Expects getSearchInfo to have loaded this exact category already, because the map entry is
     * cleared directly. A blank category is not turned into "default" here.
     */
    public void clearSearchInfo(String category) {
        dbHelper_.delete("search_history", "category=?", new String[]{category});
        carSearchInfoMap_.get(category).clear();
    }

    /**
     * Creates the shared map on first use and loads each category's rows once. Rows are inserted
     * at index 0, so the last stored search comes first. The returned list is the one held in the
     * map, so changes to it show up in later calls.
     */
    public synchronized List<CarSearchInfo> getSearchInfo(String category) {
        if (CarloanUtils.isEmpty(category)) category = "default";
        if (carSearchInfoMap_ == null) {
            carSearchInfoMap_ = Collections.synchronizedMap(new HashMap<String, List<CarSearchInfo>>());
        }

        List<CarSearchInfo> infos = carSearchInfoMap_.get(category);
        if (infos == null) {
            infos = new ArrayList<CarSearchInfo>();
            carSearchInfoMap_.put(category, infos);
            String[] columns = new String[]{"brandId", "seriesId", "category", "title"};
            Cursor cursor = dbHelper_.query("search_history", columns, "category=?", new String[]{category},
                    null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CarSearchInfo info = new CarSearchInfo();
                int i = 0;
                info.setBrandId(cursor.getString(i++));
                info.setSeriesId(cursor.getString(i++));
                info.setCategory(cursor.getString(i++));
                info.setTitle(cursor.getString(i++));
                infos.add(0, info);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return infos;
    }


    /**
     * Plain GET with no body and no retry.
     */
    private static HTTPResult doRequest(String url) {
        return doRequest(url, null, 0);
    }

    /**
     * Sends a POST when params is given (setDoOutput switches HttpURLConnection to POST),
     * otherwise a GET. The reply lines are joined without newlines. A JSON object reply with
     * "status" false fails with its "error" text, and a missing status counts as true. Any other
     * body, such as an array, counts as success. On failure data stays "". Timeouts and unknown
     * hosts retry on the next server while tryTimes is above 0; every caller in this class passes
     * 0.
     */
    private static HTTPResult doRequest(String url, Map<String, String> params, int tryTimes) {
        HttpURLConnection conn = null;
        BufferedReader br = null;
        Log.d("DataLoader", "url is " + url);
        HTTPResult result = new HTTPResult();
        try {
            String requestURL = url;
            URL obj = new URL(requestURL);
            conn = (HttpURLConnection) obj.openConnection();
            // optional default is GET
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(4000);
            conn.setRequestProperty("User-Agent", BaseApplication.userAgent);
            if (params != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();
            }
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                StringBuilder builder = new StringBuilder();

                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }

                String response = builder.toString();

                // Only object replies are checked for a status flag; array or plain-text replies
                // pass straight through as success.
                if (response.startsWith("{")) {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.optBoolean("status", true)) {
                        result.success = true;
                    } else {
                        result.success = false;
                        // If "error" is missing, getString throws and the general catch below
                        // replaces the message with the network text.
                        result.msg = jobj.getString("error");
                    }
                } else {
                    result.success = true;
                }

                result.data = response;
            } else {
                result.success = false;
                result.msg = "网络开小差了，请检查网络！";
            }
        } catch (SocketTimeoutException e) {
            try {
                Log.e("DataLoader", "Can't do http request " + e.getMessage(), e);
                if (tryTimes > 0) {
                    // retry against the next server
                    String switchURL = switchServer(url);
                    // The retry result replaces this one completely, including its data and
                    // message.
                    result = doRequest(switchURL, params, tryTimes - 1);
                } else {
                    result.success = false;
                    result.msg = "网络开小差了，请检查网络！";
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (UnknownHostException e) {
            try {
                Log.e("DataLoader", "Can't do http request " + e.getMessage(), e);
                if (tryTimes > 0) {
                    String switchURL = switchServer(url);
                    result = doRequest(switchURL, params, tryTimes - 1);
                } else {
                    result.success = false;
                    result.msg = "网络开小差了，请检查网络！";
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            Log.e("DataLoader", "Can't do http request " + e.getMessage(), e);
            result.success = false;
            result.msg = "网络开小差了，请检查网络！";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Finds the first server contained in the URL and swaps it for the next one in the list. With
     * servers [A, B], "A/x" becomes "B/x"; a URL on the last server or on none comes back
     * unchanged.
     */
    public static String switchServer(String url) {
        for (int i = 0; i < SERVERS.size(); i++) {
            String s = SERVERS.get(i);
            if (url.contains(s)) {
                if ((i + 1) < SERVERS.size()) {
                    Log.d("DataLoader", "switch server to " + s);
                    url = url.replace(s, SERVERS.get(i + 1));
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Null values are skipped and keys and
     * values are UTF-8 encoded, so {a:"1 2", b:null} gives "a=1+2". Order follows the map's key
     * set.
     */
    public static String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            String val = params.get(key);
            if (val != null) {
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(val, "UTF-8"));

            }
        }
        String p = result.toString();
        Log.d("DataLoader", "post params is " + p);
        return p;
    }

    /**
     * Turns a relative path into a full GET URL. The host and ROOT_PATH are added, except that the
     * two "api/lib/" paths get host + "/". Then client fields are appended, each starting with
     * "&", so a URL that had no query ends up with "?&". Values are appended without URL encoding,
     * and stored coordinates default to "0".
     */
    public String getGetUrl(String url) {
        String logitude = load(context_, "Longitude", "0");
        String Latitude = load(context_, "Latitude", "0");
        String server = getServerURL();
        if (!url.startsWith("http")
                && (!url.equals("api/lib/util/city/list_loan_city") && !url.equals("api/lib/home/total_eval"))) {
            url = server + ROOT_PATH + url;
        }
        if (!url.startsWith("http")
                && (url.equals("api/lib/util/city/list_loan_city") || url.equals("api/lib/home/total_eval"))) {
            url = server + "/" + url;
        }
        StringBuilder result = new StringBuilder(url);
        // Every later field starts with "&", so "apps" becomes "apps?&tel=..." and "apps?page=2"
        // becomes "apps?page=2&device_id=...".
        if (!url.contains("?")) {
            result.append("?");
        }
        // A tel already in the path is kept; otherwise the stored login name is added when there
        // is one.
        if (!url.contains("?tel=") && !url.contains("&tel=")) {
            String tel = load(context_, "username", "");
            if (CarloanUtils.isNotEmpty(tel)) {
                result.append("&tel=");
                result.append(tel);
            }
        }
        if (!url.contains("device_id=")) {
            String deviceId = CarloanUtils.getClientInfo(2, context_);
            result.append("&device_id=");
            result.append(deviceId);
        }
        result.append("&app_channel=");
        result.append(CarloanUtils.getChannelId(context_));
        result.append("&version=");
        result.append("2.6.7");
        result.append("&platform=");
        result.append("android");
        result.append("&app_type=android_carloan");
        result.append("&longitude=");
        result.append(logitude);
        result.append("&latitude=");
        result.append(Latitude);
        result.append("&prd_version=").append("271");
        result.append("&app_version=").append(CarloanUtils.getVersionName(context_));
        result.append("&api_version=").append("2.6.7");

        return result.toString();
    }

    private HTTPResult doGet(String url) {
        return doRequest(getGetUrl(url));
    }

    /**
     * Relative paths get the host and ROOT_PATH, while absolute URLs such as the feedback one stay
     * as given. The caller's map is changed in place: tel, device_id and version are added only
     * when missing, and channel, api_version, app_version, platform and app_type are always set,
     * replacing any caller values.
     */
    public HTTPResult doPost(String url, Map<String, String> params) {
        String server = getServerURL();
        if (!url.startsWith("http")) {
            url = server + ROOT_PATH + url;
        }

        // getUserInfo passes null, so an empty map is created to hold the common fields.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // The signing request is sent with exactly the fields the caller gave, without the common
        // client fields.
        if (url.contains("maintenance_query/sign/do_sign")) {
            // 不添加额外的参数
            return doRequest(url, params, 0);
        } else {
            if (!params.containsKey("tel")) {
                String tel = load(context_, "username", "");
                if (CarloanUtils.isNotEmpty(tel)) {
                    params.put("tel", tel);
                }
            }

            if (!params.containsKey("device_id")) {
                String deviceId = CarloanUtils.getClientInfo(2, context_);
                params.put("device_id", deviceId);
            }
            params.put("app_channel", CarloanUtils.getChannelId(context_));
            if (!params.containsKey("version")) {
                params.put("version", "2.7.1");
            }
            params.put("api_version", "2.6.7");
            params.put("app_version", CarloanUtils.getVersionName(context_));
            params.put("platform", "android");
            params.put("app_type", "android_carloan");
            return doRequest(url, params, 0);
        }

    }

    /**
     * Reloads whenever the cache is missing or has no brands. The reply has "initial" letters, a
     * "data" object keyed by letter, and "hot_brand_list" entries with brand and title. The fresh
     * object is set before the request, so after a failure that object is returned as is and the
     * next call tries again.
     */
    public synchronized NewBrandInfo getNewCarBrandList() {
        if (this.newCarBrands == null || this.newCarBrands.getData() == null || this.newCarBrands.getData().size() < 1) {
            this.newCarBrands = new NewBrandInfo();
            String url = "util/brand/online_brand_list";
            Map<String, String> params = new HashMap<String, String>();
            HTTPResult result = doPost(url, params);
            if (result.success) {
                try {

                    List<BrandInfo> initbrandsinfo = new ArrayList<BrandInfo>();
                    List<String> initInitials = new ArrayList<String>();
                    List<BrandInfo> hotInfos = new ArrayList<BrandInfo>();
                    JSONObject root = new JSONObject(result.data);
                    JSONArray initialsArray = root.getJSONArray("initial");
                    JSONObject dataObj = root.getJSONObject("data");
                    JSONArray hotArray = root.getJSONArray("hot_brand_list");
                    for (int j = 0; j < hotArray.length(); j++) {
                        BrandInfo binfo = new BrandInfo();
                        JSONObject hotObj = hotArray.getJSONObject(j);
                        binfo.setId(hotObj.optInt("brand"));
                        binfo.setName(hotObj.getString("title"));
                        hotInfos.add(binfo);
                    }
                    for (int i = 0; i < initialsArray.length(); i++) {
                        String initial = initialsArray.getString(i);
                        initInitials.add(initial);
                        JSONArray brandsArray = dataObj.getJSONArray(initial);
                        for (int j = 0; j < brandsArray.length(); j++) {
                            JSONObject brandObj = brandsArray.getJSONObject(j);
                            BrandInfo bi = new BrandInfo();
                            bi.setId(brandObj.optInt("id"));
                            bi.setName(brandObj.getString("name"));
                            bi.setInitial(initial);
                            initbrandsinfo.add(bi);
                        }
                    }
                    // A leading "热门" entry is added to the index, so the initials list has one
                    // more element than the letter groups in data.
                    initInitials.add(0, "热门");
                    this.newCarBrands.setData(initbrandsinfo);
                    this.newCarBrands.setInitial(initInitials);
                    this.newCarBrands.setHot_brand_list(hotInfos);
                } catch (Exception e) {
                    Log.e("DataLoader", "Can't get brand list", e);
                }
            } else {
                Log.e("DataLoader", "Can't get brand list");
            }
        }
        return this.newCarBrands;
    }

    /**
     * Loads once with the unlimited flag set to "1" and fills both the flat brand list and the
     * letter index. A failed request leaves carBrands_ null, so the next call retries; otherwise
     * the cached list is returned.
     */
    public synchronized List<BrandInfo> getCarBrandList() {
        if (carBrands_ == null) {
            String url = "util/brand/list";
            Map<String, String> params = new HashMap<String, String>();
            params.put("unlimited", "1");
            HTTPResult result = doPost(url, params);
            if (result.success) {
                try {
                    carBrands_ = new ArrayList<BrandInfo>();
                    brandInitials_ = new ArrayList<String>();
                    JSONObject root = new JSONObject(result.data);
                    JSONArray initialsArray = root.getJSONArray("initial");
                    JSONObject dataObj = root.getJSONObject("data");
                    for (int i = 0; i < initialsArray.length(); i++) {
                        String initial = initialsArray.getString(i);
                        brandInitials_.add(initial);
                        JSONArray brandsArray = dataObj.getJSONArray(initial);
                        for (int j = 0; j < brandsArray.length(); j++) {
                            JSONObject brandObj = brandsArray.getJSONObject(j);
                            BrandInfo info = new BrandInfo();
                            info.setId(brandObj.optInt("id"));
                            info.setName(brandObj.getString("name"));
                            info.setInitial(initial);
                            carBrands_.add(info);
                        }
                    }
                    // Same leading hot-section entry as in getNewCarBrandList, added after all
                    // letters have been read.
                    brandInitials_.add(0, "热门");
                } catch (Exception e) {
                    Log.e("DataLoader", "Can't get brand list", e);
                }
            } else {
                Log.e("DataLoader", "Can't get brand list");
            }
        }

        return carBrands_;
    }

    /**
     * Loads the brand list if needed, then does a linear search by id; returns null when the id is
     * unknown or the list could not be loaded.
     */
    public String getBrandName(int id) {
        getCarBrandList();

        if (carBrands_ != null) {
            for (BrandInfo info : carBrands_) {
                if (info.getId() == id) {
                    return info.getName();
                }
            }
        }

        return null;
    }


    /**
     * Per-brand cache for online series. A failed request or parse returns null and stores
     * nothing, so the next call asks again. The method is not synchronized, so two threads can
     * both fetch the same brand.
     */
    public List<SeriesInfo> getNewCarSeriesList(int id) {
        List<SeriesInfo> list = null;
        if (newCarSeries_ == null || newCarSeries_.get(id) == null) {
            String url = "util/brand/find_online_series_by_brand";
            Map<String, String> params = new HashMap<String, String>();
            params.put("brand", String.valueOf(id));
            HTTPResult result = doPost(url, params);
            if (result.success) {
                try {
                    list = DataUtil.convertCarsForBrandToJava(result.data);
                    newCarSeries_.put(id, list);
                } catch (Exception e) {
                    Log.e("DataLoader", "Can't get list for brand " + id, e);
                }
            } else {
                Log.e("DataLoader", "Can't get list for brand " + id);
            }
        } else {
            list = newCarSeries_.get(id);
        }
        return list;
    }

    public List<String> getBrandInitials() {
        return brandInitials_;
    }

    /**
     * Same caching rules as getNewCarSeriesList, but on the full series endpoint with unlimited
     * set to "0".
     */
    public List<SeriesInfo> getCarSeriesList(int id) {
        List<SeriesInfo> list = null;
        if (carSeries_ == null || carSeries_.get(id) == null) {
            String url = "util/brand/find_series_by_brand";
            Map<String, String> params = new HashMap<String, String>();
            params.put("brand", String.valueOf(id));
            params.put("unlimited", "0");
            HTTPResult result = doPost(url, params);
            if (result.success) {
                try {
                    list = DataUtil.convertCarsForBrandToJava(result.data);
                    carSeries_.put(id, list);
                } catch (Exception e) {
                    Log.e("DataLoader", "Can't get list for brand " + id, e);
                }
            } else {
                Log.e("DataLoader", "Can't get list for brand " + id);
            }
        } else {
            list = carSeries_.get(id);
        }
        return list;
    }

    /**
     * Goes through getCarSeriesList, so it may trigger a request for the brand; returns null when
     * the series id is not in the list.
     */
    public String getSeriesName(int brandID, int id) {
        List<SeriesInfo> seriesInfos = getCarSeriesList(brandID);
        if (seriesInfos != null) {
            for (SeriesInfo info : seriesInfos) {
                if (info.getId() == id) {
                    return info.getName();
                }
            }
        }

        return null;
    }

    /**
     * Looks up the cache by the request map. On a miss it posts, parses the reply with Gson into
     * SeriesResultInfo, lets DataUtil post-process it in place and stores it under the map, which
     * doPost has already extended with client fields. Returns null on failure.
     */
    public SeriesResultInfo getNewCarModelList(Map<String, String> params) {
        SeriesResultInfo list = null;
        if (newCarModels_ == null || newCarModels_.get(params) == null) {
            String url = "util/series/find_online_model_by_series";

            HTTPResult result = doPost(url, params);
            if (result.success) {
                try {
                    list = new SeriesResultInfo();
                    Gson parser = new Gson();
                    list = parser.fromJson(result.data, SeriesResultInfo.class);

                    DataUtil.convertCarModelsToJava(list);
                    newCarModels_.put(params, list);
                } catch (Exception e) {
                    Log.e("DataLoader", "Can't get model list by " + params, e);
                }
            } else {
                Log.e("DataLoader", "Can't get model list by " + params);
            }
        } else {
            list = newCarModels_.get(params);
        }
        return list;
    }


    /**
     * Cache keyed by series id; a failed lookup returns null and is retried next time.
     */
    public ModelListInfo getCarModelList(int id) {
        ModelListInfo list = null;
        if (carModels_ == null || carModels_.get(id) == null) {
            String url = "util/series/find_model_by_series";
            Map<String, String> params = new HashMap<String, String>();
            params.put("series", String.valueOf(id));
            params.put("unlimited", "0");
            HTTPResult result = doPost(url, params);
            if (result.success) {
                try {
                    list = DataUtil.convertCarsDetailsToJava(result.data);

                    carModels_.put(id, list);
                } catch (Exception e) {
                    Log.e("DataLoader", "Can't get model list by " + id, e);
                }
            } else {
                Log.e("DataLoader", "Can't get model list by " + id);
            }
        } else {
            list = carModels_.get(id);
        }
        return list;
    }

    /**
     * A null list or null model list both give null, so callers cannot tell a missing series from
     * a missing model.
     */
    public ModelInfo getModelInfo(int seriesID, int id) {
        ModelListInfo listInfo = getCarModelList(seriesID);
        List<ModelInfo> modelInfos = listInfo == null ? null : listInfo.getModelInfos();
        if (modelInfos != null) {
            for (ModelInfo modelInfo : modelInfos) {
                if (modelInfo.getId() == id) {
                    return modelInfo;
                }
            }
        }

        return null;
    }

    /**
     * GET once and keep the converted list; on any failure the field stays null and the next call
     * retries.
     */
    public synchronized List<BrandInfo> getHotBrandInfos() {
        if (hotBrandInfos_ == null) {
            HTTPResult result = doGet("util/brand/hot_brand_list");
            if (result.success) {
                try {
                    hotBrandInfos_ = DataUtil.convertHotBrandToJava(result.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hotBrandInfos_;
    }

    /**
     * Every field is read with getString or getInt, so one missing field fails the whole page with
     * the network message.
     */
    public RestResult getAppList(int page) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        HTTPResult result = doGet("apps?page=" + page);
        if (result.success) {
            try {
                JSONArray array = new JSONArray(result.data);
                List<AppInfo> list = new ArrayList<AppInfo>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setId(obj.getInt("id"));
                    appInfo.setUrl(obj.getString("url"));
                    appInfo.setName(obj.getString("name"));
                    appInfo.setPic_url(obj.getString("pic_url"));
                    appInfo.setAdd_date(obj.getString("add_date"));
                    appInfo.setIs_android_show(obj.getString("is_android_show"));
                    appInfo.setDesc(obj.getString("desc"));
                    list.add(appInfo);
                }
                restResult.setData(list);
                restResult.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * City id goes as a string; each channel needs all four fields or the page fails.
     */
    public RestResult getLoanList(int cityId) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", "" + cityId);
        HTTPResult result = doPost("loan_channel/find_by_city", params);
        if (result.success) {
            try {
                JSONArray array = new JSONArray(result.data);
                List<LoanInfo> list = new ArrayList<LoanInfo>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    LoanInfo loanInfo = new LoanInfo();
                    loanInfo.setName(obj.getString("alias_name"));
                    loanInfo.setCount(obj.getString("choose_times"));
                    loanInfo.setDesc(obj.getString("channel_desc"));
                    loanInfo.setChannel_name(obj.getString("channel_name"));
                    list.add(loanInfo);
                }
                restResult.setData(list);
                restResult.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            restResult.setMessage(result.msg);
        }
        return restResult;
    }

    public RestResult addLoan(Map<String, String> params) {
        HTTPResult httpResult = doPost("loan/add", params);
        return handleHTTPResult(httpResult);
    }

    /**
     * Reloads only while the list is null, so an empty list from the server stays cached, unlike
     * getBuyEnabledCityList, which retries on empty.
     */
    public synchronized RestResult getTestCity() {
        RestResult restResult = new RestResult();
        if (inspectEnabledCityList_ == null) {
            restResult.setSuccess(false);

            HTTPResult result = doGet("util/city/list_inspect_city");
            if (result.success) {
                try {
                    inspectEnabledCityList_ = DataUtil.convertLimitCityInfo(new JSONObject(result.data));
                    restResult.setData(inspectEnabledCityList_);
                    restResult.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    restResult.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                restResult.setMessage(result.msg);
            }
        } else {
            restResult.setSuccess(true);
            restResult.setData(inspectEnabledCityList_);
        }

        return restResult;
    }

    public RestResult addInspectCarInfo(HashMap<String, String> params) {

        HTTPResult httpResult = doPost("inspect/add", params);

        return handleHTTPResult(httpResult);
    }

    /**
     * Missing count or type fields become "" through optString instead of failing the whole reply.
     */
    public RestResult loadCarNumber(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);
        HTTPResult httpResult = doPost("util/car/mixed_car_count", params);
        try {
            if (httpResult.success) {
                JSONArray arr = new JSONArray(httpResult.data);

                List<TwoInfo> carNumbers = new ArrayList<TwoInfo>();

                for (int i = 0; i < arr.length(); i++) {
                    TwoInfo carNumber = new TwoInfo();
                    JSONObject obj = arr.getJSONObject(i);

                    carNumber.setMain(obj.optString("count"));
                    carNumber.setAttach(obj.optString("type"));

                    carNumbers.add(carNumber);
                }

                result.setSuccess(true);
                result.setData(carNumbers);
            } else {
                result.setMessage(httpResult.msg);

            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Loads once into the public static list. Each level's name goes in main, its id in attach,
     * and other starts as "no_check".
     */
    public RestResult loadCarLevel() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (carLevels_ == null) {
            HTTPResult httpResult = doGet("util/series/all_series_level");
            try {
                if (httpResult.success) {
                    JSONArray arr = new JSONArray(httpResult.data);

                    carLevels_ = new ArrayList<TwoInfo>();

                    for (int i = 0; i < arr.length(); i++) {
                        TwoInfo carLevel = new TwoInfo();
                        JSONObject obj = arr.getJSONObject(i);
                        carLevel.setMain(obj.optString("name"));
                        carLevel.setAttach(obj.optString("id"));
                        carLevel.setOther("no_check");

                        carLevels_.add(carLevel);
                    }

                    result.setSuccess(true);
                    result.setData(carLevels_);
                } else {
                    result.setMessage(httpResult.msg);
                }
            } catch (Exception e) {
                result.setMessage(e.getMessage());
            }

        } else {
            result.setSuccess(true);
            result.setData(carLevels_);
        }

        return result;
    }

    /**
     * Posts the VIN; on success the reply object is turned into payment data by DataUtil.
     */
    public RestResult loadOrder(String vin) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("vin", vin);

        HTTPResult httpResult = doPost("maintenance_query/maintenance_query_authorized/maintenance_order_create", params);

        try {
            if (httpResult.success) {
                JSONObject data = new JSONObject(httpResult.data);

                result.setSuccess(true);
                result.setData(DataUtil.covertPayInfoFromJson(data));
            } else {
                result.setMessage(httpResult.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }
        return result;
    }

    public RestResult loadOrderHistory() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult httpResult = doPost("maintenance_query/maintenance_query_authorized/maintenance_order_list", new HashMap<String, String>());

        try {
            if (httpResult.success) {
                JSONArray data = new JSONArray(httpResult.data);

                result.setSuccess(true);
                result.setData(DataUtil.covertMaintenanceOrderInfosFromJson(data));
            } else {
                result.setMessage(httpResult.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * The ids go in one "orders" field as given; data is the reply's "success" field as text, or
     * "" when absent.
     */
    public RestResult deleteOrders(String deleteIds) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("orders", deleteIds);

        HTTPResult httpResult = doPost("maintenance_query/maintenance_query_authorized/delete_order", params);

        try {
            if (httpResult.success) {
                JSONObject data = new JSONObject(httpResult.data);

                result.setSuccess(true);
                result.setData(data.optString("success"));
            } else {
                result.setMessage(httpResult.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * A successful request alone means the order is paid; the body is not read and a fixed message
     * becomes the data.
     */
    public RestResult checkOrder(String orderId) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("order", orderId);

        HTTPResult httpResult = doPost("maintenance_query/maintenance_query_authorized/is_order_has_payed", params);

        try {
            if (httpResult.success) {

                result.setSuccess(true);
                result.setData("订单支付成功");
            } else {
                result.setMessage(httpResult.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * doPost recognises this path and sends params without the common client fields; the reply's
     * "sign" value becomes the data.
     */
    public RestResult doSign(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult httpResult = doPost("maintenance_query/sign/do_sign", params);
        if (httpResult.success) {
            try {
                JSONObject data = new JSONObject(httpResult.data);
                result.setData(data.getString("sign"));
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(httpResult.msg);
        }

        return result;
    }

    /**
     * The body is parsed before success is checked, so on failure the server's "refund" flag can
     * still be read. When the request failed at transport level the body is "", parsing throws,
     * and the catch sets refund off. A status of 1 carries detail items, 2 carries a message, and
     * other values carry only the status.
     */
    public RestResult loadMaintenanceHistory(String orderId) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("order", orderId);

        HTTPResult httpResult = doPost("maintenance_query/maintenance_query_authorized/start_query", params);

        MaintenanceQueryResult queryResult = new MaintenanceQueryResult();
        // data always holds a MaintenanceQueryResult, even when the RestResult reports failure.
        try {
            JSONObject json = new JSONObject(httpResult.data);
            if (httpResult.success) {

                queryResult.setSucceed(true);
                int status = json.getInt("status");
                queryResult.setStatus(status);
                if (status == 1) {
                    JSONArray data = json.getJSONArray("data");
                    queryResult.setInfos(DataUtil.convertMaintenanceDetailInfosFromJson(data));
                } else if (status == 2) {
                    queryResult.setMsg(json.getString("msg"));
                }
                result.setData(queryResult);
                result.setSuccess(true);
            } else {
                queryResult.setSucceed(false);
                queryResult.setMsg(httpResult.msg);
                queryResult.setShowRefund(json.optBoolean("refund", false));
                result.setData(queryResult);
            }
        } catch (Exception e) {
            queryResult.setSucceed(false);
            queryResult.setMsg(httpResult.msg);
            queryResult.setShowRefund(false);
            result.setData(queryResult);

        }


        return result;
    }

    /**
     * Returns the parsed JSON object as data without mapping it to a model.
     */
    public RestResult loadSellUseNumber() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult httpResult = doGet("sale_car/total_count");

        try {
            if (httpResult.success) {
                JSONObject data = new JSONObject(httpResult.data);
                result.setSuccess(true);
                result.setData(data);
            } else {
                result.setMessage(httpResult.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Reloads while the list is null or empty; the method is not synchronized.
     */
    public RestResult loadInstlmentCity() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        if (consumptionEnabledCityList_ == null || consumptionEnabledCityList_.size() == 0) {
            HTTPResult httpResult = doGet("util/city/list_consumption_loan_city");
            if (httpResult.success) {
                try {
                    JSONObject data = new JSONObject(httpResult.data);
                    consumptionEnabledCityList_ = DataUtil.convertLimitCityInfo(data);
                    result.setData(consumptionEnabledCityList_);
                    result.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                result.setMessage(httpResult.msg);
            }
        } else {
            result.setData(consumptionEnabledCityList_);
            result.setSuccess(true);
        }

        return result;
    }

    public RestResult addConsuption(String city, String customerTel, String customerName, String source, String carId) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        Map<String, String> params = new HashMap<>();

        params.put("city", city);
        params.put("customer_tel", customerTel);
        params.put("customer_name", customerName);
        params.put("source", source);
        // car_id is sent only when given; the other fields go even when null, in which case
        // getPostDataString leaves them out.
        if (CarloanUtils.isNotEmpty(carId)) {
            params.put("car_id", carId);
        }
        HTTPResult httpResult = doPost("loan/add_consumption", params);
        if (httpResult.success) {
            result.setSuccess(true);
        } else {
            result.setMessage(httpResult.msg);
        }
        return result;
    }

    /**
     * The reply is an array of plain strings; a non-string element fails the cast and its
     * exception message becomes the result message.
     */
    public RestResult loadCarColor() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (carColors_ == null) {
            HTTPResult httpResult = doPost("util/car/car_color", new HashMap<String, String>());

            try {
                if (httpResult.success) {
                    JSONArray arr = new JSONArray(httpResult.data);

                    carColors_ = new ArrayList<TwoInfo>();

                    for (int i = 0; i < arr.length(); i++) {
                        TwoInfo color = new TwoInfo();
                        color.setMain((String) arr.get(i));
                        color.setOther("no_check");
                        carColors_.add(color);
                    }

                    result.setSuccess(true);
                    result.setData(carColors_);
                } else {
                    result.setMessage(httpResult.msg);
                }
            } catch (Exception e) {
                result.setMessage(e.getMessage());
            }
        } else {
            result.setSuccess(true);
            result.setData(carColors_);
        }

        return result;
    }

    /**
     * Gson needs the TypeToken to know the element type of the list at runtime. The list is cached
     * after the first success.
     */
    public RestResult getNewSelect() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        if (newSelect == null) {
            try {
                HTTPResult httpResult = doGet("util/car_model/filter_condition");
                if (httpResult.success) {
                    newSelect = new ArrayList<NewCarSelectInfo>();
                    Type newCarSelectListType =
                            new TypeToken<ArrayList<NewCarSelectInfo>>() {
                            }.getType();
                    Gson parser = new Gson();
                    newSelect = parser.fromJson(httpResult.data, newCarSelectListType);
                    result.setSuccess(true);
                    result.setData(newSelect);
                } else {
                    result.setMessage(httpResult.msg);
                }
            } catch (Exception e) {

                result.setMessage(e.getMessage());
            }
        } else {
            result.setSuccess(true);
            result.setData(newSelect);
        }
        return result;
    }

    /**
     * Reads the integer "count" from the reply as data.
     */
    public RestResult getNewModelNum(HashMap<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        try {
            HTTPResult httpResult = doPost("util/car_model/model_filter_count", params);
            if (httpResult.success) {
                JSONObject data = new JSONObject(httpResult.data);
                int number = data.getInt("count");
                result.setSuccess(true);
                result.setData(number);
            } else {
                result.setMessage(httpResult.msg);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }

        return result;
    }

    /**
     * Each source's display name goes in main and its code in attach, with other starting as
     * "no_check".
     */
    public RestResult loadCarSource() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        if (carSources == null) {
            HTTPResult httpResult = doPost("util/car/car_source", new HashMap<String, String>());

            try {
                if (httpResult.success) {
                    JSONArray arr = new JSONArray(httpResult.data);

                    carSources = new ArrayList<TwoInfo>();

                    for (int i = 0; i < arr.length(); i++) {
                        TwoInfo carSource = new TwoInfo();
                        JSONObject obj = arr.getJSONObject(i);
                        carSource.setMain(obj.optString("source_name"));
                        carSource.setAttach(obj.optString("car_source"));
                        carSource.setOther("no_check");

                        carSources.add(carSource);
                    }

                    result.setSuccess(true);
                    result.setData(carSources);
                } else {
                    result.setMessage(httpResult.msg);
                }
            } catch (Exception e) {
                result.setMessage(e.getMessage());
            }
        } else {
            result.setSuccess(true);
            result.setData(carSources);
        }

        return result;
    }

    /**
     * Outcome of login and verification calls; userId stays 0 unless the reply carries user_id.
     */
    public static class Result {
        public boolean success;
        public String msg = "";
        public int userId;
        public String userName;
    }

    /**
     * data and msg start as "", so callers can call equals or contains on them without a null
     * check; doRequest fills them.
     */
    public static class HTTPResult {
        public boolean success;
        public String data = "";
        public String msg = "";
    }

    /**
     * 获取验证码。
     *
     * @param tel         手机号码
     * @param forRegister 是否为注册类型的验证码
     * @return 获取验证码结果
     */
    public Result getVerificationCode(String tel, boolean forRegister) {
        // The number is put into the query by MessageFormat without URL encoding, and check is "1"
        // for registration and "0" otherwise. A non-empty "error" field in the body replaces the
        // message even when the request succeeded; a body that is not JSON is ignored.
        String url = MessageFormat.format(
                "util/verifycode/get?tel={0}&check={1}", tel, forRegister ? "1"
                        : "0");
        Result result = new Result();

        HTTPResult httpResult = doGet(url);
        if (httpResult.success) {
            result.success = true;
            result.msg = httpResult.msg;
        } else {
            Log.e("DataLoader", "Can't get verification code with " + tel);
            result.success = false;
            result.msg = httpResult.msg;
        }

        try {
            JSONObject data = new JSONObject(httpResult.data);
            String error = data.optString("error");
            if (error != null && !CarloanUtils.isEmpty(error)) {
                result.msg = error;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public RestResult getLoginCodeByVoice(String tel, boolean forRegister) {
        // Same request as getVerificationCode with type 2 added; only the success flag and failure
        // message are returned.
        String url = MessageFormat.format(
                "util/verifycode/get?tel={0}&check={1}&type=2", tel, forRegister ? "1"
                        : "0");
        RestResult restResult = new RestResult();
        HTTPResult httpResult = doGet(url);
        if (httpResult.success) {
            restResult.setSuccess(true);
        } else {
            Log.e("DataLoader", "Can't get verification code with " + tel);
            restResult.setSuccess(false);
            restResult.setMessage(httpResult.msg);
        }
        return restResult;
    }

    /**
     * The result's userId comes from user_id in the reply through handleLoginHTTPResult.
     */
    public Result loginByCode(String tel, String code) {
        String url = "util/user/login_by_code";
        Map<String, String> params = new HashMap<String, String>();

        params.put("tel", tel);
        params.put("code", code);

        HTTPResult httpResult = doPost(url, params);

        return handleLoginHTTPResult(httpResult);
    }

    /**
     * Result ignored; the call only informs the server.
     */
    public void logout() {
        String url = "util/user/user_log_out";
        doGet(url);
    }

    /**
     * Sends the new number as new_tel. doPost still adds the stored login name as tel when there
     * is one, so the request carries both numbers.
     */
    public Result changeUserMobile(String tel, String code) {
        Result r = new Result();
        r.success = false;
        String url = "util/user_authorized/rebind_user_mobile";
        Map<String, String> params = new HashMap<String, String>();

        params.put("new_tel", tel);
        params.put("code", code);

        HTTPResult httpResult = doPost(url, params);

        return handleLoginHTTPResult(httpResult);
    }


    /**
     * user_id is turned to text and then parsed, which accepts both a JSON number and a numeric
     * string; any failure leaves userId at 0 and keeps the success flag.
     */
    private Result handleLoginHTTPResult(HTTPResult httpResult) {

        Result result = new Result();

        if (httpResult.success) {
            result.success = true;
        } else {
            result.success = false;
            result.msg = httpResult.msg;
        }

        try {
            JSONObject json = new JSONObject(httpResult.data.toString());
            if (json.has("user_id")) {
                result.userId = Integer.parseInt(json.get("user_id").toString());
            }
        } catch (Exception e) {
        }


        return result;
    }

    /**
     * Passes null params, so doPost creates the map; the body is mapped to UserInfo with Gson.
     */
    public RestResult getUserInfo() {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        HTTPResult result = doPost("util/user_authorized/user_info", null);
        if (result.success) {
            try {
                Gson parser = new Gson();
                UserInfo userInfo = parser.fromJson(result.data, UserInfo.class);
                restResult.setData(userInfo);
                restResult.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * The URL is absolute on the open host, so doPost does not add the API prefix. Version is
     * supplied here, so doPost keeps it. Success also needs the body to contain the literal text
     * "code":2000 with no space.
     */
    public RestResult sendFeedBack(String content) {
        RestResult rr = new RestResult();
        rr.setSuccess(false);

        String url = getOpenURL() + "api/app/feedback";

        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("version", CarloanUtils.getVersionName(getContext()));

        HTTPResult result = doPost(url, params);
        if (result.success && result.data.contains("\"code\":2000")) {
            rr.setSuccess(true);
        } else {
            rr.setMessage(result.msg);
        }

        return rr;
    }

    /**
     * add and update share addOrUpdateSaleRate; update only adds the record id first.
     */
    public RestResult addSaleRate(SaleRateInfo saleRateInfo) {
        Map<String, String> params = new HashMap<String, String>();
        return addOrUpdateSaleRate("sale_rate_authorized/add", saleRateInfo,
                params);
    }

    public RestResult updateSaleRate(SaleRateInfo saleRateInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(saleRateInfo.getId()));
        return addOrUpdateSaleRate("sale_rate_authorized/update", saleRateInfo,
                params);
    }

    /**
     * Fills the shared fields into the map given by the caller, so update's id travels with them.
     */
    private RestResult addOrUpdateSaleRate(String uri,
                                           SaleRateInfo saleRateInfo, Map<String, String> params) {
        params.put("brand", String.valueOf(saleRateInfo.getBrandId()));
        params.put("series", String.valueOf(saleRateInfo.getSeriesId()));
        params.put("modelName", saleRateInfo.getModelName());
        params.put("model", String.valueOf(saleRateInfo.getModelId()));
        params.put("reg_date", saleRateInfo.getRegDate());
        params.put("mile", saleRateInfo.getMileAge());
        params.put("pre_price", saleRateInfo.getPrePrice());
        params.put("prov", String.valueOf(saleRateInfo.getProvinceId()));
        params.put("cityName", saleRateInfo.getCityName());
        params.put("city", String.valueOf(saleRateInfo.getCityId()));
        params.put("min_reg_year", String.valueOf(saleRateInfo.getMinYear()));
        params.put("max_reg_year", String.valueOf(saleRateInfo.getMaxYear()));
        HTTPResult result = doPost(uri, params);
        return handleHTTPResult(result);
    }

    /**
     * Needs a JSON object body to report success; an array or plain-text body makes parsing throw
     * and the exception message is returned with success false. The message is the reply's
     * "message" field, or "".
     */
    private RestResult handleHTTPResult(HTTPResult result) {
        RestResult rr = new RestResult();
        rr.setSuccess(false);

        try {
            if (result.success) {
                JSONObject data = new JSONObject(result.data);

                String message = data.optString("message");
                rr.setSuccess(true);
                rr.setMessage(message);
            } else {
                rr.setMessage(result.msg);
            }
        } catch (Exception e) {
            rr.setMessage(e.getMessage());
        }

        return rr;
    }

    public RestResult deleteSaleRate(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        HTTPResult result = doPost("sale_rate_authorized/del", params);

        return handleHTTPResult(result);
    }

    /**
     * Groups the server's records under the two localized category labels, which are always
     * present in the result even when empty. Records with any other type label are skipped. A
     * failed request throws CarloanException with the server message; a parse error throws it with
     * the network message.
     */
    public Map<String, List<SaleRateInfo>> getSaleRateList()
            throws CarloanException {

        String badCategory = context_.getResources().getString(
                com.fenronor.activity.R.string.salerate_category_bad);
        String goodCategory = context_.getResources().getString(
                com.fenronor.activity.R.string.salerate_category_good);
        Map<String, List<SaleRateInfo>> result = new HashMap<String, List<SaleRateInfo>>();

        List<SaleRateInfo> badList = new ArrayList<SaleRateInfo>();
        List<SaleRateInfo> goodList = new ArrayList<SaleRateInfo>();
        result.put(badCategory, badList);
        result.put(goodCategory, goodList);

        HTTPResult httpResult = doGet("sale_rate_authorized/list");
        try {
            if (httpResult.success) {
                JSONArray array = new JSONArray(httpResult.data);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = (JSONObject) array.get(i);
                    List<SaleRateInfo> list;
                    String label = obj.getString("type");
                    if (label.equals(badCategory)) {
                        list = badList;
                    } else if (label.equals(goodCategory)) {
                        list = goodList;
                    } else {
                        continue;
                    }

                    // getString returns the array as text, so an empty group can be recognised as
                    // "[]" and skipped before parsing.
                    String rateArrayStr = obj.getString("data");
                    if (rateArrayStr.equals("[]")) {
                        continue;
                    }

                    JSONArray rateArray = new JSONArray(rateArrayStr);
                    for (int j = 0; j < rateArray.length(); ++j) {
                        JSONObject rateObj = rateArray.getJSONObject(j);
                        SaleRateInfo saleRateInfo = new SaleRateInfo();
                        saleRateInfo.setId(rateObj.getLong("id"));
                        saleRateInfo.setBrandId(rateObj.getInt("brandId"));
                        saleRateInfo.setSeriesId(rateObj.getInt("seriesId"));
                        saleRateInfo.setModelName(rateObj.getString("modelName"));
                        saleRateInfo.setModelId(rateObj.getInt("modelId"));
                        saleRateInfo.setRegDate(rateObj.getString("regDate"));
                        saleRateInfo.setMileAge(rateObj.getString("mileAge"));
                        saleRateInfo.setPrePrice(rateObj.getString("prePrice"));
                        saleRateInfo.setProvinceId(rateObj.getInt("provId"));
                        saleRateInfo.setCityName(rateObj.getString("cityName"));
                        saleRateInfo.setCityId(rateObj.getInt("cityId"));
                        saleRateInfo.setSaleRate(rateObj.getString("saleRate"));
                        saleRateInfo.setSaleDateRange(rateObj
                                .getString("saleDateRange"));
                        saleRateInfo.setMinYear(rateObj.getInt("minYear"));
                        saleRateInfo.setMaxYear(rateObj.getInt("maxYear"));
                        saleRateInfo.setUpdateDate(rateObj.getString("update_date"));
                        saleRateInfo.setColor(rateObj.getString("color"));
                        list.add(saleRateInfo);
                    }

                }
            } else {
                throw new CarloanException(httpResult.msg);
            }
        } catch (JSONException e) {
            throw new CarloanException(
                    "网络开小差了，请检查网络！", e);
        }

        return result;
    }

    public RestResult saleRateSubscribe() {
        HTTPResult result = doPost("sale_rate_authorized/sub",
                new HashMap<String, String>());
        return handleHTTPResult(result);
    }

    /**
     * Maps the three sell-type labels to intent "1", "2" and "3", and any other label to "". The
     * parsed reply object becomes the data when the body is a JSON object; otherwise data stays
     * unset.
     */
    public RestResult addSellCarInfo(SellCarInfo info, String customerTel,
                                     boolean updatePrice, String sellType) {
        String url = "sale_car/add";

        Map<String, String> params = new HashMap<String, String>();
        params.put("city", String.valueOf(info.getCityId()));
        params.put("contact_tel", customerTel);
        params.put("brand", String.valueOf(info.getBrandId()));
        params.put("series", String.valueOf(info.getSeriesId()));
        params.put("model", String.valueOf(info.getModelId()));
        params.put("reg_date", info.getRegDate());
        params.put("source", "android_vest_calculator");
        params.put("sell_channels", info.getServerName());

        switch (sellType) {
            case "选购新车":
                params.put("intent", "1");
                break;
            case "买二手车":
                params.put("intent", "2");
                break;
            case "不买车":
                params.put("intent", "3");
                break;
            default:
                params.put("intent", "");
                break;
        }

        HTTPResult result = doPost(url, params);
        RestResult restResult = handleHTTPResult(result);
        try {
            JSONObject data = new JSONObject(result.data);
            restResult.setData(data);
        } catch (Exception e) {
        }

        return restResult;

    }

    /**
     * The detail is URL-encoded here and encoded again by getPostDataString, so the server
     * receives the encoded form of already encoded text. The result of the request is ignored.
     */
    public void sendSellNotificationMail(SellCarInfo info, String customerTel) {
        String url = "sale_car/send_mail";
        String detail = MessageFormat.format("帮卖需求：{0}<br>地区：{1}<br>联系方式：{2}<br>",
                info.getModelName(), info.getCityName(), customerTel);
        try {
            detail = URLEncoder.encode(detail, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("detail", detail);
        params.put("sell_channels", info.getServerName());
        params.put("from", "che300_app");
        doPost(url, params);
    }

    /**
     * A "[]" data field gives an empty list; channels are optional per item and become an empty
     * list when absent.
     */
    public RestResult getSellCarListByTel() {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        HTTPResult result = doGet("sale_car_authorized/sale_car_history");
        if (result.success) {

            try {
                List<SellCarHistoryInfo> list = new ArrayList<SellCarHistoryInfo>();
                JSONObject jsonObject = new JSONObject(result.data);
                if (!jsonObject.getString("data").equals("[]")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SellCarHistoryInfo info = new SellCarHistoryInfo();
                        JSONObject o = jsonArray.getJSONObject(i);
                        info.setLabel(o.getString("label"));
                        info.setCity(o.getString("city_name"));
                        info.setAddTime(o.getString("add_time"));
                        JSONArray array = o.optJSONArray("channels");
                        List<String> channels = new ArrayList<>();
                        if (array != null) {
                            for (int j = 0; j < array.length(); j++) {
                                channels.add(array.getString(j));
                            }
                        }
                        info.setChannels(channels);
                        list.add(info);
                    }
                }
                restResult.setSuccess(true);
                restResult.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * price is URL-encoded here and once more when the body is built, as in
     * sendSellNotificationMail.
     */
    public RestResult bookCar(String city, String price, String tel) {
        try {
            price = URLEncoder.encode(price, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "buy_car_authorized/add";
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("contact_tel", tel);
        params.put("buy_condition", price);
        HTTPResult result = doPost(url, params);
        return handleHTTPResult(result);
    }

    /**
     * Loads banners once under the instance lock and returns the cached list afterwards; a failure
     * leaves the field null for a later retry.
     */
    public synchronized RestResult getSellCarBannerList() {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);
        if (bannerPicInfoList_ == null) {
            HTTPResult result = doGet("ads/sale_page_banner");
            if (result.success) {
                try {
                    JSONArray array = new JSONArray(result.data);
                    bannerPicInfoList_ = new ArrayList<BannerPicInfo>();

                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        BannerPicInfo bannerPicInfo = new BannerPicInfo();
                        bannerPicInfo.setImage(object.getString("image"));
                        bannerPicInfo.setUrl(object.getString("url"));
                        bannerPicInfoList_.add(bannerPicInfo);
                    }
                    restResult.setData(bannerPicInfoList_);
                    restResult.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    restResult.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                restResult.setMessage(result.msg);
            }
        } else {
            restResult.setSuccess(true);
            restResult.setData(bannerPicInfoList_);
        }
        return restResult;
    }

    public RestResult getArticle(int type, int num) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        // type is sent as page and num as category.
        HTTPResult result = doGet("article?page=" + type + "&category=" + num);
        if (result.success) {
            try {
                JSONObject json = new JSONObject(result.data);
                JSONArray array = json.getJSONArray("articles");
                List<Article> articles = new ArrayList<Article>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    Article article = new Article();
                    article.setId(obj.getString("id"));
                    article.setUrl(obj.getString("url"));
                    article.setTitle(obj.getString("title"));
                    article.setPicUrl(obj.getString("pic_url"));
                    article.setPostDate(obj.getString("post_date"));
                    article.setVisitTimes(obj.getString("visit_times"));
                    articles.add(article);
                }

                restResult.setData(articles);
                restResult.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * city is sent only when it is a positive number. Gson fills the simple fields, then
     * navigation, tools, articles and both banners are rebuilt from their own JSON parts,
     * replacing what Gson set. Any error returns the network message.
     */
    public RestResult getHomeInfo(String cityID) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        if (!CarloanUtils.isEmpty(cityID)
                && Integer.parseInt(cityID) > 0) {
            params.put("city", cityID);
        }
        HTTPResult result = doPost("home/lister_data", params);
        try {
            if (result.success) {
                Gson parser = new Gson();
                JSONObject json = new JSONObject(result.data);
                HomeInfo homeInfo = parser.fromJson(json.toString(),
                        new TypeToken<HomeInfo>() {
                        }.getType());
                // 首页导航
                homeInfo.setNavigationList(DataUtil
                        .convertNavigations(json.getJSONArray("navigation")));
                // 首页功能
                homeInfo.setToolList(DataUtil.convertNavigations(json
                        .getJSONArray("tools")));
                // 首页新闻
                homeInfo.setArticleList(DataUtil.convertArticles(json
                        .getJSONArray("article")));
                // 中部轮播
                homeInfo.setCenterBanner(DataUtil.convertActivities(
                        json.getString("activity"), context_));
                // 头部轮播
                homeInfo.setTopBanner(DataUtil.convertActivities(
                        json.getString("top_activity"), context_));

                restResult.setData(homeInfo);
                restResult.setSuccess(true);
            } else {
                restResult.setMessage(result.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            restResult.setMessage("网络开小差了，请检查网络！");
        }

        return restResult;
    }

    /**
     * Fills missing city from the saved city's id and missing province from that city's province,
     * changing the caller's map. An unknown saved city gives id 0.
     */
    public RestResult getNearCarList(Map<String, String> params) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        String cityOrProv = params.get("city");
        if (!CarloanUtils.isNotEmpty(cityOrProv)) {
            cityOrProv = String.valueOf(Data
                    .getCityID(getInitCity()));
            params.put("city", cityOrProv);
        }
        if (!CarloanUtils.isNotEmpty(params.get("prov"))) {
            params.put(
                    "prov",
                    String.valueOf(Data.getCityProvinceID(Integer
                            .parseInt(cityOrProv))));
        }

        HTTPResult result = doPost("util/car/find_recommend_car_by_city",
                params);
        if (result.success) {
            try {
                JSONArray faviListArr = new JSONArray(result.data);
                List<CarInfo> nearcarlist = new ArrayList<CarInfo>();
                for (int i = 0; i < faviListArr.length(); ++i) {
                    JSONObject nearcarObj = faviListArr.getJSONObject(i);
                    nearcarlist
                            .add(DataUtil.getNearCarInfoFromJson(nearcarObj));
                }

                restResult.setSuccess(true);
                restResult.setData(nearcarlist);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * Every channel field is required; a parse error returns a message specific to sell channels.
     */
    public RestResult getSellCarChannel(String city) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        HTTPResult httpResult = doPost("sale_car_channel/find_by_city", params);
        if (httpResult.success) {
            try {
                JSONArray array = new JSONArray(httpResult.data);
                List<SellCarChannelInfo> list = new ArrayList<SellCarChannelInfo>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    SellCarChannelInfo channelInfo = new SellCarChannelInfo();
                    channelInfo.setChannelName(json.getString("channel_name"));
                    channelInfo.setAlias(json.getString("alias_name"));
                    channelInfo.setChannelDesc(json.getString("channel_desc"));
                    channelInfo
                            .setPlatformDesc(json.getString("platform_desc"));
                    channelInfo.setChooseTimes(json.getString("choose_times"));
                    channelInfo.setReturnCash(json.getString("cash_return"));
                    channelInfo.setChannelType(json.getString("channel_type"));
                    channelInfo.setCarMile(json.getString("car_mile"));
                    channelInfo.setCarAge(json.getString("car_age"));
                    channelInfo.setSpecialTags(json
                            .getString("special_tags_str"));
                    channelInfo.setLogo(json.getString("logo"));
                    list.add(channelInfo);
                }
                result.setData(list);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("卖车平台获取失败，请重试");
            }
        } else {
            result.setMessage(httpResult.msg);
        }

        return result;
    }

    /**
     * Loads once; only a null list triggers a new request.
     */
    public synchronized RestResult getSellEnabledCityList() {
        RestResult restResult = new RestResult();
        if (sellEnabledCityList_ == null) {
            restResult.setSuccess(false);

            HTTPResult result = doGet("util/city/list_sale_city");
            if (result.success) {
                try {
                    sellEnabledCityList_ = DataUtil
                            .convertLimitCityInfo(new JSONObject(result.data));
                    restResult.setData(sellEnabledCityList_);
                    restResult.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    restResult.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                restResult.setMessage(result.msg);
            }
        } else {
            restResult.setSuccess(true);
            restResult.setData(sellEnabledCityList_);
        }

        return restResult;
    }

    /**
     * Retries while the list is empty, as well as when it is null.
     */
    public synchronized RestResult getBuyEnabledCityList() {
        RestResult restResult = new RestResult();
        if (buyEnabledCityList_ == null || buyEnabledCityList_.size() == 0) {
            restResult.setSuccess(false);

            HTTPResult result = doGet("util/city/list_buy_city");
            if (result.success) {
                try {
                    buyEnabledCityList_ = DataUtil
                            .convertLimitCityInfo(new JSONObject(
                                    result.data));
                    restResult.setData(buyEnabledCityList_);
                    restResult.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    restResult.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                restResult.setMessage(result.msg);
            }
        } else {
            restResult.setSuccess(true);
            restResult.setData(buyEnabledCityList_);
        }

        return restResult;
    }

    /**
     * Each array element is converted in turn and replaces the previous list, so the last element
     * wins. An empty array leaves the result failed with no message.
     */
    public synchronized RestResult getAppointmentEnabledCityList() {
        RestResult restResult = new RestResult();
        if (appointmentEnabledCityList_ == null || appointmentEnabledCityList_.size() == 0) {
            restResult.setSuccess(false);
            HTTPResult result = doGet("util/city/order_buy_car_city");
            if (result.success) {
                try {
                    JSONArray array = new JSONArray(result.data);
                    for (int i = 0; i < array.length(); i++) {
                        appointmentEnabledCityList_ = DataUtil.appointmentLimitCityInfo(array.getJSONObject(i));
                        restResult.setData(appointmentEnabledCityList_);
                        restResult.setSuccess(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    restResult.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                restResult.setMessage(result.msg);
            }
        } else {
            restResult.setSuccess(true);
            restResult.setData(appointmentEnabledCityList_);
        }

        return restResult;
    }


    /**
     * This path starts with "api/lib/", so getGetUrl joins it with host + "/" and not ROOT_PATH.
     */
    public synchronized RestResult getLoanEnabledCityList() {
        RestResult restResult = new RestResult();
        if (loanCityList_ == null) {
            restResult.setSuccess(false);

            HTTPResult result = doGet("api/lib/util/city/list_loan_city");
            if (result.success) {
                try {
                    loanCityList_ = DataUtil
                            .convertLimitCityInfo(new JSONObject(result.data));
                    restResult.setData(loanCityList_);
                    restResult.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    restResult.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                restResult.setMessage(result.msg);
            }
        } else {
            restResult.setSuccess(true);
            restResult.setData(loanCityList_);
        }

        return restResult;
    }

    /**
     * Missing city and province are sent as "0". An empty body counts as failure even when the
     * request succeeded.
     */
    public RestResult getCarList(Map<String, String> params) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        if (!CarloanUtils.isNotEmpty(params.get("city"))) {
            params.put("city", "0");
        }
        if (!CarloanUtils.isNotEmpty(params.get("prov"))) {
            params.put("prov", "0");
        }

        HTTPResult result = doPost("car/car_list", params);
        if (result.success) {
            try {

                if (result.data.equals("")) {
                    restResult.setMessage("网络开小差了，请检查网络！");
                } else {
                    JSONArray listArray = new JSONArray(result.data);
                    restResult.setSuccess(true);
                    List<CarInfo> carInfoList = new ArrayList<CarInfo>();

                    for (int k = 0; k < listArray.length(); k++) {
                        JSONObject listItem = listArray.getJSONObject(k);
                        carInfoList.add(DataUtil
                                .getCarInfoFromJson(listItem));
                    }
                    restResult.setData(carInfoList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * Compares the server's page version with the stored one as integers and, when newer,
     * downloads the zip, unzips it, deletes it and stores the new version. The handler receives
     * progress through downloadZip and what=52 when done. A non-numeric version or any other error
     * is printed and the old pages stay.
     */
    public synchronized void getHTMLs(Handler handler) {
        HTTPResult result = doGet("html");
        if (result.success) {
            try {
                JSONObject json = new JSONObject(result.data);
                String version = json.getString("version");
                String oldVersion = load(context_, "version", "0");
                if (Integer.parseInt(oldVersion) < Integer.parseInt(version)) {
                    File zipFile = downloadZip(json.getString("url"), handler);
                    if (zipFile != null) {
                        HtmlCacheUtils.unzipHtml(new FileInputStream(zipFile));

                        zipFile.delete();
                        save(context_, "version", version);

                        if (handler != null) {
                            handler.sendEmptyMessage(52);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads to a fixed cache file and returns it only when its size equals the reported
     * content length. A failed download, an unknown length (-1) or a length of 0 deletes the file
     * and returns null.
     */
    private File downloadZip(String url, Handler handler) {
        int fileSize = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        File file = new File(AppManager.getCacheDir() + File.separator
                + "Html.zip");
        // Deleting the old file first means a size check can never see leftovers from an earlier
        // attempt.
        file.delete();
        try {
            URL serverUrl = new URL(url);
            conn = (HttpURLConnection) serverUrl.openConnection();
            // Asking for no compression keeps the content length equal to the bytes on disk, which
            // the check after the loop relies on.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            int downloadSize = 0;
            fileSize = conn.getContentLength();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                downloadSize += length;
                // Percentage so far: 512 of 2048 bytes gives 25. It is sent as what=51 once per
                // read of up to 1024 bytes.
                int progress = (int) ((downloadSize / (float) fileSize) * 100);
                if (handler != null) {
                    handler.obtainMessage(51, progress).sendToTarget();
                }
                fos.write(buffer, 0, length);
                try {
                    fos.flush();
                } catch (Exception e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }

        long downloadSize = file.length();
        if (fileSize == 0 || fileSize != downloadSize) {
            file.delete();
            file = null;
        }

        return file;
    }

    /**
     * Always asks for page 1. Sort keys are tried in order vpr, price, registration date, mileage,
     * post date, reduce rate, and the first non-empty one gives both sort and order.
     * {priceSort:"asc"} adds "&sort=price&order=asc"; with none set, neither field is added.
     */
    public RestResult getFavorites(Map<String, String> params) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        StringBuilder strBuilder = new StringBuilder(
                "favorite_authorized/list?page=1");

        String sortBy = "";
        String orderBy = params.get("vprSort");
        if (CarloanUtils.isNotEmpty(orderBy)) {
            sortBy = "vpr";
        } else {
            orderBy = params.get("priceSort");
            if (CarloanUtils.isNotEmpty(orderBy)) {
                sortBy = "price";
            } else if (CarloanUtils.isNotEmpty(orderBy = params.get("regDateSort"))) {
                sortBy = "register_date";
            } else if (CarloanUtils.isNotEmpty(orderBy = params.get("mileSort"))) {
                sortBy = "mile_age";
            } else if (CarloanUtils.isNotEmpty(orderBy = params.get("postDateSort"))) {
                sortBy = "update_time";
            } else if (CarloanUtils.isNotEmpty(orderBy = params.get("reduceRate"))) {
                sortBy = "price_reduce_rate";
            }

        }

        if (CarloanUtils.isNotEmpty(sortBy)) {
            addHTTPGetParameter(strBuilder, "sort", sortBy);
            addHTTPGetParameter(strBuilder, "order", orderBy);
        }

        HTTPResult result = doGet(strBuilder.toString());
        if (result.success) {

            try {
                JSONObject json = new JSONObject(result.data);
                List<CarInfo> data = new ArrayList<CarInfo>();
                if (!json.getString("data").equals("[]")) {
                    JSONArray favoriteArray = json.getJSONArray("data");

                    for (int k = 0; k < favoriteArray.length(); k++) {
                        JSONObject listItem = favoriteArray.getJSONObject(k);
                        data.add(DataUtil.getFavoriteInfoFromJson(listItem));
                    }
                }
                restResult.setSuccess(true);
                restResult.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * Same first page as getFavorites, reduced to the car ids; "[]" gives an empty list.
     */
    public RestResult getFavoriteIDs() {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        HTTPResult result = doGet("favorite_authorized/list?page=1");
        if (result.success) {
            try {
                List<String> carIds = new ArrayList<String>();

                JSONObject json = new JSONObject(result.data);
                if (!json.getString("data").equals("[]")) {

                    JSONArray favoriteArray = json.getJSONArray("data");

                    for (int k = 0; k < favoriteArray.length(); k++) {
                        JSONObject carIdObj = favoriteArray.getJSONObject(k);
                        String carId = carIdObj.getString("id");
                        carIds.add(carId);
                    }
                }

                restResult.setSuccess(true);
                restResult.setData(carIds);

            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * The seller type is sent in the car_tel field.
     */
    public RestResult addFavorite(String carID, String sellerType) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("carId", carID);
        params.put("car_tel", sellerType);

        HTTPResult result = doPost("favorite_authorized/add", params);
        return handleHTTPResult(result);
    }

    public RestResult deleteFavorite(String carID) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("carId", carID);

        HTTPResult result = doPost("favorite_authorized/del", params);
        return handleHTTPResult(result);
    }

    public RestResult orderCar(String tel, String carId) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<>();

        params.put("contact_tel", tel);
        params.put("car_id", carId);

        HTTPResult result = doPost("buy_car_authorized/order", params);

        return handleHTTPResult(result);
    }

    public RestResult getSubScriptionsFromWeb() {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);
        HTTPResult result = doGet("subscribe_authorized/list");
        if (result.success) {

            try {
                JSONArray subscribeListArray = new JSONArray(result.data);
                List<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();

                for (int k = 0; k < subscribeListArray.length(); k++) {
                    JSONObject listItem = subscribeListArray.getJSONObject(k);
                    SubscribeInfo si = DataUtil
                            .getSubscribeInfoFromJson(listItem);
                    subscribeInfos.add(si);
                }
                restResult.setSuccess(true);
                restResult.setData(subscribeInfos);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * On success the delete message is replaced by a fresh subscription list, so callers get the
     * updated list as data.
     */
    public RestResult deleteSubscription(String id) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("subKey", id);
        RestResult result = handleHTTPResult(doPost("subscribe_authorized/del",
                params));
        if (result.isSuccess()) {
            result = getSubScriptionsFromWeb();
        }

        return result;
    }

    /**
     * Fields that are null are left out of the body by getPostDataString. On success the result is
     * the refreshed subscription list, not the add reply.
     */
    public RestResult addSubscription(SubscribeInfo subscribeInfo) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("prov", subscribeInfo.getProvId());
        params.put("city", subscribeInfo.getCityId());
        params.put("brand", subscribeInfo.getBrandId());
        params.put("series", subscribeInfo.getSeriesId());
        params.put("model", subscribeInfo.getModelId());
        params.put("year", subscribeInfo.getCarAge());
        params.put("price", subscribeInfo.getCarPrice());
        params.put("mile", subscribeInfo.getCarMile());

        params.put("liter", subscribeInfo.getCarLiter());
        params.put("gear", subscribeInfo.getGearType());
        params.put("engine", subscribeInfo.getEngineType());
        params.put("ds", subscribeInfo.getStandard());

        params.put("sellerType", subscribeInfo.getSellerType());
        params.put("level", subscribeInfo.getLevel());
        params.put("color", subscribeInfo.getColor_());
        params.put("carSource", subscribeInfo.getSource());
        params.put("fuel_type", subscribeInfo.getFuelType());
        params.put("maker_type", subscribeInfo.getMade_());

        HTTPResult result = doPost("subscribe_authorized/add", params);
        if (result.success) {
            restResult = getSubScriptionsFromWeb();
        } else {
            restResult.setMessage(result.msg);
        }
        return restResult;
    }

    public RestResult getDetectionHistory(int pageNum) {
        // The single-argument form asks for the cloud item type.
        return getDetectionHistory(pageNum, true);
    }

    /** cloud: CloudDetectionHistoryInfo items (cloud inspection list), else DetectionHistoryInfo. */
    public RestResult getDetectionHistory(int pageNum, boolean cloud) {
        // Items are converted one by one with the converter chosen by cloud, so the data list
        // holds one kind or the other.
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(pageNum));

        HTTPResult result = doPost("Inspect_authorized/inspect_report", params);
        if (result.success) {
            try {
                JSONArray historyListArray = new JSONArray(result.data);

                List<Object> data = new ArrayList<Object>();
                for (int k = 0; k < historyListArray.length(); k++) {
                    JSONObject listItem = historyListArray.getJSONObject(k);
                    data.add(cloud ? DataUtil.getCloudDetectionHistoryInfoFromJson(listItem)
                            : DataUtil.getDetectionHistoryInfoFromJson(listItem));
                }
                restResult.setSuccess(true);
                restResult.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    public RestResult deleteDetectionHistoryItem(String id) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("report_ids", id);

        // The ids are passed through unchanged in report_ids.
        HTTPResult result = doPost("inspect_authorized/del_report", params);
        return handleHTTPResult(result);
    }

    public RestResult identifyModelByVin(String vinCode) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("vin", vinCode);

        // The VIN is sent as given; the reply array becomes a list of candidate models.
        HTTPResult result = doPost("util/vin", params);

        if (result.success) {
            try {
                JSONArray modelArray = new JSONArray(result.data);

                List<CarModelInfo> data = DataUtil
                        .convertCarModelInfoToJava(modelArray);
                restResult.setSuccess(true);
                restResult.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * Cached once on success; null until then.
     */
    public synchronized List<NewCarSearchInfo> getPopSearch() {
        if (popSearchInfos_ == null) {
            HTTPResult result = doGet("util/brand/hot_search_list");
            if (result.success) {
                try {
                    JSONArray popSearchArray = new JSONArray(result.data);
                    popSearchInfos_ = DataUtil.convertNewSearchInfoToJava(popSearchArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return popSearchInfos_;
    }

    public RestResult getFuzzyList(String keyword, String type, String status) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        try {
            // The keyword is encoded here and again in the form body, as in bookCar. type and
            // status are sent only when non-empty.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("string", keyword);
        if (CarloanUtils.isNotEmpty(type)) {
            params.put("type", type);
        }
        if (CarloanUtils.isNotEmpty(status)) {
            params.put("status", status);
        }

        HTTPResult result = doPost("util/fuzzy/brand_or_series", params);

        if (result.success) {
            try {
                JSONArray fuzzyArray = new JSONArray(result.data);

                List<CarSearchInfo> data = DataUtil.convertSearchInfoToJava(fuzzyArray);
                restResult.setSuccess(true);
                restResult.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    public RestResult getCarColorBySeries(int seriesId) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("series", String.valueOf(seriesId));

        // The reply object is turned into a color list by DataUtil.
        HTTPResult result = doPost("util/car_color/color_factor_by_series",
                params);

        if (result.success) {
            try {
                JSONObject json = new JSONObject(result.data);

                List<CarColor> data = DataUtil.convertCarColorToJava(json);
                restResult.setSuccess(true);
                restResult.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
                restResult.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }

    /**
     * With nothing in memory but JSON saved from an earlier run, it returns that at once and
     * refreshes on a new thread, which replaces the memory cache and the saved JSON. With nothing
     * saved it fetches right away. Once the cache is in memory it returns it with no refresh.
     */
    public synchronized RestResult getActivities(final int cityId) {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);
        try {
            if (activityInfos_ == null) {
                String activityJson = load(context_, ACTIVITY_JSON, "");
                if (CarloanUtils.isNotEmpty(activityJson)) {
                    activityInfos_ = DataUtil.convertActivities(activityJson,
                            context_);
                    // This thread runs after the lock is released, so its write to activityInfos_
                    // happens without the instance lock.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getActivitiesFromWeb(cityId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    restResult.setData(activityInfos_);
                    restResult.setSuccess(true);
                } else {
                    restResult = getActivitiesFromWeb(cityId);
                }
            } else {
                restResult.setData(activityInfos_);
                restResult.setSuccess(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            restResult.setMessage("网络开小差了，请检查网络！");
        }

        return restResult;
    }

    /**
     * Saves the raw body so the next launch can show it before the network answers. A parse error
     * propagates to the caller.
     */
    public RestResult getActivitiesFromWeb(int cityId) throws JSONException {
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        HTTPResult result = doGet("activity?city=" + cityId);
        if (result.success) {
            activityInfos_ = DataUtil.convertActivities(result.data, context_);
            save(context_, ACTIVITY_JSON, result.data);
            restResult.setData(activityInfos_);
            restResult.setSuccess(true);
        } else {
            restResult.setMessage(result.msg);
        }

        return restResult;
    }


    public RestResult getCover(String cityId) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        String url = "activity";
        // The city is added only when it is neither empty nor "0", so the server then gets no city
        // at all.
        if (!CarloanUtils.isEmpty(cityId)
                && !cityId.equalsIgnoreCase("0")) {
            url = url + "?city=" + cityId;
        }

        HTTPResult httpResult = doGet(url);
        if (httpResult.success) {
            try {
                JSONObject coverObj = new JSONObject(httpResult.data)
                        .getJSONObject("cover");
                CoverInfo info = new CoverInfo();
                info.setUrl(coverObj.getString("android_link"));
                info.setPicUrl(coverObj.getString("tuiguang_not_4s"));
                info.setTitle(coverObj.getString("title"));
                // add ad monitor url
                info.setAd_monitor_url(coverObj.optString("ad_monitor_url"));
                result.setSuccess(true);
                result.setData(info);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            result.setMessage(httpResult.msg);
        }
        return result;
    }

    /**
     * Loaded once without the instance lock; need_login 1 means login is required and any other
     * value means it is not.
     */
    public List<Navigation> getCollaborationInfos() {
        if (collaborationInfos_ == null) {
            HTTPResult result = doGet("util/tools");
            if (result.success) {
                try {
                    JSONArray array = new JSONArray(result.data);
                    collaborationInfos_ = new ArrayList<Navigation>();
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.getJSONObject(i);
                        Navigation navigation = new Navigation();
                        navigation.setTitle(object.getString("title"));
                        navigation.setImage(object.getString("image"));
                        navigation.setUrl(object.getString("protocol"));
                        navigation.setEventId(object.getString("event_id"));
                        if (object.getInt("need_login")==1) {
                            navigation.setNeedLogin(true);
                        }else{
                            navigation.setNeedLogin(false);
                        }
                        collaborationInfos_.add(navigation);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return collaborationInfos_;
    }

    /**
     * Placeholder tile with a drawable URI built from the resource id, no login and an empty link.
     */
    public Navigation buildMoreItem() {
        Navigation navigation = new Navigation();
        navigation.setNeedLogin(false);
        navigation.setTitle("敬请期待");
        navigation
        .setImage("drawable://" + com.fenronor.activity.R.drawable.default_collaboration_w);
        navigation.setUrl("");
        return navigation;
    }

    public RestResult getEvalCount() {
        RestResult result = new RestResult();
        result.setSuccess(false);
        // Another "api/lib/" path, joined with host + "/" by getGetUrl.
        HTTPResult httpResult = doGet("api/lib/home/total_eval");
        if (httpResult.success) {
            try {
                JSONObject json = new JSONObject(httpResult.data);
                result.setSuccess(true);
                result.setData(json);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(httpResult.msg);
        }
        return result;
    }

    /**
     * Copies every key of the data object as text, so the price map follows whatever fuel labels
     * the server sends.
     */
    public RestResult getOilPriceByProv(String provinceName) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("prov_name", provinceName);

        HTTPResult httpResult = doPost("oil/get_oil_by_prov", params);

        if (httpResult.success) {
            try {
                OilPriceInfo info = new OilPriceInfo();
                JSONObject root = new JSONObject(httpResult.data);
                info.setUpdateTime(root.getString("update_time"));
                JSONObject dataObj = root.getJSONObject("data");
                Map<String, String> prices = new HashMap<String, String>();

                Iterator<String> it = dataObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    prices.put(key, dataObj.getString(key));
                }

                info.setPriceMap(prices);
                result.setSuccess(true);
                result.setData(info);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(httpResult.msg);

        }

        return result;
    }

    /**
     * Each fee needs fee, unit and label, or the whole list fails.
     */
    public RestResult getInspectFee() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult httpResult = doGet("inspect/fee");
        if (httpResult.success) {
            try {
                JSONArray array = new JSONArray(httpResult.data);
                List<InspectFeeInfo> list = new ArrayList<InspectFeeInfo>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    InspectFeeInfo feeInfo = new InspectFeeInfo();
                    feeInfo.setFee(json.getString("fee"));
                    feeInfo.setUnit(json.getString("unit"));
                    feeInfo.setLabel(json.getString("label"));
                    list.add(feeInfo);
                }
                result.setSuccess(true);
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(httpResult.msg);

        }
        return result;
    }

    /**
     * The comparison is built from the reply together with the car list the caller already has.
     */
    public RestResult getCarCmpResult(String ids, List<CarInfo> cars) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("carIds", ids);

        HTTPResult httpResult = doPost("util/car/compare_cars", params);

        if (httpResult.success) {
            try {
                JSONObject json = new JSONObject(httpResult.data);
                CarCmpInfo compareResult = DataUtil.convertCarCmpInfo(
                        json, cars);
                result.setData(compareResult);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            result.setMessage(httpResult.msg);
        }

        return result;
    }

    /**
     * Both bigImgs and thumbs are required; the lists are attached before filling, so the returned
     * object holds them filled.
     */
    public RestResult getCarImgs(String carID, String carSource) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("car_id", carID);
        params.put("car_source", carSource);

        String url = "util/car/get_car_imgs";

        HTTPResult httpResult = doPost(url, params);

        if (httpResult.success) {
            try {
                CarImagesInfo carImagesInfo = new CarImagesInfo();
                List<String> bigImgs = new ArrayList<String>();
                List<String> thumbs = new ArrayList<String>();
                carImagesInfo.setBigImgs(bigImgs);
                carImagesInfo.setThumbs(thumbs);

                JSONObject jsonObject = new JSONObject(httpResult.data);
                JSONArray bigImgsArr = jsonObject.getJSONArray("bigImgs");
                for (int i = 0; i < bigImgsArr.length(); i++) {
                    bigImgs.add(bigImgsArr.getString(i));
                }
                JSONArray thumbsArr = jsonObject.getJSONArray("thumbs");
                for (int i = 0; i < thumbsArr.length(); i++) {
                    thumbs.add(thumbsArr.getString(i));
                }
                result.setSuccess(true);
                result.setData(carImagesInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            result.setMessage(httpResult.msg);
        }

        return result;
    }

    /**
     * The provinces object is keyed by province name, each with an array of city rules. The result
     * map uses the same keys, and each item also records its province.
     */
    public RestResult getIllegalQueryInfo() {
        RestResult result = new RestResult();
        result.setSuccess(false);

        HTTPResult httpResult = doGet("util/illegal_query_authorized/get_all_carorg");

        if (httpResult.success) {
            try {
                JSONObject root = new JSONObject(httpResult.data);

                JSONObject provincesObj = root.getJSONObject("provinces");
                Map<String, List<IllegalQueryInfo>> provinceMap = new HashMap<String, List<IllegalQueryInfo>>();

                Iterator<String> it = provincesObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    List<IllegalQueryInfo> infos = new ArrayList<>();
                    JSONArray cityArray = provincesObj.getJSONArray(key);
                    for (int i = 0; i < cityArray.length(); ++i) {
                        JSONObject cityObj = cityArray.getJSONObject(i);
                        IllegalQueryInfo info = new IllegalQueryInfo();
                        info.setProvName(key);
                        info.setCityName(cityObj.getString("name"));
                        info.setCarorg(cityObj.getString("carorg"));
                        info.setEngineNo(cityObj.getInt("engineno"));
                        info.setFrameNo(cityObj.getInt("frameno"));
                        info.setIsNum(cityObj.getString("lsnum"));
                        info.setIsPrefix(cityObj.getString("lsprefix"));
                        infos.add(info);
                    }
                    provinceMap.put(key, infos);
                }

                result.setData(provinceMap);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            result.setMessage(httpResult.msg);

        }

        return result;
    }

    /**
     * Each violation item needs all five fields or the result fails.
     */
    public RestResult doIllegalQuery(Map<String, String> params) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        String url = "util/illegal_query_authorized";

        HTTPResult httpResult = doPost(url, params);

        if (httpResult.success) {
            try {
                List<IllegalInfo> infos = new ArrayList<IllegalInfo>();
                JSONArray livingArray = new JSONArray(httpResult.data);
                for (int i = 0; i < livingArray.length(); ++i) {
                    JSONObject livingObj = livingArray.getJSONObject(i);
                    IllegalInfo info = new IllegalInfo();
                    info.setAddress(livingObj.getString("address"));
                    info.setContent(livingObj.getString("content"));
                    info.setPrice(livingObj.getString("price"));
                    info.setScore(livingObj.getString("score"));
                    info.setTime(livingObj.getString("time"));
                    infos.add(info);
                }
                result.setData(infos);
                result.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                result.setMessage("网络开小差了，请检查网络！");
            }

        } else {
            result.setMessage(httpResult.msg);

        }

        return result;
    }

    /**
     * Skips empty values and appends without encoding, so values must already be safe for a query
     * string.
     */
    private void addHTTPGetParameter(StringBuilder strBuilder, String key,
                                     String value) {
        if (CarloanUtils.isNotEmpty(value)) {
            strBuilder.append("&");
            strBuilder.append(key);
            strBuilder.append("=");
            strBuilder.append(value);
        }
    }

    /**
     * Writes the map as one JSON object string under key. JSONObject.put with a null value removes
     * the name, so null entries are not kept.
     */
    public void saveMap(String key, Map<String, String> map) {
        JSONObject json = new JSONObject();
        Set<String> keys = map.keySet();
        for (String k : keys) {
            String value = map.get(k);
            try {
                json.put(k, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.save(context_, key, json.toString());
    }

    /**
     * Never returns null: a missing or unreadable value gives an empty map, which setTempCity and
     * getTempCity rely on.
     */
    public Map<String, String> loadMap(String key) {
        String jsonStr = this.load(context_, key, "");

        Map<String, String> result = new HashMap<String, String>();

        if (CarloanUtils.isNotEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);

                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    String value = json.getString(k);
                    result.put(k, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * All keys share the "share" file. A null value removes the key; anything else is stored as
     * its toString, so a Double 1.5 becomes "1.5". commit writes synchronously.
     */
    public void save(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("share",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * Every save stores strings, so reading with getString matches the stored type.
     */
    public String load(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("share",
                Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Builds a map from the stored login name, several getClientInfo values and fixed app fields,
     * with the given action.
     */
    private Map<String, String> collectClientInfo(String action) {
        // 收集客户端信息
        Map<String, String> params = new HashMap<String, String>();
        String username = load(context_, "username", "");
        params.put("username", username);
        String deviceId = CarloanUtils.getClientInfo(
                2, context_);
        params.put("deviceId", deviceId);
        String deviceName = CarloanUtils.getClientInfo(
                1, context_);
        params.put("deviceName", deviceName);
        String version = CarloanUtils.getClientInfo(
                3, context_);
        params.put("version", version);
        String appId = CarloanUtils.getClientInfo(
                4, context_);
        params.put("appId", appId);
        String appType = "Android";
        params.put("appType", appType);
        params.put("action", action);
        params.put("oper", "logAppAction");
        return params;
    }

    /**
     * Records the outcome under isRegisterDeviceId. doRequest already treats a missing status as
     * success, but here a missing status reads as false, so only an explicit true counts. A body
     * that is not a JSON object lands in the catch and returns false.
     */
    public boolean logDevice() {
        Map<String, String> params = new HashMap<String, String>();
        HTTPResult result = doPost("util/device/register_device", params);
        if (result.success) {
            try {
                JSONObject json = new JSONObject(result.data);
                boolean isSuccess = json.optBoolean("status");
                if (isSuccess) {
                    save(context_, "isRegisterDeviceId", "true");
                    return true;
                } else {
                    String msg = json.optString("failed");
                    if (CarloanUtils.isNotEmpty(msg)) {
                        Log.e("DataLoader", msg);
                    }
                }
            } catch (Exception e) {
                Log.e("DataLoader", "Can't logDevice", e);
            }
        } else {
            Log.e("DataLoader", result.msg);
        }

        save(context_, "isRegisterDeviceId", "false");
        return false;

    }

    /**
     * Joins host and uri with "/", so the result is absolute and doPost or getGetUrl do not add
     * ROOT_PATH.
     */
    public HTTPResult getBaseResult(String uri, Map<String, String> params,
                                    boolean isPost) {
        HTTPResult result = null;
        if (isPost) {
            result = doPost(getServerURL() + "/" + uri, params);
        } else {
            result = doGet(getServerURL() + "/" + uri);
        }
        return result;
    }

    /**
     * Returns the reply's "close" value, or "" when the request fails or the body cannot be read.
     */
    public String getIsHideHomeFragmentLoanPic() {
        String isHide = "";
        HTTPResult result = doGet("home/close_loan");
        if (result.success) {
            try {
                JSONObject json = new JSONObject(result.data);
                isHide = json.optString("close");
            } catch (Exception e) {
                Log.e("hideframgnetpic", "error:", e);
            }
        } else {
            Log.e("hideframgnetpic", result.msg);
        }

        return isHide;
    }


    /**
     * Host for API calls in the current server mode.
     */
    public static String getServerURL() {
        return getServerURL(isFormalServer);
    }

    public static String getServerURL(boolean isFormalServer) {
        return isFormalServer ? CURRENT_SERVER : TEST_SERVER;
    }

    /**
     * Open host plus a trailing slash, so a path such as "api/app/feedback" can be appended
     * directly.
     */
    public static String getOpenURL() {
        return getOnlyTheADServerURL() + "/";
    }

    public static String getOnlyTheADServerURL() {
        return isFormalServer ? AD_CURRENT_SERVER : AD_TEST_SERVER;
    }

    /**
     * An authorised caller moves to the test hosts and everyone else stays on the formal ones; it
     * always returns false, and cached data from the previous host is kept.
     */
    public static boolean swichToAffairOrTestServer(boolean isAuthorised) {
        isFormalServer = !isAuthorised;
        return false;
    }

    public RestResult addFavoriteComments(String carId, String comments) {
        RestResult result = new RestResult();
        result.setSuccess(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("carId", carId);
        params.put("comments", comments);
        HTTPResult httpResult = doPost("Favorite_authorized/add_comments", params);
        result.setSuccess(httpResult.success);
        // The returned result comes from the body alone through handleHTTPResult.
        return handleHTTPResult(httpResult);
    }


    /**
     * 推荐平台--获得城市购车平台列表
     */
    public GetPlatformResultBean purchase_all_partner_list() {
        // Gson maps the array into PlatformBean items, which are added to the bean's own list. Any
        // error replaces the bean with a new one carrying the network message, so partial items
        // are dropped.
        GetPlatformResultBean getPlatformResultBean = new GetPlatformResultBean();
        HTTPResult httpResult = doPost("purchase/group_purchase/purchase_all_partner_list",
                new HashMap<String, String>());

        if (httpResult.success) {
            try {
                Gson parser = new Gson();
                JsonParser gson = new JsonParser();
                ArrayList<PlatformBean> list = new ArrayList<PlatformBean>();
                Type newCarSelectListType =
                        new TypeToken<ArrayList<PlatformBean>>() {
                        }.getType();
                list = parser.fromJson(httpResult.data, newCarSelectListType);
                getPlatformResultBean.getList4Platform().addAll(list);
                getPlatformResultBean.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
                getPlatformResultBean = new GetPlatformResultBean();
                getPlatformResultBean.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            getPlatformResultBean.setMessage(httpResult.msg);
        }
        return getPlatformResultBean;
    }

    /**
     * 推荐平台--获得城市车型对应购车平台列表
     */
    public GetPlatformResultBean purchase_validate_partner_list(String city, String brand, String series, String model) {
        // Unlike purchase_all_partner_list, this replaces the bean's list with the parsed one
        // instead of adding to it.
        GetPlatformResultBean getPlatformResultBean = new GetPlatformResultBean();
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("brand", brand);
        params.put("series", series);
        params.put("model", model);

        HTTPResult httpResult = doPost("purchase/group_purchase/purchase_validate_partner_list", params);

        if (httpResult.success) {
            try {
                Gson parser = new Gson();
                JsonParser gson = new JsonParser();
                ArrayList<PlatformBean> list = new ArrayList<PlatformBean>();
                Type newCarSelectListType =
                        new TypeToken<ArrayList<PlatformBean>>() {
                        }.getType();
                list = parser.fromJson(httpResult.data, newCarSelectListType);
                getPlatformResultBean.setList4Platform(list);
                getPlatformResultBean.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
                getPlatformResultBean = new GetPlatformResultBean();
                getPlatformResultBean.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            getPlatformResultBean.setMessage(httpResult.msg);
        }
        return getPlatformResultBean;
    }

    /**
     * 推荐平台--获得购车平台可用城市列表
     */
    public RestResult list_purchase_cities() {
        // Loads once; only a null list triggers a request, and the method takes no lock.
        RestResult restResult = new RestResult();
        if (buyNewCarEnabledCity4AskLowPriceList_ == null) {
            restResult.setSuccess(false);

            HTTPResult result = doGet("util/city/list_purchase_cities");
            if (result.success) {
                try {
                    buyNewCarEnabledCity4AskLowPriceList_ = DataUtil
                            .convertLimitCityInfo(new JSONObject(
                                    result.data));
                    restResult.setData(buyNewCarEnabledCity4AskLowPriceList_);
                    restResult.setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    restResult.setMessage("网络开小差了，请检查网络！");
                }
            } else {
                restResult.setMessage(result.msg);
            }
        } else {
            restResult.setSuccess(true);
            restResult.setData(buyNewCarEnabledCity4AskLowPriceList_);
        }

        return restResult;
    }

    /**
     * 推荐平台--新增购车请求记录
     */
    public RestResult add_low_price_request_record(String city, String brand, String series, String model,
                                                   String purchase_plats, String customer_name, String customer_tel,
                                                   String app_entrance) {
        // All eight fields go to the server as given; null values are left out by
        // getPostDataString.
        RestResult restResult = new RestResult();
        restResult.setSuccess(false);

        Map<String, String> params = new HashMap<>();

        params.put("city", city);
        params.put("brand", brand);
        params.put("series", series);
        params.put("model", model);
        params.put("purchase_plats", purchase_plats);
        params.put("customer_name", customer_name);
        params.put("customer_tel", customer_tel);
        params.put("app_entrance", app_entrance);

        HTTPResult httpResult = doPost("purchase/group_purchase/add_record", params);

        return handleHTTPResult(httpResult);
    }

    /**
     * 判断本车是否被收藏
     */
    public GetFavoriteResultBean is_collected(String carId) {
        // The exist flag is read from the body mapped through JsonUtil; any error returns a new
        // result with only the network message.
        GetFavoriteResultBean fr = new GetFavoriteResultBean();

        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);

        HTTPResult httpResult = doPost("Favorite_authorized/is_collected", params);

        if (httpResult.success) {
            try {
                fr.setSuccess(true);
                fr.setExist(((GetFavoriteResultBean) JsonUtil.fromJson(httpResult.data, GetFavoriteResultBean.class)).getExist());
            } catch (Exception e) {
                e.printStackTrace();
                fr = new GetFavoriteResultBean();
                fr.setMessage("网络开小差了，请检查网络！");
            }
        } else {
            fr.setMessage(httpResult.msg);
        }
        return fr;
    }

    /**
     * 保存二手车评估城市
     */
    public void saveCity(String key, String city) {
        // The caller picks the key; the getters below read keys such as "AssessFragmentCity" and
        // "CarFragmentCity".
        save(context_, key, city);
    }

    /**
     * 加载二手新车评估城市
     */
    public String getAssessCity() {
        // Falls back from the city saved for the assessment screen to the located city, then to
        // "".
        String assessCity = load(context_, "AssessFragmentCity", null);
        if (CarloanUtils.isNotEmpty(assessCity)) {
            return assessCity;
        } else {
            String city = getInitCity();
            if (CarloanUtils.isNotEmpty(city)) {
                return city;
            } else {
                return "";
            }
        }
    }

    /**
     * 加载事故车评估城市
     */
    public String getAccAssessCity() {
        // Same fallback chain as getAssessCity, using the accident-assessment key.
        String accAssessCity = load(context_, "AccAssessFragmentCity", null);
        if (CarloanUtils.isNotEmpty(accAssessCity)) {
            return accAssessCity;
        } else {
            String city = getInitCity();
            if (CarloanUtils.isNotEmpty(city)) {
                return city;
            } else {
                return "";
            }
        }
    }

    /**
     * 加载买新车的城市
     */
    public String getCarCity() {
        // Falls back to the located city, then to "全国" instead of "".
        String carCity = load(context_, "CarFragmentCity", null);
        if (CarloanUtils.isNotEmpty(carCity)) {
            return carCity;
        } else {
            String city = getInitCity();
            if (CarloanUtils.isNotEmpty(city)) {
                return city;
            } else {
                return "全国";
            }
        }
    }

    /**
     * 加载vip预约城市
     */
    public String getVipBookCarCity(String lastActivity) {
        // Home or an empty caller uses the located city, defaulting to "南京". A known caller screen
        // uses that screen's city, and any other caller gets "".
        String vipBookCarCity = "";
        if (CarloanUtils.isNotEmpty(lastActivity)
                && !"HomeFragment".equals(lastActivity)) {
            if ("CarFragment".equals(lastActivity)) {
                vipBookCarCity = getCarCity();
            } else if ("CarBasicInfoActivity".equals(lastActivity)) {
                vipBookCarCity = getCarBasicInfoCity();
            }
        } else {
            vipBookCarCity = getInitCity();
            if (CarloanUtils.isNotEmpty(vipBookCarCity)) {
                return vipBookCarCity;
            } else {
                return "南京";
            }
        }
        return vipBookCarCity;
    }

    /**
     * 加载评估结果城市
     */
    public String getAssessResultCity() {
        // Returns null when nothing was saved under this key.
        return load(context_, "AssessResultActivityCity", null);
    }

    /**
     * 加载卖车城市
     */
    public String getSellCarCity(SellCarInfo sellCarInfo) {
        // A city already on the sell form wins, then the one saved for the sell screen, then the
        // located city.
        if (sellCarInfo != null && CarloanUtils.isNotEmpty(sellCarInfo.getCityName())) {
            return sellCarInfo.getCityName();
        } else {
            String sellCarFragmentCity = load(context_, "SellCarFragment", null);
            if (CarloanUtils.isNotEmpty(sellCarFragmentCity)) {
                return sellCarFragmentCity;
            } else {
                return getInitCity();
            }
        }
    }

    /**
     * 加载最低价城市
     */
    public String getAskCarLowestCity(String lastActivity) {
        // Same pattern as getVipBookCarCity, but the assessment result screen uses its own city,
        // which can be null.
        String askCarLowestCity = "";
        if (CarloanUtils.isNotEmpty(lastActivity)
                && !"HomeFragment".equals(lastActivity)) {
            if ("AssessResultActivity".equals(lastActivity)) {
                askCarLowestCity = getAssessResultCity();
            } else if ("CarBasicInfoActivity".equals(lastActivity)) {
                askCarLowestCity = getCarBasicInfoCity();
            }
        } else {
            askCarLowestCity = getInitCity();
            if (CarloanUtils.isNotEmpty(askCarLowestCity)) {
                return askCarLowestCity;
            } else {
                return "南京";
            }
        }
        return askCarLowestCity;
    }

    /**
     * 加载车贷城市
     */
    public String getLoanCity(String lastActivity) {
        // From home it uses the top-left city unless that is "全国", in which case it uses the
        // located city. From the assessment result screen it uses that screen's city, and any
        // other screen gets "".
        String loanCity = "";
        if (CarloanUtils.isNotEmpty(lastActivity)
                && !"HomeFragment".equals(lastActivity)) {
            if ("AssessResultActivity".equals(lastActivity)) {
                loanCity = getAssessResultCity();
            }
        } else {
            String HomeLeftTopCityName = getHomeLeftTopCity();
            if (HomeLeftTopCityName.equals("全国")) {
                loanCity = getInitCity();
            } else {
                loanCity = getHomeLeftTopCity();
            }

        }
        return loanCity;
    }

    /**
     * 加载分期城市
     */
    public String getLoanConsumptionCity(String lastActivity) {
        // Home or empty uses the located city with no default; the two known screens use their own
        // cities and others get "".
        String loanConsumption = "";
        if (CarloanUtils.isNotEmpty(lastActivity) && !lastActivity.equals("HomeFragment")) {
            if (lastActivity.equals("AssessResultActivity")) {
                loanConsumption = getAssessResultCity();
            } else if (lastActivity.equals("CarBasicInfoActivity")) {
                loanConsumption = getCarBasicInfoCity();
            }
        } else {
            loanConsumption = getInitCity();
        }
        return loanConsumption;
    }

    /**
     * 加载检测城市
     */
    public String getInspectCarCity(String lastActivity) {
        String inspectCarCity = "";
        // Home, the mine screen or an empty caller use the top-left city; only the car detail
        // screen has its own city, and other callers get "".
        if (CarloanUtils.isNotEmpty(lastActivity) && !lastActivity.equals("HomeFragment") && !lastActivity.equals("MineFragment")) {
            if (lastActivity.equals("CarBasicInfoActivity")) {
                inspectCarCity = getCarBasicInfoCity();
            }
        } else {
            inspectCarCity = getHomeLeftTopCity();
        }
        return inspectCarCity;
    }

    /**
     * 加载二手新车城市
     */
    public String getMarketOrHotCity(String lastActivity) {
        // The caller's name is used as the preference key itself, then it falls back to the
        // located city and finally to "南京".
        String marketOrHotCity = load(context_, lastActivity, null);
        if (CarloanUtils.isNotEmpty(marketOrHotCity)) {
            return marketOrHotCity;
        } else {
            String city = getInitCity();
            if (CarloanUtils.isNotEmpty(city)) {
                return city;
            } else {
                return "南京";
            }
        }
    }

    /**
     * 加载油价省份
     */
    public String getOilPriceProv() {
        // Falls back from the saved province to the located province and finally to "江苏".
        String oilPriceProv = load(context_, "OilPriceActivity", null);
        if (CarloanUtils.isNotEmpty(oilPriceProv)) {
            return oilPriceProv;
        } else {
            String prov = getInitProv();
            if (CarloanUtils.isNotEmpty(prov)) {
                return prov;
            } else {
                return "江苏";
            }
        }
    }

    /**
     * 车辆订阅城市
     */
    public String getSubscriptionCity(Map<String, String> params) {
        // Any non-null map gives the car city, whatever it contains.
        if (params != null) {
            return getCarCity();
        } else {
            return "";
        }
    }

    /**
     * 加载车辆详情城市
     */
    public String getCarBasicInfoCity() {
        // Defaults to "南京" when nothing was saved.
        return load(context_, "CarBasicInfoActivityCity", "南京");
    }

    /*
     * 首页左上角城市
     * */
    public String getHomeLeftTopCity() {
        // Defaults to "", which getLoanCity treats as a real city name.
        return load(context_, "HomeLeftTopCityName", "");
    }

    /**
     * @param urls 地址
     * @return HTTPResult
     */
    public HTTPResult callAdMonitor(String urls) {
        // Sends a GET to the given URL as is, without getGetUrl, so it must be absolute and gets
        // none of the client fields.
        return doRequest(urls);
    }
}
