/*
 * Shows a car valuation report for the BaseAssessInfo passed in the intent. A worker thread first
 * asks the server whether the request needs a signature, then fetches the valuation, parses it
 * into EvalresultBaseInfo and saves a history entry. It then posts back to the main thread to
 * build a two-page ViewPager whose fragments share one arguments bundle. NetHintView covers the
 * screen until loading ends and offers a reload on failure. A screenshot observer, started in
 * onStart and stopped in onStop, turns the current page into a watermarked image offered in a
 * share popup. The static StickSellerLoader fills a seller strip in any container, and
 * PriceCounter animates a number in a TextView.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.base.GenericListAdapter;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.HorizontalListView;
import com.fenronor.component.NetHintView;
import com.fenronor.data.AssessHistoryInfo;
import com.fenronor.data.BaseAssessInfo;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.EvalResultInfo;
import com.fenronor.data.EvalresultBaseInfo;
import com.fenronor.data.JsonObjectInfo;
import com.fenronor.data.SellerListInfo;
import com.fenronor.fragment.AssessResultFragment;
import com.fenronor.fragment.SellAssessFragment;
import com.fenronor.http.HttpRequest;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.ScreenshotObserver;
import com.fenronor.util.ShareImageUtils;
import com.fenronor.util.ViewHelper;
import com.example.umengsocial.ShareUtil;
import com.tz.crypt.Crypt;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAssessResultActivity extends BaseActivity{
	
	/**
	 * Required input from the "assessInfo" extra. It is also updated with the min and max
	 * registration years before being passed to both fragments.
	 */
	private BaseAssessInfo assessInfo;
	/**
	 * Stays null until loadBaseEvalPrice parses a response. It is written on the worker thread and
	 * read on the main thread only after handler.post, and shareReport checks it for null.
	 */
	private EvalresultBaseInfo evalResult;
	/**
	 * Comes from the "selectSell" extra. It picks the history type, the opening page and whether
	 * the first page-select event is skipped.
	 */
	private boolean sellMode = false;
	
	private NetHintView netHintView;
	private View resultView;
	ViewPager viewPager;
	private ScreenshotObserver screenshotObserver;
	
	/**
	 * Parallel to pageTitles: entry i in each list describes pager page i, and initPager appends
	 * to both in the same order.
	 */
	List<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
	List<String> pageTitles = new ArrayList<String>();
	
	/**
	 * Two fixed decimals, so 12.3 becomes "12.30". It formats the dealer prices stored in history.
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	
	android.support.v4.app.FragmentManager fragmentManager;
	android.support.v4.app.FragmentPagerAdapter pagerAdapter;
	
	//banner
	private static boolean showBanner = true;
	private RelativeLayout bannerLayout;
	private ImageView bannerImage;
	/**
	 * Set by handleBanner only when the server says to show the banner. The banner_img click opens
	 * it.
	 */
	private String bannerLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_assess_result);
		setTitleIcons(R.string.report_title, R.drawable.left_arrow, R.drawable.share_h);
		assessInfo = (BaseAssessInfo)getIntent().getSerializableExtra("assessInfo");
		sellMode = getIntent().getBooleanExtra("selectSell", false);
		// Without the assess info there is nothing to request, so the activity finishes before any
		// view or request uses the null value.
		if (assessInfo==null){
			finish();
			return;
		}
		initViews();
		// Must exist before loadEvalPrice starts, because the worker thread posts every UI update
		// through this handler.
		handler = new Handler(Looper.getMainLooper());
		if(showBanner){
			loadBanner();
		}
		loadEvalPrice();
	}
	
	/**
	 * Runs on the worker thread after a successful parse and stores one history record. City,
	 * brand, series and model ids are parsed from the strings in assessInfo with Integer.parseInt.
	 */
	private void saveAssessHistory(String price, String dealerPrice){
		AssessHistoryInfo history = new AssessHistoryInfo();
		// The current time in milliseconds serves as the record id.
		long id = System.currentTimeMillis();
		history.setId(id);
		history.setTitle(assessInfo.getModelName());
		history.setCity(Data.getCityName(Integer.parseInt(assessInfo.getCity())));
		history.setRegDate(CarloanUtils.parseDate(assessInfo.getRegDate()));
		history.setMileStr(assessInfo.getMile());
		// Stored as year.month.day hour:minute text, not as a timestamp.
		history.setAssDate(CarloanUtils.formatWithPattern(new Date(), "yyyy.MM.dd HH:mm"));
		history.setBrandId(Integer.parseInt(assessInfo.getBrand()));
		history.setSeriesId(Integer.parseInt(assessInfo.getSeries()));
		history.setModelId(Integer.parseInt(assessInfo.getModel()));
		history.setSeriesName(assessInfo.getSeriesName());
		history.setPrice(price);
		history.setDealerPrice(dealerPrice);
		if (sellMode){
			history.setType("sell");
		} else {
			history.setType("buy");
		}
		dataLoader.addAssessHistory(history);
	}
	
	/**
	 * Shows the loading state, then asks the server on a new thread whether a signature is needed.
	 * need_sign 0 gives an unsigned request and any other value a signed one. A failed request or
	 * a parse exception falls through to showError with an empty string, so only the retry view
	 * appears.
	 */
	public void loadEvalPrice(){
		netHintView.showLoading();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder("app/EvalResult/checkEvalNeedSign?");
				// Device id of type 2 from CarloanUtils. The same value is sent again as device_id
				// in the valuation request.
				sb.append("device_id=").append(CarloanUtils.getDeviceInfoByType(2, dataLoader.getContext()));
				DataLoader.HTTPResult result = dataLoader.getBaseResult(sb.toString(), null, false);
				if(result.success){
					try {
						JSONObject jb = new JSONObject(result.data);
						jb = jb.getJSONObject("success");
						int code = jb.getInt("need_sign");
							if (code == 0) {
								// The valuation request runs on this same worker thread, so the
								// two requests happen one after the other, never at once.
								loadBaseEvalPrice(false);
							} else {
								loadBaseEvalPrice(true);
							}
						// Returning here keeps the success path from reaching the showError call
						// below.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				showError("");
			}
		}).start();
	}
	
	/**
	 * Runs on the worker thread started by loadEvalPrice and makes a blocking request. Every UI
	 * change goes through handler.post or showError.
	 */
	public void loadBaseEvalPrice(boolean needSign){
		//判断是否需要加密
		StringBuilder sb = new StringBuilder("app/EvalResult/newGetBaseEvalPrice?");
		Map<String, String> params = new HashMap<String, String>();
		params.put("prov", assessInfo.getProv());
		params.put("city", assessInfo.getCity());
		params.put("brand", assessInfo.getBrand());
		params.put("series", assessInfo.getSeries());
		params.put("model", assessInfo.getModel());
		params.put("regDate", assessInfo.getRegDate());
		params.put("mile", assessInfo.getMile());
		params.put("from", "android_carloan");
		// The text to sign is the eight values joined with no separator, in the order of the
		// comment below. For example, prov "1" and city "2" start it as "12".
		StringBuilder baseData = new StringBuilder();
		//prov,city,brand,series,model,reg,mile,from
		baseData.append(params.get("prov")).append(params.get("city"))
				.append(params.get("brand")).append(params.get("series"))
				.append(params.get("model")).append(params.get("regDate"))
				.append(params.get("mile")).append(params.get("from"));
		// The sign covers only those eight fields. Device, token, phone and location params are
		// added afterwards and are not included.
		if (needSign) {
			String backString = Crypt.getEncryptText(dataLoader.getContext(), baseData.toString());
			params.put("sign", backString);
		}
        // Reads the same "selectSell" extra as sellMode to choose the channel label.
        params.put("eval_channel", (getIntent().getBooleanExtra("selectSell", false)) ? "favor_car_eval " : "buy_car_eval");
        params.put("cpu_type",Build.CPU_ABI );
        params.put("mobile_brand", Build.BRAND + "  " + Build.MODEL);
        params.put("device_id", CarloanUtils.getDeviceInfoByType(2, dataLoader.getContext()));
        // The saved "username" value is sent as tel only when CarloanUtils.isValidText accepts it.
        String tel = dataLoader.load(dataLoader.getContext(), "username", "");
        params.put("device_token", BaseApplication.getDeviceToken());
        if (CarloanUtils.isValidText(tel))
            params.put("tel", tel);
        // Location falls back to "0" for both coordinates when none is stored.
        params.put("lng", dataLoader.load(dataLoader.getContext(), "Longitude", "0"));
        params.put("lat", dataLoader.load(dataLoader.getContext(), "Latitude", "0"));
        // If encoding throws, the exception is ignored and the request goes out with only the path
        // and its trailing "?".
        try{
			sb.append(DataLoader.getPostDataString(params));
		}catch (Exception e){
			
		}

		DataLoader.HTTPResult result = dataLoader.getBaseResult(sb.toString(),null, false);
		if (result.success){
			try {
				JSONObject jb = new JSONObject(result.data);
				// A non-blank "error" field takes precedence. Its text is shown and nothing else
				// is parsed.
				String errorMsg = jb.optString("error");
				if(!CarloanUtils.isBlank(errorMsg)){
					showError(errorMsg);
				}else {
					// "success", "factors", "modelInfo" and "newCarPrice" each hold JSON text that
					// is parsed again. Any missing key throws a JSONException, which ends in
					// showError with an empty string.
					String baseString = jb.getString("success");
					Log.d("result", "--baseString--" + baseString.toString());
					jb = new JSONObject(baseString);
					String evalResultStr = jb.getString("evalResult");
					evalResult = new EvalresultBaseInfo();
					evalResult.setEvalResultStr(evalResultStr);
					evalResult.setShareImg(jb.getString("shareImg"));
					evalResult.setShareUrl(jb.getString("shareUrl"));
					evalResult.setShareTitle(jb.getString("shareTitle"));
					evalResult.setShareText(jb.getString("shareText"));
					com.google.gson.Gson parser = new com.google.gson.Gson();
					String fractorsStr = jb.getString("factors");
					JSONObject factorsJson = new JSONObject(fractorsStr);
					evalResult.setDefaultFactor(factorsJson.getString("default"));
					evalResult.setExcellentFactor(factorsJson.getString("excellent"));
					evalResult.setGoodFactor(factorsJson.getString("good"));
					evalResult.setNormalFactor(factorsJson.getString("normal"));
					String modelStr = jb.getString("modelInfo");
					JSONObject modelJson = new JSONObject(modelStr);
					evalResult.setPrice(modelJson.getString("price"));
					evalResult.setYear(modelJson.getString("year"));
					evalResult.setDischargeStandard(modelJson.getString("discharge_standard"));
					evalResult.setModel_id(modelJson.getString("id"));
					// Gson maps this field straight into CarBaseInfo.NewCarPriceLabel, unlike the
					// fields above, which are copied by hand.
					evalResult.setNew_car_price_label(parser.fromJson(jb.getString("new_car_price_label"), CarBaseInfo.NewCarPriceLabel.class));
					// 车型品牌名称
					evalResult.setSeriesName(modelJson.getString("sname"));
					evalResult.setBrandName(modelJson.getString("brand_name"));
					// 年款
					assessInfo.setMinRegYear(modelJson.getString("min_reg_year"));
					assessInfo.setMaxRegYear(modelJson.getString("max_reg_year"));
					String priceStr = jb.getString("newCarPrice");
					JSONObject priceJson = new JSONObject(priceStr);
					// The new-car price is set only when status is "1". stop_make is set either
					// way.
					if(priceJson.getString("status").equals("1")){
						evalResult.setNewCarPrice(priceJson.getString("price"));
					}
					evalResult.setStop_make(priceJson.getString("stop_make"));
					com.google.gson.Gson evalResultParser = new com.google.gson.Gson();
					// The raw evalResult text is parsed a second time with Gson only to read the
					// two dealer prices for history. For example, dealer_buy_price "12.3" is
					// stored as "12.30".
					EvalResultInfo evalResultInfo = evalResultParser.fromJson(evalResultStr, EvalResultInfo.class);
					saveAssessHistory(priceFormat.format(Double.valueOf(evalResultInfo.getDealer_buy_price())), priceFormat.format(Double.valueOf(evalResultInfo.getDealer_price())));
					// The history is saved first. Then, on the main thread, the pager is built,
					// the hint view is hidden and the icon2 share action is revealed.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							initPager();
							netHintView.setVisibility(View.GONE);
							resultView.setVisibility(View.VISIBLE);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showError("");
			}
		} else {
			showError(result.msg);
		}
	}
	
	/**
	 * Posts to the main thread because callers run on the worker thread. An empty or invalid
	 * message skips the toast, but the bad-network state with its reload is always shown.
	 */
	private void showError(final String message){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(CarloanUtils.isValidText(message)){
					showMessage(message);
				}
				netHintView.showBadNetwork();
			}
		});
	}
	
	/**
	 * Wires the title icons, banner and hint view to this activity's onClick, which dispatches on
	 * view id. It then hides icon2 and prepares the screenshot observer.
	 */
	private void initViews(){
		findViewById(R.id.icon1).setOnClickListener(this);
		bannerLayout = (RelativeLayout) findViewById(R.id.banner);
		bannerImage = (ImageView) findViewById(R.id.banner_img);
		bannerImage.setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		if(showBanner){
			loadBanner();
		}else{
			bannerLayout.setVisibility(View.GONE);
		}
		netHintView = (NetHintView) findViewById(R.id.net_hint);
		// The hint view's reload button reaches the R.id.reload case in onClick, which restarts
		// loadEvalPrice.
		netHintView.setBadReloadClick(this);
		resultView = findViewById(R.id.icon2);
		// icon2 acts as the share button in onClick. It stays hidden until a report has loaded,
		// and it is also the anchor for the screenshot popup.
		resultView.setVisibility(View.INVISIBLE);
		resultView.setOnClickListener(this);
		// Stores the readable city name under a fixed key, converting the numeric city id through
		// Data.
		dataLoader.saveCity("AssessResultActivityCity", Data.getCityName(Integer.parseInt(assessInfo.getCity())));
		initScreenshotObserver();
	}
	
	private void initScreenshotObserver(){
		screenshotObserver = ScreenshotObserver.newInstance(this);
		screenshotObserver.setListener(new ScreenshotObserver.OnScreenshotListener() {
			
			@Override
			public void onScreenshot(String message) {
				// Capturing needs the pager and adapter, which exist only after a successful load.
				// Before that, a screenshot is tracked but shows no popup.
				if(viewPager!=null){
					captureAndShowPopup();
				}
				// With no pager yet, the second report label is used for tracking.
				if(viewPager!=null&&viewPager.getCurrentItem()==0){
					CarLoanEventTracker.getInstance().trackValuationScreenshotSave("买车查价报告");
				}else{
					CarLoanEventTracker.getInstance().trackValuationScreenshotSave("爱车估值报告");
				}
			}
		});
	}

	/**
	 * Every pager fragment must implement this. captureAndShowPopup casts the current page to it,
	 * so a page that does not would throw ClassCastException.
	 */
	public static interface ScrollProvider{
		ScrollView getScrollView();
	}
	
	/**
	 * For a page already added, FragmentPagerAdapter.instantiateItem returns that existing
	 * fragment. The whole scroll content is then captured, tiled with the watermark and stacked
	 * under a header image with a timestamp before the popup shows it.
	 */
	public void captureAndShowPopup(){
		ScrollProvider sp = (ScrollProvider) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
		if(sp==null||sp.getScrollView()==null) return;
		ScrollView sv = sp.getScrollView();
		Bitmap srcBitmap = ShareImageUtils.captureScrollView(sv);
		Bitmap bmWatermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
		srcBitmap = ShareImageUtils.tileOverlay(srcBitmap, bmWatermark);
		Bitmap bmHead = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_head_qrcode);
		final Bitmap bm = ShareImageUtils.stackWithTimestamp(bmHead,srcBitmap);
		showScreenPopup(bm);
	}
	
	private void showScreenPopup(final Bitmap bitmap){
		View popupView = LayoutInflater.from(this).inflate(R.layout.layout_screen_pop, null);
		final PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// The vertical offset is (display height - status bar) * 2 / 5 - 126 with integer
		// division. For a 1920 px display and a 60 px bar: 1860 * 2 / 5 = 744, and 744 - 126 = 618
		// px from the top.
		pop.showAtLocation(resultView, Gravity.TOP, 0, (getWindowManager().getDefaultDisplay().getHeight()-ViewHelper.getStatusBarHeight(this))*2/5-126);
		final View v = popupView.findViewById(R.id.image_share);
		// Grows from 85% to full size over 300 ms, pivoting on the view's left bottom corner.
		// dismissPopupWithAnimation runs the reverse.
		ScaleAnimation sa = new ScaleAnimation(0.85f, 1f, 0.85f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		sa.setDuration(300);
		v.startAnimation(sa);
		// The popup dismisses itself after 6000 ms if it is not tapped first.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismissPopupWithAnimation(pop, v);
			}
		}, 6000);
		popupView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here v is the clicked popup root, so the shrink animation runs on the whole
				// popup, not just the image.
				dismissPopupWithAnimation(pop, v);
			}
		});
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share event label follows the page shown when the image is tapped.
				if (viewPager.getCurrentItem() == 0) {
					MobclickAgent.onEvent(NewAssessResultActivity.this, "buy_car_screen_share");
					CarLoanEventTracker.getInstance().trackValuationScreenshotShare("买车查价报告");
				} else {
					MobclickAgent.onEvent(NewAssessResultActivity.this, "sell_car_screen_share");
					CarLoanEventTracker.getInstance().trackValuationScreenshotShare("爱车估值报告");
				}
				// This event is sent every time, in addition to the page-specific one.
				CarLoanEventTracker.getInstance().trackValuationScreenshotShare("新版截屏提示框");
				// The bitmap is sent as PNG bytes to a share panel limited to four targets. Any
				// exception is only printed, and the popup is dismissed either way.
				byte[] image = ImageLoader.compressToBytes(bitmap, Bitmap.CompressFormat.PNG, true);
				UMImage umImage = null;
				try{
					umImage = new UMImage(NewAssessResultActivity.this, image);
					ShareAction share = new ShareAction(NewAssessResultActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
					.setCallback(new ShareUtil.CustomShareListener(NewAssessResultActivity.this));
					share.withMedia(umImage).open();
				}catch(Exception e){
					e.printStackTrace();
				}
				dismissPopupWithAnimation(pop, v);
			}
		});
		
	}
	
	/**
	 * Shrinks the view from full size to 85% over 300 ms and dismisses the popup only when the
	 * animation ends, so the window stays visible until the shrink finishes.
	 */
	private void dismissPopupWithAnimation(final PopupWindow pop, View v){
		ScaleAnimation sa = new ScaleAnimation(1f, 0.85f, 1f, 0.85f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		sa.setDuration(300);
		sa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				pop.dismiss();
			}
		});
		v.startAnimation(sa);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Watching for screenshots happens only between onStart and onStop, while the screen is
		// visible.
		screenshotObserver.start();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		screenshotObserver.stop();
	}
	
	/**
	 * Builds an adapter over the fragments and pageTitles lists and adds the two report pages.
	 * Both pages get the same bundle, which holds evalResult and assessInfo. It runs on the main
	 * thread after each successful load.
	 */
	private void initPager(){
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(fragmentManager){

			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}

			@Override
			public android.support.v4.app.Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};

		Bundle buyBundle = new Bundle();
		buyBundle.putSerializable("info", evalResult);
		buyBundle.putSerializable("assessInfo", assessInfo);
		AssessResultFragment buyCarFragment = new AssessResultFragment();
		buyCarFragment.setArguments(buyBundle);
		SellAssessFragment sellCarfragment = new SellAssessFragment();
		sellCarfragment.setArguments(buyBundle);
		fragments.add(buyCarFragment);
		pageTitles.add("买车查价");
		fragments.add(sellCarfragment);
		pageTitles.add("爱车估值");
		TabLayout tabLayout = (TabLayout)findViewById(R.id.tablayout);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 exceeds the two pages, so both fragments stay alive while switching.
		viewPager.setOffscreenPageLimit(3);
		// The tab labels come from getPageTitle, meaning from pageTitles.
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// In sell mode, setCurrentItem(1) below fires onPageSelected once without the user
			// acting. This flag swallows that first call so only real tab switches are tracked.
			private boolean firstSelect = true;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int i) {
				if(firstSelect && sellMode) {
					firstSelect = false;
					return;
				}
				if(i == 0){
					MobclickAgent.onEvent(NewAssessResultActivity.this, "sell_car_buy_car");
					CarLoanEventTracker.getInstance().trackReportTabSwitch("切换至买车查价");
				}else{
					MobclickAgent.onEvent(NewAssessResultActivity.this, "buy_car_sell_car");
					CarLoanEventTracker.getInstance().trackReportTabSwitch("切换至爱车估值");
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Sell mode opens on the second page. This runs after the listener is added, which is why
		// firstSelect is needed.
		if(sellMode){
			viewPager.setCurrentItem(1);
		}
		String str ;
		if(sellMode){
			str = "买车查价tab";
		}else{
			str = "爱车估值tab";
		}
		CarLoanEventTracker.getInstance().trackValuationReportCategoryEntry(str);
	}
	
	/**
	 * The request runs on the io scheduler and delivers on the main thread, so handleBanner and
	 * onError update views directly. The banner shows only when is_show equals "1". Any error
	 * hides it.
	 */
	private void loadBanner(){
		Map<String, String> params = new HashMap<String, String>();
		ApiClient.getObject(true, ApiClient.MODE_APP, "util/eval/getQuickEvalBanner", params).subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
			@Override
			public void onNext(Object o) {
				handleBanner((com.google.gson.JsonObject) o);
			}

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				bannerLayout.setVisibility(View.GONE);
			}

			public void handleBanner(com.google.gson.JsonObject t) {
				String isShow = t.get("is_show").getAsString();
				if(isShow!=null&&isShow.equals("1")){
					String bannerStr = t.get("image_url").getAsString();
					ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
							.setErrorResId(R.drawable.download_loading).showImageOnLoading(R.drawable.download_loading).build();
					ImageLoader.displayImage(bannerStr,bannerImage,options);
					bannerLink = t.get("link").getAsString();
					bannerLayout.setVisibility(View.VISIBLE);
				}else{
					bannerLayout.setVisibility(View.GONE);
				}
			}
			
		});
	}
	
	/**
	 * Handles the title icons, banner, reload and the three dialog buttons, all by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;
		case R.id.icon2:
			CarLoanEventTracker.getInstance().trackValuationShare("估值报告");
			shareReport();
			break;
		case R.id.banner_img:
			ViewHelper.openBrowser(this, bannerLink);
			break;
		case R.id.close:
			bannerLayout.setVisibility(View.GONE);
			// showBanner is static, so once closed the banner stays hidden for later report
			// screens in the same process. onCreate and initViews both check it.
			showBanner = false;
			break;
		case R.id.reload:
			loadEvalPrice();
			break;
		case R.id.tv_feedback:
            MobclickAgent.onEvent(this, "feedback_from_dialog");
            if (isLoggedIn()) {
                startActivity(new Intent(this, AdviseActivity.class));
            } else {
                // Request code 10 matches onActivityResult, which opens the feedback screen after
                // a successful login.
                requireLoginWithCode(10);
            }
            break;
		case R.id.tv_close:
            MobclickAgent.onEvent(this, "close_from_dialog");
            break;
		case R.id.tv_grade:
            MobclickAgent.onEvent(this, "grade_from_dialog");
            CarloanUtils.openMarketRating(this);
            break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until a report has loaded and it carries a valid share image.
	 */
	public void shareReport(){
		if(evalResult!=null&&CarloanUtils.isValidText(evalResult.getShareImg())){
			ShareUtil.showShareWindow(this, evalResult.getShareUrl(), evalResult.getShareTitle(), evalResult.getShareImg(), evalResult.getShareText());
		}
    }
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK is handled. Code 10 is the login started by the feedback button.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
			case 10:
				startActivity(new Intent(this, AdviseActivity.class));
				break;
			default:
				break;
			}
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * Static so any screen can fill its own container. It requests page 1 with 10 items, combining
	 * the caller's map with the common params, and hands activity, view and map to the callback.
	 */
	public static void loadStickSellers(Activity activity, View view, Map<String, String> map) {
		HttpRequest.with(activity).get().url("demo/PromotionStick/get_stick_list").params(map).param("page", "1")
				.param("page_size", "10").params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
				.enqueue(new StickSellerLoader(activity, view, map));
	}

	/**
	 * Fills the seller strip inside container. The map's "type" value chooses tracking labels: 1
	 * and 2 for the two report pages, 3 for the detail page. A null map means the home placement.
	 */
	public static class StickSellerLoader extends HttpRequest.ResponseCallback<JsonObjectInfo<com.google.gson.JsonObject>> {

		private View container;
		private Activity activity;
		private Map<String, String> params;

		public StickSellerLoader(Activity activity, View container, Map<String, String> params) {
			this.container = container;
			this.activity = activity;
			this.params = params;
		}

		@Override
		public void onSuccess(JsonObjectInfo<com.google.gson.JsonObject> jSonResult) {
			// Only code 1 with non-null data changes the view. Anything else leaves the container
			// as it was.
			if(jSonResult.getCode() == 1 && jSonResult.getData() != null) {
				com.google.gson.JsonArray jsonArray = jSonResult.getData().getAsJsonArray("record");
				if(jsonArray != null && jsonArray.size() > 0) {
					container.findViewById(R.id.ll_sellers).setVisibility(View.VISIBLE);
					final String title = jSonResult.getData().get("title").getAsString();
					((TextView) container.findViewById(R.id.series_sell)).setText(title);
					// "See all" appears only when has_more is 1 and the container has that view
					// and a map exists. It opens EasySellerActivity with the same title and map.
					if(jSonResult.getData().get("has_more").getAsInt() == 1) {
						View seeAll = container.findViewById(R.id.see_all);
						if(seeAll != null && params != null) {
							seeAll.setVisibility(View.VISIBLE);
							seeAll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity, EasySellerActivity.class);
									intent.putExtra("title", title);
									intent.putExtra("loadMap", (Serializable) params);
									activity.startActivity(intent);
									// A type outside 1–3 opens the list without a tracking event.
									switch (params.get("type")) {
										case "1":
											CarLoanEventTracker.getInstance().trackPromotedMerchantViewAll("买车查价报告页");
											break;
										case "2":
											CarLoanEventTracker.getInstance().trackPromotedMerchantViewAll("爱车估值报告页");
											break;
										case "3":
											CarLoanEventTracker.getInstance().trackPromotedMerchantViewAll("车源详情页");
											break;
									}
								}
							});
						}
					} else {
						container.findViewById(R.id.see_all).setVisibility(View.GONE);
					}
					// This list feeds the adapter and is also used by the click listener, so a
					// clicked position maps to the same seller.
					final List<SellerListInfo> list = JsonUtil.fromJsonList(jsonArray.toString(), SellerListInfo.class);
					HorizontalListView listView = (HorizontalListView) container.findViewById(R.id.stick_sellers);
					listView.setAdapter(new GenericListAdapter<SellerListInfo>(activity, list, R.layout.item_stick_seller)
							.setItemBinder(this::fillSellerItem));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent goDetail = new Intent(activity, SimpleWebViewActivity.class);
							goDetail.putExtra("url", (list.get(position)).getDetail_url());
							goDetail.putExtra("title", "商家店铺");
							activity.startActivity(goDetail);
							// No map means the strip is on the home screen, tracked with its own
							// event.
							if (params == null) {
								MobclickAgent.onEvent(activity, "browse_home_promotion");
								CarLoanEventTracker.getInstance().trackPromotedMerchantView("首页");
							} else {
								switch (params.get("type")) {
									case "1":
										MobclickAgent.onEvent(activity, "browse_buy_car_promotion");
										CarLoanEventTracker.getInstance().trackPromotedMerchantView("买车查价报告页");
										break;
									case "2":
										MobclickAgent.onEvent(activity, "browse_sell_car_promotion");
										CarLoanEventTracker.getInstance().trackPromotedMerchantView("爱车估值报告页");
										break;
									case "3":
										MobclickAgent.onEvent(activity, "browse_detail_promotion");
										CarLoanEventTracker.getInstance().trackPromotedMerchantView("车源详情页");
										break;
								}
							}
						}
					});

				} else {
					container.findViewById(R.id.ll_sellers).setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Binds one seller row. The count text has its Chinese suffix removed and re-added after
		 * the number, so an input of "12" plus the suffix shows "12" in #ff6600 followed by the
		 * plain suffix.
		 */
		final void fillSellerItem(ViewHolder holder, SellerListInfo item) {
			holder.setText(R.id.name, item.getDealer_name());
			holder.setText(R.id.num, Html.fromHtml("<font color='#ff6600'>" + item.getOnsale_count().replace("辆在售", "") + "</font>辆在售"));
			holder.setText(R.id.brands, item.getOnsale_brands());
		}
	}

	/**
	 * 价格计数器
	 */
	public static final class PriceCounter{

		/**
		 * A weak reference, so a running timer does not keep the TextView alive. Each tick checks
		 * that it still exists.
		 */
		private WeakReference<TextView> textRef;
		private CountDownTimer timer;
		private DecimalFormat format = new DecimalFormat("0.00");

		public PriceCounter(TextView view){
			textRef = new WeakReference<TextView>(view);
		}

		/**
		 * Cancels any running animation, then counts from the number currently shown (blank counts
		 * as 0) to priceStr. Both must parse as doubles.
		 */
		public void animateTo(String priceStr){
			if(timer!=null){
				timer.cancel();
			}
			final double start = Double.parseDouble(CarloanUtils.isBlank(textRef.get().getText().toString()) ? "0":textRef.get().getText().toString());
			final double end = Double.parseDouble(priceStr);
			// Thirty steps match 300 ms at 10 ms per tick. For example, 0 to 15 moves 0.5 per
			// tick.
			final double per = (end - start)/30f;
			timer = new CountDownTimer(300, 10){

				private double p = 0;
				@Override
				public void onTick(long l) {
					p+= per;
					if(textRef.get()!=null){
						textRef.get().setText(format.format(start + p));
					}
				}

				@Override
				public void onFinish() {
					// Tick timing can drift, so the final value is set exactly here, not left to
					// the sum of the steps.
					if(textRef.get()!=null){
						textRef.get().setText(format.format(end));
					}
				}
			};
			timer.start();
		}

	}

}
