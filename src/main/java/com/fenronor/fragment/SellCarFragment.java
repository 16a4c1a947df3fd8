/*
 * Runs a sell-your-car form: the user picks a model, a first registration month, a city and a
 * follow-up plan, enters a phone number, checks one or more selling channels in two grids, and
 * submits. Network work runs on plain threads or ThreadPoolUtils and reports back to the handler
 * field as integer message codes, so every UI change happens in handleMessage on the main thread.
 * Picking a city loads that city's channels (code 29); these are filtered by car age into
 * availableChannels and then split by type into auctionChannels and helpChannels, the lists the
 * two grids show. Form selections are saved in dataLoader's map "sellCarInfoMap" and restored on
 * start, except when opened with from set to "sellCarActivity".
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenronor.activity.CarSelectorActivity;
import com.fenronor.activity.DateActivity;
import com.fenronor.activity.LimitedCityActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.webview.SellCarSuccessActivity;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.application.BaseApplication;
import com.fenronor.application.Car300Application;
import com.fenronor.component.HandlerTextWatcher;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.NetHintView;
import com.fenronor.component.NoScrollGridView;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SellCarChannelInfo;
import com.fenronor.data.SellCarInfo;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SellCarFragment extends BaseFragment {
	/**
	 * Created once in initData2 with this fragment's handler, and re-run by refreshCity and by
	 * message 5; it is null until initData2 has run.
	 */
	private com.fenronor.city.CityListLoader cityLoader;
	/**
	 * Filled by message 28 or 30; applyCity accepts only names that exactly match an entry here,
	 * and while it is null applyCity just clears the city text.
	 */
	private List<CityInfo> cityList;
	private TextView numberText;
	private ImageView bannerImage;
	private NetHintView netHintView;
	private TextView sellCarText,sellCityText,ageText;
	TextView planText;
	/**
	 * Form state sent on submit; initData2 may replace it with the sellCarInfo argument, and
	 * restoreSearchParams then overlays stored values on it.
	 */
	SellCarInfo sellCarInfo = new SellCarInfo();
	/**
	 * Year of the device clock, parsed in initData2; filterChannelsByAge measures car age against
	 * it.
	 */
	private int currentYear = 0;
	private BaseApplication application;//是否登录
	EditText telEdit;
	/**
	 * Read from the eval argument, false when absent, and passed unchanged to addSellCarInfo.
	 */
	boolean evalMode;
	private View sellCityLayout,planLayout,sellCarLayout,ageLayout;
	/**
	 * Holds the latest plan popup so the cancel and item-click lambdas can dismiss it; each
	 * showPlanPopup call replaces it.
	 */
	PopupWindow popupWindow;
	private TextView submitButton;//提交
	private ImageView arrowImage1,arrowImage2,arrowImage3,arrowImage4,arrowImage5;
	private TextView answer1Text,answer2Text,answer3Text,answer4Text,answer5Text;
	private TextView auctionIntroText,helpIntroText;
	private ImageView jingpaiImage,bangmaiImage;
	private NoScrollGridView auctionGrid,helpGrid;
	ScrollView scrollView;
	private AbstractListAdapter auctionAdapter,helpAdapter;
	/**
	 * channelList is the raw result of the last code-29 message; availableChannels is its
	 * age-filtered subset; auctionChannels and helpChannels split that subset by type. The grid
	 * adapters wrap the last two lists by reference, so these lists are cleared and refilled in
	 * place, never reassigned.
	 */
	private List<SellCarChannelInfo> channelList = new ArrayList<SellCarChannelInfo>();
	private List<SellCarChannelInfo> availableChannels = new ArrayList<SellCarChannelInfo>();
	private List<SellCarChannelInfo> auctionChannels = new ArrayList<SellCarChannelInfo>();
	private List<SellCarChannelInfo> helpChannels = new ArrayList<SellCarChannelInfo>();
	/**
	 * Copied from the from argument when non-empty; "sellCarActivity" adds a back button and turns
	 * off map persistence, and four other values pick the tracking label on submit.
	 */
	private String fromSource;
	/**
	 * Options for the plan popup; the chosen text is saved as sellCarPlan, sent with the
	 * submission and passed to the success page.
	 */
	private ArrayList<String> planOptions = new ArrayList<>(Arrays.asList("选购新车", "买二手车", "不买车"));
	/**
	 * Set only from the model picker result (request 5000) and used only for tracking on submit,
	 * so they stay null when the model came from restored or passed-in data.
	 */
	private String brandName,seriesName;
	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sell_car_fragment, container, false);
	}

	@Override
	public void initViews() {
		// Title bar setup, including the phone icon listener that onClick handles as icon2.
		onPageReady();
		scrollView = (ScrollView) rootView.findViewById(android.support.design.R.id.scroll);
		bannerImage = (ImageView) rootView.findViewById(R.id.iv_banner);
		numberText = (TextView) rootView.findViewById(R.id.tv_number);
		rootView.findViewById(R.id.rl_answer1).setOnClickListener(this);
		rootView.findViewById(R.id.rl_answer2).setOnClickListener(this);
		rootView.findViewById(R.id.rl_answer3).setOnClickListener(this);
		rootView.findViewById(R.id.rl_answer4).setOnClickListener(this);
		rootView.findViewById(R.id.rl_answer5).setOnClickListener(this);
		arrowImage1 = (ImageView) rootView.findViewById(R.id.iv_arrow1);
		arrowImage2 = (ImageView) rootView.findViewById(R.id.iv_arrow2);
		arrowImage3 = (ImageView) rootView.findViewById(R.id.iv_arrow3);
		arrowImage4 = (ImageView) rootView.findViewById(R.id.iv_arrow4);
		arrowImage5 = (ImageView) rootView.findViewById(R.id.iv_arrow5);
		answer1Text = (TextView) rootView.findViewById(R.id.tv_answer1);
		// Only the first answer is filled in code, because it embeds the hotline number from
		// DataLoader.getTel().
		answer1Text.setText("安途与全国多家大型卖车平台建立了长期友好合作，在您填写车辆信息、勾选卖车平台并成功提交后，客服将在20分钟内和您联系。卖车成功后即可拨打"+ DataLoader.getTel()+"客服热线申请现金返现红包，申请成功后将在15个工作日内到账。若卖车成功一个月内没有致电客服申请红包，则视为放弃领取现金红包，本活动最终解释权归安途所有。");
		answer2Text = (TextView) rootView.findViewById(R.id.tv_answer2);
		answer3Text = (TextView) rootView.findViewById(R.id.tv_answer3);
		answer4Text = (TextView) rootView.findViewById(R.id.tv_answer4);
		answer5Text = (TextView) rootView.findViewById(R.id.tv_answer5);
		// Both grids must be found before initData2, whose initDefaultChannels attaches
		// placeholder adapters to them.
		auctionGrid = (NoScrollGridView) rootView.findViewById(R.id.ng_channel1);
		helpGrid=  (NoScrollGridView) rootView.findViewById(R.id.ng_channel2);
		// Puts the initial focus on the banner so no form field, such as the phone input, starts
		// focused.
		bannerImage.setFocusable(true);
		bannerImage.setFocusableInTouchMode(true);
		bannerImage.requestFocus();
		initData2();
	}

	/**
	 * Accepts a city only if its name exactly matches an entry in cityList; it then shows it,
	 * stores its name and id in sellCarInfo and starts the channel load. If cityList is null, the
	 * name is empty or nothing matches, only the shown text is cleared and sellCarInfo keeps its
	 * earlier city.
	 */
	private void applyCity(String city) {
		boolean flag = false;
		if (cityList != null && CarloanUtils.isValidText(city)) {
			for (CityInfo cityInfo : cityList) {
				if (cityInfo.getCityName().equals(city)) {
					flag = true;
				}
			}
		}
		if (flag) {
			sellCityText.setText(city);
			sellCarInfo.setCityName(city);
			sellCarInfo.setCityId(Data.getCityID(city));
			loadPlatforms(city);
		}else {
			sellCityText.setText("");
		}
	}
	
	/**
	 * Writes the model, registration and plan selections to the stored map, with numbers as
	 * strings; city and phone are not included. It runs after each model, date or plan choice. It
	 * is skipped for the sellCarActivity entry, so that path never overwrites what other entries
	 * saved.
	 */
	final void saveSearchParams() {
		if (!"sellCarActivity".equals(fromSource)) {
			Map<String, String> map = new HashMap<>();
			map.put("registerDate", sellCarInfo.getRegDate());
			map.put("modelName", sellCarInfo.getModelName());
			map.put("brandId", String.valueOf(sellCarInfo.getBrandId()));
			map.put("maxRegYear", String.valueOf(sellCarInfo.getMaxRegYear()));
			map.put("minRegYear", String.valueOf(sellCarInfo.getMinRegYear()));
			map.put("modelId", String.valueOf(sellCarInfo.getModelId()));
			map.put("seriesId", String.valueOf(sellCarInfo.getSeriesId()));
			map.put("sellCarPlan", planText.getText().toString());
			dataLoader.saveMap("sellCarInfoMap", map);
		}
	}
	
	/**
	 * Reverse of saveSearchParams: sets the text views and the matching sellCarInfo fields from
	 * the stored strings, parsing the numeric ones with parseIntSafe. Because it runs after any
	 * sellCarInfo argument is applied, stored values win over the argument for every entry except
	 * sellCarActivity.
	 */
	private void restoreSearchParams() {
		if (!"sellCarActivity".equals(fromSource)) {
			Map<String, String> map = dataLoader.loadMap("sellCarInfoMap");
			sellCarText.setText(map.get("modelName"));
			ageText.setText(map.get("registerDate"));
			planText.setText(map.get("sellCarPlan"));
			sellCarInfo.setRegDate(map.get("registerDate"));
			sellCarInfo.setModelName(map.get("modelName"));
			sellCarInfo.setBrandId(CarloanUtils.parseIntSafe((Object) map.get("brandId")));
			sellCarInfo.setMaxRegYear(CarloanUtils.parseIntSafe((Object) map.get("maxRegYear")));
			sellCarInfo.setMinRegYear(CarloanUtils.parseIntSafe((Object) map.get("minRegYear")));
			sellCarInfo.setModelId(CarloanUtils.parseIntSafe((Object) map.get("modelId")));
			sellCarInfo.setSeriesId(CarloanUtils.parseIntSafe((Object) map.get("seriesId")));
		}
	}
	
	/**
	 * 百度定位
	 */
	private void locateCity() {
		// When location is enabled, it sets up location and asks for the city on a new thread; a
		// success arrives as message 5, and a failure sends nothing and leaves the city text as it
		// was. With location off, the city text is cleared, so submit will ask for a city.
		if (CarloanUtils.isLocationEnabled(getContext())) {
			dataLoader.setBaiduLocation(getContext());
			new Thread(() -> {
				RestResult result = dataLoader.getLocationCity();
				if (result.isSuccess()) {
					handler.obtainMessage(5, result.getData()).sendToTarget();
				}
			}).start();
		} else {
			sellCityText.setText("");
		}
	}

	/**
	 * Reads the arguments, wires up the form and starts the first city list load. Order matters:
	 * the sellCarInfo argument is applied before restoreSearchParams overlays stored values, and
	 * telEdit's watcher is attached before the prefill, so a prefilled valid number also reaches
	 * sellCarInfo.
	 */
	private void initData2() {
		if (getArguments()!=null&&CarloanUtils.isValidText(getArguments().getString("from"))) {
			fromSource = getArguments().getString("from");
		}
		// The sellCarActivity entry turns the left title icon into a back arrow that finishes the
		// host activity, and shrinks the bottom spacer to 20 dp.
		if ("sellCarActivity".equals(fromSource)) {
			ImageButton backButton = (ImageButton) rootView.findViewById(R.id.icon1);
			backButton.setImageResource(R.drawable.left_arrow);
			backButton.setOnClickListener(v -> getActivity().finish());
			View bottomView = rootView.findViewById(R.id.bottom);
			ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
			layoutParams.height= ViewHelper.dpToPx(getContext(), 20.0F);
			bottomView.setLayoutParams(layoutParams);
		}
		application = (Car300Application)getActivity().getApplication();
		if (getArguments() != null) {
			Serializable serializable = getArguments().getSerializable("sellCarInfo");
			if (serializable!=null) {
				sellCarInfo = (SellCarInfo) serializable;				
			}
		}
		// Saved home city name, falling back to getInitCity(); it only seeds sellCarInfo's city
		// name, and the city on screen is settled later by message 28 or by location.
		String city = dataLoader.load(getContext(), "HomeLeftTopCityName",dataLoader.getInitCity());
		if (CarloanUtils.isValidText(city)) {
			sellCarInfo.setCityName(city);
		}
		if (getArguments() != null) {
			evalMode = getArguments().getBoolean("eval",false);
		}
		initDefaultChannels();
		netHintView = (NetHintView) rootView.findViewById(R.id.net_hint);
		sellCarText = (TextView) rootView.findViewById(R.id.tv_sell_car);
		sellCityText = (TextView) rootView.findViewById(R.id.tv_sell_city);
		planText = (TextView) rootView.findViewById(R.id.tv_plan);
		ageText = (TextView) rootView.findViewById(R.id.tv_age);
		// Formatting with "yyyy-M" and splitting on "-" leaves the four-digit year in format[0];
		// the month is dropped.
		String date =new SimpleDateFormat("yyyy-M").format(new Date());
		String[] format = date.split("-");
		currentYear = Integer.parseInt(format[0]);
		sellCityLayout = rootView.findViewById(R.id.lin_sell_city);
		sellCityLayout.setOnClickListener(this);
		planLayout = rootView.findViewById(R.id.lin_plan);
		planLayout.setOnClickListener(this);
		sellCarLayout = rootView.findViewById(R.id.lin_sell_car);
		sellCarLayout.setOnClickListener(this);
		ageLayout = rootView.findViewById(R.id.lin_age);
		ageLayout.setOnClickListener(this);
		submitButton = (TextView) rootView.findViewById(R.id.sell_submit);
		submitButton.setOnClickListener(this);
		restoreSearchParams();
		// Shows the model name and registration date again after the restore; for the
		// sellCarActivity entry this is where the argument's values reach the screen.
		sellCarText.setText(sellCarInfo.getModelName());
		ageText.setText(sellCarInfo.getRegDate());
		telEdit = (EditText) rootView.findViewById(R.id.et_tel);
		telEdit.setOnFocusChangeListener(new HintToggleListener()); 
		ImageView clearButton = (ImageView)rootView.findViewById(R.id.iv_cha);
		// The number is copied into sellCarInfo only when it passes isPhoneNumber, so a half-typed
		// or cleared field keeps the last valid number there; submitSellInfo reads telEdit
		// directly instead.
		telEdit.addTextChangedListener(new HandlerTextWatcher(handler) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if(s.length() > 0){
					clearButton.setVisibility(View.VISIBLE);
					if (CarloanUtils.isPhoneNumber(s.toString())) {
						sellCarInfo.setTel_(s.toString());
					}
				}else if(s.length() == 0){
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		clearButton.setOnClickListener(v -> telEdit.setText(""));
		// Prefill priority: a phone already in sellCarInfo, then the phone argument, then the
		// logged-in username.
		if (CarloanUtils.isValidText(sellCarInfo.getTel_())) {
			telEdit.setText(sellCarInfo.getTel_());
		} else if (getArguments() != null && CarloanUtils.isValidText(getArguments().getString("phone"))) {
			telEdit.setText(getArguments().getString("phone"));
		} else if (application.isLoggedIn()) {
			telEdit.setText(application.getUsername());
		}
		// Puts the cursor after the last character of any prefilled number.
		if (telEdit.length()> 0) {
			telEdit.setSelection(telEdit.length());
		}
		// The hint stays until the next handler message, which hides it whatever the message code.
		netHintView.showLoadingMessage("加载中");
		cityLoader = new com.fenronor.city.CityListLoader(getActivity(), handler);
		ThreadPoolUtils.execute(cityLoader);
		auctionIntroText = (TextView) rootView.findViewById(R.id.intro1);//竞拍平台介绍
		helpIntroText = (TextView) rootView.findViewById(R.id.intro2);//帮卖介绍
		jingpaiImage = (ImageView) rootView.findViewById(R.id.img_jingpai);
		bangmaiImage = (ImageView) rootView.findViewById(R.id.img_bangmai);
		auctionIntroText.setOnClickListener(this);
		helpIntroText.setOnClickListener(this);
		jingpaiImage.setOnClickListener(this);
		bangmaiImage.setOnClickListener(this);
		// EventBus throws if the same subscriber registers twice, so registration is guarded;
		// onDestroy undoes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Shows both channel sections and swaps the placeholder adapters for real ones that wrap
	 * helpChannels and auctionChannels. It runs on every non-empty code 29 message, so the
	 * adapters are rebuilt per load while the lists they wrap stay the same objects. Both adapters
	 * draw a cell the same way: a red-packet row, a chooser count, and checked or default styling
	 * from isChecked.
	 */
	private void showChannelLists() {
		auctionIntroText.setVisibility(View.VISIBLE);
		helpIntroText.setVisibility(View.VISIBLE);
		jingpaiImage.setVisibility(View.VISIBLE);
		bangmaiImage.setVisibility(View.VISIBLE);
		// Shared by both adapters; the default platform image shows while a logo loads and when it
		// fails.
		final ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder()
				.errorImage(R.drawable.sale_morenpingtai)
				.setStubResId(R.drawable.sale_morenpingtai)
				.cacheOnDisk (true)
				.cacheInMemory (true)
				.build ();
		helpAdapter = new AbstractListAdapter<SellCarChannelInfo>(getContext(), helpChannels, R.layout.item_sellcar_channel) {
			@Override
			public void bindItemView(ListHolder holder, SellCarChannelInfo jsonObject) {
				View rl_channel = holder.findView(R.id.rl_channel);
				ImageView imageView = (ImageView) holder.findView(R.id.iv_channel);
				ImageView checked = (ImageView) holder.findView(R.id.iv_checked);
				TextView tv_red_packet = (TextView) holder.findView(R.id.tv_red_packet);
				TextView textView = (TextView) holder.findView(R.id.tv_count);
				LinearLayout ll_returncash = (LinearLayout) holder.findView(R.id.ll_returncash);
				ImageView iv_money = (ImageView) holder.findView(R.id.iv_money);
				String returnCash = jsonObject.getReturnCash();
				// A returnCash of "200" shows 现金红包200元; null, empty or "0" hides the row with
				// INVISIBLE, so the cell keeps its height.
				if (CarloanUtils.isValidText(returnCash) && !returnCash.equals("0")) {
					ll_returncash.setVisibility(View.VISIBLE);
					tv_red_packet.setText(MessageFormat.format("现金红包{0}元", returnCash));
				}else {
					ll_returncash.setVisibility(View.INVISIBLE);
				}
				textView.setText(MessageFormat.format("{0}人选择", jsonObject.getChooseTimes()));
				if (jsonObject.isChecked()) {
					iv_money.setImageResource(R.drawable.icon_maichehongbao);
					tv_red_packet.setTextColor(Color.parseColor("#ff5d5d"));
					rl_channel.setBackgroundResource(R.drawable.image_sellcar_channel_checked);
					checked.setVisibility(View.VISIBLE);
				}else {
					iv_money.setImageResource(R.drawable.icon_hongbao_hui);
					tv_red_packet.setTextColor(Color.parseColor("#666666"));
					rl_channel.setBackgroundResource(R.drawable.image_sellcar_channel_default);
					checked.setVisibility(View.GONE);
				}
				ImageLoader.displayImage(jsonObject.getLogo(), imageView, options);
			}
		};
		helpGrid.setAdapter(helpAdapter);
		// Toggles a channel's isChecked but refuses to uncheck the only checked channel across
		// both grids. joinCheckedChannelNames ends in a comma, e.g. "A," for one checked channel,
		// and split drops the trailing empty piece, so a length of 1 means a single selection;
		// with "A,B," the length is 2 and unchecking goes ahead.
		helpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (helpChannels.get(position).isChecked()) {
					if (joinCheckedChannelNames().split(",").length==1) {
						showToast("至少选择一个卖车平台");
					}else {
						helpChannels.get(position).setIsChecked(false);
					}
				}else {
					helpChannels.get(position).setIsChecked(true);
				}
				// Only this grid is redrawn; a click here never changes the other grid's items.
				helpAdapter.notifyDataSetChanged();
			}
		});
		auctionAdapter = new AbstractListAdapter<SellCarChannelInfo>(getContext(), auctionChannels, R.layout.item_sellcar_channel) {
			@Override
			public void bindItemView(ListHolder holder, SellCarChannelInfo jsonObject) {
				View rl_channel = holder.findView(R.id.rl_channel);
				ImageView imageView = (ImageView) holder.findView(R.id.iv_channel);
				ImageView checked = (ImageView) holder.findView(R.id.iv_checked);
				TextView tv_red_packet = (TextView) holder.findView(R.id.tv_red_packet);
				TextView textView = (TextView) holder.findView(R.id.tv_count);
				LinearLayout ll_returncash = (LinearLayout) holder.findView(R.id.ll_returncash);
				ImageView iv_money = (ImageView) holder.findView(R.id.iv_money);
				String returnCash = jsonObject.getReturnCash();
				if (CarloanUtils.isValidText(returnCash) && !returnCash.equals("0")) {
					ll_returncash.setVisibility(View.VISIBLE);
					tv_red_packet.setText(MessageFormat.format("现金红包{0}元", returnCash));
				}else {
					ll_returncash.setVisibility(View.INVISIBLE);
				}
				textView.setText(MessageFormat.format("{0}人选择", jsonObject.getChooseTimes()));
				if (jsonObject.isChecked()) {
					iv_money.setImageResource(R.drawable.icon_maichehongbao);
					tv_red_packet.setTextColor(Color.parseColor("#ff5d5d"));
					rl_channel.setBackgroundResource(R.drawable.image_sellcar_channel_checked);
					checked.setVisibility(View.VISIBLE);
				}else {
					iv_money.setImageResource(R.drawable.icon_hongbao_hui);
					tv_red_packet.setTextColor(Color.parseColor("#666666"));
					rl_channel.setBackgroundResource(R.drawable.image_sellcar_channel_default);
					checked.setVisibility(View.GONE);
				}
				ImageLoader.displayImage(jsonObject.getLogo(), imageView, options);
			}
		};
		auctionGrid.setAdapter(auctionAdapter);
		auctionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the help grid: the single-selection check counts checked channels
				// in both grids together.
				if (auctionChannels.get(position).isChecked()) {
					if (joinCheckedChannelNames().split(",").length==1) {
						showToast("至少选择一个卖车平台");
					}else {
						auctionChannels.get(position).setIsChecked(false);
					}
				}else {
					auctionChannels.get(position).setIsChecked(true);
				}
				auctionAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Fetches the cities where selling is enabled when the user taps the city row; success goes to
	 * message 30, which opens the city picker, and failure goes to MESSAGE_ERROR.
	 */
	class EnabledCityListLoader implements Runnable {
		@Override
		public void run() {
			RestResult result = dataLoader.getSellEnabledCityList();
			if (result.isSuccess()) {
				handler.obtainMessage(30, result.getData()).sendToTarget();
			} else {
				handler.obtainMessage(MESSAGE_ERROR, result.getMessage()).sendToTarget();
			}
		}
	}
	
	/**
	 * Fills each grid with three placeholder cells, using a layout that needs no binding, until a
	 * real channel list arrives and showChannelLists replaces the adapters.
	 */
	private void initDefaultChannels() {
	    ArrayList<Integer> array = new ArrayList<>(3);
		array.add(1);
		array.add(2);
		array.add(3);
		
		//初始化adapter
		helpAdapter = new AbstractListAdapter<Integer>(getContext(), array, R.layout.item_sellcar_default_channel) {

			@Override
			public void bindItemView(ListHolder holder, Integer jsonObject) {
			}
		};
		
		helpGrid.setAdapter(helpAdapter);
		
		auctionAdapter = new AbstractListAdapter<Integer>(getContext(), array, R.layout.item_sellcar_default_channel) {

			@Override
			public void bindItemView(ListHolder holder, Integer jsonObject) {
			}
		};
		auctionGrid.setAdapter(auctionAdapter);
	}
	
	/**
	 * Joins the names of checked channels, help grid first, each followed by a comma, e.g. "A,B,";
	 * returns "" when both lists are empty or nothing is checked. Callers either count the pieces
	 * with split or strip the trailing comma.
	 */
	private String joinCheckedChannelNames() {
		String channelNames = "";
		if (availableChannels!=null&&(helpChannels.size()!=0||auctionChannels.size()!=0) ) {
			StringBuilder stringBuilder = new StringBuilder();
			if (helpChannels!=null&&helpChannels.size()>0) {
				for (int i = 0; i < helpChannels.size(); i++) {
					SellCarChannelInfo channel = helpChannels.get(i);
					if (channel.isChecked()) {
						stringBuilder.append(channel.getChannelName());
						stringBuilder.append(",");
					}
				}
			}
			if (auctionChannels!=null&&auctionChannels.size()>0) {
				for (int i = 0; i < auctionChannels.size(); i++) {
					SellCarChannelInfo channel = auctionChannels.get(i);
					if (channel.isChecked()) {
						stringBuilder.append(channel.getChannelName());
						stringBuilder.append(",");
					}
				}
			}
			channelNames = stringBuilder.toString();
		}
		return channelNames;
	}
	
	@Override
	protected void onPageReady() {
		// Sets the shared title text and a phone icon whose click dials the service number through
		// ViewHelper.dialPhone.
		TextView titleView = (TextView) rootView.findViewById(R.id.title);
		ImageView contactImage = (ImageView) rootView.findViewById(R.id.icon2);
		titleView.setText("卖车");
		contactImage.setImageResource(R.drawable.nav_phone_black);
		contactImage.setOnClickListener(this);
	}

	@Override
	public void initData() {
		loadSellUseNumber();
	}

	@Override
	public void initListeners() {
		loadSellUseNumber();
		// Also re-checks the sell city, by location or by re-running cityLoader.
		refreshCity();
	}
	
	/**
	 * When getSellCarCity yields "全国", the city comes from device location through message 5; any
	 * other value re-runs cityLoader, and message 28 then checks the city against the list.
	 */
	private void refreshCity() {
		String city = dataLoader.getSellCarCity(sellCarInfo);
		if ("全国".equals(city)) {
			locateCity();
		}else {
			ThreadPoolUtils.execute(cityLoader);//加载有限制的城市列表
		}
	}
	
	/**
	 * Fetches the user count and banner on a new thread; success posts NUMBER_LOADED with a
	 * JSONObject, and failure posts NUMBER_LOAD_FAILED, which hides the count row.
	 */
	private void loadSellUseNumber() {
		new Thread(() -> {
			RestResult result = dataLoader.loadSellUseNumber();
			if (result.isSuccess()) {
				handler.obtainMessage(NUMBER_LOADED, result.getData()).sendToTarget();
			} else {
				handler.obtainMessage(NUMBER_LOAD_FAILED, result.getMessage()).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Named message codes; 2, 3, 5, 28, 29 and 30 appear as literals in handleMessage and in the
	 * senders.
	 */
	private static final int NUMBER_LOADED = 1, MESSAGE_ERROR = 0, NUMBER_LOAD_FAILED = 4;

	/**
	 * All background results arrive here on the main thread. The loading hint is hidden first, and
	 * any message that arrives after the fragment has lost its activity is dropped.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			netHintView.setVisibility(View.GONE);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_ERROR:
				showToast((String) msg.obj);
				// Resetting lastChannelCityId makes the next ChannelLoader fetch again, even for
				// the same city, instead of replaying the cached channelList.
				lastChannelCityId = 0;
				break;
			case NUMBER_LOADED:
				// Needs both "count" and "banner"; if either key is missing, the JSONException
				// leaves them null and nothing is shown. The count row appears only once the
				// banner image has loaded.
				JSONObject result = (JSONObject) msg.obj;
				final ImageLoader.ImageOptions options  = new ImageLoader.ImageOptions.Builder()
				.errorImage(R.drawable.banner_moren)
				.setStubResId(R.drawable.banner_moren)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();
				String number = null,url = null;
				try {
					number = result.getString("count");
					url = result.getString("banner");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (url!=null&&number!=null) {
					final String countValue = number;
					ImageLoader.display(url, bannerImage, options, new ImageLoader.ImageLoadListener() {
						@Override
						public void onLoadSuccess() {
							rootView.findViewById(R.id.ll_number).setVisibility(View.VISIBLE);
							numberText.setText(countValue);
						}
						@Override
						public void onLoadFailed() {
						}
					});
				}
				
				break;
			case NUMBER_LOAD_FAILED:
				rootView.findViewById(R.id.ll_number).setVisibility(View.GONE);
				break;
			case 2:// 提交卖车信息失败
				// Re-enables submit. The text 网络操作失败 is replaced by the network_error resource;
				// other texts, such as the repeat or failure message from submitSellInfo, are
				// shown as they are.
				submitButton.setClickable(true);
				String errorMessage = (String) msg.obj;
				if (errorMessage.equals("网络操作失败")) {
					new DialogBuilder(getActivity()).setMessage(getString(R.string.network_error)).setConfirmText("我知道了").hideCancelButton().build().show();
				} else {
					new DialogBuilder(getActivity()).setMessage(errorMessage).setConfirmText("我知道了").hideCancelButton().build().show();
				}
				break;
			case 3:				
				// The success page gets redirect_url only when it is non-empty, gets
				// sell_car_success_url every time (optString gives "" when absent), and also gets
				// the current plan and city texts.
				submitButton.setClickable(true);
				JSONObject object = (JSONObject) msg.obj;
				Intent successIntent = new Intent(getActivity(), SellCarSuccessActivity.class);
				if (CarloanUtils.isValidText(object.optString("redirect_url"))) {
					successIntent.putExtra("url", object.optString("redirect_url"));
				}
				successIntent.putExtra("success_url", object.optString("sell_car_success_url"));
				successIntent.putExtra("btn_text", planText.getText().toString());
				successIntent.putExtra("city",sellCityText.getText().toString());
				startActivity(successIntent);
				break;
			case 5:
				// A non-empty located name becomes sellCarInfo's city, and cityLoader is re-run so
				// message 28 can check it; an empty name starts another location attempt.
				String cityStr = (String) msg.obj;
				if (CarloanUtils.isValidText(cityStr)) {
					sellCarInfo.setCityId(Data.getCityID(cityStr));//选择的城市id
					sellCarInfo.setCityName(cityStr);//选择的城市名称
					ThreadPoolUtils.execute(cityLoader);//加载有限制的城市列表
				}else {
					locateCity();
				}
				break;
			case 28:
				// Stores the city list, then shows the chosen city through applyCity, or falls
				// back to location when the chosen city is "全国".
				cityList = (List<CityInfo>) msg.obj;
				String sellCarCity = dataLoader.getSellCarCity(sellCarInfo);
				if ("全国".equals(sellCarCity)) {
					locateCity();
					break;
				}
				applyCity(sellCarCity);
				break;
			case 29:
				// A non-empty list rebuilds the adapters, applies the car-age filter and splits by
				// type; an empty one is stored but leaves the earlier grids and lists on screen.
				channelList = (List<SellCarChannelInfo>) msg.obj;
				if (channelList.size()!=0) {
					showChannelLists();
					filterChannelsByAge();
					updateChannelList(1);
					updateChannelList(2);
				}
				break;
			case 30:
				// Hands the enabled cities to LimitedCityActivity; the pick comes back through
				// request 6000.
				cityList = (List<CityInfo>) msg.obj;
				Intent cityIntent = new Intent();
				cityIntent.setClass(getActivity(), LimitedCityActivity.class);
				cityIntent.putExtra("limitedCities", (Serializable) cityList);
				startActivityForResult(cityIntent, 6000);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Indexes for updateChannelList: 1 rebuilds the auction channels, 2 the help channels.
	 */
	private final int requestOne = 1,requestTwo = 2;
	/**
	 * City id of the last fetch ChannelLoader started; 0 until one starts, and MESSAGE_ERROR
	 * resets it to force a new fetch.
	 */
	private int lastChannelCityId;
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.icon2:
			ViewHelper.dialPhone(getActivity());
			break;
		case R.id.sell_submit:
			// Disabled first to block repeated taps; every validation failure in submitSellInfo
			// and both result messages, 2 and 3, turn it back on.
			submitButton.setClickable(false);
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				ViewHelper.hideSoftKeyboard(currentFocus);
			}
			// Records which entry point led to the submission; other or empty sources are not
			// tracked.
			if (CarloanUtils.isValidText(fromSource)) {
				switch (fromSource) {
				case "sellAssess":
					CarLoanEventTracker.getInstance().trackPublishSellCar("爱车估值报告页");
					break;
				case "sellCar":
					CarLoanEventTracker.getInstance().trackPublishSellCar("卖车页");
					break;
				case "push":
					MobclickAgent.onEvent(getActivity(), "notification_bar_sell_car");
					CarLoanEventTracker.getInstance().trackPublishSellCar("系统通知栏");
					break;
				case "message":
					MobclickAgent.onEvent(getActivity(), "junior_secretary_sell_car");
					CarLoanEventTracker.getInstance().trackPublishSellCar("安途小秘书");
					break;
				default:
					break;
				}
			}
			submitSellInfo();
			break;
		case R.id.lin_age:// 上牌年月
			// The registration date depends on the model's year range, so a model is required
			// first.
			if (sellCarInfo.getModelId() == 0) {
				showToast("请先选择车型");
				ViewHelper.shakeView(sellCarText);
				return;
			}
			intent.setClass(getActivity(), DateActivity.class);
			int minRegYear = sellCarInfo.getMinRegYear();
			int maxRegYear = sellCarInfo.getMaxRegYear();
			// The range is passed only when min is above 0 and max is at least min; otherwise
			// DateActivity opens without one.
			if (minRegYear > 0 && maxRegYear >= minRegYear) {
				intent.putExtra("minRegYear", minRegYear);
				intent.putExtra("maxRegYear", maxRegYear);
			}
			intent.putExtra("title", "选择上牌时间");
			startActivityForResult(intent, 4000);
			break;
		case R.id.lin_sell_car:// 车型
			intent.setClass(getActivity(), CarSelectorActivity.class);//车型选择页
			intent.putExtra("category", "sell");
			intent.putExtra("carSelectLevel", 3);
			startActivityForResult(intent, 5000);
			break;
		case R.id.lin_sell_city:// 城市
			// The city picker opens only after EnabledCityListLoader succeeds (message 30); on
			// failure MESSAGE_ERROR shows a toast instead.
			netHintView.showLoadingMessage("加载城市中");
			ThreadPoolUtils.execute(new EnabledCityListLoader());//城市列表
			break;
		case R.id.lin_plan:// 计划
			showPlanPopup("后续计划",planOptions, planText);
			break;
		case R.id.img_bangmai:
		case R.id.intro2://帮卖平台介绍
			// The intro dialog shows the first channel's platformDesc for the whole group and does
			// nothing while the group is empty.
			if (helpChannels!=null&&helpChannels.size()>0) {
				new DialogBuilder(getActivity()).setMessage(helpChannels.get(0).getPlatformDesc()).setTitle("帮卖平台介绍").hideCancelButton().setConfirmText("我知道了").build().show();
			}
			break;
		case R.id.img_jingpai:
		case R.id.intro1://竞拍平台介绍
			if (auctionChannels!=null&&auctionChannels.size()>0) {
				new DialogBuilder(getActivity()).setMessage(auctionChannels.get(0).getPlatformDesc()).setTitle("竞拍平台介绍").hideCancelButton().setConfirmText("我知道了").build().show();
			}
			break;
		case R.id.rl_answer1:
			toggleAnswer(answer1Text, arrowImage1);
			break;
		case R.id.rl_answer2:
			toggleAnswer(answer2Text, arrowImage2);
			break;
		case R.id.rl_answer3:
			toggleAnswer(answer3Text, arrowImage3);
			break;
		case R.id.rl_answer4:
			toggleAnswer(answer4Text, arrowImage4);
			break;
		case R.id.rl_answer5:
			toggleAnswer(answer5Text, arrowImage5);
			// Posted so the scroll runs after the expanded answer is laid out and can reach the
			// new bottom.
			scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a full-screen, focusable popup listing options; the option equal to textView's current
	 * text is highlighted, and a blank textView highlights none. Picking one writes it to
	 * textView, saves the form map and dismisses the popup.
	 */
	private void showPlanPopup(String title,final List<String> options, final TextView textView) {// 后续计划弹窗
		ViewHelper.hideSoftKeyboard(textView);
		View popLayout = LayoutInflater.from(getActivity()).inflate(R.layout.pop_plan, null);
		popLayout.setFocusable(true);
		popLayout.setFocusableInTouchMode(true);
		popLayout.findViewById(R.id.cancel).setOnClickListener(v -> popupWindow.dismiss());
		TextView titleView = (TextView) popLayout.findViewById(R.id.title);
		titleView.setText(title);
		popupWindow = new PopupWindow(popLayout,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		GridView gridView = (GridView) popLayout.findViewById(R.id.gv_pop);
		gridView.setAdapter(new AbstractListAdapter<String>(getContext(), options, R.layout.pop_car_plan_item) {
			@Override
			public void bindItemView(ListHolder holder, String jsonObject) {
				TextView colorTextView = (TextView) holder.findView(R.id.tv_color);
				ImageView imageView = (ImageView) holder.findView(R.id.iv_flag);
				holder.setText(R.id.tv_color, jsonObject);
				if (CarloanUtils.isValidText(textView.getText().toString())) {
					if (jsonObject.equals(textView.getText().toString())) {
						colorTextView.setTextColor(getResources().getColor(R.color.orange));
						colorTextView.setBackgroundResource(R.drawable.radiob_sell);
						imageView.setVisibility(View.VISIBLE);
					}else {
						colorTextView.setTextColor(getResources().getColor(R.color.text2));
						colorTextView.setBackgroundResource(R.drawable.radio_sell_default);
						imageView.setVisibility(View.GONE);
					}
				}else {
					colorTextView.setTextColor(getResources().getColor(R.color.text2));
					colorTextView.setBackgroundResource(R.drawable.radio_sell_default);
					imageView.setVisibility(View.GONE);
				}
			}
		});
		gridView.setOnItemClickListener((parent, view, position, id) -> {
			textView.setText(options.get(position));
			saveSearchParams();
			popupWindow.dismiss();
		});
		popupWindow.showAtLocation((View) rootView.findViewById(R.id.sell), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Checks, in order, network, model, registration date, city, phone presence, phone format and
	 * at least one checked channel. It stops at the first failure with a toast, a shake of the
	 * offending view and a re-enabled button. The date and city come from their text views, not
	 * from sellCarInfo, and the phone comes from telEdit.
	 */
	private void submitSellInfo() {
		if (!CarloanUtils.isNetworkAvailable(getContext())) {
			showToast("网络开小差了，请检查网络！");
			submitButton.setClickable(true);
		} else if (sellCarInfo.getModelId()==0) {
			showToast("请选择车辆型号");
			submitButton.setClickable(true);
			ViewHelper.shakeView(sellCarLayout);
		} else if (ageText.getText() == null || ageText.getText().length() == 0) {
			showToast("请选择首次上牌时间");
			submitButton.setClickable(true);
			ViewHelper.shakeView(ageLayout);
		} else if (sellCityText.getText() == null || sellCityText.getText().length() == 0) {
			showToast("请选择车辆所在城市");
			submitButton.setClickable(true);
			ViewHelper.shakeView(sellCityLayout);
		} else {
			// 手机号
			final String tel = telEdit.getText().toString().trim();
			if (!CarloanUtils.isValidText(tel)) {
				showToast("请输入手机号码");
				ViewHelper.shakeView(telEdit);
				submitButton.setClickable(true);
			} else if (!CarloanUtils.isPhoneNumber(tel)) {
				showToast("请输入正确的手机号码");
				ViewHelper.shakeView(telEdit);
				submitButton.setClickable(true);
			} else {
				String channelNames = joinCheckedChannelNames();
				if (channelNames.length()>0) {
					// Drops the trailing comma, e.g. "A,B," becomes "A,B", and stores it as the
					// server names.
					channelNames = channelNames.substring(0, channelNames.length() - 1);
					sellCarInfo.setServerName(channelNames);
				}else {
					showToast("至少选择一个卖车平台");
					ViewHelper.shakeView(helpGrid);
					submitButton.setClickable(true);
					return;
				}
				CarLoanEventTracker.getInstance().trackFillSellInfo(brandName, seriesName, ageText.getText().toString(), sellCityText.getText().toString(), tel, joinCheckedAliases());
				netHintView.showLoadingMessage("提交中");
				// Read on the main thread before the worker starts, so the worker only handles a
				// plain string.
				final String repeatMessage = getString(R.string.sell_car_already);
				new Thread(() -> {
					// A success whose is_repeat_submit is "true" is reported as failure message 2
					// with the repeat text; any other success sends the notification mail on the
					// same worker and then posts message 3.
					RestResult result = dataLoader.addSellCarInfo(sellCarInfo, tel, evalMode, planText.getText().toString());
					if (result.isSuccess()) {
						JSONObject jsonObject = (JSONObject) result.getData();
						if (jsonObject!=null&&jsonObject.optString("is_repeat_submit").equals("true")) {
							handler.obtainMessage(2, repeatMessage).sendToTarget();
						}else {
							dataLoader.sendSellNotificationMail(sellCarInfo, tel);
							handler.obtainMessage(3, jsonObject).sendToTarget();
						}
					} else {
						handler.obtainMessage(2, "发布卖车信息失败，请重新提交").sendToTarget();
					}
				}).start();
			}
		}
	}
	
	/**
	 * Same walk as joinCheckedChannelNames but collects aliases and removes the trailing comma
	 * itself, e.g. "a,b"; used only for tracking.
	 */
	private String joinCheckedAliases() {
		StringBuilder stringBuilder = new StringBuilder();
		if (availableChannels!=null&&(helpChannels.size()!=0||auctionChannels.size()!=0) ) {
			if (helpChannels!=null&&helpChannels.size()>0) {
				for (int i = 0; i < helpChannels.size(); i++) {
					SellCarChannelInfo channel = helpChannels.get(i);
					if (channel.isChecked()) {
						stringBuilder.append(channel.getAlias());
						stringBuilder.append(",");
					}
				}
			}
			if (auctionChannels!=null&&auctionChannels.size()>0) {
				for (int i = 0; i < auctionChannels.size(); i++) {
					SellCarChannelInfo channel = auctionChannels.get(i);
					if (channel.isChecked()) {
						stringBuilder.append(channel.getAlias());
						stringBuilder.append(",");
					}
				}
			}
			if (stringBuilder.length() > 0) stringBuilder.deleteCharAt(stringBuilder.length()- 1);
		}
		return stringBuilder.toString();
	}

	/**
	 * Flips an FAQ answer between visible and gone and sets the arrow icon to match.
	 */
	public void toggleAnswer(TextView textView,ImageView imageView){
		if (textView.getVisibility() ==  View.VISIBLE) {
			imageView.setBackgroundResource(R.drawable.icon_down_shaixuan);
			textView.setVisibility(View.GONE);
		}else {
			imageView.setBackgroundResource(R.drawable.icon_up_shaixuan);
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled picker leaves the form unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4000://上牌时间选择
				String regDate = data.getStringExtra("date");
				ageText.setText(regDate);
				sellCarInfo.setRegDate(regDate);
				saveSearchParams();
				// Channel eligibility depends on car age, so the lists are re-filtered, but only
				// once a city is chosen, since channels are loaded per city.
				if (CarloanUtils.isValidText(sellCityText.getText().toString())) {
					filterChannelsByAge();
					updateChannelList(requestOne);
					updateChannelList(requestTwo);
				}
				break;
			case 5000://车型选择
				ModelInfo modelInfo = (ModelInfo)data.getSerializableExtra("modelInfo");
				// Brand and series ids are taken even without modelInfo; the registration date is
				// then cleared because it may fall outside the new model's year range.
				sellCarInfo.setBrandId(data.getIntExtra("brandId", 0));//品牌id
				sellCarInfo.setSeriesId(data.getIntExtra("seriesId", 0));//车系id
				brandName = data.getStringExtra("brandName");
				seriesName = data.getStringExtra("series_name");
				if (modelInfo != null) {
					sellCarInfo.setMinRegYear(modelInfo.getMinRegYear());//可上牌时间最小
					sellCarInfo.setMaxRegYear(modelInfo.getMaxRegYear());//可上牌时间最大
					sellCarInfo.setModelId(modelInfo.getId());
					sellCarInfo.setModelName(modelInfo.getName());
					sellCarText.setText(modelInfo.getName());
				}
				sellCarInfo.setRegDate("");// 车型改变后重新设置上牌年月
				ageText.setText("");
				saveSearchParams();
				break;
			case 6000://城市选择
				// A non-null city is saved under the key "SellCarFragment" and its channels are
				// loaded; null changes nothing.
				String city = data.getStringExtra("city");
				if (city != null) {
					sellCarInfo.setCityId(Data.getCityID(city));//选择的城市id
					sellCarInfo.setCityName(city);//选择的城市名称
					sellCityText.setText(city);
					dataLoader.saveCity("SellCarFragment", city);
					loadPlatforms(city);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Rebuilds availableChannels from channelList. With no registration date, every channel
	 * qualifies. Otherwise a channel with carAge of 0 or less takes any car, and one with a
	 * positive carAge takes cars whose age in calendar years (currentYear minus the date's first
	 * four characters) is at most carAge. For a car registered 6 years back, carAge 8 keeps the
	 * channel and carAge 5 drops it.
	 */
	public void filterChannelsByAge() {
		availableChannels.clear();
		if (ageText.getText()!=null&&ageText.getText().length()!=0) {
			for (int i = 0; i < channelList.size(); i++) {
				int carAge = Integer.parseInt(channelList.get(i).getCarAge());
				if (carAge > 0) {//carAge不大于0时，车一直符合上牌时间
					String regData = ageText.getText().toString();
					int regDataYear = Integer.parseInt(regData.substring(0, 4));
					int days = currentYear - regDataYear;
					if (carAge >= days) {
						availableChannels.add(channelList.get(i));
					}
				}else {
					availableChannels.add(channelList.get(i));
				}
			}
		}else {
			availableChannels.addAll(channelList);
		}
	}
	
	/**
	 * Copies the availableChannels of one type into the list a grid wraps, and hides that grid's
	 * section when the list ends up empty; channels of other types appear in neither grid. Checked
	 * state lives on the channel objects, so a channel kept across re-filters keeps its selection.
	 */
	private void updateChannelList(int index) {
		switch (index) {
		case 1:
			auctionChannels.clear();
			for (SellCarChannelInfo info : availableChannels) {
				String channelType = info.getChannelType();
				if ("竞拍平台".equals(channelType)) {
					auctionChannels.add(info);
				}
			}
			auctionAdapter.notifyDataSetChanged();
			if (auctionChannels.size()==0) {
				rootView.findViewById(R.id.ll_cb1).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.ll_cb1).setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			helpChannels.clear();
			for (SellCarChannelInfo info : availableChannels) {
				String channelType = info.getChannelType();
				if ("帮卖平台".equals(channelType)) {
					helpChannels.add(info);
				}
			}
			helpAdapter.notifyDataSetChanged();
			if (helpChannels.size()==0) {
				rootView.findViewById(R.id.ll_cb2).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.ll_cb2).setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns the name into an id with Data.getCityID and fetches the channels on the pool; the next
	 * handler message clears the hint.
	 */
	private void loadPlatforms(String city) {
		netHintView.showLoadingMessage("加载平台中");
		int cityId = Data.getCityID(city);
		ThreadPoolUtils.execute(new ChannelLoader(getContext(),handler,cityId));
	}
	
	/**
	 * When the city id equals lastChannelCityId, it skips the network and replays the current
	 * channelList as message 29, so re-picking the same city only re-filters. Otherwise it records
	 * the id before fetching and posts the result as 29, or as MESSAGE_ERROR, whose handler resets
	 * the id.
	 */
	class ChannelLoader implements Runnable {
		private Handler handler;
		private Context context;
		private int cityId;

		ChannelLoader(Context context, Handler handler, int cityId) {
			this.context = context;
			this.handler = handler;
			this.cityId = cityId;
		}
		@Override
		public void run() {
			if (cityId == lastChannelCityId) {
				handler.obtainMessage(29, channelList).sendToTarget();
			} else {
				lastChannelCityId = cityId;
				DataLoader loader = DataLoader.getInstance(context);
				RestResult result = loader.getSellCarChannel(String.valueOf(cityId));
				if (result.isSuccess()) {
					handler.obtainMessage(29, result.getData()).sendToTarget();
				} else {
					handler.obtainMessage(MESSAGE_ERROR, result.getMessage()).sendToTarget();
				}
			}
		}
	}
	
	/**
	 * On login the phone field takes the username, replacing any typed number; after the network
	 * recovers, the city and the user count are reloaded.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(BusEvent.BusEventType event) {
		if (event == BusEvent.BusEventType.LOGIN_SUCCESSS) {
			// 用户成功登录，显示用户信息
			if (application.isLoggedIn()) {
				// 用户处于登录状态，显示载入的缓存信息
				telEdit.setText(application.getUsername());
			}
			if (telEdit.length()> 0) {
				telEdit.setSelection(telEdit.length());
			}
		}
		// 网络恢复后刷新城市和卖车人数
		if (event == BusEvent.BusEventType.NEWWORK_RECOVER_4HOMEFRAGMENT) {
			refreshCity();
			loadSellUseNumber();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the guarded registration in initData2.
		EventBus.getDefault().unregister(this);
	}
}
