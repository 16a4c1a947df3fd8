/*
 * Holds the app's shared constants in one static holder: string keys for intents, preferences,
 * broadcasts and request maps, int request and mode codes, message and push type strings, relative
 * service paths, scheme URIs and two colors. The only mutable state is a set of public static
 * option lists. The static initializer fills them once, pairing each filter option's display label
 * with the parameter value sent for it. No other logic runs here, so changing a string value
 * changes every key or protocol field compared against it.
 */
package com.fenronor.data;

import java.util.ArrayList;

/**
 * Every field is static and used through the class name; the nested Push class keeps push-type
 * strings apart from the top-level message strings.
 */
public class Constant {
    /**
     * PRD_VERSION is the text of CHECK_VERSION with its dots removed ("2.7.1" gives "271"), while
     * API_VERSION is kept separately and only feeds HTML_FOLDER_NAME.
     */
    public static final String PRD_VERSION = "271";
    public static final String APP_TYPE = "android_carloan";
    public static final String API_VERSION = "2.6.7";
    public static final String CHECK_VERSION = "2.7.1";
    /**
     * Concatenating two constants yields a compile-time constant, "html_" + "2.6.7" =
     * "html_2.6.7", so callers inline it and keep the old folder name until they are recompiled
     * after API_VERSION changes.
     */
    public static final String HTML_FOLDER_NAME = "html_" + API_VERSION;
    public static final int HTML_ZIP_VERSION = 26500;
    /**
     * Written as a single name=value pair, the form a query string takes.
     */
    public static final String HTML_POSTFIX = "che300_wap=android";
    /**
     * Intent extra keys; the reading side has to use the identical string, because lookup is by
     * exact match.
     */
    public static final String INTENT_FLAG = "intent_flag";
    public static final String BUSINESS_KEY = "business_key";
    public static final String FLAG = "flag";

    public static final String INTENT_DATA_TYPE = "intent_data_type";
    /**
     * Entry-point tags distinguishing where a price request started: home page, car detail, or the
     * generic app entrance key.
     */
    public static final String ASK4PRICE_FROM_HOMEPAGE = "android_home";
    public static final String ASK4PRICE_FROM_CARDETAIL = "android_car_detail";
    public static final String ASK4PRICE_APP_ENTRANCE = "app_entrance";
    public static final int firstpage_banner_width = 630;
    public static final int firstpage_banner_height = 1242;

    // Intent netded keyname
    public static final String KEY_USERNAME = "username";
    /**
     * Further extra keys; "lastFra" and the two phone-number keys are plain strings with no
     * structure of their own.
     */
    public static final String KEY_USERID = "userid";
    public static final String KEY_LASTFRA = "lastFra";
    public static final String KEY_INSURANCE = "insuranceTel";
    public static final String KEY_ROAD = "roadTel";
    public static final String HOT_SELL_CAR_SHOW_SERIES = "hot_sell_car_show_series";
    public static final String TO_FILTERCARLIST_ACTIVITY = "To_FilterCarList_Activity";
    //request CODE
    public static final int REQUEST_SEARCH_CAR = 2000;
    /**
     * Each code is an int compared against the code handed back with a result, so only the number,
     * not the constant's name, tells a handler which request finished.
     */
    public static final int REQUEST_FILTER_CAR = 3000;
    public static final int REQUEST_DATE = 4000;
    public static final int REQUEST_MODEL = 5000;
    public static final int REQUEST_CITY = 6000;
    public static final int REQUEST_PROV = 7000;
    public static final int REQUEST_BUY_CAR_CITY = 8000;
    public static final int REQUEST_NEW_CAR_FILTER = 9000;
    public static final int REQUEST_CAR_LITER = 10000;
    public static final int REQUEST_CAR_GEAR = 11000;
    public static final int REQUEST_CAR_ENGINE = 12000;
    public static final int REQUEST_CAR_DS = 13000;
    public static final int REQUEST_CAR_SELLERTYPE = 14000;
    public static final int REQUEST_CAR_MADE = 15000;
    public static final int REQUEST_CAR_FUEL_TYPE = 16000;
    public static final int REQUEST_CAR_PRICE = 17000;
    public static final int REQUEST_CAR_MILE = 18000;
    public static final int REQUEST_CAR_YEAR = 19000;
    public static final int REQUEST_CAR_COLOR = 20000;
    public static final int REQUEST_VIDEO_RECORD = 21000;
    public static final int REQUEST_VIDEO_PREVIEW = 22000;
    public static final int REQUEST_LOGIN = 1000;
    public static final int REQUEST_LOGIN_NEW = 23000;
    public static final int REQUEST_DATE_NEW = 23000;
    public static final int REQUEST_RESULT_OK = 24000;
    public static final int REQUEST_CAR_DRIVE = 24000;


    /**
     * 0 selects adding and 1 modifying; ADDSALERATEACTIVITY_TYPE is the extra key a mode like this
     * can be passed under.
     */
    public static final int ADD_SALE_RATE = 0;
    public static final int MODIFY_SALE_RATE = 1;
    public static final String ADDSALERATE = "AddSaleRateActivity";
    public static final String ADDSALERATEACTIVITY_TYPE = "addSaleRateActivityType";

    /**
     * Mode value 0 paired by name with the BOOKCARACTIVITY_TYPE extra key.
     */
    public static final int BOOK_CAR = 0;
    public static final String BOOKCARACTIVITY_TYPE = "bookCarActivityType";

    /**
     * Search modes 1, 2 and 3 are distinct values, so a receiver can branch on them; the
     * filter-list variant continues the sequence after ADD_SUBSCRIPTION.
     */
    public static final int ADVANCE_SEARCH = 1;
    public static final int ADD_SUBSCRIPTION = 2;
    public static final String BROWSED_CAR_IDS = "browseCarIds";
    public static final int ADVANCE_SEARCH_FROM_FILTER_LIST = 3;
    /**
     * Broadcast action strings are matched literally, so sender and receiver must both use these
     * constants rather than retyped text.
     */
    public static final String BROADCAST_NEW_MSG = "com.fenronor.BORADCAST_NEW_MSG";
    public static final String BROADCAST_READ_MSG = "com.fenronor.BORADCAST_READ_MSG";
    public static final String BROADCAST_MSG_TYPE = "BROADCAST_MSG_TYPE";
    public static final String BROADCAST_EXTRA_TYPE = "BORADCAST_EXTRA_TYPE";
    public static final String MESSAGE_RED_POINT = "message_red_point";


    /**
     * Status values are strings, compared with equals: "2" for read and "-1" for deleted.
     */
    public static final String READ_MESSAGE = "2";
    public static final String DELETE_MESSAGE = "-1";

    /**
     * Message type strings; the C2C pairs below differ only in their SUCC or FAIL part.
     */
    public static final String PRICE_MESSAGE = "PRICE_MSG";
    public static final String TOPIC_MESSAGE = "TOPIC_MSG";
    public static final String SYSTEM_MESSAGE = "SYSTEM_MSG";
    public static final String USER_COUPON_MSG = "USER_COUPON_MSG";
    public static final String CAR_HIS_MESSAGE_SUCCESS = "C2C_VH_HIS_SUCC_MSG";
    public static final String CAR_HIS_MESSAGE_FAIL = "C2C_VH_HIS_FAIL_MSG";
    public static final String MAINTAIN_MESSAGE_SUCCESS = "C2C_MTA_SUCC_MSG";
    public static final String MAINTAIN_MESSAGE_FAIL = "C2C_MTA_FAIL_MSG";

    /* preference key */
    public static final String IS_REGISTER = "isRegisterDeviceId";
    /**
     * Non-letter index entries shown alongside letter initials: a label meaning "popular", and "#"
     * for the no-limit group.
     */
    public static final String HOT_CATEGORY_INITIAL = "热门";
    public static final String NOLIMIT_CATEGORY_INITIAL = "#";
    public static final int NOTIFICATION_BAIDU_UPDATE = 0;

    public static final String PARAME_KEY_ID = "id";
    public static final String CAR_TYPE = "car_type";
    public static final String PARAM_CAR_MAP = "carMap";
    public static final String LAST_CLASS_NAME = "last_class_name";

    /**
     * A province name and a city inside that province, kept as a pair so a default location stays
     * consistent.
     */
    public static final String DEFAULT_PROV_LOCATION = "江苏";
    public static final String DEFAULT_CITY_LOCATION = "南京";
    /**
     * Keys whose values are the words "Longitude" and "Latitude", not coordinates.
     */
    public static final String LNG = "Longitude";
    public static final String LAT = "Latitude";

    /**
     * car map key
     **/
    public static final String CAR_SORT_KEY = "carSortKey";
    public static final String CAR_SELECT_LEVEL = "carSelectLevel";
    /**
     * Selection depth rises from 1 (brand) to 2 (series) to 3 (model), each step a narrower
     * choice.
     */
    public static final int CAR_SELECT_LEVEL_BRAND = 1;
    public static final int CAR_SELECT_LEVEL_SERIES = 2;
    public static final int CAR_SELECT_LEVEL_MODEL = 3;

    public static final String PARAM_CAR_DEFAULT_SORT = "";
    public static final String PARAM_CAR_LEVEL = "level"; //车型等级
    public static final String PARAM_CAR_SOURCE = "carSource"; //车源类型
    public static final String PARAM_CAR_SUBKEY = "subKey";
    public static final String PARAM_CAR_BRAND = "brand";
    public static final String PARAM_CAR_SERIES = "series";
    public static final String PARAM_CAR_KEYWORD = "keyword";

    public static final String PARAM_CAR_CITY = "city";
    public static final String PARAM_CAR_PROV = "prov";
    public static final String PARAM_CAR_AGE = "age";

    /**
     * Sort keys; each names one field a listing can be ordered by.
     */
    public static final String PARAM_CAR_POSTDATESORT = "postDateSort";
    public static final String PARAM_CAR_PRICESORT = "priceSort";
    public static final String PARAM_CAR_MILESORT = "mileSort";
    public static final String PARAM_CAR_REGDATESORT = "regDateSort";
    public static final String PARAM_CAR_PRICE_REDUCTIONSORT = "reduceRate";
    public static final String PARAM_CAR_VPRSORT = "vprSort";

    /**
     * Filter field keys; most pair by name with a REQUEST_CAR_* code above, for example
     * PARAM_CAR_GEAR with REQUEST_CAR_GEAR.
     */
    public static final String PARAM_CAR_MODEL = "model";
    public static final String PARAM_CAR_YEAR = "year";
    public static final String PARAM_CAR_LITER = "liter";
    public static final String PARAM_CAR_ENGINE = "engine";
    public static final String PARAM_CAR_GEAR = "gear";
    public static final String PARAM_CAR_COLOR = "color";
    public static final String PARAM_CAR_DS = "ds";
    public static final String PARAM_CAR_SELLERTYPE = "sellerType";
    public static final String PARAM_CAR_MADE = "makerType";
    public static final String PARAM_CAR_FUEL_TYPE = "fuel_type";
    public static final String PARAM_CAR_PRICE = "price";
    public static final String PARAM_CAR_BOOKING_PRICE = "booking_price";
    public static final String PARAM_CAR_MILE = "mile";
    public static final String PARAM_CAR_PAGE = "page";

    public static final String LIMITED_CITIES = "limitedCities";
    public static final String PARAM_KEY_COMPARE_CAR_ID = "compare_car_ids";

    /**
     * These lists are public, non-final and mutable: only the static block assigns them, but any
     * caller that adds to, clears or replaces one changes it for every later reader in the
     * process.
     */
    public static ArrayList<TwoInfo> bookPriceItem;// 车价
    public static ArrayList<TwoInfo> bookMileItem;// 里程
    public static ArrayList<TwoInfo> bookYearItem;// 使用年限
    public static ArrayList<TwoInfo> bookOutItem;// 排放量
    public static ArrayList<TwoInfo> bookOilItem;// 燃油类型
    public static ArrayList<TwoInfo> bookSpeedItem;// 排挡
    public static ArrayList<TwoInfo> bookEngineItem;// 进气方式
    public static ArrayList<TwoInfo> bookStandardItem;// 排放标准
    public static ArrayList<TwoInfo> bookSellerItem;// 卖家类型
    public static ArrayList<TwoInfo> bookMadeItem;// 产地
    /**
     * Options for a count from 0 to 10, plus one open entry for more than 10.
     */
    public static ArrayList<TwoInfo> timesItem;
    public static ArrayList<TwoInfo> bookingPriceItem;// 预算
    public static ArrayList<TwoInfo> sellerSortItem;// 卖家排序

    // 筛选条件：显示文字与对应参数值
    static {
        // Runs once when Constant is first initialized. Reading one of these non-constant lists
        // triggers that initialization, so a list read through the class is never null. Reading an
        // inlined String or int constant does not trigger it. List order is display order.
        bookPriceItem = new ArrayList<>();
        // Values are in units of ten thousand. A bounded bucket is "low-high" ("3-5万" gives
        // "3-5"), the open top bucket carries only its lower bound ("30万以上" gives "30"), and "0"
        // means no limit.
        bookPriceItem.add(new TwoInfo("不限", "0"));
        bookPriceItem.add(new TwoInfo("3万以下", "0-3"));
        bookPriceItem.add(new TwoInfo("3-5万", "3-5"));
        bookPriceItem.add(new TwoInfo("5-10万", "5-10"));
        bookPriceItem.add(new TwoInfo("10-15万", "10-15"));
        bookPriceItem.add(new TwoInfo("15-20万", "15-20"));
        bookPriceItem.add(new TwoInfo("20-25万", "20-25"));
        bookPriceItem.add(new TwoInfo("25-30万", "25-30"));
        bookPriceItem.add(new TwoInfo("30万以上", "30"));

        bookMileItem = new ArrayList<>();
        // Same encoding in units of ten thousand kilometres: "1万公里以内" gives "0-1", and "10万公里以上"
        // gives the single bound "10".
        bookMileItem.add(new TwoInfo("不限", "0"));
        bookMileItem.add(new TwoInfo("1万公里以内", "0-1"));
        bookMileItem.add(new TwoInfo("1-3万公里", "1-3"));
        bookMileItem.add(new TwoInfo("3-6万公里", "3-6"));
        bookMileItem.add(new TwoInfo("6-10万公里", "6-10"));
        bookMileItem.add(new TwoInfo("10万公里以上", "10"));

        bookYearItem = new ArrayList<>();
        // Age ranges in years, same scheme: "5-8年" gives "5-8", and the open "8年以上" gives "8".
        bookYearItem.add(new TwoInfo("不限", "0"));
        bookYearItem.add(new TwoInfo("1年以内", "0-1"));
        bookYearItem.add(new TwoInfo("1-3年", "1-3"));
        bookYearItem.add(new TwoInfo("3-5年", "3-5"));
        bookYearItem.add(new TwoInfo("5-8年", "5-8"));
        bookYearItem.add(new TwoInfo("8年以上", "8"));

        bookOutItem = new ArrayList<>();
        // Displacement in litres, with decimals allowed in both bounds: "1.1-1.6L" gives
        // "1.1-1.6", and the bottom bucket is "0-1".
        bookOutItem.add(new TwoInfo("不限", "0"));
        bookOutItem.add(new TwoInfo("1.0L及以下", "0-1"));
        bookOutItem.add(new TwoInfo("1.1-1.6L", "1.1-1.6"));
        bookOutItem.add(new TwoInfo("1.7-2.0L", "1.7-2.0"));
        bookOutItem.add(new TwoInfo("2.1-2.5L", "2.1-2.5"));
        bookOutItem.add(new TwoInfo("2.6-3.0L", "2.6-3.0"));
        bookOutItem.add(new TwoInfo("3.1-4.0L", "3.1-4.0"));
        bookOutItem.add(new TwoInfo("4.0L及以上", "4.0"));

        bookSpeedItem = new ArrayList<>();
        // Category lists use "" for their no-limit entry, while the numeric range lists above use
        // "0"; code reading both kinds has to test for each form.
        bookSpeedItem.add(new TwoInfo("不限", ""));
        // Manual maps to "1" and automatic to "2".
        bookSpeedItem.add(new TwoInfo("手动", "1"));
        bookSpeedItem.add(new TwoInfo("自动", "2"));

        bookEngineItem = new ArrayList<>();
        bookEngineItem.add(new TwoInfo("不限", ""));
        // Naturally aspirated maps to "0" and turbocharged to "1".
        bookEngineItem.add(new TwoInfo("自然吸气", "0"));
        bookEngineItem.add(new TwoInfo("涡轮增压", "1"));

        bookStandardItem = new ArrayList<>();
        bookStandardItem.add(new TwoInfo("不限", ""));
        // An "and above" option is encoded as a range up to 5, the highest standard listed:
        // "国四及以上" gives "4-5", "国二及以上" gives "2-5".
        bookStandardItem.add(new TwoInfo("国五", "5"));
        bookStandardItem.add(new TwoInfo("国四及以上", "4-5"));
        bookStandardItem.add(new TwoInfo("国三及以上", "3-5"));
        bookStandardItem.add(new TwoInfo("国二及以上", "2-5"));

        bookSellerItem = new ArrayList<>();
        bookSellerItem.add(new TwoInfo("不限", ""));
        // Individual seller maps to "1" and dealer to "2".
        bookSellerItem.add(new TwoInfo("个人", "1"));
        bookSellerItem.add(new TwoInfo("商家", "2"));

        bookMadeItem = new ArrayList<>();
        bookMadeItem.add(new TwoInfo("不限", ""));
        // Shown as imported, joint venture, domestic, but coded "3", "2", "1", so a list index is
        // not the code; look entries up by value.
        bookMadeItem.add(new TwoInfo("进口", "3"));
        bookMadeItem.add(new TwoInfo("合资", "2"));
        bookMadeItem.add(new TwoInfo("国产", "1"));

        bookOilItem = new ArrayList<>();
        bookOilItem.add(new TwoInfo("不限", ""));
        // Petrol "0", diesel "1", electric "2", hybrid "3", in list order after the no-limit
        // entry.
        bookOilItem.add(new TwoInfo("汽油", "0"));
        bookOilItem.add(new TwoInfo("柴油", "1"));
        bookOilItem.add(new TwoInfo("电动", "2"));
        bookOilItem.add(new TwoInfo("混合动力", "3"));

        timesItem = new ArrayList<>();
        // Up to 10 each label's number equals its value; the final "more than 10" entry maps to
        // "11", one past the largest exact count.
        timesItem.add(new TwoInfo("0次", "0"));
        timesItem.add(new TwoInfo("1次", "1"));
        timesItem.add(new TwoInfo("2次", "2"));
        timesItem.add(new TwoInfo("3次", "3"));
        timesItem.add(new TwoInfo("4次", "4"));
        timesItem.add(new TwoInfo("5次", "5"));
        timesItem.add(new TwoInfo("6次", "6"));
        timesItem.add(new TwoInfo("7次", "7"));
        timesItem.add(new TwoInfo("8次", "8"));
        timesItem.add(new TwoInfo("9次", "9"));
        timesItem.add(new TwoInfo("10次", "10"));
        timesItem.add(new TwoInfo("10次以上", "11"));

        bookingPriceItem = new ArrayList<>();
        // Budget buckets in units of ten thousand, wider than bookPriceItem: "10-20万" gives
        // "10-20", the open top "50万以上" gives "50", and "0" is no limit.
        bookingPriceItem.add(new TwoInfo("不限", "0"));
        bookingPriceItem.add(new TwoInfo("5万以下", "0-5"));
        bookingPriceItem.add(new TwoInfo("5-10万", "5-10"));
        bookingPriceItem.add(new TwoInfo("10-20万", "10-20"));
        bookingPriceItem.add(new TwoInfo("20-30万", "20-30"));
        bookingPriceItem.add(new TwoInfo("30-50万", "30-50"));
        bookingPriceItem.add(new TwoInfo("50万以上", "50"));

        sellerSortItem = new ArrayList<>();
        // Values here are sort keys, not numbers; the first entry is the default ordering.
        sellerSortItem.add(new TwoInfo("默认排序", "default_sort"));
        sellerSortItem.add(new TwoInfo("商家指数高", "dealer_score_sort"));
        sellerSortItem.add(new TwoInfo("在售车源多", "onsale_count_sort"));
        sellerSortItem.add(new TwoInfo("优先认证商家", "is_certified_sort"));
    }

    /**
     * Dialog kinds 0, 1 and 2, distinct so one handler can branch on them.
     */
    public static final int DIALOG_CONFIRM_BUTTON_PROCESS = 0;
    public static final int DIALOG_TWO_BUTTONS_EMISSION_STANDARD = 1;
    public static final int DIALOG_TWO_BUTTONS_LEAVE_ACCURATE_PAY = 2;
    /**
     * User-facing text: a network-failure prompt and a no-matching-cars notice.
     */
    public static final String NETWORK_ERROR_MSG = "网络开小差了，请检查网络！";
    public static final String NO_CAR = "没有满足条件的车源";

    /**
     * Tag strings, one per screen; lookup by tag requires the exact text.
     */
    public static final String CAR = "CarFragment";
    public static final String NEWCAR = "MineNewCarFragment";
    public static final String HOME = "HomeFragment";
    public static final String SELLCAR = "SellCarFragment";
    public static final String SELLCARHISTORY = "SellCarHistoryFragment";
    public static final String MINE = "MineFragment";
    public static final String SUPPORT = "SupportFragment";

    public static final String OILPRICE = "OilPriceActivity";
    public static final String ASSESS = "QuickAssessFragment";
    public static final String ASSESS_RESULT = "AssessResultActivity";
    public static final String ASSESSHISTORY = "AssessHistoryFragment";
    public static final String JUDGE = "Judge";
    public static final String BROWSEHISTORY = "BrowseHistoryFragment";
    public static final String CARUSERLOAN = "CarUserLoanActivity";
    public static final String CAR_BASICINFO = "CarBasicInfoActivity";

    /**
     * Each screen gets its own preference key, all distinct, so a city chosen on one screen does
     * not overwrite another's.
     */
    public static final String SP_CAR_BASICINFO_CITY_NAME = "CarBasicInfoActivityCity";
    public static final String SP_HOME_LEFT_TOP_CITY_NAME = "HomeLeftTopCityName";
    public static final String SP_CAR_CITY_NAME = "CarFragmentCity";
    public static final String SP_SELL_CAR_CITY_NAME = "SellCarActivityCity";
    public static final String SP_FILTER_CAR_LIST_CITY_NAME = "FilterCarListActivityCity";
    public static final String SP_ASSESS_CITY_NAME = "AssessFragmentCity";
    public static final String SP_ACC_ASSESS_CITY_NAME = "AccAssessFragmentCity";
    public static final String SP_ASSESS_RESULT_CITY_Name = "AssessResultActivityCity";

    /**
     * Intent keys for switching tabs; the two inline comments mark which flags steer toward the
     * car recommendation page.
     */
    public static final String SWITCH_TO_CAR_FRAGMENT = "switch_to_car_fragment";
    public static final String NEED_SWITCH_TO_CARFRAGMENT = "need_switch_to_carfragment";// 是否需要跳转到车源推荐页面
    public static final String SWITCH_TO_CAR_RANK = "SwitchToCarRank";// 比价是否跳转到车源推荐页面

    /*对比车辆相关参数*/
    public static final String PARAM_CAR_NAME = "carName";

    /*设置预约车型*/
    public static final String PARAM_KEY_BRANDNAME = "brandName";
    public static final String PARAM_KEY_MODELNAME = "modelName";
    public static final String PARAM_KEY_MODELINFO = "modelInfo";
    /**
     * "city" and "prov" are the same strings as PARAM_CAR_CITY and PARAM_CAR_PROV, so in one map
     * either constant reads and writes the same entry.
     */
    public static final String PARAM_KEY_CITYNAME  = "city";
    public static final String PARAM_KEY_PROVNAME  = "prov";
    public static final String PARAM_KEY_CURRENTCITY  = "currentCity";
    public static final String PARAM_KEY_BRANDID   = "brandId";
    public static final String PARAM_KEY_MODELID  = "modelId";
    public static final String PARAM_KEY_SERIESID  = "seriesId";
    public static final String PARAM_KEY_SERIESNAME  = "series_name";
    public static final String PARAM_KEY_CITYCODE  = "cityCode";
    public static final String PARAM_KEY_NOLIMIT  = "noLimit";
    public static final String PARAM_KEY_ENABLENOLIMIT  = "enableNoLimit";

    /**
     * Registration-year bounds plus the model year; the values hold the key text only.
     */
    public static final String PARAM_KEY_MODELMINREGYEAR  = "minRegYear";
    public static final String PARAM_KEY_MODELMAXREGYEAR  = "maxRegYear";
    public static final String PARAM_KEY_MODELYEAR     = "modelYear";
    /**
     * Keys under which whole search or rank maps are passed, plus the switch-type keys that go
     * with them.
     */
    public static final String CAR_SEARCH_MAP_KEY = "CarSearchMap";
    public static final String CAR_RANK_MAP_KEY = "CarRankMap";
    public static final String CAR_RANK_SWITCH_TYPE = "CarRankMapType";
    public static final String NAVIACTIVITY_SWITCH_TYPE = "naviactivity_switch_type";
    public static final String PARAM_KEY_PROVINCECODE  = "provinceCode";

    public static final String PARAM_KEY_MILESSTR    = "milesStr";
    public static final String PARAM_KEY_REGISTERDATE  = "registerDate";
    //估好价
    public static final String PARAM_KEY_SELLCARINFO = "sellCarInfo";
    /**
     * Valuation input keys; those from PARAM_KEY_DATE on carry an "accurate" prefix, so they never
     * clash with the plain keys like "registerDate".
     */
    public static final String PARAM_KEY_SUBSCRIBEINFO = "subscribeInfo";
    public static final String PARAM_KEY_MODELPRICE  = "modelPrice";
    public static final String PARAM_KEY_DATE     = "accurateDate";
    public static final String PARAM_KEY_PAINT    = "accuratePaint";
    public static final String PARAM_KEY_WORK     = "accurateWork";
    public static final String PARAM_KEY_TRIM     = "accurateTrim";
    public static final String PARAM_KEY_BUYTIMES    = "accurateTimes";
    public static final String PARAM_KEY_CARCOLOR    = "accurateColor";
    //参考保值率
    public static final String PARAM_KEY_EVALRESULT  = "evalResult";

    /**
     * Keys for passing a sale-rate record and a sell plan.
     */
    public static final String PARAM_KEY_SALERATEINFO = "saleRateInfo";
    public static final String PARAM_KEY_SELLCARPLAN  = "sellCarPlan";

    /**
     * The accurate-valuation counterparts of the plain brand, model, series, city, mileage and
     * date keys above; their strings differ, so both sets can share one map.
     */
    public static final String PARAM_KEY_ACC_MINPROYEAR  = "minProYear";
    public static final String PARAM_KEY_ACC_MAXPROYEAR  = "maxProYear";
    public static final String PARAM_KEY_ACC_BRANDID   = "accurateBrandId";
    public static final String PARAM_KEY_ACC_MODELID  = "accurateModelId";
    public static final String PARAM_KEY_ACC_SERIESID  = "accurateSeriesId";
    public static final String PARAM_KEY_ACC_MODELNAME  = "accurateModelName";
    public static final String PARAM_KEY_ACC_MODELMINREGYEAR  = "accurateMinRegYear";
    public static final String PARAM_KEY_ACC_MODELMAXREGYEAR  = "accurateMaxRegYear";
    public static final String PARAM_KEY_ACC_CITYNAME    = "accurateCity";
    public static final String PARAM_KEY_ACC_MILESSTR    = "accurateMilesStr";
    public static final String PARAM_KEY_ACC_REGISTERDATE  = "accurateRegisterDate";

    /*C2C 保养、维修、估价、维修、驻户车通知统一下Key*/
    public static final String C2C_BUY_CAR_EVAL_USER = "C2C_BUY_CAR_EVAL_USER";
    public static final String C2C_FAVOR_CAR_EVAL_USER = "C2C_FAVOR_CAR_EVAL_USER";
    /**
     * PRICE_MSG, TOPIC_MSG and SYSTEM_MSG hold the same text as PRICE_MESSAGE, TOPIC_MESSAGE and
     * SYSTEM_MESSAGE above, so either constant matches the same incoming type; the C2C and coupon
     * strings here differ from their top-level namesakes.
     */
    public static class Push {
        /**
         * URL/URL_L and OPEN/OPEN_L form pairs whose strings differ only by the "_L" suffix.
         */
        public static final String URL        = "URL";
        public static final String URL_L      = "URL_L";
        public static final String PRICE_MSG     = "PRICE_MSG";
        public static final String TOPIC_MSG     = "TOPIC_MSG";
        public static final String SYSTEM_MSG    = "SYSTEM_MSG";
        public static final String C2C_FAVOR_CAR_EVAL_MSG = "C2C_FAVOR_CAR_EVAL_MSG";
        public static final String C2C_BUY_CAR_EVAL_MSG   = "C2C_BUY_CAR_EVAL_MSG";
        public static final String C2C_VH_HIS_OUT     = "C2C_VH_HIS_OUT";
        public static final String C2C_VH_HIS_FAIL    = "C2C_VH_HIS_FAIL";
        public static final String DEFAULT = "DEFAULT";
        public static final String OPEN_L   = "OPEN_L";
        public static final String OPEN   = "OPEN";
        //保养、维修估价通知
        public static final String EVAL_MAINTAIN_FAIL = "C2C_MTA_QUERY_HIS_FAIL";
        public static final String EVAL_MAINTAIN_SUCC = "C2C_MTA_QUERY_HIS_OUT";

        public static final String USER_COUPON = "USER_COUPON";
    }

    /**
     * Relative paths with no scheme or host.
     */
    public static final String URL_CAR_LEVEL = "util/series/all_series_level";

    public static final String URL_CAR_COLOR = "util/car/car_color";
    public static final String URL_CAR_SOURCE = "util/car/car_source";

    /*全局执行广告跳转*/
    public static final String CAR_RESOURCE_CITY_4VIPBUY = "car_resource_city4vipbuy";
    /**
     * URIs on the app's own scheme: "webv" paths end in ".html" and name a page, while the
     * "native" path has no extension.
     */
    public static final String CHE300_SERVICE_SOFTWARE_PROTOCAL = "che300://open/webv/terms_agreement.html"; // 服务协议
    public static final String CHE300_LOAN_GUIDE = "che300://open/webv/loan_guide.html";                     // 贷款指导
    public static final String CHE300_SELLCAR_APPLY = "che300://open/native/sellcar_apply";                  // 卖车申请

    /**
     * Packed as 0xAARRGGBB with alpha 0xFF, so both colors are fully opaque.
     */
    public static final int COLOR_ORANGE = 0xFFFF6600;
    public static final int COLOR_BLACK = 0xFF666666;
    /**
     * Extra key whose value is the province name string.
     */
    public static final String PROVINCE_NAME = "province_name";
}
