/*
 * Lets the user pick a car brand or series by typing, by tapping a popular search, or by tapping a
 * history entry, and hands the choice back to the caller as a map in the result intent before
 * finishing. Each text change starts a background fuzzy lookup whose reply reaches the main thread
 * through the handler, tagged with a sequence number so only the newest search fills the list.
 * Every selection is first stored in the search history through dataLoader. onSearchInfoSelected
 * then logs analytics and passes it to buildSearchParams, which turns it into brand and series
 * keys for returnResult. When opened from "carFragment" or "home", a hot-source list is also
 * loaded, and tapping it returns a carSource key instead.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.component.ChannelLinearLayout;
import com.fenronor.component.ImeActionListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.CarSearchInfo;
import com.fenronor.data.HotSourceInfo;
import com.fenronor.data.NewCarSearchInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ImageLoader.ImageOptions;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.net.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSearchActivity extends AnalyticsActivity {

    private ChannelLinearLayout popSearchGrid;
    private View searchHint;
    private EditText searchEdit;
    private ChannelLinearLayout historyGrid;
    private View historyLayout;
    private ListView fuzzyListView;
    /**
     * The handler and the item-click listener both read this field. Each accepted reply replaces
     * the whole list, so clicks index the list that was bound last.
     */
    private ArrayList<CarSearchInfo> fuzzyResults = new ArrayList<>();// 模糊搜索的结果
    /**
     * Caller name from the intent. It decides whether hot sources load, which analytics events
     * fire, and whether fuzzy lookups send source "1".
     */
    private String lastClassName;
    /**
     * Rebuilt by refreshHistory on every call and holds at most 10 entries.
     */
    List<CarSearchInfo> historyList = new ArrayList<>();//搜索历史
    /**
     * Stays null until the pool thread assigns it. Case 2 of the handler reads it on the main
     * thread after that thread posts message 2.
     */
    private List<NewCarSearchInfo> popSearchList = null;//热门搜索

    /**
     * Matched by case 100 in onActivityResult when CarSourceActivity returns.
     */
    private final int requestCode = 100;
    private String keyword;//搜索关键字
    /**
     * Changed only in afterTextChanged, and each lookup carries its own value as arg1. Example:
     * typing "a" then "ab" starts searches 1 and 2. If the reply for 1 arrives late, it no longer
     * equals searchSeq and is dropped.
     */
    private int searchSeq;
    /**
     * Either "newcarprice" or "buy" after readIntentExtras. It keys the stored history, so the two
     * categories keep separate lists.
     */
    private String category;

    /**
     * Runs handleMessage on the thread that created the activity. Every message that arrives while
     * the activity is not finishing dismisses the loading dialog first, including failures (what
     * 1), which have no case of their own.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!NewSearchActivity.this.isFinishing()) {
                loadingView.dismiss();
                switch (msg.what) {
                    case 0://模糊搜索结果
                        // Drops a reply whose sequence number is older than the latest keystroke,
                        // so an out-of-order response cannot overwrite newer results.
                        if (msg.arg1 != searchSeq) {
                            break;
                        }
                        fuzzyResults = (ArrayList<CarSearchInfo>) msg.obj;
                        fuzzyListView.setAdapter(new ArrayAdapter<CarSearchInfo>(NewSearchActivity.this, R.layout.fuzzy_item, fuzzyResults));
                        break;
                    case 2://热门搜索
                        // If the list is null or empty, the hot-search block is left as the layout
                        // defines it.
                        if (popSearchList != null && popSearchList.size() > 0) {
                            popSearchGrid.removeAllViewsInLayout();
                            findViewById(R.id.ll_hotsearch).setVisibility(View.VISIBLE);
                            // One listener serves every popular item. It rebuilds a CarSearchInfo
                            // from the tagged NewCarSearchInfo (brand, series, title) so popular
                            // picks follow the same history-and-return path as the other
                            // selections.
                            View.OnClickListener mOnClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Object o = v.getTag();
                                    if(o instanceof NewCarSearchInfo){
                                        NewCarSearchInfo newCarSearchInfo = (NewCarSearchInfo) o;
                                        CarSearchInfo carSearchInfo = new CarSearchInfo();
                                        carSearchInfo.setBrandId(newCarSearchInfo.getBrand());
                                        carSearchInfo.setSeriesId(newCarSearchInfo.getSeries());
                                        carSearchInfo.setTitle(newCarSearchInfo.getTitle());
                                        dataLoader.addSearchInfo(carSearchInfo, category);
                                        onSearchInfoSelected(carSearchInfo);
                                    }
                                }
                            };
                            for (NewCarSearchInfo newCarSearchInfo : popSearchList) {
                                View inflate = LayoutInflater.from(NewSearchActivity.this).inflate(R.layout.model_good_item, null);
                                TextView textView = (TextView) inflate.findViewById(R.id.tv_desc);
                                textView.setText(newCarSearchInfo.getTitle());
                                popSearchGrid.addView(textView);
                                textView.setTag(newCarSearchInfo);
                                textView.setOnClickListener(mOnClickListener);
                            }
                        }
                        break;
                    // Selects the first current fuzzy result. If no results are loaded yet,
                    // nothing is selected and the activity stays open.
                    case 42://模糊搜索
                        CarSearchInfo carSearchInfo = null;
                        if (fuzzyResults != null && fuzzyResults.size() > 0) {
                            carSearchInfo = fuzzyResults.get(0);
                        }
                        if (carSearchInfo != null) {
                            dataLoader.addSearchInfo(carSearchInfo, category);
                            onSearchInfoSelected(carSearchInfo);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        readIntentExtras();
        initSearchViews();
        initSearchHint();
        loadPopSearch();
        initHistoryViews();
        // Only these two callers get the hot-platform section. From any other caller, the
        // hot-source views keep their layout state.
        if ("carFragment".equals(lastClassName) || "home".equals(lastClassName)) {
            // 发送过来的“搜索”，需要带着“热门平台”小功能。
            loadHotSource();
        }
    }

    /**
     * Creates loadingView, which the text watcher and the handler both use. onCreate runs this
     * before any keystroke or posted message can reach them.
     */
    private void initSearchHint() {
        loadingView = new LoadingDialog(this);
        searchHint = findViewById(R.id.search_hint);
        searchHint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        // Any value other than exactly "newcarprice", null included, falls back to "buy".
        if (!"newcarprice".equals(category)) {
            category = "buy";
        }
        lastClassName = intent.getStringExtra("last_class_name");
    }

    private void initSearchViews() {
        final View searchIcon = findViewById(R.id.iv_search);
        // Both the search text button and the clear icon are routed to this activity's onClick
        // switch.
        findViewById(R.id.tv_search).setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new ImeActionListener(handler));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text that is only spaces counts as empty and brings the hint back.
                keyword = s.toString().trim();
                final String query = keyword;
                // Incremented even when the text becomes empty, so a reply still in flight is
                // discarded after the list is cleared.
                final int seq = ++searchSeq;
                if (keyword.equals("")) {
                    searchHint.setVisibility(View.VISIBLE);
                    fuzzyListView.setVisibility(View.INVISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    if (fuzzyResults != null) {
                        // Cleared in place and rebound so the list view matches the empty list.
                        fuzzyResults.clear();
                        fuzzyListView.setAdapter(new ArrayAdapter<CarSearchInfo>(NewSearchActivity.this, R.layout.fuzzy_item, fuzzyResults));
                    }
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                    searchHint.setVisibility(View.INVISIBLE);
                    fuzzyListView.setVisibility(View.VISIBLE);
                    // Dismissing before showing keeps a single dialog up across rapid keystrokes.
                    // The next handler message takes it down.
                    loadingView.dismiss();
                    loadingView.show();
                    // One thread per keystroke with no cancellation; responses can arrive out of
                    // order, and results from any but the latest search are ignored.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String source = "";
                            // Source "1" is sent only when the caller name is exactly
                            // "newCarPrice". Otherwise an empty string is sent.
                            if ("newCarPrice".equals(lastClassName)) {
                                source = "1";
                            }
                            // Uses the text captured when this search started.
                            RestResult fuzzyResult = dataLoader.getFuzzyList(query, "", source);
                            if (fuzzyResult.isSuccess()) {
                                // arg1 carries this search's sequence number so the handler can
                                // check it against searchSeq.
                                handler.obtainMessage(0, seq, 0, fuzzyResult.getData()).sendToTarget();
                            } else {
                                handler.obtainMessage(1, fuzzyResult.getMessage()).sendToTarget();
                            }
                        }
                    }).start();
                }
            }
        });
        fuzzyListView = (ListView) findViewById(R.id.lv_fuzzy);
        fuzzyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list that was bound when the adapter was last set.
                CarSearchInfo carSearchInfo = fuzzyResults.get(position);
                dataLoader.addSearchInfo(carSearchInfo, category);
                onSearchInfoSelected(carSearchInfo);
            }
        });
    }

    private void loadPopSearch() {
        // The popular grid lives inside searchHint, so initSearchHint must have run first, as it
        // does in onCreate.
        popSearchGrid = (ChannelLinearLayout) searchHint.findViewById(R.id.lv_search);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Fetched on a pool thread. The result goes to the main thread only through
                // message 2, where the views are built.
                popSearchList = dataLoader.getPopSearch();
                handler.sendEmptyMessage(2);
            }
        });
    }

    private void loadHotSource() {
        findViewById(R.id.more_source).setOnClickListener(this);
        // Network work runs on the io scheduler and the callbacks run on the main thread, so
        // onNext and onError may touch views directly.
        ApiClient.getArray(false, ApiClient.MODE_APP, "api/lib/util/car/hotCarSource", new HashMap<String, String>())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                        // 完成
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 出错了
                        findViewById(R.id.ll_hotSource).setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object o) {
                        // 开始接收
                        showHotSources((com.google.gson.JsonArray) o);
                    }

                    public void showHotSources(com.google.gson.JsonArray jsonElements) {
                        findViewById(R.id.ll_hotSource).setVisibility(View.VISIBLE);
                        ListView listView = (ListView) findViewById(R.id.lv_hotSource);
                        // Captured by the click listener below, where the row position indexes
                        // this same list.
                        final List<HotSourceInfo> infos = JsonUtil.fromJsonList(jsonElements.toString(), HotSourceInfo.class);
                        final ImageOptions options = new ImageOptions.Builder()
                                .setStubResId(R.drawable.img_logo_moren).setErrorResId(R.drawable.img_logo_moren)
                                .cacheInMemory(true).cacheOnDisk(true).build();
                        final AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Logs a 1-based label, so the first row is tracked as "热门平台1".
                                CarLoanEventTracker.getInstance().trackHotPlatformClick(MessageFormat.format("热门平台{0}", position+1));
                                Map<String, String> hashMap = new HashMap<>();
                                hashMap.put("carSource", infos.get(position).getCar_source());
                                // Returns only a carSource key, with no brand or series, and
                                // finishes the activity.
                                returnResult(hashMap);
                            }
                        };
                        AbstractListAdapter<HotSourceInfo> adapter = new AbstractListAdapter<HotSourceInfo>(NewSearchActivity.this, infos, R.layout.item_hot_source) {
                            @Override
                            public void bindItemView(ListHolder listHolder, HotSourceInfo hotSourceInfo) {
                                // 车源个数
                                listHolder.setText(R.id.num, Html.fromHtml("全国<font color='#ff9702'>" + hotSourceInfo.getCar_count() + "</font>辆在售"));
                                // 网站图片
                                ImageLoader.display(hotSourceInfo.getIcon_url(), (ImageView)listHolder.findView(R.id.image), options);
                            }
                        };
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(itemListener);
                    }
                });
    }

    private void initHistoryViews() {
        // Like the popular grid, these views are looked up inside searchHint and depend on
        // initSearchHint running earlier.
        TextView clear = (TextView) searchHint.findViewById(R.id.tv_clear);
        clear.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.subscription_delete);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds as given, so the icon is fixed at 14dp
            // square here.
            drawable.setBounds(0, 0, ViewHelper.dpToPx(this, 14.0F), ViewHelper.dpToPx(this, 14.0F));
        }
        clear.setCompoundDrawables(drawable, null, null, null);
        historyLayout = searchHint.findViewById(R.id.search_history);
        historyGrid = (ChannelLinearLayout) historyLayout.findViewById(R.id.grid_history);
        refreshHistory();
    }

    private void refreshHistory() {
        // Reloads from storage on every call, so the grid reflects additions and clears made
        // through dataLoader.
        List<CarSearchInfo> histories = dataLoader.getSearchInfo(category);
        historyList.clear();
        if (histories.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            // Shows at most 10 entries. With 12 stored, entries 0 to 9 are shown. With 3 stored,
            // all 3 are shown.
            if (histories.size() < 10) {// 判断个数
                historyList.addAll(histories);
            } else {
                historyList.addAll(histories.subList(0, 10));
            }
            // Old chips are removed before new ones are added, so repeated refreshes do not stack
            // duplicates.
            historyGrid.removeAllViewsInLayout();
            // 点击
            View.OnClickListener mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object o = v.getTag();
                    if (o instanceof CarSearchInfo) {
                        // A tapped history entry is stored again before it is returned, like the
                        // other selection paths.
                        dataLoader.addSearchInfo((CarSearchInfo) o, category);
                        onSearchInfoSelected((CarSearchInfo) o);
                    }
                }
            };
            // 循环
            for (CarSearchInfo hisInfo : historyList) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.model_good_item, null);
                TextView textView = (TextView) inflate.findViewById(R.id.tv_desc);
                textView.setText(hisInfo.getTitle());
                textView.setTag(hisInfo);
                textView.setOnClickListener(mOnClickListener);
                historyGrid.addView(textView);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared end point for every brand or series pick. History is refreshed, analytics fire
     * according to the caller, and the result is returned.
     */
    private void onSearchInfoSelected(CarSearchInfo info) {
        refreshHistory();
        // 友盟统计。
        if ("home".equals(lastClassName)) {
            CarLoanEventTracker.getInstance().trackTaocheEntry("首页搜索入口");
            CarLoanEventTracker.getInstance().trackTaochePageBrowse("首页搜索入口");
            MobclickAgent.onEvent(this, "search_from_home");
        }
        if ("carFragment".equals(lastClassName)) {
            MobclickAgent.onEvent(this, "search_from_taoche");
        }
        buildSearchParams(info);
    }

    /**
     * The series takes precedence. For example, seriesId "12" adds series_name and logs the title.
     * seriesId "0" with brandId "5" adds brandName. If neither is positive, only the raw brand and
     * series keys go back.
     */
    private void buildSearchParams(CarSearchInfo info) {
        String brandId = info.getBrandId();
        String seriesId = info.getSeriesId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("brand", brandId);
        params.put("series", seriesId);
        // 拼接。
        if (CarloanUtils.parseIntSafe(seriesId) > 0) {
            params.put("series_name", info.getTitle());
            CarLoanEventTracker.getInstance().trackUserSearchHistory(info.getTitle());

        } else if (CarloanUtils.parseIntSafe(brandId) > 0) {
            params.put("brandName", info.getTitle());
        }
        returnResult(params);
    }

    private void returnResult(Map<String, String> params) {
        Intent resultData = new Intent();
        // The caller reads the map under the "CarSearchMap" key. HashMap is Serializable, so the
        // cast holds for every map built in this class.
        resultData.putExtra("CarSearchMap", (Serializable) params);
        setResult(RESULT_OK, resultData);
        finish();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Setting empty text fires afterTextChanged, which shows the hint again and clears
                // the fuzzy list.
                searchEdit.setText("");
                refreshHistory();
                break;
            case R.id.tv_search:
                // Closes without calling setResult, so the caller receives RESULT_CANCELED.
                finish();
                hideKeyboard();
                break;
            case R.id.tv_clear:
                // Wipes history only for the current category, then redraws the now-empty section.
                dataLoader.clearSearchInfo(category);
                refreshHistory();
                showMessage("已清空");
                break;
            case R.id.more_source:
                // The chosen source comes back through onActivityResult under requestCode 100.
                startActivityForResult(new Intent(this, CarSourceActivity.class), requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    // The picked source's attach value becomes the carSource key. When no "info"
                    // extra is present, the activity stays open.
                    TwoInfo sourceInfo = (TwoInfo) data.getSerializableExtra("info");
                    if (sourceInfo != null) {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("carSource", sourceInfo.getAttach());
                        returnResult(hashMap);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public String getTitleText() {
        return "车源搜索";
    }

    /**
     * Only hides the soft keyboard; it is safe to call before searchEdit is bound.
     */
    public void hideKeyboard() {
        if (searchEdit != null) {
            ViewHelper.hideSoftKeyboard(searchEdit);
        }
    }
}
