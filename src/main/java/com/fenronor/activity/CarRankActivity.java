/*
 * Shows a province-level used-car ranking screen. An overview request fills the sales total, the
 * growth rate, the brand hot-sale list, one failure-rate list and two car-type grids. Tabs then
 * switch the hot list between brands and series, and the failure list between three maker types.
 * The province comes from the city text, which the location picker result can change. Each fetch
 * posts through ApiClient on an IO thread and handles the reply on the main thread. Hot lists are
 * cached per province and failure lists per maker type, so repeat tab clicks skip the network, and
 * tapping a row opens the filtered car list.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenronor.adapter.FailureRankAdapter;
import com.fenronor.adapter.HotRankAdapter;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.net.ApiClient;
import com.fenronor.component.NetHintView;
import com.fenronor.component.SimpleTab;
import com.fenronor.data.CarRankInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarloanUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CarRankActivity extends AnalyticsActivity {

	/**
	 * Title and summary views; cityText holds the province name that every province-based request
	 * reads back and parses.
	 */
	private TextView hotTitleText;
	private TextView maintainTitleText;
	private TextView cityText;
	private TextView carNumText;
	private TextView growText;
	private ImageView marketIcon;

	/**
	 * One list and one adapter serve both hot rankings, switched by the flag passed to setData.
	 */
	private ListView hotListView;
	private HotRankAdapter hotAdapter;
	private ListView faultListView;
	/**
	 * Backing list for the failure-rate adapter and its row click listener; it is refilled in
	 * place so both keep reading this same instance.
	 */
	private List<CarRankInfo.SeriesFailureRateRankBean> failureItems = new ArrayList<>();

	/**
	 * Last fetched hot rankings, reused while their province id matches lastBrandProvId or
	 * lastSeriesProvId.
	 */
	private List<CarRankInfo.BrandHotSaleRankBean> brandHotRank;
	private List<CarRankInfo.SeriesHotSaleRankBean> seriesHotRank;

	/**
	 * Failure-rate caches keyed by maker code: domesticRates for "1", jointRates for "2" and
	 * importedRates for "3"; null or empty means fetch again.
	 */
	private List<CarRankInfo.SeriesFailureRateRankBean> domesticRates;
	private List<CarRankInfo.SeriesFailureRateRankBean> jointRates;
	private List<CarRankInfo.SeriesFailureRateRankBean> importedRates;

	/**
	 * One selector for the brand/series pair and one for the three maker tabs; each keeps a single
	 * checked tab.
	 */
	private TabSelector brandTabs = new TabSelector(), makerTabs = new TabSelector();
	private NetHintView netHint;

	/**
	 * Province id of the last hot-list request of each kind; the "-1" start value makes the first
	 * request run for any other id.
	 */
	private String lastBrandProvId = "-1", lastSeriesProvId = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rank);

		// Order matters here. initTitle sets cityText, which loadOverview reads, and initViews
		// creates netHint and the adapters that the overview fills. initTabs preselects tabs
		// before their listeners exist, so no extra request fires at startup.
		initTitle();
		initClickListeners();
		initTabs();
		initViews();
		loadOverview();
	}

	private void initViews() {
		carNumText = (TextView) findViewById(R.id.car_num);
		growText = (TextView) findViewById(R.id.grow);
		marketIcon = (ImageView) findViewById(R.id.market_up);

		hotListView = (ListView) findViewById(R.id.list_hot);
		faultListView = (ListView) findViewById(R.id.list_fault);

		netHint = (NetHintView) findViewById(R.id.net_hint);

		hotAdapter = new HotRankAdapter(this);
		hotListView.setAdapter(hotAdapter);
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from whichever hot list is shown, so the bean class decides whether
				// only the brand or the brand and series go into the filter.
				Object o = hotAdapter.getItem(position);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", Data.getCityID(dataLoader.getCarCity())+"");
				if (o instanceof CarRankInfo.BrandHotSaleRankBean) {
					CarRankInfo.BrandHotSaleRankBean bean = (CarRankInfo.BrandHotSaleRankBean) o;
					SubscribeInfo info = new SubscribeInfo();
					info.setBrandId(bean.getBrand_id() + "");
					info.setBrandName(bean.getBrand_name() + "");
					openFilterList(info);
				} else if (o instanceof CarRankInfo.SeriesHotSaleRankBean) {
					CarRankInfo.SeriesHotSaleRankBean bean = (CarRankInfo.SeriesHotSaleRankBean) o;
					SubscribeInfo info = new SubscribeInfo();
					info.setBrandId(bean.getBrand_id() + "");
					info.setBrandName(bean.getBrand_name() + "");
					info.setSeriesId(bean.getSeries_id() + "");
					info.setSeriesName(bean.getSeries_name());
					openFilterList(info);
				}
			}
		});

		faultListView.setAdapter(new FailureRankAdapter(this, failureItems));
		faultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes failureItems, the list the adapter was built with.
				CarRankInfo.SeriesFailureRateRankBean bean = failureItems.get(position);
				SubscribeInfo info = new SubscribeInfo();
				info.setBrandId(bean.getBrand_id() + "");
				info.setBrandName(bean.getBrand_name() + "");
				info.setSeriesId(bean.getSeries_id() + "");
				info.setSeriesName(bean.getSeries_name());
				openFilterList(info);
			}
		});
	}

	/**
	 * Takes the location from the data loader's car city, not the shown province text: attach
	 * becomes the city id and main the province id. The flag "carRank" is passed as an extra and
	 * also saved under "To_FilterCarList_Activity" before the list opens.
	 */
	private void openFilterList(SubscribeInfo info) {
		TwoInfo twoInfo = Data.getCityAndProvId(dataLoader.getCarCity());
		info.setCityId(twoInfo.getAttach() + "");
		info.setProvId(twoInfo.getMain() + "");
		Intent intent = new Intent(this, FilterCarListActivity.class);
		intent.putExtra("subscribeInfo", info);
		intent.putExtra("flag", "carRank");
		DataLoader.getInstance(this).save(CarRankActivity.this,"To_FilterCarList_Activity","carRank");
		startActivity(intent);
	}

	/**
	 * Passes 0 with brand rows and 1 with series rows to the shared adapter; the row click handler
	 * checks the bean class instead.
	 */
	public void showBrandHot(List<CarRankInfo.BrandHotSaleRankBean> list) {
		hotAdapter.setData(list, 0);
		hotAdapter.notifyDataSetChanged();
	}

	public void showSeriesHot(List<CarRankInfo.SeriesHotSaleRankBean> list) {
		hotAdapter.setData(list, 1);
		hotAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies into failureItems instead of pointing the field at list, so the cache lists stay
	 * separate from the shown one; a null list would throw here.
	 */
	public void showFailureRank(List<CarRankInfo.SeriesFailureRateRankBean> list) {
		failureItems.clear();
		failureItems.addAll(list);
		((BaseAdapter) faultListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Loads the whole screen for the province in cityText. netHint shows loading until the reply
	 * arrives; on error it shows the bad-network state, whose reload view calls this method again.
	 */
	private void loadOverview() {
		netHint.showLoading();

		TwoInfo twoInfo = Data.getCityAndProvId(cityText.getText().toString().trim());
		HashMap<String, String> map = new HashMap<>();
		map.put("prov_id", twoInfo.getMain());
		// Recording the province here lets a later brand-tab click reuse brandHotRank from this
		// reply instead of refetching.
		lastBrandProvId=twoInfo.getMain();
		ApiClient.postObject(true, ApiClient.MODE_APP, "used_car_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
			@Override
			public void onNext(Object o) {
				handleOverview((JsonObject) o);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				netHint.showBadNetwork();
			}

			public void handleOverview(JsonObject jsonObject) {
				netHint.setVisibility(View.GONE);
				CarRankInfo car_rank = new Gson().fromJson(jsonObject, CarRankInfo.class);
				carNumText.setText(car_rank.getTotal_sale_car_count() + "");
				// Only a negative rate gets the down icon and green text; zero and positive rates
				// get the up icon and orange. For example, -3.5 shows "-3.5%" in green.
				if (car_rank.getRelative_increased_rate() < 0) {
					marketIcon.setImageResource(R.drawable.market_down);
					growText.setTextColor(Color.parseColor("#23cd77"));
				} else {
					marketIcon.setImageResource(R.drawable.market_up);
					growText.setTextColor(Color.parseColor("#ff6600"));
				}
				growText.setText(car_rank.getRelative_increased_rate() + "%");

				brandHotRank = car_rank.getBrand_hot_sale_rank();
				showBrandHot(brandHotRank);

				// The overview's failure list fills the "2" cache, matching the joint tab that
				// initTabs preselects, so clicking that tab does not refetch while the list has
				// rows.
				jointRates = car_rank.getSeries_failure_rate_rank();
				showFailureRank(jointRates);

				showCarTypeGrids(car_rank.getPrice_residual_series_levels(), car_rank.getFuel_series_levels());
			}
		});
	}

	/**
	 * Rebuilds both grids from the overview reply. The lists are final so the click listeners can
	 * read an item by position. Maintain clicks pass the car type name and the province text; oil
	 * clicks pass only the car type name.
	 */
	private void showCarTypeGrids(final List<CarRankInfo.CarTypeBean> maintainTypes, final List<CarRankInfo.CarTypeBean> oilTypes) {
		GridView maintain = (GridView) findViewById(R.id.grid_maintain);
		maintain.setAdapter(new AbstractListAdapter<CarRankInfo.CarTypeBean>(this, maintainTypes, R.layout.rank_car_type_item) {
			@Override
			public void bindItemView(ListHolder hold, CarRankInfo.CarTypeBean item) {
				hold.setText(R.id.item, item.getName());
			}
		});
		maintain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarRankActivity.this, PriceMaintenanceRankActivity.class);
				intent.putExtra("car_type", maintainTypes.get(position).getName());
				intent.putExtra("province_name", cityText.getText().toString());
				startActivity(intent);
			}
		});

		GridView oil = (GridView) findViewById(R.id.grid_oil);
		oil.setAdapter(new AbstractListAdapter<CarRankInfo.CarTypeBean>(this, oilTypes, R.layout.rank_car_type_item) {
			@Override
			public void bindItemView(ListHolder hold, CarRankInfo.CarTypeBean item) {
				hold.setText(R.id.item, item.getName());
			}
		});
		oil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarRankActivity.this, OilConsumptionRankActivity.class);
				intent.putExtra("car_type", oilTypes.get(position).getName());
				startActivity(intent);
			}
		});
	}

	/**
	 * Falls back to the city "南京" when no initial city is stored, maps the city to its province id
	 * and shows that province's name, which also sets the two section titles.
	 */
	private void initTitle() {
		((TextView) findViewById(com.xhe.toasty.R.id.title)).setText("车型排行");
		cityText = (TextView) findViewById(R.id.gps_city);
		String city = dataLoader.getInitCity();
		// The "江苏" text set here is replaced by setCityName at the end of this method.
		if (CarloanUtils.isEmpty(city)) {
			cityText.setText("江苏");
			city = "南京";
		}
		int currentPro = Data.getCityProvinceID(Data.getCityID(city));

		hotTitleText = (TextView) findViewById(R.id.text_hot);
		maintainTitleText = (TextView) findViewById(R.id.text_maintain);

		setCityName(Data.getProvince(currentPro).getProvinceName());
	}

	/**
	 * Keeps the location text and both section titles on the same province name; for example, "江苏"
	 * gives "江苏热销排行榜" and "江苏保值率排行榜".
	 */
	private void setCityName(String s) {
		cityText.setText(s);
		hotTitleText.setText(s + "热销排行榜");
		maintainTitleText.setText(s + "保值率排行榜");
	}

	/**
	 * Every listed view routes to this activity's onClick, which switches on the view id.
	 */
	private void initClickListeners() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ll_location).setOnClickListener(this);
		findViewById(R.id.maintain).setOnClickListener(this);
		findViewById(R.id.oil).setOnClickListener(this);
		findViewById(R.id.good).setOnClickListener(this);
		findViewById(R.id.lin_advise).setOnClickListener(this);
		findViewById(R.id.show_more_ll).setOnClickListener(this);
		findViewById(R.id.reload).setOnClickListener(this);

	}

	private void initTabs() {
		SimpleTab brand = (SimpleTab) findViewById(R.id.brand);
		brand.setText(getResources().getString(R.string.hot_brand));
		SimpleTab series = (SimpleTab) findViewById(R.id.series);
		series.setText(getResources().getString(R.string.hot_series));
		brandTabs.register(brand);
		brandTabs.register(series);
		// Selecting here, before setListener, checks the brand tab without triggering a load; the
		// overview supplies the brand list.
		brandTabs.onClick(brand);
		brandTabs.setListener(new TabSelector.OnTabSelectedListener() {
			@Override
			public void onTabSelected(SimpleTab tab) {
				if (getResources().getString(R.string.hot_brand).equals(tab.getText())) {
					loadBrandHot();
				} else if (getResources().getString(R.string.hot_series).equals(tab.getText())) {
					loadSeriesHot();
				}
			}
		});

		SimpleTab domestic = (SimpleTab) findViewById(R.id.domestic);
		domestic.setText("进口");
		SimpleTab joint = (SimpleTab) findViewById(R.id.joint);
		joint.setText("合资");
		SimpleTab imported = (SimpleTab) findViewById(R.id.venture);
		imported.setText("国产");

		makerTabs.register(domestic);
		makerTabs.register(joint);
		makerTabs.register(imported);
		// Same for joint: its list arrives with the overview.
		makerTabs.onClick(joint);
		makerTabs.setListener(new TabSelector.OnTabSelectedListener() {
			@Override
			public void onTabSelected(SimpleTab tab) {
				// Each label maps to a maker code, which picks the cache and the maker_type sent
				// to the server: "进口" is "3", "合资" is "2" and "国产" is "1".
				switch (tab.getText()) {
					case "进口":
						loadFailureRank("3");
						break;
					case "合资":
						loadFailureRank("2");
						break;
					case "国产":
						loadFailureRank("1");
						break;
				}
			}
		});
	}

	/**
	 * Shows the cached list for the code when it has rows. Otherwise it fetches the top five for
	 * that maker type and stores the reply in the matching cache. The request carries no province
	 * id.
	 */
	private void loadFailureRank(final String makerType) {
		if ("1".equals(makerType) && domesticRates != null && domesticRates.size() > 0) {
			showFailureRank(domesticRates);
		} else if (("2".equals(makerType)) && jointRates != null && jointRates.size() > 0) {
			showFailureRank(jointRates);
		} else if (("3".equals(makerType)) && importedRates != null && importedRates.size() > 0) {
			showFailureRank(importedRates);
		} else {
			HashMap<String, String> map = new HashMap<>();
			map.put("maker_type", makerType);
			map.put("rank_length", "5");
			ApiClient.postArray(true, ApiClient.MODE_APP, "used_car_rank/failure_rate_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
				@Override
				public void onNext(Object o) {
					parseArray((JsonArray) o);
				}

				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					// On failure the list is emptied, so rows from another tab are not left under
					// the new selection.
					failureItems.clear();
					((BaseAdapter) faultListView.getAdapter()).notifyDataSetChanged();
				}

				public void parseArray(JsonArray s) {
					switch (makerType) {
						case "1":
							domesticRates = new Gson().fromJson(s, new TypeToken<List<CarRankInfo.SeriesFailureRateRankBean>>() {
							}.getType());
							showFailureRank(domesticRates);
							break;
						case "2":
							jointRates = new Gson().fromJson(s, new TypeToken<List<CarRankInfo.SeriesFailureRateRankBean>>() {
							}.getType());
							showFailureRank(jointRates);
							break;
						case "3":
							importedRates = new Gson().fromJson(s, new TypeToken<List<CarRankInfo.SeriesFailureRateRankBean>>() {
							}.getType());
							showFailureRank(importedRates);
							break;
					}
				}
			});
		}
	}

	private void loadBrandHot() {
		HashMap<String, String> map = new HashMap<>();
		TwoInfo twoInfo = Data.getCityAndProvId(cityText.getText().toString().trim());
		// Reuses brandHotRank only when it was fetched for this same province and has rows. For
		// example, after the overview for province P, switching to series and back to brand shows
		// the cache without a request.
		if (lastBrandProvId.equals(twoInfo.getMain()) && brandHotRank != null && brandHotRank.size() > 0) {
			showBrandHot(brandHotRank);
		} else {
			// The province is recorded when the request starts, before the reply arrives.
			lastBrandProvId = twoInfo.getMain();
			map.put("prov_id", twoInfo.getMain());
			map.put("rank_length", "5");
			ApiClient.postArray(true, ApiClient.MODE_APP, "used_car_rank/hot_brand_sale_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
				@Override
				public void onNext(Object o) {
					parseArray((JsonArray) o);
				}

				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					// A failed fetch empties the shared hot list rather than leaving the other
					// tab's rows in place.
					hotAdapter.clear();
				}

				public void parseArray(JsonArray s) {
					brandHotRank = new Gson().fromJson(s, new TypeToken<List<CarRankInfo.BrandHotSaleRankBean>>() {
					}.getType());
					showBrandHot(brandHotRank);
				}
			});
		}
	}

	private void loadSeriesHot() {
		HashMap<String, String> map = new HashMap<>();
		TwoInfo twoInfo = Data.getCityAndProvId(cityText.getText().toString().trim());
		// Same rule as loadBrandHot with its own province id and cache, so the two tabs are cached
		// independently.
		if (lastSeriesProvId.equals(twoInfo.getMain()) && seriesHotRank != null && seriesHotRank.size() > 0) {
			showSeriesHot(seriesHotRank);
		} else {
			lastSeriesProvId = twoInfo.getMain();
			map.put("prov_id", twoInfo.getMain());
			map.put("rank_length", "5");
			ApiClient.postArray(true, ApiClient.MODE_APP, "used_car_rank/hot_series_sale_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
				@Override
				public void onNext(Object o) {
					parseArray((JsonArray) o);
				}

				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					hotAdapter.clear();
				}

				public void parseArray(JsonArray s) {
					seriesHotRank = new Gson().fromJson(s, new TypeToken<List<CarRankInfo.SeriesHotSaleRankBean>>() {
					}.getType());
					showSeriesHot(seriesHotRank);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.show_more_ll:
			MobclickAgent.onEvent(this, "market_hotlist_more");
			intent = new Intent(this, SellRankActivity.class);
			// The more-list gets the series extra only when the series tab is selected; otherwise
			// no type extra is set. The province text is passed in both cases.
			if (null != brandTabs && brandTabs.getSelected().getText().toString().
					equalsIgnoreCase(getResources().getString(R.string.hot_series))) {
				intent.putExtra("intent_data_type", "hot_sell_car_show_series");
			}
			intent.putExtra("province_name",cityText.getText().toString());
			startActivity(intent);
			break;
		case R.id.maintain:
			MobclickAgent.onEvent(this, "market_hedge_ratio");
			showInfoPopup("保值率", "保值率是指车辆使用不同年限后的出售价格与车辆购买时新车售价的比值，反映出车辆在固定年限的市场价值。例如，奥迪A6L在1年后的保值率为80%，那么该车购买时新车售价的80%就可以作为1年后的市场指导价。");
			break;
		case R.id.oil:
			MobclickAgent.onEvent(this, "market_oil_consumption");
			showInfoPopup("油耗计算说明", "汽车油耗主要受路况、车辆载重、驾驶习惯、温度、风阻等因素影响。综合多方面因素影响，每个车系的百公里油耗会出现一个相对稳定的区间范围，并以此作为油耗排行标准。");
			break;
		case R.id.good:
			MobclickAgent.onEvent(this, "market_failure_rate");
			showInfoPopup("故障率", "汽车故障率可以表征汽车发生故障的程度，即把行驶到某一里程后单位时间内发生故障的汽车数和行驶到这一里程尚未发生故障的汽车数的百分比值称为行驶到该里程的瞬时故障率，习惯上称之为汽车故障率。");
			break;
		case R.id.lin_advise:
			MobclickAgent.onEvent(this,"market_feedback");
			if (getMyApp().isLoggedIn()) {
				startActivity(new Intent(this, AdviseActivity.class));
			} else {
				// Request code 15 returns in onActivityResult, which opens the advice screen on
				// RESULT_OK.
				requireLoginWithCode(15);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.ll_location:
			intent = new Intent(this, GetProvActivity.class);
			intent.putExtra("getAll", false);
			// Code 7000 is handled in onActivityResult, which reads the chosen province from the
			// "prov" extra.
			startActivityForResult(intent, 7000);
			break;
		case R.id.reload:
			loadOverview();
			break;
		}

	}

	/**
	 * Shows a full-screen popup with a title and an explanation, anchored at the top of the
	 * window. It is focusable and ignores outside touches, so the close view's dismiss is the way
	 * out.
	 */
	void showInfoPopup(String title, String info) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.car_assess_pop_layout, null);
		final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		pop.showAtLocation(cityText, Gravity.TOP, 0, 0);
		TextView text_title = (TextView) contentView.findViewById(com.xhe.toasty.R.id.title);
		TextView text_text = (TextView) contentView.findViewById(R.id.text);
		text_title.setText(title);
		text_text.setText(info);
		contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	/**
	 * Keeps one selected tab among the registered ones. A click checks the clicked tab, unchecks
	 * the rest and notifies the listener. getSelected returns null until the first click.
	 */
	public static class TabSelector implements View.OnClickListener {
		private SimpleTab selected;
		private HashSet<SimpleTab> tabs = new HashSet<>();
		private OnTabSelectedListener listener;

		public void register(SimpleTab tab) {
			tabs.add(tab);
			tab.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A repeat click on the selected tab does nothing, so no reload fires.
			if (selected == v)
				return;
			// HashSet order is not fixed, so the listener may run before later tabs are unchecked.
			// A view that is not registered unchecks all tabs and leaves selected unchanged.
			for (SimpleTab tab : tabs) {
				if (v == tab) {
					selected = tab;
					tab.setCheck(true);
					if (listener != null) {
						listener.onTabSelected(tab);
					}
				} else {
					tab.setCheck(false);
				}
			}
		}

		public SimpleTab getSelected() {
			return selected;
		}

		public void setListener(OnTabSelectedListener listener) {
			this.listener = listener;
		}

		public interface OnTabSelectedListener {
			void onTabSelected(SimpleTab tab);
		}

	}

	/**
	 * Only RESULT_OK results are handled; any other result code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 15://意见反馈
				startActivity(new Intent(this,
						AdviseActivity.class));
				break;
			case 7000:
				String prov = data.getStringExtra("prov");
				if (prov != null) {
					// A new province renames the titles and reloads the selected hot list, matched
					// by its literal label text. That list's stored province id now differs, so it
					// fetches; the overview and the failure list are not reloaded.
					setCityName(prov);

					SimpleTab selected = brandTabs.getSelected();
					if (null != selected) {
						if ("热销品牌".equals(selected.getText())) {
							loadBrandHot();
						} else if ("热销车系".equals(selected.getText())) {
							loadSeriesHot();
						}
					}
				}
				break;
			}
		}
	}
}
