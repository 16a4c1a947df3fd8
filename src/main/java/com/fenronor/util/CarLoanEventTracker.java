/*
 * Sends the app's analytics events through the Zhuge SDK. Each public method builds a JSONObject
 * whose Chinese keys label the caller's string arguments, then passes it to ZhugeSDK.track along
 * with a fixed event name and the application context. The class has no fields of its own, and
 * callers reach its single instance through getInstance, which a nested holder class creates
 * lazily. Every method that takes arguments wraps both the payload building and the track call in
 * a try block whose catch drops any Exception, so a failure sends nothing and returns normally.
 * Every no-argument method sends an empty JSONObject and has no try block. Some event names are
 * shared by two methods, which then differ only in their property keys.
 */
package com.fenronor.util;

import com.fenronor.application.Car300Application;

import org.json.JSONObject;

/**
 * 数据埋点事件
 *
 */
public class CarLoanEventTracker {
    /**
     * Private, so the only instance is the one SingletonHolder builds. The object holds no state,
     * so sharing it between screens and threads leaves no per-call data behind.
     */
    private CarLoanEventTracker() {
    }

    /**
     * Reading SingletonHolder.INSTANCE here is what triggers the holder's class initialization on
     * first use. The JVM runs that initialization once under its own lock, so concurrent first
     * calls still get the same object without explicit synchronization.
     */
    public static final CarLoanEventTracker getInstance() {
        return CarLoanEventTracker.SingletonHolder.INSTANCE;
    }

    //进入淘车专题页
    public void trackTaocheTopicPage(String source) {
        // source is stored under 来源. With the org.json put, a null value removes the key instead
        // of storing null, so a null source still sends the event with an empty payload.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source);
            // The context is fetched from Car300Application on every call and never cached in this
            // class. The event name is the literal string here, not the label in the comment above
            // the method.
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入淘车专题页", data);
        } catch (Exception e) {

        }
    }


    //淘车页面-排序筛选
    public void trackTaocheSortFilter(String sortRule) {
        // The event name actually sent, 淘车页面排序筛选, has no dash, unlike the comment's label. Queries
        // must use the string passed to track.
        try {
            JSONObject data = new JSONObject();
            data.put("排序规则", sortRule);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "淘车页面排序筛选", data);
        } catch (Exception e) {

        }
    }


    //淘车页面-品牌筛选
    public void trackTaocheBrandFilter(String brand, String sales) {
        // brand goes under 品牌 and the parameter named sales goes under 车系. A null in either one
        // drops only that key, and the event is still sent.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", brand);
            data.put("车系", sales);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "淘车页面品牌筛选", data);
        } catch (Exception e) {

        }
    }


    //淘车页面-价格筛选
    public void trackTaochePriceFilter(String price_range) {
        // price_range is sent exactly as the caller formatted it under 价格区间. Nothing here parses
        // it or checks its range.
        try {
            JSONObject data = new JSONObject();
            data.put("价格区间", price_range);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "淘车页面价格筛选", data);
        } catch (Exception e) {

        }
    }


    //进入高级筛选页面
    public void trackAdvancedFilterEntry(String entry_source) {
        // entry_source is recorded under 进入来源 as given. It gets none of the key-to-label mapping
        // that trackCarDetailEntry applies to its source_key.
        try {
            JSONObject data = new JSONObject();
            data.put("进入来源", entry_source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入高级筛选页面", data);
        } catch (Exception e) {

        }
    }


    //高级筛选页面-进行筛选
    public void trackAdvancedFilterApply(String filter_type) {
        // filter_type goes under 筛选类别. The event name, 高级页面进行筛选, is worded differently from the
        // comment label.
        try {
            JSONObject data = new JSONObject();
            data.put("筛选类别", filter_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "高级页面进行筛选", data);
        } catch (Exception e) {

        }
    }


    //进入车源详情
    public void trackCarDetailEntry(String car_city, String car_brand, String car_level, String car_sales, String car_price,
                                    String offer_price, String source_platform, String car_type, String source_key, String car_contact, String car_id, String uuid) {
        // Builds the largest detail event. Eight descriptive keys come first, then the mapped
        // entry source, then contact, car ID and user ID. An exception at any step, including the
        // switch below, discards the whole event, not just one key.
        try {
            JSONObject data = new JSONObject();
            data.put("车源城市", car_city);
            data.put("品牌", car_brand);
            data.put("车辆级别", car_level);
            data.put("车系", car_sales);
            data.put("车辆价格", car_price);
            // offer_price is kept under its own key, 新车最低价, separate from car_price under 车辆价格.
            // Both go out as the strings the caller passed.
            data.put("新车最低价", offer_price);
            data.put("来源平台", source_platform);
            data.put("车源类型", car_type);
            // Starts empty so that a source_key not listed in the switch still produces an 进入来源
            // key, holding an empty string.
            String entry_source = "";
            // A switch on a String throws NullPointerException when source_key is null. The catch
            // swallows it, so a null key sends no 进入车源详情 event at all, while an unknown key still
            // sends one.
            switch (source_key) {
                // Each case turns an internal screen key into the label stored in analytics. For
                // example, car_detail_from_home becomes 首页-性价比高-车源列表. Matching is exact and
                // case-sensitive, using the keys as written here, car_frament included.
                case "car_detail_from_car_frament":
                    entry_source = "淘车tab";
                    break;
                case "car_detail_from_second_car_list":
                    entry_source = "二手车排行榜-车源列表";
                    break;
                case "car_detail_from_ask4_newprice":
                    entry_source = "免费询底价-查看二手车-车源列表";
                    break;
                case "car_detail_from_assess_taoche":
                    entry_source = "估值结果-全网淘车-车源列表";
                    break;
                case "car_detail_from_accurate_taoche":
                    entry_source = "定价报告-全网淘车-车源列表";
                    break;
                case "car_detail_from_my_favorite":
                    entry_source = "我的收藏列表";
                    break;
                case "car_detail_from_my_subscribe":
                    entry_source = "我的订阅列表";
                    break;
                case "car_detail_from_look_history":
                    entry_source = "浏览记录";
                    break;
                // This is a separate case from car_detail_from_car_frament. A String switch
                // compares whole values, so the shared prefix cannot make the plain key match here
                // or the other way round.
                case "car_detail_from_car_frament_search":
                    entry_source = "淘车搜索-车源列表";
                    break;
                case "car_detail_from_home":
                    entry_source = "首页-性价比高-车源列表";
                    break;
                // Unrecognized keys fall through with entry_source still empty. The method carries
                // on and sends the event.
                default:
                    break;
            }
            // Put after the switch so that the mapped label, not the raw source_key, reaches the
            // payload.
            data.put("进入来源", entry_source);
            data.put("车主电话", car_contact);
            data.put("车辆ID", car_id);
            data.put("用户ID", uuid);
            // trackCarDetailSourceEntry sends the same event name, but only with a 来源 key holding
            // the raw key. In analytics the two calls differ only in which keys are present.
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入车源详情", data);
        } catch (Exception e) {

        }
    }


    //车源详情-tab维度
    public void trackCarDetailTabDimension(String classify) {
        // classify is recorded under 分类, one tab name per event.
        try {
            JSONObject data = new JSONObject();
            data.put("分类", classify);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车源详情tab维度", data);
        } catch (Exception e) {

        }
    }


    //联系卖家
    public void trackContactSeller(String contact_status, String source_platform, String car_id, String car_contact, String uuid) {
        // Uses the same key strings as trackCarDetailEntry for platform, car ID, owner contact and
        // user ID. That lets both events be grouped on those properties.
        try {
            JSONObject data = new JSONObject();
            data.put("联系状态", contact_status);
            data.put("来源平台", source_platform);
            data.put("车辆ID", car_id);
            data.put("车主电话", car_contact);
            data.put("用户ID", uuid);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "联系卖家", data);
        } catch (Exception e) {

        }
    }


    //查看分期购车方案
    public void trackInstallmentPlanView(String car_brand, String car_level, String car_sales, String car_price, String car_city, String entry_source) {
        // Six keys in fixed names. entry_source is stored raw under 进入来源 with no mapping step.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", car_brand);
            data.put("车辆级别", car_level);
            data.put("车系", car_sales);
            data.put("车辆价格", car_price);
            data.put("车源城市", car_city);
            data.put("进入来源", entry_source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看分期购车方案", data);
        } catch (Exception e) {

        }
    }


    //进入分期购车页面
    public void trackInstallmentEntry(String car_city, String entry_source) {
        // car_city goes under 地区 here, not under 车源城市 as in the detail and favorite events.
        // Queries across these events must read both keys.
        try {
            JSONObject data = new JSONObject();
            data.put("地区", car_city);
            data.put("进入来源", entry_source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入分期购车页面", data);
        } catch (Exception e) {

        }
    }


    //进行贷款评估
    public void trackLoanAssessment(String status_info) {
        // status_info goes under 申请状态. trackLoanApplication uses the same key under a different
        // event name, so only the event name tells assessment from application.
        try {
            JSONObject data = new JSONObject();
            data.put("申请状态", status_info);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进行贷款评估", data);
        } catch (Exception e) {

        }
    }


    //进行贷款申请
    public void trackLoanApplication(String status_info) {
        // Same payload shape as trackLoanAssessment. Only the event name 进行贷款申请 differs.
        try {
            JSONObject data = new JSONObject();
            data.put("申请状态", status_info);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进行贷款申请", data);
        } catch (Exception e) {

        }
    }


    //查看车系口碑
    public void trackSeriesReputationView(String car_city, String car_brand, String car_level, String car_sales) {
        // Four car descriptors with the key names used by the detail event, but no price, ID or
        // source.
        try {
            JSONObject data = new JSONObject();
            data.put("车源城市", car_city);
            data.put("品牌", car_brand);
            data.put("车辆级别", car_level);
            data.put("车系", car_sales);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看车系口碑", data);
        } catch (Exception e) {

        }
    }


    //收藏车辆
    public void trackFavoriteCar(String car_brand, String car_level, String car_sales, String car_price, String car_city,
                                 String car_id, String source_platform, String car_contact, String uuid) {
        // Nine keys with the same names as trackCarDetailEntry, minus the entry source and new-car
        // price. A null argument drops its key and leaves the rest.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", car_brand);
            data.put("车辆级别", car_level);
            data.put("车系", car_sales);
            data.put("车辆价格", car_price);
            data.put("车源城市", car_city);
            data.put("车辆ID", car_id);
            data.put("来源平台", source_platform);
            data.put("车主电话", car_contact);
            data.put("用户ID", uuid);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "收藏车辆", data);
        } catch (Exception e) {

        }
    }


    //进入帮买服务
    public void trackBuyHelpEntry(String car_city, String car_brand, String car_level, String car_price, String car_sales, String entry_source) {
        // The puts run in a different order from the parameters. JSONObject keys are unordered, so
        // this has no effect on the payload. Shares the event name 进入帮买服务 with
        // trackBuyHelpEntryFromSource.
        try {
            JSONObject data = new JSONObject();
            data.put("地区", car_city);
            data.put("车辆级别", car_level);
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            data.put("车辆价格", car_price);
            data.put("进入来源", entry_source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入帮买服务", data);
        } catch (Exception e) {

        }
    }


    //提交帮买服务
    public void trackBuyHelpSubmit(String submit_status) {
        // trackBuyHelpSubmitDetailed sends the same event name, 提交帮买服务. This variant carries only
        // 提交状态, without brand, price or region.
        try {
            JSONObject data = new JSONObject();
            data.put("提交状态", submit_status);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "提交帮买服务", data);
        } catch (Exception e) {

        }
    }


    //进行预约看车
    public void trackAppointmentViewing(String appointment_status) {
        // appointment_status goes under 预约状态 as given.
        try {
            JSONObject data = new JSONObject();
            data.put("预约状态", appointment_status);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进行预约看车", data);
        } catch (Exception e) {

        }
    }


    //进入卖车页
    public void trackSellCarPageEntry(String host_center_source) {
        // Whatever arrives as host_center_source is stored under 进入来源.
        try {
            JSONObject data = new JSONObject();
            data.put("进入来源", host_center_source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入卖车页", data);
        } catch (Exception e) {

        }
    }


    //进入我要卖车页
    public void trackSellCarWantPage(String source_platform) {
        // source_platform is stored under 进入来源 here, while several other entry events use 来源 for
        // the same parameter name.
        try {
            JSONObject data = new JSONObject();
            data.put("进入来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入我要卖车页", data);
        } catch (Exception e) {

        }
    }


    //填写卖车信息
    public void trackFillSellInfo(String car_brand, String car_sales, String listing_time, String car_city, String phone, String platform) {
        // phone goes under 手机号码 exactly as passed, next to brand, series, listing_time under 首次上牌,
        // city and platform. Nothing here validates or formats any of them.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            data.put("首次上牌", listing_time);
            data.put("所在城市", car_city);
            data.put("手机号码", phone);
            data.put("平台", platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "填写卖车信息", data);
        } catch (Exception e) {

        }
    }


    //用户登录
    public void trackUserLogin(String normal_source) {
        // normal_source goes under 登录来源.
        try {
            JSONObject data = new JSONObject();
            data.put("登录来源", normal_source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "用户登录", data);
        } catch (Exception e) {

        }
    }


    //进入新车底价首页
    public void trackNewCarBottomPriceEntry(String source_platform) {
        // source_platform goes under 进入来源 for the new-car base-price home event.
        try {
            JSONObject data = new JSONObject();
            data.put("进入来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入新车底价首页", data);
        } catch (Exception e) {

        }
    }


    //车系页
    public void trackSeriesPageView(String car_brand, String car_sales, String source_platform) {
        // source_platform is stored under 来源 here, unlike the detail and favorite events, which
        // use 来源平台 for the same parameter name.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车系页", data);
        } catch (Exception e) {

        }
    }


    //查看免费询底价页
    public void trackFreeBottomPriceView(String car_city, String car_brand, String car_sales, String car_type) {
        // car_city goes under 地区 and car_type under 车型, alongside brand and series.
        try {
            JSONObject data = new JSONObject();
            data.put("地区", car_city);
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            data.put("车型", car_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看免费询底价页", data);
        } catch (Exception e) {

        }
    }


    //进入云检测页面
    public void trackCloudInspectionEntry(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入云检测页面", data);
        } catch (Exception e) {

        }
    }


    //申请云检测-类别
    public void trackCloudInspectionApply(String car_type) {
        // Sends 申请云检测 with a 类别 key. trackCloudInspectionStatus sends the same event name with
        // 申请状态 instead, so the key present tells the two apart.
        try {
            JSONObject data = new JSONObject();
            data.put("类别", car_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "申请云检测", data);
        } catch (Exception e) {

        }
    }


    //申请云检测-申请状态
    public void trackCloudInspectionStatus(String status_info) {
        // Same event name as trackCloudInspectionApply, but carries status_info under 申请状态 rather
        // than a category.
        try {
            JSONObject data = new JSONObject();
            data.put("申请状态", status_info);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "申请云检测", data);
        } catch (Exception e) {

        }
    }


    //进入车辆估值页面
    public void trackValuationEntry(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入车辆估值页面", data);
        } catch (Exception e) {

        }
    }


    //进入估值报告页
    public void trackValuationReportEntry(String source_platform, String car_brand, String car_sales, String car_city, String car_type) {
        // Sends 进入估值报告页 with five car descriptors. trackValuationReportCategoryEntry sends the
        // same event name with only 分类.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            data.put("所在城市", car_city);
            data.put("车型", car_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入估值报告页", data);
        } catch (Exception e) {

        }
    }


    //进入估值报告页-分类
    public void trackValuationReportCategoryEntry(String classification) {
        // Shares the event name 进入估值报告页 with trackValuationReportEntry. This call carries just the
        // classification under 分类.
        try {
            JSONObject data = new JSONObject();
            data.put("分类", classification);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入估值报告页", data);
        } catch (Exception e) {

        }
    }


    //估值权威价格数据
    public void trackValuationPriceSlider(String price_slider) {
        // price_slider goes under 价格滑块 as a string. Any numeric position must be converted by the
        // caller.
        try {
            JSONObject data = new JSONObject();
            data.put("价格滑块", price_slider);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值权威价格数据", data);
        } catch (Exception e) {

        }
    }


    //计算卖车周期
    public void trackSellCycleCalculation() {
        // With no try block, anything thrown while getting the context or inside track reaches the
        // caller. The fresh empty JSONObject gives track a non-null, key-free properties object.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "计算卖车周期", new JSONObject());
    }


    //估值与车友福利分享
    public void trackValuationShare(String share_classification) {
        // share_classification goes under 分享类别.
        try {
            JSONObject data = new JSONObject();
            data.put("分享类别", share_classification);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值与车友福利分享", data);
        } catch (Exception e) {

        }
    }


    //估值记录查看
    public void trackValuationRecordView(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值记录查看", data);
        } catch (Exception e) {

        }
    }


    //违章查询提交
    public void trackViolationQuerySubmit(String status_info) {
        // status_info goes under 状态.
        try {
            JSONObject data = new JSONObject();
            data.put("状态", status_info);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "违章查询提交", data);
        } catch (Exception e) {

        }
    }


    //市场趋势
    public void trackMarketTrend(String area) {
        // area goes under 区域.
        try {
            JSONObject data = new JSONObject();
            data.put("区域", area);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "市场趋势", data);
        } catch (Exception e) {

        }
    }


    //今日油价
    public void trackTodayFuelPrice(String province) {
        // province goes under 省份. trackUsedCarRanking uses the same key under a different event
        // name.
        try {
            JSONObject data = new JSONObject();
            data.put("省份", province);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "今日油价", data);
        } catch (Exception e) {

        }
    }


    //二手车排行榜
    public void trackUsedCarRanking(String province) {
        // Same 省份 key as trackTodayFuelPrice. Only the event name separates the two.
        try {
            JSONObject data = new JSONObject();
            data.put("省份", province);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "二手车排行榜", data);
        } catch (Exception e) {

        }
    }


    //进入意见反馈
    public void trackFeedbackEntry(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入意见反馈", data);
        } catch (Exception e) {

        }
    }


    //车源详情加入对比
    public void trackCarCompareAdd(String car_brand, String car_sales) {
        // Brand and series under 品牌 and 车系. trackCarCompareStart builds an identical payload under
        // another event name.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车源详情加入对比", data);
        } catch (Exception e) {

        }
    }


    //车源详情开始对比
    public void trackCarCompareStart(String car_brand, String car_sales) {
        // Same two keys as trackCarCompareAdd. Only the event name 车源详情开始对比 differs.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车源详情开始对比", data);
        } catch (Exception e) {

        }
    }

    //进入车源详情-来源
    public void trackCarDetailSourceEntry(String source_key) {
        // Sends 进入车源详情, the event name trackCarDetailEntry also uses. Here source_key goes raw
        // under 来源, without that method's mapping to a label.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_key);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入车源详情", data);
        } catch (Exception e) {

        }
    }


    //首页功能tab切换
    public void trackHomeTabSwitch(String classify) {
        // classify goes under 类别.
        try {
            JSONObject data = new JSONObject();
            data.put("类别", classify);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "首页功能tab切换", data);
        } catch (Exception e) {

        }
    }


    //专题阅读详情
    public void trackTopicArticleRead(String article_name, String article_id) {
        // article_name under 文章名称 and article_id under 文章ID, both as strings.
        try {
            JSONObject data = new JSONObject();
            data.put("文章名称", article_name);
            data.put("文章ID", article_id);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "专题阅读详情", data);
        } catch (Exception e) {

        }
    }


    //进入车主贷款页
    public void trackOwnerLoanPageEntry(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入车主贷款页", data);
        } catch (Exception e) {

        }
    }


    //提交车主贷款申请
    public void trackOwnerLoanSubmit(String loan_platform, String status_info) {
        // loan_platform under 平台 and status_info under 状态.
        try {
            JSONObject data = new JSONObject();
            data.put("平台", loan_platform);
            data.put("状态", status_info);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "提交车主贷款申请", data);
        } catch (Exception e) {

        }
    }


    //进入维修保养查询页面
    public void trackMaintenanceQueryEntry() {
        // No try block, so a throw from getInstance or track propagates. The event name 进入维修保养查询页面
        // is a different string from 进入维修保养查询页, which trackMaintenanceQueryEntryFromSource sends.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入维修保养查询页面", new JSONObject());
    }


    //维保点击查询按钮
    public void trackMaintenanceQueryClick() {
        // Sends an empty payload, with nothing caught around the call.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "维保点击查询按钮", new JSONObject());
    }


    //进入淘车-淘车页
    public void trackTaocheEntry(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入淘车-淘车页", data);
        } catch (Exception e) {

        }
    }


    //浏览淘车页面
    public void trackTaochePageBrowse(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "浏览淘车页面", data);
        } catch (Exception e) {

        }
    }


    //维保确认支付
    public void trackMaintenancePaymentConfirm(String pay_method) {
        // pay_method goes under 支付方式. The four maintenance payment events that follow share this
        // single-key shape and differ only in event name.
        try {
            JSONObject data = new JSONObject();
            data.put("支付方式", pay_method);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "维保确认支付", data);
        } catch (Exception e) {

        }
    }


    //维保支付页返回
    public void trackMaintenancePaymentReturn(String pay_method) {
        // Same 支付方式 payload as the confirm event, sent as 维保支付页返回.
        try {
            JSONObject data = new JSONObject();
            data.put("支付方式", pay_method);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "维保支付页返回", data);
        } catch (Exception e) {

        }
    }


    //维保支付成功
    public void trackMaintenancePaymentSuccess(String pay_method) {
        // Same single-key payload, sent as 维保支付成功.
        try {
            JSONObject data = new JSONObject();
            data.put("支付方式", pay_method);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "维保支付成功", data);
        } catch (Exception e) {

        }
    }

    //维保支付失败
    public void trackMaintenancePaymentFailure(String pay_method) {
        // Same single-key payload, sent as 维保支付失败.
        try {
            JSONObject data = new JSONObject();
            data.put("支付方式", pay_method);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "维保支付失败", data);
        } catch (Exception e) {

        }
    }


    //查看应急电话页
    public void trackEmergencyPhoneView() {
        // Empty payload and no try block, so exceptions reach the caller.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看应急电话页", new JSONObject());
    }


    //查看年检计算器页
    public void trackAnnualInspectionCalcView() {
        // Empty payload with no exception handling. trackAnnualInspectionCalcUse records actual
        // use of the calculator as a separate event.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看年检计算器页", new JSONObject());
    }


    //查看限迁查询页
    public void trackRestrictionQueryView(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看限迁查询页", data);
        } catch (Exception e) {

        }
    }


    //使用年检计算器
    public void trackAnnualInspectionCalcUse() {
        // Empty payload and no try block.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "使用年检计算器", new JSONObject());
    }


    //订阅详情
    public void trackSubscribeDetail(String car_city, String car_brand, String car_sales, String car_price,
                                     String car_mileage, String car_age, String car_color, String car_position,
                                     String source_platform, String car_type, String gear_box, String engine_type,
                                     String car_engine, String car_displacement, String car_discharge) {
        // Fifteen arguments, each under its own key. car_sales is stored under 车辆级别, the key other
        // methods use for car_level, so queries on this event find that value there.
        try {
            JSONObject data = new JSONObject();
            data.put("地区", car_city);
            data.put("品牌", car_brand);
            data.put("车辆级别", car_sales);
            data.put("价格", car_price);
            data.put("里程", car_mileage);
            data.put("年限", car_age);
            data.put("颜色", car_color);
            data.put("产地", car_position);
            data.put("来源平台", source_platform);
            data.put("车源类型", car_type);
            data.put("变速箱", gear_box);
            data.put("燃油类型", engine_type);
            data.put("发动机", car_engine);
            data.put("排量", car_displacement);
            data.put("排放标准", car_discharge);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "订阅详情", data);
        } catch (Exception e) {

        }
    }


    //专题-车源点击详情
    public void trackTopicCarClick(String car_brand, String car_sales) {
        // Brand and series only, under 品牌 and 车系.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", car_brand);
            data.put("车系", car_sales);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "专题-车源点击详情", data);
        } catch (Exception e) {

        }
    }


    //点击活动位1
    public void trackActivityClick1() {
        // The activity-slot events each send an empty payload with no try block. Each slot has its
        // own event name rather than a position property.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "点击活动位1", new JSONObject());
    }

    //点击活动位2
    public void trackActivityClick2() {
        // Same empty-payload shape as slot 1, under its own name.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "点击活动位2", new JSONObject());
    }

    //点击活动位3
    public void trackActivityClick3() {
        // Same empty-payload shape, sent as 点击活动位3.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "点击活动位3", new JSONObject());
    }


    //活动位4
    public void trackActivityView4() {
        // Named 活动位4, with no click wording, and sent with an empty payload and no exception
        // handling.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "活动位4", new JSONObject());
    }


    //进入精准定价页面
    public void trackPreciseQuoteEntry(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入精准定价页面", data);
        } catch (Exception e) {

        }
    }


    //进入精准定价支付页面
    public void trackPreciseQuotePaymentEntry() {
        // Empty payload and no try block.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入精准定价支付页面", new JSONObject());
    }


    //支付精准定价
    public void trackPreciseQuotePay(String pay_method) {
        // pay_method goes under 支付方式. The success event below uses the same key.
        try {
            JSONObject data = new JSONObject();
            data.put("支付方式", pay_method);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "支付精准定价", data);
        } catch (Exception e) {

        }
    }


    //精准定价支付成功
    public void trackPreciseQuotePaySuccess(String pay_method) {
        // Same 支付方式 payload as trackPreciseQuotePay, sent as 精准定价支付成功.
        try {
            JSONObject data = new JSONObject();
            data.put("支付方式", pay_method);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "精准定价支付成功", data);
        } catch (Exception e) {

        }
    }


    //查看定价报告
    public void trackPriceReportView(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看定价报告", data);
        } catch (Exception e) {

        }
    }


    //查看下载专业版
    public void trackProDownloadView() {
        // Empty payload and no try block.
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "查看下载专业版", new JSONObject());
    }


    //估值报告-选择车身颜色
    public void trackValuationColorSelect(String color_type) {
        // color_type goes under 颜色. trackValuationColorChange uses the same key under a different
        // event name.
        try {
            JSONObject data = new JSONObject();
            data.put("颜色", color_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值报告选择车身颜色", data);
        } catch (Exception e) {

        }
    }


    //估值报告-更改车身颜色
    public void trackValuationColorChange(String color_type) {
        // Same 颜色 payload as the select event. Only the event name differs.
        try {
            JSONObject data = new JSONObject();
            data.put("颜色", color_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值报告更改车身颜色", data);
        } catch (Exception e) {

        }
    }


    //估值报告截屏-操作
    public void trackValuationScreenshotOperation(String operation) {
        // Sends 估值报告截屏 with 操作. trackValuationScreenshotSave sends the same event name with 来源, so
        // the key tells the two apart.
        try {
            JSONObject data = new JSONObject();
            data.put("操作", operation);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值报告截屏", data);
        } catch (Exception e) {

        }
    }


    //用户搜索记录
    public void trackUserSearchHistory(String location_type) {
        // location_type is stored under 搜索记录, with the parameter name used as it stands.
        try {
            JSONObject data = new JSONObject();
            data.put("搜索记录", location_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "用户搜索记录", data);
        } catch (Exception e) {

        }
    }


    //用户估值记录
    public void trackUserValuationRecord(String key, String value) {
        // Both the key and the value come from the caller, so this event's keys vary per call. If
        // key is null, put throws and the catch drops the whole event.
        try {
            JSONObject data = new JSONObject();
            data.put(key, value);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "用户估值记录", data);
        } catch (Exception e) {

        }
    }


    //用户浏览记录
    public void trackUserBrowseHistory(String seller_chejuan) {
        // seller_chejuan is stored under 车源详情页.
        try {
            JSONObject data = new JSONObject();
            data.put("车源详情页", seller_chejuan);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "用户浏览记录", data);
        } catch (Exception e) {

        }
    }


    //用户订阅记录
    public void trackUserSubscribeRecord(String search_brand, String search_sales) {
        // search_brand becomes the property key and search_sales its value, so each brand forms
        // its own key. A null search_brand makes put throw, and no event is sent.
        try {
            JSONObject data = new JSONObject();
            data.put(search_brand, search_sales);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "用户订阅记录", data);
        } catch (Exception e) {

        }
    }


    //进入车史定价查询页
    public void trackCarHistoryQueryEntry(String source_platform) {
        // source_platform goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入车史定价查询页", data);
        } catch (Exception e) {

        }
    }


    //车史点击开始定价
    public void trackCarHistoryPriceStart(String normal_operation) {
        // normal_operation goes under 操作.
        try {
            JSONObject data = new JSONObject();
            data.put("操作", normal_operation);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车史点击开始定价", data);
        } catch (Exception e) {

        }
    }


    //车史支付成功
    public void trackCarHistoryPaySuccess(String wechat_ali) {
        // wechat_ali goes under 支付. The success, failure, confirm and return events for car
        // history all share this one-key shape.
        try {
            JSONObject data = new JSONObject();
            data.put("支付", wechat_ali);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车史支付成功", data);
        } catch (Exception e) {

        }
    }


    //车史支付失败
    public void trackCarHistoryPayFailure(String wechat_ali) {
        // Same 支付 payload, sent as 车史支付失败.
        try {
            JSONObject data = new JSONObject();
            data.put("支付", wechat_ali);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车史支付失败", data);
        } catch (Exception e) {

        }
    }


    //车史确认支付
    public void trackCarHistoryPayConfirm(String wechat_ali) {
        // Same 支付 payload, sent as 车史确认支付.
        try {
            JSONObject data = new JSONObject();
            data.put("支付", wechat_ali);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车史确认支付", data);
        } catch (Exception e) {

        }
    }


    //车史支付页返回
    public void trackCarHistoryPayReturn(String wechat_ali) {
        // Same 支付 payload, sent as 车史支付页返回.
        try {
            JSONObject data = new JSONObject();
            data.put("支付", wechat_ali);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "车史支付页返回", data);
        } catch (Exception e) {

        }
    }


    //banner点击量
    public void trackBannerClick(String article_title) {
        // article_title goes under 标题, so clicks are counted per title string.
        try {
            JSONObject data = new JSONObject();
            data.put("标题", article_title);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "banner点击量", data);
        } catch (Exception e) {

        }
    }


    //进入百科
    public void trackEncyclopediaEntry(String article_source) {
        // article_source goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", article_source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入百科", data);
        } catch (Exception e) {

        }
    }


    //点击热门平台
    public void trackHotPlatformClick(String article_platform) {
        // article_platform goes under 点击.
        try {
            JSONObject data = new JSONObject();
            data.put("点击", article_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "点击热门平台", data);
        } catch (Exception e) {

        }
    }


    //估值报告截屏分享
    public void trackValuationScreenshotShare(String share_refresh) {
        // share_refresh is stored under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", share_refresh);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值报告截屏分享", data);
        } catch (Exception e) {

        }
    }


    //估值报告截屏-来源
    public void trackValuationScreenshotSave(String sidebar_column) {
        // Sends 估值报告截屏, the same event name as trackValuationScreenshotOperation, but with
        // sidebar_column under 来源 instead of 操作.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", sidebar_column);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "估值报告截屏", data);
        } catch (Exception e) {

        }
    }


    //报告页切换tab
    public void trackReportTabSwitch(String image_path) {
        // Whatever arrives as image_path is stored under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", image_path);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "报告页切换tab", data);
        } catch (Exception e) {

        }
    }


    //发布卖车
    public void trackPublishSellCar(String car_brand) {
        // car_brand is stored under 来源 here, not under 品牌 as elsewhere.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", car_brand);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "发布卖车", data);
        } catch (Exception e) {

        }
    }


    //工具服务
    public void trackToolServiceClick(String article_time) {
        // article_time is stored under 名称.
        try {
            JSONObject data = new JSONObject();
            data.put("名称", article_time);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "工具服务", data);
        } catch (Exception e) {

        }
    }


    //进入维修保养查询页
    public void trackMaintenanceQueryEntryFromSource(String fragment_cheyouquan) {
        // The event name 进入维修保养查询页 lacks the trailing 面 of trackMaintenanceQueryEntry's name, so
        // analytics counts them as two separate events. fragment_cheyouquan goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", fragment_cheyouquan);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入维修保养查询页", data);
        } catch (Exception e) {

        }
    }


    //来源平台展开全部
    public void trackSourcePlatformExpandAll(String precise_quote) {
        // precise_quote is stored under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", precise_quote);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "来源平台展开全部", data);
        } catch (Exception e) {

        }
    }


    //进入帮买服务-来源
    public void trackBuyHelpEntryFromSource(String precise_bottom) {
        // Shares the event name 进入帮买服务 with trackBuyHelpEntry. This call carries only 来源, with
        // none of that method's car descriptors.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", precise_bottom);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入帮买服务", data);
        } catch (Exception e) {

        }
    }


    //提交帮买服务
    public void trackBuyHelpSubmitDetailed(String status_info, String car_brand, String car_price, String car_city) {
        // Sends 提交帮买服务, like trackBuyHelpSubmit, adding 意向品牌, 期望价格 and 地区 next to 提交状态.
        try {
            JSONObject data = new JSONObject();
            data.put("提交状态", status_info);
            data.put("意向品牌", car_brand);
            data.put("期望价格", car_price);
            data.put("地区", car_city);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "提交帮买服务", data);
        } catch (Exception e) {

        }
    }


    //进入贷款计算器
    public void trackLoanCalculatorEntry(String gridview_category) {
        // gridview_category is stored under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", gridview_category);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入贷款计算器", data);
        } catch (Exception e) {

        }
    }


    //高级筛选选择来源平台
    public void trackAdvancedFilterPlatformSelect(String source_platform) {
        // source_platform goes under 名称 here rather than a source key.
        try {
            JSONObject data = new JSONObject();
            data.put("名称", source_platform);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "高级筛选选择来源平台", data);
        } catch (Exception e) {

        }
    }


    //进入消息中心
    public void trackMessageCenterEntry(String source) {
        // source goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入消息中心", data);
        } catch (Exception e) {

        }
    }


    //点击帮买服务
    public void trackBuyHelpClick(String help_buy) {
        // help_buy goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", help_buy);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "点击帮买服务", data);
        } catch (Exception e) {

        }
    }


    //浏览商家页
    public void trackMerchantPageView(String image_layout_params) {
        // image_layout_params is stored under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", image_layout_params);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "浏览商家页", data);
        } catch (Exception e) {

        }
    }


    //商家页-选择排序
    public void trackMerchantSortSelect(String mapping_key_lowercase) {
        // mapping_key_lowercase is stored under 类型 as given. No case conversion happens here.
        try {
            JSONObject data = new JSONObject();
            data.put("类型", mapping_key_lowercase);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "商家页选择排序", data);
        } catch (Exception e) {

        }
    }


    //商家页-筛选品牌
    public void trackMerchantBrandFilter(String merchant_brand) {
        // merchant_brand goes under 品牌.
        try {
            JSONObject data = new JSONObject();
            data.put("品牌", merchant_brand);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "商家页筛选品牌", data);
        } catch (Exception e) {

        }
    }


    //商家页-价格筛选
    public void trackMerchantPriceFilter(String price_interval_id) {
        // price_interval_id goes under 价格区间, the same key the browsing price filter uses for its
        // range string.
        try {
            JSONObject data = new JSONObject();
            data.put("价格区间", price_interval_id);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "商家页价格筛选", data);
        } catch (Exception e) {

        }
    }


    //进入商家店铺页
    public void trackMerchantShopEntry(String merchant_store) {
        // merchant_store goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", merchant_store);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入商家店铺页", data);
        } catch (Exception e) {

        }
    }


    //进入底价新车
    public void trackBottomPriceNewCarEntry(String normal_end) {
        // normal_end is stored under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", normal_end);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "进入底价新车", data);
        } catch (Exception e) {

        }
    }


    //领取优惠券
    public void trackCouponClaim(String claim_status) {
        // claim_status goes under 状态.
        try {
            JSONObject data = new JSONObject();
            data.put("状态", claim_status);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "领取优惠券", data);
        } catch (Exception e) {

        }
    }


    //优惠券分享
    public void trackCouponShare(String coupon_share) {
        // coupon_share goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", coupon_share);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "优惠券分享", data);
        } catch (Exception e) {

        }
    }


    //使用优惠券
    public void trackCouponUse(String coupon_type) {
        // coupon_type goes under 类别.
        try {
            JSONObject data = new JSONObject();
            data.put("类别", coupon_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "使用优惠券", data);
        } catch (Exception e) {

        }
    }


    //浏览推广商家
    public void trackPromotedMerchantView(String promoted_merchant) {
        // promoted_merchant goes under 来源.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", promoted_merchant);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "浏览推广商家", data);
        } catch (Exception e) {

        }
    }


    //推广商家查看全部
    public void trackPromotedMerchantViewAll(String source_type) {
        // source_type goes under 来源. This is the last event method before the holder.
        try {
            JSONObject data = new JSONObject();
            data.put("来源", source_type);
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), "推广商家查看全部", data);
        } catch (Exception e) {

        }
    }

    /**
     * A nested class so that INSTANCE is created only when getInstance first reads it, not when
     * CarLoanEventTracker itself loads.
     */
    private static class SingletonHolder {
        /**
         * Final and built once during the holder's class initialization, which the JVM guarantees
         * runs a single time.
         */
        private static final CarLoanEventTracker INSTANCE = new CarLoanEventTracker();
    }
}
