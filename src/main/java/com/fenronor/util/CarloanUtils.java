/*
 * Routes in-app scheme links and web links to the right screen, and provides shared helpers for
 * input checks, device and package data, number and date formatting, and mapping between filter
 * codes and labels. handleSchemeUrl is the entry point. It may first wait behind a login check,
 * then sends web links to a coupon or web-view screen, and passes native paths to handleJinrongUrl
 * and then to handleNativeAction. handleNativeAction starts activities, switches NaviActivity
 * tabs, or checks a car on a worker thread. getDeviceInfoByType fills four static caches on first
 * use, and the device id is also saved through DataLoader. The code/label helpers read static
 * TwoInfo lists held by Constant and DataLoader, and buildSubscribeSummary joins their labels into
 * one line.
 */
package com.fenronor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talletra.apk.reader.ApkSourceUtil;
import com.privetor.carloan.module.support.SupportDetailLoader;
import com.fenronor.activity.BaseActivity;
import com.fenronor.activity.BookCarActivity;
import com.fenronor.activity.BookingCarActivity;
import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.CarRankActivity;
import com.fenronor.activity.CarUserLoanActivity;
import com.fenronor.activity.CloudInspectActivity;
import com.fenronor.activity.CordovaWebViewActivity;
import com.fenronor.activity.DetectionCalcActivity;
import com.fenronor.activity.EmergencyPhoneActivity;
import com.fenronor.activity.FilterCarListActivity;
import com.fenronor.activity.HistoryActivity;
import com.fenronor.activity.IllegalQueryActivity;
import com.fenronor.activity.InspectActivity;
import com.fenronor.activity.InstallmentBuyActivity;
import com.fenronor.activity.ListActivity;
import com.fenronor.activity.MaintenanceQueryActivity;
import com.fenronor.activity.MessageListActivity;
import com.fenronor.activity.NaviActivity;
import com.fenronor.activity.NewCarPriceActivity;
import com.fenronor.activity.OilPriceActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.webview.CalculatorOrLowestPriceActivity;
import com.fenronor.activity.webview.HotSellActivity;
import com.fenronor.activity.webview.OORateActivity;
import com.fenronor.activity.webview.ReceiveCouponActivity;
import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.activity.webview.SubjectDetailActivity;
import com.fenronor.application.BaseApplication;
import com.fenronor.data.BaseJson;
import com.fenronor.data.Constant;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.fragment.AssessFlags;
import com.fenronor.net.SignedApiClient;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CarloanUtils {
	// 设备ID
	private static String deviceIdCache = null;
	// 系统信息
	private static String systemInfoCache = null;
	// 应用程序的版本名称
	private static String versionNameCache = null;
	// 应用程序名称
	private static String appLabelCache = null;

	/**
	 * Shared formatters used by the date helpers below. DateFormat.parse(String) reads only as
	 * much of the input as the pattern needs and ignores trailing text, so dateFormat accepts
	 * "2014-08-06 12:49" as the day 2014-08-06.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * A single "M" in parsing accepts "2015-3" as well as "2015-03". parseDate uses this as its
	 * second try.
	 */
	static DateFormat monthFormat = new SimpleDateFormat("yyyy-M");
	static DateFormat dottedDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	static DateFormat shortDateFormat = new SimpleDateFormat("yy/MM/dd");
	static DateFormat yearFormat = new SimpleDateFormat("yyyy");
	static DateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM");


	private static Collator collator = Collator.getInstance(Locale.CHINA);

	/**
	 * One digest object created in the static block and reused by every md5 call. If MD5 is
	 * unavailable, the exception is only printed and this stays null.
	 */
	private static MessageDigest md5Digest = null;
	static{
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	// 解析自定义URL方案 {0} 代表电话号码
	public static void handleSchemeUrl(String url, final Context context, final String title,
									   final boolean requireLogin, String... args) {
		// The login gate only applies when the context is a BaseActivity. Any other context skips
		// straight to URL dispatch.
		if(context instanceof BaseActivity) {
			final BaseApplication application = (BaseApplication)((BaseActivity) context).getApplication();
			// When login is required and missing, checkLogin is called with request code 24000.
			// Its callback re-enters this method with the same arguments, so the login test runs
			// again before anything opens.
			if(requireLogin && !application.isLoggedIn()) {
				// url and args are reassigned further down (the query string is appended and the
				// default args are set), so they are not effectively final. These final copies are
				// what the anonymous callback captures.
				final String[] savedArgs = args;
				final String savedUrl = url;
				((BaseActivity) context).checkLogin(24000, new BaseActivity.ActivityResultCallback() {
					@Override
					public void onResult(Intent data) {
						handleSchemeUrl(savedUrl, context, title, requireLogin, savedArgs);
					}
				});
				return;
			}
		}
		// A null url opens nothing. Only the login gate above can have run.
		if (url != null) {
			//以che300://open/webv/打头 或者 http打头的都是url
			//如果url中包含有coupon则启用优惠券领取类ReceiveCouponActivity，否则启用SimpleWebViewActivity
			if (url.startsWith("che300://open/webv/") || url.startsWith("http")) {
				if (url.contains("coupon")) {
					String modifiedUrl = stripWebvPrefix(url);
					Intent intent = new Intent(context, ReceiveCouponActivity.class);
					intent.putExtra("success_url", modifiedUrl);
					context.startActivity(intent);
				}else {
					//判断是否存在NaviActivity,true 则存在，不存在就为false
					boolean hasHomeActivity = false;
					// The activity list is copied into a new ArrayList and the loop walks that
					// snapshot. The name test uses getLocalClassName, which is relative to the app
					// package, so only a package-level NaviActivity gives true.
					for (Iterator iterator = new ArrayList(AppManager.getActivities()).iterator(); iterator.hasNext();) {
						if (((Activity) iterator.next()).getLocalClassName().equals("NaviActivity")) {
							hasHomeActivity = true;
							break;
						}
					}
					Intent webIntent = new Intent();
					webIntent.setClass(context, SimpleWebViewActivity.class);
					if (requireLogin) {
						// When login is required but no args were given, activity_id defaults to
						// "1". Example: username U, device id D, no args gives
						// "tel=U&device_id=D&activity_id=1".
						if(null == args || 0 == args.length){
							String [] defaultArgs = {"1"};
							args = defaultArgs;
						}
						String queryString = MessageFormat.format("tel={0}&device_id={1}&activity_id={2}",
								DataLoader.getInstance(context).load(context, "username", null),
								getDeviceInfoByType(2, context),
								args[0]);
						// The query is joined with "&" when the URL already has a "?", otherwise
						// it starts one. "h?a=1" becomes "h?a=1&tel=…", and "h" becomes "h?tel=…".
						if (url.contains("?")) {
							url += "&"+queryString;
						} else {
							url += "?"+queryString;
						}
					}
					// The fromNotify extra is set only when no NaviActivity is in the activity
					// list, i.e. the web view was opened with no home screen behind it.
					if (!hasHomeActivity) {
						webIntent.putExtra("fromNotify", "notify");
					}
					webIntent.putExtra("url", url);
					webIntent.putExtra("title", title);
					// Starting an activity from a non-Activity context such as the application
					// context requires FLAG_ACTIVITY_NEW_TASK.
					if (!(context instanceof Activity)) {
						webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(webIntent);
				}
			} else if (url.startsWith("che300://open/native/")) {
				// "…/open/native/eval" becomes "eval". handleNativeAction only runs when
				// handleJinrongUrl did not take the path.
				final String modifiedUrl = url.substring("che300://open/native/".length(),
						url.length());
				if(!handleJinrongUrl(title, modifiedUrl, context)) {
					handleNativeAction(modifiedUrl, context);
				}
			}
		}
	}

	/**
	 * @return false表示并不是 jinrong?category_name_en= 链接, 否则会交给SupportDetailLoader处理
	 */
	private static boolean handleJinrongUrl(String title, final String modifiedUrl, Context context) {
		// Trace: "jinrong?category_name_en=car&x=1" → appendix "?category_name_en=car&x=1" →
		// params[1] "category_name_en=car&x=1" → piece "category_name_en=car" → value "car", which
		// goes to SupportDetailLoader, and the method returns true. Every failed check returns
		// false, so the caller falls back to handleNativeAction.
		final String TAG = "category_name_en";
		if(!modifiedUrl.startsWith("jinrong")) {
			return false;
		}
		// replace removes every occurrence of "jinrong", not just the leading one. This step only
		// tests whether the remainder begins with "?".
		String appendix = modifiedUrl.replace("jinrong", "");
		if(!appendix.startsWith("?")) {
			return false;
		}
		// A second "?" anywhere makes the split longer than two parts, and the path is rejected.
		String[] params = modifiedUrl.split("\\?");
		if(params.length != 2) {
			return false;
		}
		String theParam = params[1];
		if(isBlank(theParam)) {
			return false;
		}
		String[] paramAndValue = theParam.split("&");
		String categoryNameEn = "";
		for(String s :paramAndValue) {
			// The first "&" piece that starts with the tag wins. The prefix test would also accept
			// a longer name that begins with the same text.
			if (!isBlank(s) && s.startsWith(TAG)) {
				categoryNameEn = s;
				break;
			}
		}
		if(isBlank(categoryNameEn)) {
			return false;
		}
		// A value that itself contains "=" splits into more than two parts, and the link is
		// rejected.
		String[] paramNameValue = categoryNameEn.split("=");
		if(paramNameValue.length != 2) {
			return false;
		}
		String val = paramNameValue[1];
		if(isBlank(val)) {
			return false;
		} else {
			SupportDetailLoader.INSTANCE.loadSupportDetail(val, title, context);
			return true;
		}
	}

	/**
	 * Shows a tab of NaviActivity: switched to in place there, else NaviActivity is started on it.
	 */
	private static void showNaviTab(Context context, String tab) {
		if (context instanceof NaviActivity) {
			((NaviActivity) context).switchFragment(tab);
		} else {
			context.startActivity(new Intent(context, NaviActivity.class).putExtra("fragment", tab));
		}
	}

	public static void handleNativeAction(String modifiedUrl, final Context context) {
		// Matching is exact and case-sensitive. Unknown strings fall to default, and the prefix
		// checks after the switch still run for every path. None of the case names start with
		// "car_detail/" or "subject_detail/", so a case never also triggers those branches.
		switch (modifiedUrl) {
			case "eval":
				showNaviTab(context, "QuickAssessFragment");
				CarLoanEventTracker.getInstance().trackValuationEntry("底部导航估值按钮");
				break;
			case "car_sell":
				showNaviTab(context, "SellCarFragment");
				CarLoanEventTracker.getInstance().trackSellCarPageEntry("首页跳板入口");
				break;
			case "car_filter":
				MobclickAgent.onEvent(context, "nav_filter_car");
				// The last home fragment is read with "carFragment" as the default. It only picks
				// which tracking event fires; any other stored value tracks nothing but the
				// CarFragment tab still opens.
				String lastFra = DataLoader.getInstance(context).load(context, "lastFra", "carFragment");
				if(lastFra.equals("topicFragment")){
					CarLoanEventTracker.getInstance().trackTaocheTopicPage("首页全部车源入口");
				}else if(lastFra.equals("carFragment")){
					CarLoanEventTracker.getInstance().trackTaochePageBrowse("首页全部车源入口");
				}
				showNaviTab(context, "CarFragment");
				break;
			case "car_inspect":
				CarLoanEventTracker.getInstance().trackCloudInspectionEntry("首页跳板入口");
				Intent intent = new Intent(context, CloudInspectActivity.class);
				intent.putExtra("last_class_name", "HomeFragment");
				context.startActivity(intent);
				break;
			case "buyer_loan":
				CarLoanEventTracker.getInstance().trackOwnerLoanPageEntry("首页跳板入口");
				MobclickAgent.onEvent(context, "view_carloan");
				Intent loanIntent = new Intent(context,
						CarUserLoanActivity.class);
				loanIntent.putExtra("last_class_name", "HomeFragment");
				loanIntent.putExtra("source", "android_loan");// 新消费分期借款来源
				context.startActivity(loanIntent);
				break;
			case "vip_help_buy_service":
				CarLoanEventTracker.getInstance().trackBuyHelpEntry(DataLoader.getInstance(context).getInitCity(), "", "", "", "","首页进入");
				// The stored vip-buy city is cleared to "" before BookCarActivity opens with type
				// 0.
				DataLoader.getInstance(context.getApplicationContext()).save(context.getApplicationContext(), "car_resource_city4vipbuy", "");
				Intent vipBuyIntent = new Intent(context, BookCarActivity.class);
				vipBuyIntent.putExtra("bookCarActivityType", 0);
				vipBuyIntent.putExtra("last_class_name", "HomeFragment");
				context.startActivity(vipBuyIntent);
				break;
			case "booking_car":
				CarLoanEventTracker.getInstance().trackBuyHelpClick("比价买车");
				MobclickAgent.onEvent(context, "tab1_reserve_car");
				Intent bookingCarIntent = new Intent(context, BookingCarActivity.class);
				context.startActivity(bookingCarIntent);
				break;
			case "market_trend":
				CarLoanEventTracker.getInstance().trackMarketTrend(DataLoader.getInstance(context).getInitCity());
				Intent bookTrendIntent = new Intent(context, OORateActivity.class);
				context.startActivity(bookTrendIntent);
				break;
			case "new_car_lowest_price":
				CarLoanEventTracker.getInstance().trackNewCarBottomPriceEntry("首页入口");
				MobclickAgent.onEvent(context, "Nav_newCarPrice");
				DataLoader.getInstance(context).save(context, "app_entrance", "android_home");
				Intent intentNewCarPrice = new Intent(context, NewCarPriceActivity.class);
				context.startActivity(intentNewCarPrice);
				break;
			case "history":
				Intent historyIntent = new Intent(context, HistoryActivity.class);
				context.startActivity(historyIntent);
				break;
			case "hot_series":
				Intent hotSellIntent = new Intent(context, HotSellActivity.class);
				context.startActivity(hotSellIntent);
				break;
			case "recommend_apps":
				Intent appIntent = new Intent(context, ListActivity.class);
				appIntent.putExtra("type", "apps");
				context.startActivity(appIntent);
				break;
			case "loan":
				Intent appLoanIntent = new Intent(context, CarUserLoanActivity.class);
				appLoanIntent.putExtra("last_class_name", "HomeFragment");
				appLoanIntent.putExtra("source", "android_loan");// 新消费分期借款来源
				context.startActivity(appLoanIntent);
				break;
			case "today_oil_price":
				CarLoanEventTracker.getInstance().trackTodayFuelPrice(DataLoader.getInstance(context).getOilPriceProv());
				Intent oilPriceIntent = new Intent(context, OilPriceActivity.class);
				context.startActivity(oilPriceIntent);
				break;
			case "inspect":
				Intent inspectIntent = new Intent(context, InspectActivity.class);
				inspectIntent.putExtra("last_class_name", "HomeFragment");
				context.startActivity(inspectIntent);
				break;
			case "illegal_query":
				Intent illegalIntent = new Intent(context, IllegalQueryActivity.class);
				context.startActivity(illegalIntent);
				break;
			case "consumption_loan":
				// The home city is read with the literal city as the default when nothing is
				// saved. It is sent both to tracking and to InstallmentBuyActivity as "city".
				String cityNameL = DataLoader.getInstance(context).load(context, "HomeLeftTopCityName", "南京");
				CarLoanEventTracker.getInstance().trackInstallmentEntry(cityNameL, "首页进入");
				Intent intentL = new Intent(context, InstallmentBuyActivity.class);
				intentL.putExtra("source", "android_loan");// 新消费分期借款来源
				intentL.putExtra("city", cityNameL);
				intentL.putExtra("last_class_name", "HomeFragment");
				context.startActivity(intentL);
				break;
			case "car_friend":
				Intent intentCarFriend = new Intent(context, ListActivity.class);
				intentCarFriend.putExtra("come", "home");
				intentCarFriend.putExtra("type", "car_friend");
				context.startActivity(intentCarFriend);
				break;
			case "car_owner_benefit":
				Intent intentCarOwner = new Intent(context, CordovaWebViewActivity.class);
				intentCarOwner.putExtra("url", DataLoader.getCarFriendWelfareURL());
				context.startActivity(intentCarOwner);
				break;
			case "installment_buy_car":
				// Same steps and extras as consumption_loan, so both paths open
				// InstallmentBuyActivity identically.
				String cityNameI = DataLoader.getInstance(context).load(context, "HomeLeftTopCityName", "南京");
				CarLoanEventTracker.getInstance().trackInstallmentEntry(cityNameI, "首页进入");
				Intent intentI = new Intent(context, InstallmentBuyActivity.class);
				intentI.putExtra("source", "android_loan");// 新消费分期借款来源
				intentI.putExtra("city", cityNameI);
				intentI.putExtra("last_class_name", "HomeFragment");
				context.startActivity(intentI);
				break;
			case "top_vpr_car":
				String cityTop = DataLoader.getInstance(context).load(context, "HomeLeftTopCityName", "南京");
				SubscribeInfo si = new SubscribeInfo();
				si.setCityName(cityTop);
				// Data.getCityAndProvId returns a TwoInfo whose main value is stored as the
				// province id and whose attach value is stored as the city id.
				TwoInfo cityInfoTop = Data.getCityAndProvId(cityTop);
				si.setProvId(cityInfoTop.getMain());
				si.setCityId(cityInfoTop.getAttach());
				Intent intentT = new Intent(context, FilterCarListActivity.class);
				intentT.putExtra("subscribeInfo", si);
				intentT.putExtra("flag", "homeFragment");
				// The sort map carries vprSort=desc, and showSub=true goes along with the filter
				// for the home city.
				HashMap<String, String> hashMapSortT = new HashMap<String, String>();
				hashMapSortT.put("vprSort", "desc");
				intentT.putExtra("sort", hashMapSortT);// VPR 从高到低
				intentT.putExtra("showSub", true);
				context.startActivity(intentT);
				break;
			case "car_rank_list":
				CarLoanEventTracker.getInstance().trackUsedCarRanking(DataLoader.getInstance(context).getOilPriceProv());
				MobclickAgent.onEvent(context, "nav_usedcar_market");
				Intent rankIntent = new Intent(context, CarRankActivity.class);
				context.startActivity(rankIntent);
				break;
			case "buyer_mta_query":
				CarLoanEventTracker.getInstance().trackMaintenanceQueryEntry();
				CarLoanEventTracker.getInstance().trackMaintenanceQueryEntryFromSource("工具服务");
				MobclickAgent.onEvent(context, "view_maintenance_record");
				Intent maintenanceIntent = new Intent(context, MaintenanceQueryActivity.class);
				context.startActivity(maintenanceIntent);
				break;
			case "limit_ingoing":
				CarLoanEventTracker.getInstance().trackRestrictionQueryView("首页");
				// The flag is stored as the text "true"/"false" and read with "true" as the
				// default, so the first visit shows the disclaimer dialog. This case casts the
				// context to Activity, so it needs an Activity context.
				boolean isFirstIntoEmission = DataLoader.getInstance(context).load(context, "isFirstIntoEmission", String.valueOf(true)).equals(String.valueOf(true));
				if(isFirstIntoEmission) {
					new DialogBuilder((Activity) context)
							.setMessage("机动车排放标准，由第三方提供数据支持。查询结果仅供参考，不作为交易凭据，不接受仲裁，详情请联系当地车管所。")
							.setTitle(context.getResources().getText(R.string.emission_standard))
							.setCancelable(Boolean.valueOf(false))
							.setConfirmText("同意并继续")
							.setCancelText("不同意")
							.setOnConfirmListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only the confirm button stores false and opens the page.
									// Cancelling leaves the flag unchanged, so the dialog appears
									// again next time.
									DataLoader.getInstance(context).save(context, "isFirstIntoEmission", String.valueOf(false));
									Intent math = new Intent(context, SimpleWebViewActivity.class);
									math.putExtra("url", "emission_standard.html");
									context.startActivity(math);
								}
							})
							.build()
							.show();
				} else {
					Intent math = new Intent(context, SimpleWebViewActivity.class);
					math.putExtra("url", "emission_standard.html");
					context.startActivity(math);
				}
				break;
			case "inspect_calculator":
				CarLoanEventTracker.getInstance().trackAnnualInspectionCalcView();
				Intent detectionCalcIntent = new Intent(context, DetectionCalcActivity.class);
				context.startActivity(detectionCalcIntent);
				break;
			case "emergency_call":
				CarLoanEventTracker.getInstance().trackEmergencyPhoneView();
				Intent emergencyIntent = new Intent(context, EmergencyPhoneActivity.class);
				context.startActivity(emergencyIntent);
				break;
			case "accurate_assess_price":
				CarLoanEventTracker.getInstance().trackPreciseQuoteEntry("首页活动位");
				// The static flag is set before the assess tab is shown.
				AssessFlags.jumpToAccurateTab = true;
				showNaviTab(context, "QuickAssessFragment");
				break;
			case "new_car_floor_price":
				CarLoanEventTracker.getInstance().trackBottomPriceNewCarEntry("比价买车");
				// Both web tools build their URL from DataLoader.getServerURL plus a fixed path,
				// and send a fixed title.
				String floorPriceNewCarUrl = DataLoader.getServerURL()+"/api/lib/buy_car/floor_price_buy_car";
				Intent floorPriceNewCarIntent = new Intent(context, CalculatorOrLowestPriceActivity.class).putExtra("url", floorPriceNewCarUrl).putExtra("title",  "底价买新车");
				context.startActivity(floorPriceNewCarIntent);
				break;
			case "calculator":
				CarLoanEventTracker.getInstance().trackLoanCalculatorEntry("活动位");
				MobclickAgent.onEvent(context, "active_loan_calcullator");
				String calculatorUrl = DataLoader.getServerURL()+"/calculator";
				Intent calculatorIntent = new Intent(context, CalculatorOrLowestPriceActivity.class).putExtra("url", calculatorUrl).putExtra("title",  "车贷费用计算");
				context.startActivity(calculatorIntent);
				break;
			default:
				break;
		}

		// The NaviActivity scan is repeated here for the two prefixed paths below. Their intents
		// carry fromNotify when no NaviActivity is found.
		boolean hasHomeActivity = false;
		for (Iterator iterator = new ArrayList(AppManager.getActivities()).iterator(); iterator.hasNext();) {
			if (((Activity) iterator.next()).getLocalClassName().equals("NaviActivity")) {
				hasHomeActivity = true;
				break;
			}
		}
		if (modifiedUrl.startsWith("car_detail/")) {
			// "car_detail/123" gives carId "123". The existence check runs through
			// ThreadPoolUtils, off the calling thread, so every intent it starts sets
			// FLAG_ACTIVITY_NEW_TASK.
			final String carId = modifiedUrl.substring("car_detail/".length(), modifiedUrl.length());
			// A final copy of the flag is made so the Runnable can capture it.
			final boolean hasHomeActivityCopy = hasHomeActivity;
			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {
					RestResult resultEntity = DataLoader.getInstance(context).checkCarExist(carId);
					if(resultEntity.isSuccess()) {
						// getData is cast to Boolean. true opens CarBasicInfoActivity with the id.
						// false opens the message list with a "车源已下架" toast and msg_type 1.
						if((Boolean)resultEntity.getData()) {
							Intent carBasicIntent = new Intent(context,
									CarBasicInfoActivity.class);
							carBasicIntent.putExtra("id", carId);
							carBasicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if(!hasHomeActivityCopy) {
								carBasicIntent.putExtra("fromNotify", "notify");
							}
							context.startActivity(carBasicIntent);
						} else {
							Intent intent = new Intent(context, MessageListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("toast",
									"车源已下架");
							intent.putExtra("msg_type", 1);
							if(!hasHomeActivityCopy) {
								intent.putExtra("fromNotify", "notify");
							}
							context.startActivity(intent);
						}
					} else {
						// When the request does not succeed, the message list opens with msg_type
						// 1 and no toast.
						Intent intent = new Intent(context, MessageListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("msg_type", 1);
						if(!hasHomeActivityCopy) {
							intent.putExtra("fromNotify", "notify");
						}
						context.startActivity(intent);
					}
				}
			});
		}

		if (modifiedUrl.startsWith("subject_detail/")) {
			// The text after the prefix is passed as the "id" extra, e.g. "subject_detail/42"
			// sends id "42", together with the city from DataLoader.getCarCity.
			final String title = modifiedUrl.substring("subject_detail/".length(), modifiedUrl.length());
			String city = DataLoader.getInstance(context).getCarCity();
			Intent intent = new Intent(context, SubjectDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id", title);
			intent.putExtra("city", city);
			if (!hasHomeActivity) {
				intent.putExtra("fromNotify", "notify");
			}
			context.startActivity(intent);
		}
	}

	public static String stripWebvPrefix(String url) {
		String modifiedUrl = url;
		// Text without the webv prefix is returned unchanged. A null url throws at startsWith.
		if (modifiedUrl.startsWith("che300://open/webv/")) {
			modifiedUrl = modifiedUrl.substring("che300://open/webv/".length(),
					modifiedUrl.length());
		}
		return modifiedUrl;
	}
	
	public static void openMarketRating(Context context){  
        String packageName = context.getPackageName();
        String url = "market://details?id=" + packageName;
        final Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setData(Uri.parse(url));  
        // 检查是否有可以打开的应用市场  
        final PackageManager packageManager = context.getPackageManager();  
        // The code checks that some app can handle the VIEW intent before starting it. Without
        // this, startActivity would throw ActivityNotFoundException on devices with no store app,
        // so those get a toast instead.
        boolean hasMarket = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;  
        if (hasMarket) {  
            context.startActivity(intent);  
        } else {  
            Toast.makeText(context, "您的手机没有默认安卓市场，无法评分。", Toast.LENGTH_SHORT).show();  
        }  
    } 

	/**
	 * 判断输入的身份证是否合法
	 * 
	 * @param idcard
	 *            身份证号码
	 * @return true:正确；false:不正确
	 */
	public static boolean isIdCardNumber(String idcard) {
		// matches() needs the whole string to be 17 digits followed by a digit, x or X, i.e.
		// exactly 18 characters. Only the shape is tested; no check digit is computed. A null
		// argument throws.
		return idcard.matches("\\d{17}[xX\\d]");
	}

	public static boolean isDrivingAgeValid(String drivingAge) {
		// parseIntSafe gives 0 for blank or non-numeric text and Integer.MAX_VALUE for "不限", so
		// both fail the 18 to 99 range.
		int age = CarloanUtils.parseIntSafe(drivingAge);
		return (age >= 18 && age < 100);
	}

	/**
	 * 判断是否手机号码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
			return false;
		}
		// The full string must be 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
		// "13812345678" matches. " 13812345678" does not, because the trim above is used only for
		// the blank test.
		String regExp = "((1[3-9][0-9]))\\d{8}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	public static String extractPhoneNumber(String plainText) {
		if(plainText == null || plainText.trim().isEmpty()) {
			return null;
		}
		// Only single spaces separate words, and the first word that is a whole phone number is
		// returned. "call 13812345678 now" gives the number, but "13812345678," with trailing
		// punctuation does not match.
		String[] words = plainText.split(" ");
		for(String word : words) {
			if(isPhoneNumber(word)) {
				return word;
			}
		}
		return null;
	}

	/**
	 * 排放标准
	 * @param standard
	 * @return
	 */
	public static String toEmissionLabel(String standard) {
		String standard_ = "";
		// Only the four codes shown get labels; any other code returns "". The switch on a String
		// throws NullPointerException for null.
		switch (standard) {
			case "5":
				standard_ = "国五";
				break;
			case "4-5":
				standard_ = "国四及以上";
				break;
			case "3-5":
				standard_ = "国三及以上";
				break;
			case "2-5":
				standard_ = "国二及以上";
				break;
		}
		return standard_;
	}

	public static PackageInfo getPackageInfo2(Context context) {
		// 从packagemanager里获取packaginfo
		PackageInfo packInfo = null;
		try {
			// Requests GET_SIGNATURES. Returns null only when NameNotFoundException is thrown, and
			// getVersionCode/getVersionName turn that null into 0 or "".
			packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo;
	}

	/**
	 * 判断定位服务是否开启
	 *
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = false;
		boolean network = false;
		try {
			// Returns true when either the GPS or the network provider is enabled. Any exception
			// from the queries is printed and gives false.
			gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gps || network) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 得到版本号
	 * @param context
	 * @return
     */
	public static int getVersionCode(Context context) {
		PackageInfo packageInfo = getPackageInfo2(context);
		return packageInfo == null ? 0 :packageInfo.versionCode;
	}

	/**
	 * 得到版本名称
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageInfo packageInfo = getPackageInfo2(context);
		return packageInfo == null ? "" : packageInfo.versionName;
	}

	/**
	 * 得到当前渠道号
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context) {
		String channel = ApkSourceUtil.getChannel(context.getApplicationContext());
		// Falls back to "fortest" when ApkSourceUtil yields null or empty text.
		return TextUtils.isEmpty(channel) ? "fortest" : channel;
	}

	/**
	 * 得到与DeviceInfo所有有关的信息
	 * @param type 选择哪个类型的数据，类型Int类型
	 * @return
     */
	public static String getDeviceInfoByType(int type, Context context) {
		String result = "";
		// Types 1 to 4 each return their cache when it is set, otherwise compute and store it. Any
		// other type returns "".
		switch (type) {
			case 1:
				if (systemInfoCache != null) {
					result = systemInfoCache;
					break;
				}
				// 产品名称
				String PRODUCT = Build.PRODUCT;
				// 设备型号
				String DEVICE = Build.MODEL;
				// 系统版本
				String VERSION_RELEASE = Build.VERSION.RELEASE;
				// 厂商
				String MANUFACTURER = Build.MANUFACTURER;
				// Example result: "product,model,release,manufacturer" in that order, comma-joined
				// with no spaces.
				result = PRODUCT + "," + DEVICE + "," + VERSION_RELEASE
						+ "," + MANUFACTURER;
				systemInfoCache = result;
				break;
			case 2:
				if (deviceIdCache != null) {
					result = deviceIdCache;
					break;
				}
				DataLoader dataLoaderInstance = DataLoader.getInstance(context);
				// Lookup order for the device id: the static cache, then the saved "deviceId",
				// then TelephonyManager.getDeviceId, then ANDROID_ID, then a generated value. At
				// each step null, "null", blank and "0" count as missing.
				deviceIdCache = dataLoaderInstance.load(context, "deviceId", "");
				if(!isValidText(deviceIdCache) || deviceIdCache.trim().equals("0")) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					result = tm.getDeviceId();
					if(!isValidText(result) || result.trim().equals("0")) {
						result = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
					if(!isValidText(result) || result.trim().equals("0")) {
						// When both system ids are missing, a fixed prefix plus randomDigits(10)
						// is used.
						result = "86333" + randomDigits(10);
					}
					deviceIdCache = result;
					// The derived id is saved under "deviceId", so later runs take the saved-value
					// path and keep the same id.
					dataLoaderInstance.save(context, "deviceId", deviceIdCache);
				} else {
					result = deviceIdCache;
				}
				break;
			case 3:
				if (versionNameCache != null) {
					result = versionNameCache;
					break;
				}
				PackageInfo pinfo = getPackageInfo2(context);
				// 返回版本号
				result = pinfo.versionName;
				versionNameCache = result;
				break;
			case 4:
				if (appLabelCache != null) {
					result = appLabelCache;
					break;
				}
				PackageInfo packageInfo = getPackageInfo2(context);
				// 返回应用名称
				result = packageInfo.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
				appLabelCache = result;
				break;
		}
		return result;
	}

	/**
	 * Same as getDeviceInfoByType: 1 system, 2 device id, 3 version name, 4 app label.
	 */
	public static String getClientInfo(int type, Context context) {
		return getDeviceInfoByType(type, context);
	}

	/**
	 * 随机生成am位随机数
	 * @param am
	 * @return
     */
	private static String randomDigits(int am) {
		return String.valueOf(Math.pow(10, am) * (1 + new Random().nextDouble())).substring(1, am + 1);
	}
	/**
	 * 检查网络连接
	 * @param context
	 * @return
     */
	public static boolean isNetworkAvailable(Context context) {
		// The elapsed milliseconds of the check are logged under tag "Util". When there is no
		// active network the result is false.
		long l = System.currentTimeMillis();
		boolean therealstate = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null) {
			therealstate = connectivity.getActiveNetworkInfo().isAvailable();
		}
		l = System.currentTimeMillis() - l;
		Log.d("Util", "check network status" + l);
		return therealstate;
	}

	/**
	 * 获取屏幕密度
	 * @param context
	 * @return
     */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	// 判断字符串是否为有效值
	public static boolean isValidText(String text) {
		// Besides null and whitespace-only text, the literal word "null" counts as invalid, e.g.
		// text produced by concatenating a null reference.
		if(text == null || text.equals("null") || text.trim().isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same test as isValidText: null, "null" and blank text count as empty.
	 */
	public static boolean isNotEmpty(String text) {
		return isValidText(text);
	}

	public static boolean isEmpty(String text) {
		// The exact negation of isValidText, so "null" and "  " are both empty here.
		return !isValidText(text);
	}

	public static String validOrEmpty(String text) {
		// Example: null, "null" and "  " all become "", and "abc" is returned unchanged.
		if(!isValidText(text)) {
			return "";
		} else {
			return text;
		}
	}

	// 安全的将字符串转换为整数
	public static int parseIntSafe(Object object) {
		// Traces: null → 0, "  " → 0, "不限" → Integer.MAX_VALUE, "12" → 12. "12.5" and " 12" → 0,
		// because parseInt rejects them and the NumberFormatException is swallowed.
		String text = object == null ? "0" : object.toString();
		if(!isValidText(text)) {
			text = "0";
		}
		int res = 0;
		if (text.equals("不限")) {
			res = Integer.MAX_VALUE;
		} else {
			try {
				res = Integer.parseInt(text);
			} catch (NumberFormatException ex) {
			}
		}
		return res;
	}

	/**
	 * 安全的将字符串转换为单精度浮点数
	 * 
	 * @param text
	 * @return
	 */
	public static float parseFloatSafe(String text) {
		// Same rules as parseIntSafe with float limits: invalid text → 0, "不限" → Float.MAX_VALUE,
		// "1.5" → 1.5, and unparsable text → 0.
		if(!isValidText(text)) {
			text = "0";
		}
		float res = 0;
		if (text.equals("不限")) {
			res = Float.MAX_VALUE;
		} else {
			try {
				res = Float.valueOf(text);
			} catch (NumberFormatException ex) {
			}
		}
		return res;
	}
	
	public static boolean parseBooleanSafe(Object object) {
		// Traces: null or "null" → false, "1" → true, "0" → false, "TRUE" → true. Boolean.valueOf
		// ignores case, and any other word such as "yes" gives false.
		String text = object == null ? "false" : object.toString();
		boolean res = false;
		if(!isValidText(text)) {
			res = false;
		} else if(text.equals("1")) {
			res = true;
		} else if(text.equals("0")) {
			res = false;
		} else {
			try {
				res = Boolean.valueOf(text);
			} catch (NumberFormatException ex) {
			}
		}
		
		return res;
	}

	public static String buildSubscribeSummary(SubscribeInfo si) {
		// Each part passes through appendWithSuffix, which skips invalid or "0" values and ends
		// each kept part with a full-width comma. Example: price "10-15", city "南京", nothing else
		// gives "10-15万元，南京".
		StringBuilder warningMessage = new StringBuilder();
		// 价格
		String carPrice = si.getCarPrice();
		// Ranges containing "-" keep the bare unit. A single bound gets "以上" added, so "20"
		// becomes "20万元以上". Mileage and age below use the same rule with their own units.
		appendWithSuffix(warningMessage, carPrice, "万元" + (carPrice == null ? "" : (carPrice.contains("-") ? "" : "以上")));
		// 城市
		String strCityName = si.getCityName();
		// The place part falls back from city to province and then to the literal nationwide
		// label, so it is always appended.
		if (isValidText(strCityName)) {
			appendIfValid(warningMessage, strCityName);
		} else {
			String strProvName = si.getProvName();
			if (isValidText(strProvName)) {
				appendIfValid(warningMessage, strProvName);
			} else {
				appendIfValid(warningMessage, "全国");
			}
		}
		// 车型
		String carType = getModelOrSeriesName(si);
		appendIfValid(warningMessage, carType);
		// 级别
		appendIfValid(warningMessage,
				CarloanUtils.levelNameByCode(si.getLevel()));
		// 里程
		String carMile = si.getCarMile();
		appendWithSuffix(warningMessage, carMile, "万公里" + (carMile == null ? "" : (carMile.contains("-") ? "" : "以上")));
		// 车龄
		String carAge = si.getCarAge();
		appendWithSuffix(warningMessage, carAge, "年" + (carAge == null ? "" : (carAge.contains("-") ? "" : "以上")));
		// 颜色
		appendIfValid(warningMessage, si.getColor_());
		// 生产商类型
		appendIfValid(warningMessage,
				makerTypeName(si.getMade_()));
		// 车源
		appendIfValid(warningMessage, // carSources
				carSourceNames(si.getSource()));
		// 机构类型
		appendIfValid(warningMessage,
				sellerTypeName(si.getSellerType()));
		// 变速箱
		appendIfValid(warningMessage, Data.getGearTypeMap().get(si.getGearType()));
		// 燃油类型
		appendIfValid(warningMessage, fuelTypeName(si.getFuelType()));// bookOilItem

		// 发动机类型
		appendIfValid(warningMessage, Data.getEngineTypeMap().get(si.getEngineType()));
		// 排量
		appendWithSuffix(warningMessage, si.getCarLiter(), "4.0".equals(si.getCarLiter()) ? "L及以上" : "L");
		// 排放标准
		appendIfValid(warningMessage, toEmissionLabel(si.getStandard()));
		String result = warningMessage.toString();
		// The location part is always appended, so the text is never empty here. The substring
		// drops the single trailing full-width comma.
		if (isValidText(result)) {
			// 去掉最后一个逗号
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static String makerTypeName(String makerType) {
		// Only codes "1", "2" and "3" have names. Other or invalid codes give null, which the
		// summary builder skips.
		if(isValidText(makerType)) {
			switch(makerType) {
				case "1":
					return "国产";
				case "2":
					return "合资";
				case "3":
					return "进口";
				default:
					return null;
			}
		} else {
			return null;
		}
	}

	public static String sellerTypeName(String sellerType) {
		// Codes "1" and "2" map to the individual and dealer labels; anything else gives null.
		if(isValidText(sellerType)) {
			switch(sellerType) {
				case "1":
					return "个人";
				case "2":
					return "商家";
				default:
					return null;
			}
		} else {
			return null;
		}
	}

	public static String carSourceNames(String carSources) {
		// Each comma-separated code is replaced by the main name of the first
		// DataLoader.carSources entry whose attach equals it. Unknown codes are skipped, so "1,9"
		// with only "1" known yields a single name. The result is empty when the list is null or
		// empty.
		StringBuilder resultSb = new StringBuilder();
		if(isValidText(carSources)) {
			if(DataLoader.carSources != null && DataLoader.carSources.size() > 0) {
				String[] carSourceCodes = carSources.split(",");
				if(carSourceCodes != null && carSourceCodes.length > 0) {
					boolean first = true;
					for (int i = 0; i < carSourceCodes.length; i++) {
						String code = carSourceCodes[i];
						for (TwoInfo twoInfo : DataLoader.carSources) {
							if (code.equals(twoInfo.getAttach())) {
								if(first) {
									first = false;
								} else {
									resultSb.append(",");
								}
								resultSb.append(twoInfo.getMain());
								break;
							}
						}
					}
				}
			}
		}
		return resultSb.toString();
	}

	public static String fuelTypeName(String fuelType) {
		if(isValidText(fuelType)) {
			if(Constant.bookOilItem != null && Constant.bookOilItem.size() > 0) {
				// The loop does not stop at a match, so the last entry whose attach equals the
				// code decides the name. The result is null when there is no match or no list.
				String result = null;
				for(TwoInfo twoInfo : Constant.bookOilItem) {
					result = (fuelType.equals(twoInfo.getAttach()) ? twoInfo.getMain() : result);
				}
				return result;
			}
		}
		return null;
	}

	/**
	 * fuel_type holds several codes, one tag each: the codes of oldFuelType whose names are still
	 * among the fuel_type tags, comma-joined; empty when none remain.
	 */
	public static String remainingFuelTypes(String oldFuelType, List<String> tagKeys, List<String> tagLabels) {
		StringBuilder codes = new StringBuilder();
		for (String code : oldFuelType.split(",")) {
			for (int i = 0; i < tagKeys.size(); i++) {
				// A code is kept only if its name from fuelTypeName equals one of the fuel_type
				// labels. A code with no name gives null, which equals no label, so it is dropped.
				if ("fuel_type".equals(tagKeys.get(i)) && tagLabels.get(i).equals(fuelTypeName(code))) {
					// The separator is added only after the first kept code, e.g. kept codes "1"
					// and "3" give "1,3".
					codes.append(codes.length() > 0 ? "," : "").append(code);
					break;
				}
			}
		}
		return codes.toString();
	}

	public static String carSourceCodeByName(String carSource) {
		if(isValidText(carSource)) {
			if(DataLoader.carSources != null && DataLoader.carSources.size() > 0) {
				String result = null;
				for(TwoInfo innerTwoInfo : DataLoader.carSources) {
					// Reverse of carSourceNames for one name. As in fuelTypeName, the last entry
					// with that main name wins, and null is returned when none matches.
					result = (carSource.equals(innerTwoInfo.getMain()) ? innerTwoInfo.getAttach() : result);
				}
				return result;
			}
		}
		return null;
	}

	public static String levelNameByCode(String level) {
		if(isValidText(level)) {
			if (DataLoader.carLevels_ != null && DataLoader.carLevels_.size() > 0) {
				String result = null;
				for(TwoInfo twoInfo : DataLoader.carLevels_) {
					// Scans DataLoader.carLevels_ for the attach code. The last match wins, and
					// the result is null when the list is null or empty.
					result = (level.equals(twoInfo.getAttach()) ? twoInfo.getMain() : result);
				}
				return result;
			}
		}
		return null;
	}

	private static void appendIfValid(StringBuilder carName, String maker) {
		appendWithSuffix(carName, maker, "");
	}

	private static void appendWithSuffix(StringBuilder carName, String maker, String suffix) {
		// "0" is treated as unset, just like null or blank text. Kept values end with a full-width
		// comma that the caller trims from the end.
		if (isValidText(maker) && !maker.equals("0")) {
			carName.append(maker);
			carName.append(suffix);
			carName.append("，");
		}
	}

	public static String getModelOrSeriesName(SubscribeInfo si) {
		String strCarType = si.getModelName();
		String strSeriesName = si.getSeriesName();
		String strBrandName = si.getBrandName();
		// Precedence is model name, then series name, then brand name. The result is null when
		// none of them is valid.
		if (!isValidText(strCarType)) {
			if (isValidText(strSeriesName)) {
				strCarType = strSeriesName;
			} else if (isValidText(strBrandName)) {
				strCarType = strBrandName;
			} else {
				strCarType = null;
			}
		}
		return strCarType;
	}

	/**
	 * 格式化 2015-01 自定义SimpleDateFormat
	 *
	 * @param date
	 * @return
	 */
	public static String formatYearMonth(Date date) {
		return date == null ? "" : yearMonthFormat.format(date);
	}

	// DATE TO 2015-01-01
	public static String formatDate(Date date) {
		return date == null ? "" : dateFormat.format(date);
	}

	public static String formatWithPattern(Date date, String pattern) {
		// A new formatter is created per call, so any pattern can be used. A null date throws.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date parseDate(String dateString) {
		Date date = null;
		try {
			// Three patterns are tried in order. "2015-01-01 10:00" parses on the first because
			// trailing text is ignored. "2015-3" fails the first (no day) and parses on the
			// second. "2015.03.01" fails the "-" separators and parses on the third. If all fail,
			// null is returned.
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
		}
		if (date == null) {
			try {
				date = monthFormat.parse(dateString);
			} catch (ParseException e) {
			}
		}
		if(date == null) {
			try {
				date = dottedDateFormat.parse(dateString);
			} catch (ParseException e) {
			}
		}
		return date;
	}

	/**
	 * 判断日期是否是当天,如果输入类型错误 将返回原字符串
	 * 
	 * @param date
	 *            2014-08-06 12:49
	 * @return String <br>
	 *         当天：10:20 <br>
	 *         其他：2014-05-09
	 */
	public static String formatTimeOrDate(String date) {
		String dateOut = date;
		try {
			// Trace with today 2014-08-06: "2014-08-06 12:49" → "12:49", and "2014-05-09 08:00" →
			// "2014-05-09". Input without a time part, such as "2014-08-06", fails the HH:mm parse
			// and is returned unchanged.
			String toDay = dateFormat.format(new Date());

			Date d = dateFormat.parse(date); // 日期型
			String curDate = dateFormat.format(d).toString(); // 日期
			if (curDate.equals(toDay)) {
				dateOut = new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(date)).toString();
			} else {
				dateOut = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(date)).toString();
			}
		} catch (Exception e) {
		}
		return dateOut;
	}

	/**
	 * 判断日期是否是当天或者 本年 <br>
	 * 总有当前日期，咱判断这天是否是当天或者本年，1.如果是当天：如 10:20<br>
	 * 2.如果是本年：如 8月8日 3.不是本年：如 2014年8月8日
	 *
	 * @param date
	 *            2014-08-06 12:49
	 * @return
	 */
	public static String formatRelativeDateTime(String date) {
		String dateOut = date;
		try {
			String strCurDate = dateFormat.format(new Date()); // 当前日期
			// The current year is compared with the first four characters of the input, while the
			// same-day test compares full yyyy-MM-dd strings.
			int curYear = Integer.parseInt(yearFormat.format(new Date())); // 当前年份

			Date d = dateFormat.parse(date); // 日期型
			String dd = dateFormat.format(d).toString(); // 日期

			int todayYear = Integer.parseInt(date.substring(0, 4)); // 传入年份

			// Trace with today 2014-08-06: "2014-08-06 12:49" → "12:49", "2014-08-01 09:05" →
			// "8月01日 09:05", and "2013-08-01 09:05" → "2013年8月01日 09:05". An input year after the
			// current one matches neither branch and is returned unchanged.
			if (curYear == todayYear) {// 当前年份 跟 传入的年份一样 返回日期为某月某号
				if (dd.equals(strCurDate)) { // 当天 只返回时间
					dateOut = new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date)).toString();
				} else {
					dateOut = new SimpleDateFormat("M月dd日 HH:mm")
							.format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date)).toString();
				}
			}
			if (curYear > todayYear)// 当前年 大于传人 年份 返回某年某月某日
			{
				dateOut = new SimpleDateFormat("y年M月dd日 HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(date)).toString();
			}
		} catch (Exception e) {
		}
		return dateOut;
	}

	/**
	 * @param date
	 *            2014-08-06 12:49:0
	 * @return 2014.08.06
	 */
	public static String formatDottedDate(String date) {
		String dateOut = date;
		try {
			// The input must include seconds. "2014-08-06 12:49:00" gives "2014.08.06", while
			// "2014-08-06 12:49" fails to parse and is returned as given.
			dateOut = dottedDateFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)).toString();
		} catch (ParseException e) {
		}
		return dateOut;
	}

	/**
	 * @param date
	 *            2014-08-06 12:49:0
	 * @return 2014.08.06 12:49
	 */
	public static String formatDottedDateTime(String date) {
		String dateOut = date;
		try {
			// Example: "2014-08-06 12:49:00" gives "2014.08.06 12:49". The seconds are dropped and
			// the date separators become dots.
			dateOut = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(date)).toString();
		} catch (ParseException e) {
		}
		return dateOut;
	}

	/**
	 * 只截取yyyy-MM-dd 返回yyyy.MM.dd
	 *
	 * @param date
	 *            2014-08-06的格式
	 * @return 2014.08.06
	 */
	public static String formatDottedDateOnly(String date) {
		String dateOut = date;
		try {
			// Any time after the date is ignored by the parse, so "2014-08-06 12:49" also gives
			// "2014.08.06". Text that does not parse is returned unchanged.
			dateOut = dottedDateFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(date))
					.toString();
		} catch (ParseException e) {
		}
		return dateOut;
	}

	/**
	 * 当前年份，不早于2017
	 */
	public static String currentYear() {
		try {
			// Returns the current four-digit year when it is greater than 2017, otherwise "2017".
			// Any exception also gives "2017".
			if (Integer.parseInt(yearFormat.format(new Date())) > 2017) {
				return yearFormat.format(new Date());
			} else {
				return "2017";
			}
		} catch (Exception e) {
			return "2017";
		}
	}

	/**
	 * date 等于 或者晚于date2
	 *
	 * @param date
	 * @param date2
	 * @return
	 */
	public static boolean isNotBefore(Date date, Date date2) {
		// Equal times return true. Either date being null throws.
		return date.getTime() >= date2.getTime();
	}

	private static boolean isCjkChar(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
		);

	}

	public static boolean isAllChinese(String str) {
		// Every char must belong to one of the CJK ideograph blocks. An empty string returns true
		// because the loop never runs, and digits or punctuation return false.
		char[] chars = str.toCharArray();
		boolean isChinese = true;
		for (char c : chars) {
			if (!isCjkChar(c)) {
				isChinese = false;
				break;
			}
		}
		return isChinese;
	}

	public static boolean isBlank(String text) {
		// Unlike isValidText, the word "null" is not blank here.
		return text == null || text.equals("") || text.trim().equals("");
	}

	public static boolean isNullOrEmpty(String text) {
		// Treats "null" as empty but, unlike isBlank, whitespace-only text is not empty.
		return text == null || "null".equals(text) || "".equals(text);
	}

	public static String emptyIfNull(String text) {
		// Uses the same test as isNullOrEmpty, so "  " is returned as it is, not turned into "".
		if(text == null || "null".equals(text) || "".equals(text)) {
			return "";
		} else {
			return text;
		}
	}

	/**
	 * double 四舍五入 保留小数 2位
	 *
	 * @param v
	 * @return
	 */
	public static double roundTo2(Double v) {
		// new BigDecimal(double) takes the exact binary value of v, which is then rounded half-up
		// to two places, e.g. 3.14159 → 3.14. A null Double throws on unboxing.
		BigDecimal b = new BigDecimal(v);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * double 四舍五入 保留两位小数
	 *
	 *
	 * @return 23.10-->23.1
	 */
	public static String formatMoney(Double v) {
		// Trace: 23.10 → 23.1 → "23.1". 2.0 gives BigDecimal "2.0", which stripTrailingZeros turns
		// into "2". toPlainString keeps 100.0 as "100" instead of "1E+2".
		double rounded = roundTo2(v);
		BigDecimal bigDecimal = BigDecimal.valueOf(rounded);
		// 去除尾部的0
		// 2.60-->2.6
		String dd = bigDecimal.stripTrailingZeros().toPlainString();
		if (dd.endsWith(".00")) {
			return dd.substring(0, dd.length() - 3);
		}
		return dd;
	}

	/**
	 * double 四舍五入
	 * 
	 * @param v
	 * @return
	 */
	public static String formatIntegerValue(Double v) {
		// Rounds half-up to a whole number: 2.5 → "3", 2.4 → "2". stripTrailingZeros with
		// toPlainString removes the ".0" from the result.
		BigDecimal b = new BigDecimal(v);
		double valueDouble = b.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
		BigDecimal bigDecimal = BigDecimal.valueOf(valueDouble);
		// 去除尾部的0
		String dd = bigDecimal.stripTrailingZeros().toPlainString();
		if (dd.endsWith(".0")) {
			return dd.substring(0, dd.length() - 2);
		}
		return dd;
	}

	public static String formatPercent(Double v) {
		BigDecimal b = new BigDecimal(v);
		// The value is already a percentage and is not multiplied by 100. Rounding is HALF_DOWN to
		// one decimal: 12.34 → "12.3%", 12.25 → "12.2%" (12.25 is exact in binary, so it is a true
		// tie), and 12.0 → "12%".
		double rounded = b.setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();

		BigDecimal bigDecimal = BigDecimal.valueOf(rounded);
		String dd = bigDecimal.stripTrailingZeros().toPlainString();
		if (dd.endsWith(".0")) {
			return dd.substring(0, dd.length() - 2) + "%";
		} else {
			return dd + "%";
		}
	}

	/**
	 * 将阿拉伯数字转化为汉字形式的序数,如第一，第二等
	 * 
	 * @param i
	 * @return
	 */
	public static String toChineseOrdinal(int i) {
		String res = "";
		// The tens digit picks the prefix and digitToChinese adds the units. 1 → "第一", 10 → "第十"
		// (units 0 give ""), 23 → "第二十三", 0 → "第". Values of 40 or more give "".
		switch (i / 10) {
		case 0:
			res = "第" + digitToChinese(i);
			break;
		case 1:
			res = "第十" + digitToChinese(i - 10);
			break;
		case 2:
			res = "第二十" + digitToChinese(i - 20);
			break;
		case 3:
			res = "第三十" + digitToChinese(i - 30);
			break;
		default:
			break;
		}
		return res;
	}

	public static String digitToChinese(int i) {
		String res = "";
		// Only 1 to 9 map to a character. Zero and anything else give "", which toChineseOrdinal
		// relies on for 10, 20 and 30.
		switch (i) {
		case 1:
			res = "一";
			break;
		case 2:
			res = "二";
			break;
		case 3:
			res = "三";
			break;
		case 4:
			res = "四";
			break;
		case 5:
			res = "五";
			break;
		case 6:
			res = "六";
			break;
		case 7:
			res = "七";
			break;
		case 8:
			res = "八";
			break;
		case 9:
			res = "九";
			break;
		default:
			break;
		}
		return res;
	}

	public static String getDeviceId3(Context context) {
		// Same cached device id as getDeviceInfoByType(2, context).
		return getDeviceInfoByType(2, context);
	}

	public static int getDrawableId(Context context, String iconName) {
		// Looks up a drawable by resource name in this package. getIdentifier returns 0 when no
		// such name exists.
		return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
	}

	public static String md5(String codestr) {
		// getBytes uses the platform default charset. digest() also resets the shared digest, so
		// each call starts fresh.
		byte[] bs = md5Digest.digest(codestr.getBytes());
		Log.i("===>>", "bs" + bs.toString());

		// to hex
		StringBuilder sb = new StringBuilder(40);
		for (byte x : bs) {

			// A byte whose high nibble is zero gives a one-character hex string, so a "0" is put
			// in front. For example 0x0a becomes "0a", and the 16-byte digest always becomes 32
			// characters.
			if ((x & 0xff) >> 4 == 0) {
				sb.append("0").append(Integer.toHexString(x & 0xff));
			} else {
				sb.append(Integer.toHexString(x & 0xff));
			}
		}

		return sb.toString();
	}

	public static String format2Decimals(Double d) {
		// DecimalFormat rounds HALF_EVEN by default and uses the default locale's symbols. 2.5 →
		// "2.50", and 0.125 (exact in binary) → "0.12".
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(d);
	}

	public static String format2DecimalsFromString(String s) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// new BigDecimal(s) keeps the exact decimal text and throws NumberFormatException for
		// non-numeric input. Under HALF_EVEN, "0.125" → "0.12" and "0.135" → "0.14".
		return decimalFormat.format(new BigDecimal(s));
	}

	public static String roundStringTo2(String s) {
		// Goes through double and HALF_UP, so "0.125" → "0.13", unlike format2DecimalsFromString.
		// Double.parseDouble throws for non-numeric text.
		double d = Double.parseDouble(s);
		return formatTwoDecimalsHalfUp(d);
	}

	public static String formatTwoDecimalsHalfUp(double d) {
		// "#0.00" always prints at least one integer digit and two decimals, e.g. 3 → "3.00" and
		// 0.5 → "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(d);
	}

	public static String appendWapFlag(String url) {
		// Adds the wap flag parameter only once: a URL already containing it, or null, is returned
		// as given. "h?b=1" gets "&…" and "h" gets "?…".
		if (url == null || url.contains("che300_wap=android")) {
			return url;
		} else {
			if (url.contains("?")) {
				url += "&che300_wap=android";
			} else {
				url += "?che300_wap=android";
			}
			return url;
		}
	}

	public static String getCodeForValue(String type, String value) {
		String code = "";
		// Maps a display label back to its code by a case-insensitive match on the main value of
		// the list for that type. A null value gives "", and the level, carSource and color types
		// always give "".
		if (null != value) {
			if (type.equalsIgnoreCase("sellerType")) {
				for (int i = 0; i < Constant.bookSellerItem.size(); i++) {
					TwoInfo ti = Constant.bookSellerItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}
			} else if (type.equalsIgnoreCase("level")) {
			} else if (type.equalsIgnoreCase("carSource")) {
			} else if (type.equalsIgnoreCase("color")) {

			} else if (type.equalsIgnoreCase("makerType")) {
				for (int i = 0; i < Constant.bookMadeItem.size(); i++) {
					TwoInfo ti = Constant.bookMadeItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}
			} else if (type.equalsIgnoreCase("engine")) {
				for (int i = 0; i < Constant.bookEngineItem.size(); i++) {
					TwoInfo ti = Constant.bookEngineItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}
			} else if (type.equalsIgnoreCase("gear")) {

				for (int i = 0; i < Constant.bookSpeedItem.size(); i++) {
					TwoInfo ti = Constant.bookSpeedItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}

			} else if (type.equalsIgnoreCase("mile")) {
				// For mile, year and price the default is "0". A list match returns at once;
				// otherwise the number before the unit is cut out, so "8万公里以上" → "8" and "3-5万公里"
				// → "3-5". A label that starts with the unit has indexOf 0 and stays "0".
				code = "0";
				for (int i = 0; i < Constant.bookMileItem.size(); i++) {
					TwoInfo ti = Constant.bookMileItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						return code;
					}
				}
				if (value.contains("万公里以上")) {
					int indexOf = value.indexOf("万公里以上");
					if (indexOf > 0) {
						code = value.substring(0, indexOf);
					}
				} else if (value.contains("万公里")) {
					int indexOf = value.indexOf("万公里");
					if (indexOf > 0) {
						code = value.substring(0, indexOf);
					}
				}
			} else if (type.equalsIgnoreCase("year")) {

				// Same rule for years: "10年以上" → "10", "3-5年" → "3-5", and text without the unit
				// stays "0".
				code = "0";
				for (int i = 0; i < Constant.bookYearItem.size(); i++) {
					TwoInfo ti = Constant.bookYearItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						return code;
					}
				}
				if (value.contains("年以上")) {
					int indexOf = value.indexOf("年以上");
					if (indexOf > 0) {
						code = value.substring(0, indexOf);
					}
				} else if (value.contains("年")) {
					int indexOf = value.indexOf("年");
					if (indexOf > 0) {
						code = value.substring(0, indexOf);
					}
				}
			} else if (type.equalsIgnoreCase("price")) {
				// Same rule for prices: "20万以上" → "20", "10-15万" → "10-15". These are the formats
				// getMainByCodeKey builds, so those labels map back to the same code.
				code = "0";
				for (int i = 0; i < Constant.bookPriceItem.size(); i++) {
					TwoInfo ti = Constant.bookPriceItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						return code;
					}
				}

				if (value.contains("万以上")) {
					int indexOf = value.indexOf("万以上");
					if (indexOf > 0) {
						code = value.substring(0, indexOf);
					}
				} else if (value.contains("万")) {
					int indexOf = value.indexOf("万");
					if (indexOf > 0) {
						code = value.substring(0, indexOf);
					}
				}
			} else if (type.equalsIgnoreCase("liter")) {
				// Unlike the plain list types, liter defaults to "0" when no label matches.
				code = "0";
				for (int i = 0; i < Constant.bookOutItem.size(); i++) {
					TwoInfo ti = Constant.bookOutItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}

			} else if (type.equalsIgnoreCase("ds")) {

				for (int i = 0; i < Constant.bookStandardItem.size(); i++) {
					TwoInfo ti = Constant.bookStandardItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}

			} else if (type.equalsIgnoreCase("fuel_type")) {

				for (int i = 0; i < Constant.bookOilItem.size(); i++) {
					TwoInfo ti = Constant.bookOilItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}

			} else if (type.equalsIgnoreCase("booking_price")) {
				for (int i = 0; i < Constant.bookingPriceItem.size(); i++) {
					TwoInfo ti = Constant.bookingPriceItem.get(i);
					if (ti.getMain().equalsIgnoreCase(value)) {
						code = ti.getAttach();
						break;
					}
				}

			}
		} // end if null!=value
		return code;
	}

	public static String timesAttachByMain(String main) {
		String value = "";
		// Returns the attach of the first entry whose main equals the text, ignoring case, or ""
		// when none matches.
		for (int i = 0; i < Constant.timesItem.size(); i++) {
			TwoInfo ti = Constant.timesItem.get(i);
			if (ti.getMain().equalsIgnoreCase(main)) {
				value = ti.getAttach();
				return value;
			}
		}
		return value;
	}

	public static String timesMainByAttach(String attach) {
		String value = "";
		// Reverse of timesAttachByMain: the first attach match, ignoring case, gives its main
		// label, otherwise "".
		for (int i = 0; i < Constant.timesItem.size(); i++) {
			TwoInfo ti = Constant.timesItem.get(i);
			if (ti.getAttach().equalsIgnoreCase(attach)) {
				value = ti.getMain();
				return value;
			}
		}
		return value;
	}

	// type 类型,value 值
	public static String getMainByCodeKey(String type, String value) {
		// Reverse of getCodeForValue: finds the entry whose attach equals the code, ignoring case,
		// and returns its main label. A null code gives "".
		String main = "";
		if (null == value) {
			return main;
		}
		if (type.equalsIgnoreCase("sellerType")) {
			for (int i = 0; i < Constant.bookSellerItem.size(); i++) {
				TwoInfo ti = Constant.bookSellerItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
		} else if (type.equalsIgnoreCase("level")) {

		} else if (type.equalsIgnoreCase("carSource")) {

		} else if (type.equalsIgnoreCase("color")) {

		} else if (type.equalsIgnoreCase("makerType")) {
			for (int i = 0; i < Constant.bookMadeItem.size(); i++) {
				TwoInfo ti = Constant.bookMadeItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
		} else if (type.equalsIgnoreCase("engine")) {
			for (int i = 0; i < Constant.bookEngineItem.size(); i++) {
				TwoInfo ti = Constant.bookEngineItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
		} else if (type.equalsIgnoreCase("gear")) {

			for (int i = 0; i < Constant.bookSpeedItem.size(); i++) {
				TwoInfo ti = Constant.bookSpeedItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}

		} else if (type.equalsIgnoreCase("mile")) {
			for (int i = 0; i < Constant.bookMileItem.size(); i++) {
				TwoInfo ti = Constant.bookMileItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
			// Codes not in the list get a generated label: "3-5" → "3-5万公里" and "8" → "8万公里以上".
			// "0" and invalid codes give "".
			if (isValidText(value) && !value.equals("0")) {
				if (value.contains("-")) {
					main = value + "万公里";
				} else {
					main = value + "万公里以上";
				}
				return main;
			}

		} else if (type.equalsIgnoreCase("year")) {

			for (int i = 0; i < Constant.bookYearItem.size(); i++) {
				TwoInfo ti = Constant.bookYearItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
			// Year codes follow the same rule: "3-5" → "3-5年", "10" → "10年以上", and "0" gives "".
			if (isValidText(value) && !value.equals("0")) {
				if (value.contains("-")) {
					main = value + "年";
				} else {
					main = value + "年以上";
				}
				return main;
			}
		} else if (type.equalsIgnoreCase("price")) {

			for (int i = 0; i < Constant.bookPriceItem.size(); i++) {
				TwoInfo ti = Constant.bookPriceItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}

			// Price codes follow the same rule: "10-15" → "10-15万", "20" → "20万以上", and "0" gives
			// "".
			if (isValidText(value) && !value.equals("0")) {
				if (value.contains("-")) {
					main = value + "万";
				} else {
					main = value + "万以上";
				}
				return main;
			}

		} else if (type.equalsIgnoreCase("liter")) {
			for (int i = 0; i < Constant.bookOutItem.size(); i++) {
				TwoInfo ti = Constant.bookOutItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
		} else if (type.equalsIgnoreCase("ds")) {

			for (int i = 0; i < Constant.bookStandardItem.size(); i++) {
				TwoInfo ti = Constant.bookStandardItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}

		} else if (type.equalsIgnoreCase("fuel_type")) {

			for (int i = 0; i < Constant.bookOilItem.size(); i++) {
				TwoInfo ti = Constant.bookOilItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
		} else if (type.equalsIgnoreCase("booking_price")) {
			for (int i = 0; i < Constant.bookingPriceItem.size(); i++) {
				TwoInfo ti = Constant.bookingPriceItem.get(i);
				if (ti.getAttach().equalsIgnoreCase(value)) {
					main = ti.getMain();
					return main;
				}
			}
		}// end else if
		return main;
	}

	/**
	 * 创建应用数据分析 参数拼装
	 * @param context
	 * @return
	 */
	public static HashMap<String, String> buildAnalyticsParams(Context context) {
		// Builds a new map on each call. The os, devicetype, orientation, isboot, batch_cnt and
		// deeplink entries are fixed literals, and the remaining device fields come from
		// DeviceInfoUtils.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("customer_name", SignedApiClient.APP_NAME);
		params.put("space_id", SignedApiClient.SIGN_KEY);
		params.put("os", "1");
		params.put("devicetype", "0");

		// 操作系统版本
		params.put("osv", android.os.Build.VERSION.RELEASE);
		// 设备mac地址
		params.put("mac", DeviceInfoUtils.getWlanMacAddress());
		// 服务商
		params.put("operator", DeviceInfoUtils.getCarrierCode(context));
		// 联网方式
		params.put("net", "" + DeviceInfoUtils.getNetworkType(context));
		// 横竖横屏值，给0即可
		params.put("orientation", "0");

		// 厂商
		params.put("vendor", DeviceInfoUtils.getManufacturer());
		// 设备型号
		params.put("model", DeviceInfoUtils.getModel());

		// 语言
		params.put("lan", DeviceInfoUtils.getAppLanguage(context));
		params.put("isboot", "1");
		params.put("batch_cnt", "1");

		//是否支持deeplink 1支持,0不支持
		params.put("is_support_deeplink","1");

		// 获取Android_ID
		String androidId = DeviceInfoUtils.getAndroidId(context);
		// adid and imei are added only when non-blank. Otherwise the keys are left out of the map
		// rather than sent empty.
		if (androidId != null && !isBlank(androidId)
				) {
			params.put("adid", androidId);
		}
		String imeiCode = DeviceInfoUtils.getDeviceId2(context);
		if (imeiCode != null && !isBlank(imeiCode)) {
			params.put("imei", imeiCode);
		}

		return params;
	}

	public static ApplicationInfo getApplicationInfo2(Context context) {
		ApplicationInfo applicationInfo = null;
		try {
			// GET_META_DATA is what fills applicationInfo.metaData, which getWxAppId reads. The
			// result is null when NameNotFoundException is thrown.
			applicationInfo=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationInfo;
	}

	public static String quote(String string) {
		// Nothing inside is escaped: "it's" becomes "'it's'" and null becomes "'null'".
		return "'" + string + "'";
	}

	public static BaseJson parseBaseJson(String jsonString) {
		// optBoolean gives false and optString gives "" for missing keys. If the JSON does not
		// parse, the BaseJson is returned as constructed, with nothing set here.
		BaseJson result = new BaseJson();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			result.setStatus(jsonObject.optBoolean("status"));
			result.setData(jsonObject.optString("data"));
			result.setMsg(jsonObject.optString("msg"));
		} catch (Exception ex) {}
		return result;
	}

	public static String getWxAppId(Context context) {
		// Reads the WX_APPID meta-data entry from the manifest. Bundle.getString gives null when
		// the key is absent.
		return getApplicationInfo2(context).metaData
				.getString("WX_APPID");
	}

	public static boolean hasLowerCase(String str) {
		boolean flag = false;
		// Stops at the first lowercase character. Character.isLowerCase counts non-ASCII lowercase
		// letters too, and CJK characters are never lowercase.
		for (int i =0; i< str.length(); i++){
			char c = str.charAt(i);
			boolean lowerCase = Character.isLowerCase(c);
			if (lowerCase){
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static String levelTextToCode(String levelText) {
		// Maps the four grade characters to level_a through level_d, the inverse of
		// levelCodeToText. Any other text gives "", and null throws in the string switch.
		switch(levelText){
			case "优":
				return "level_a";
			case "良":
				return "level_b";
			case "中":
				return "level_c";
			case "差":
				return "level_d";
			default:
				return "";
		}
	}

	/**
	 * 解析服务器返回的level为中文的  优 良 中 差
	 * @param levelCode
	 * @return
     */
	public static String levelCodeToText(String levelCode) {
		// Maps level_a to level_d back to the four grade characters. Unknown codes give "".
		switch(levelCode){
			case "level_a":
				return "优";
			case "level_b":
				return "良";
			case "level_c":
				return "中";
			case "level_d":
				return "差";
			default:
				return "";
		}
	}

	public static String formatWanPrice(String wanPrice) {
		// Invalid text gives "暂无". Text already ending in "万" is returned unchanged. Numeric text
		// goes through formatMoney, so "12.50" becomes "12.5万".
		if(!isValidText(wanPrice)) {
			return "暂无";
		} else {
			if (!wanPrice.endsWith("万")) {
				if (!isNumeric(wanPrice)) {
					return "暂无";
				} else {
					return MessageFormat.format("{0}万", formatMoney(Double.valueOf(wanPrice)));
				}
			} else {
				return wanPrice;
			}
		}
	}

	// 判断是否是数字
	public static boolean isNumeric(String str){
		// matches() tests the whole string. It needs an optional "-" and at least one leading
		// digit, so "12.5" and "-3" pass while "abc" and "" fail.
		Pattern pattern = Pattern.compile("-?[0-9]+.*[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}

	/**
	 * 从一段字符串中抽取6位数字的验证码
	 * @param str
     * @return
     */
	public static String extractSixDigitCode(String str) {
		// find() scans left to right over non-overlapping runs and keeps the last one. "code
		// 123456 ref 654321" gives "654321", the first six digits of a longer run such as
		// "1234567" also match, and no match leaves "".
		String regex = "[0-9]{6}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		// 取最后一个匹配的6位数字
		String validCode = "";
		while (matcher.find()) {
			if (matcher.group().length() == 6) {
				System.out.print(matcher.group());
				validCode = matcher.group();
			}
		}
		return validCode;
	}

	public static String getTrimmedText(TextView textView) {
		// Returns the current text of the view with leading and trailing whitespace removed.
		return textView.getText().toString().trim();
	}
}
