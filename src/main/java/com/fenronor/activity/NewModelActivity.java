/*
 * Shows the car models of one series, fetched in the background and grouped into a sectioned list,
 * and lets the user narrow them by gear type, displacement and year through one shared popup.
 * onCreate reads the series from the intent, binds the list adapter to modelsByGroup and starts
 * loadModels, whose worker thread posts a result code to the handler. On success the handler
 * copies the groups into modelsByGroup and builds the option lists. A filter tab opens the popup
 * filled from those lists; picking an option updates the FilterCriteria, dismisses the popup and
 * calls applyFilters, which rebuilds modelsByGroup from the full result. Tapping a model opens
 * AskLowestCarPriceActivity.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenronor.R;
import com.fenronor.adapter.GroupedListAdapter;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.ChannelLinearLayout;
import com.fenronor.component.NetHintView;
import com.fenronor.data.SeriesResultInfo;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewModelActivity extends BaseActivity {

    private ListView modelList;
    private PopupWindow sortPopup;
    private TextView speedText;
    private ImageView speedArrow;
    private TextView literText;
    private ImageView literArrow;
    private TextView yearText;
    private ImageView yearArrow;
    private String seriesId;
    /**
     * The single ListView inside sortPopup; its adapter and click listener are replaced each time
     * a filter tab opens the popup, so it always reflects the tab last tapped.
     */
    private ListView popupList;
    private String lastClassName;
    /**
     * Extra query parameters taken from the intent; loadModels creates the map when absent and
     * always adds the "series" key before the request.
     */
    private Map<String, String> requestParams;
    private NetHintView netHintView;
    private View noCarView;

    /**
     * Created on the main thread as a field initializer, so the no-argument Handler binds to the
     * main Looper and the worker thread in loadModels can reach the views only through these
     * messages. Codes: 1 means no result, 2 means a result with no models, 6 means models to show.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The loading state is hidden first; each branch then shows its own outcome.
            netHintView.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    netHintView.showBadNetwork();
                    break;

                case 2:
                    // With no models there is nothing to filter, so the filter bar is hidden as
                    // well.
                    findViewById(R.id.ll_sort).setVisibility(View.GONE);
                    noCarView.setVisibility(View.VISIBLE);
                    break;

                case 6:
                    // The adapter holds this same map instance, so it is refilled in place rather
                    // than replaced; assigning a new map would leave the adapter showing the old
                    // one.
                    modelsByGroup.clear();
                    modelsByGroup.putAll(seriesResult.getModelBeen());
                    ((GroupedListAdapter) modelList.getAdapter()).notifyDataSetChanged();
                    // Must run after seriesResult is set; until then filterOptions stays null and
                    // onClick ignores the filter tabs.
                    buildFilterOptions();
                    break;
                default:

                    break;
            }
        }
    };
    /**
     * Full, unfiltered result written by the worker thread; applyFilters always filters from this,
     * so clearing a criterion restores models hidden earlier.
     */
    private SeriesResultInfo seriesResult;
    /**
     * Option labels per tab under the keys "gear", "liter" and "year"; index 0 of each list is the
     * unrestricted choice, and the popup click handler looks options up by position in these same
     * lists.
     */
    private Map<String, List<String>> filterOptions;
    /**
     * Section key to models, in insertion order, which is the order the list shows its sections.
     */
    private LinkedHashMap<String, List<SeriesResultInfo.ModelBean>> modelsByGroup = new LinkedHashMap<String, List<SeriesResultInfo.ModelBean>>();
    private NewModelActivity.FilterCriteria filter = new NewModelActivity.FilterCriteria();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_model);


        String seriesName = getIntent().getStringExtra("series_name");
        seriesId = getIntent().getStringExtra("series");
        lastClassName = getIntent().getStringExtra("last_class_name");

        // Requests finish when either the series name or the series id is missing or empty.
        if (!CarloanUtils.isNotEmpty(seriesName) || !CarloanUtils.isNotEmpty(seriesId)) {
            finish();
        }

        requestParams = (Map<String, String>) getIntent().getSerializableExtra("map");

        setTitleWithLeftIcon(seriesName, R.drawable.left_arrow, 0);

        findViewById(R.id.icon1).setOnClickListener(this);
        modelList = (ListView) findViewById(R.id.list);

        initModelList();


        ((LinearLayout) findViewById(R.id.lin_speed)).setOnClickListener(this);
        speedText = (TextView) findViewById(R.id.tv_speed);
        speedArrow = (ImageView) findViewById(R.id.iv_speed);

        ((LinearLayout) findViewById(R.id.lin_liter)).setOnClickListener(this);
        literText = (TextView) findViewById(R.id.tv_liter);
        literArrow = (ImageView) findViewById(R.id.iv_liter);

        ((LinearLayout) findViewById(R.id.lin_year)).setOnClickListener(this);
        yearText = (TextView) findViewById(R.id.tv_year);
        yearArrow = (ImageView) findViewById(R.id.iv_year);

        netHintView = (NetHintView) findViewById(R.id.net_hint);
        noCarView = findViewById(R.id.no_car);
        findViewById(R.id.reload).setOnClickListener(this);

        loadModels();

        initSortPopup();
    }

    private void initModelList() {
        // The generic base adapter renders section headers from the map keys and rows from their
        // lists; only the row binding and header text are customised here.
        final com.fenronor.adapter.GroupedListAdapter adapter = new GroupedListAdapter<SeriesResultInfo.ModelBean>(this, modelsByGroup, R.layout.item_new_model) {
            @Override
            public void bindView(View view, SeriesResultInfo.ModelBean item) {
                TextView modelName = (TextView) view.findViewById(R.id.name);
                modelName.setText(item.getModel_name());
                TextView price = (TextView) view.findViewById(R.id.price);
                price.setText("\u6307\u5bfc\u4ef7\uff1a" + item.getPrice() + "\u4e07");
                ChannelLinearLayout layout = (ChannelLinearLayout) view.findViewById(R.id.goods);
                // Rows are recycled by the ListView, so chips left from a previous model are
                // removed before this model's highlight list is added.
                layout.removeAllViewsInLayout();
                List<String> list = item.getHighlight_config();
                if (list != null && list.size() > 0) {
                    layout.setVisibility(View.VISIBLE);
                    for (String desc : list) {
                        View descInfo = LayoutInflater.from(context).inflate(R.layout.model_good_item, null);
                        TextView descView = (TextView) descInfo.findViewById(R.id.tv_desc);
                        descView.setText(desc);
                        layout.addView(descView);
                    }
                } else {
                    // Hidden rather than left empty when the model has no highlights, so the row
                    // collapses.
                    layout.setVisibility(View.GONE);
                }
            }

            @Override
            protected String getHeaderTitle(int section) {
                // Appends a fixed suffix to the header the base adapter builds from the section
                // key.
                return super.getHeaderTitle(section) + "\u6b3e";
            }
        };

        modelList.setAdapter(adapter);
        modelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(NewModelActivity.this, "NewcarDetail_askPrice");
                // getItemAt resolves the flat list position to a model; the adapter's position
                // mapping decides how header rows are treated.
                SeriesResultInfo.ModelBean model = (SeriesResultInfo.ModelBean) adapter.getItemAt(position);
                Intent intent = new Intent(NewModelActivity.this, AskLowestCarPriceActivity.class);
                intent.putExtra("modelName", model.getModel_name());
                intent.putExtra("brandId", String.valueOf(model.getBrand_id()));
                intent.putExtra("seriesId", String.valueOf(model.getSeries_id()));
                intent.putExtra("modelId", String.valueOf(model.getModel_id()));
                intent.putExtra("brandName", String.valueOf(model.getBrand_name()));
                intent.putExtra("series_name", String.valueOf(model.getSeries_name()));
                intent.putExtra("price", String.valueOf(model.getPrice()));
                // Forwarded unchanged so the next screen receives the same caller class name this
                // one was given.
                intent.putExtra("last_class_name", lastClassName);
                startActivity(intent);
            }
        });
    }


    private void loadModels() {
        netHintView.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The map comes from the intent or is created here, and loadModels reuses it on
                // every reload, so "series" is simply overwritten each time.
                if (requestParams == null) {
                    requestParams = new HashMap<String, String>();
                }
                requestParams.put("series", String.valueOf(seriesId));

                // Blocking network call, which is why it runs on this thread and not the main
                // thread.
                seriesResult = dataLoader.getNewCarModelList(requestParams);

                if (seriesResult == null) {
                    handler.obtainMessage(1).sendToTarget();
                } else if (seriesResult.getModelBeen() == null || seriesResult.getModelBeen().size()
                        == 0) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    handler.obtainMessage(6).sendToTarget();
                }
            }
        }).start();

    }

    /**
     * Shows a tab's closed state: highlighted colour with the down_arrow icon when true, neutral
     * colour with down_arrow_d otherwise. The Boolean is unboxed, so passing null throws a
     * NullPointerException.
     */
    private void setArrowState(TextView text, ImageView imageView, Boolean isYellow) {
        if (isYellow) {
            text.setTextColor(0xFFFF6600);
            imageView.setImageResource(R.drawable.down_arrow);
        } else {
            text.setTextColor(0xFF666666);
            imageView.setImageResource(R.drawable.down_arrow_d);
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.icon1:
                finish();
                break;


            case R.id.lin_speed:
                // filterOptions is only built after a successful load, so before that, or after a
                // failed or empty load, the filter tabs do nothing.
                if (filterOptions != null) {
                    showFilterPopup(v, filterOptions.get("gear"));
                }
                break;

            case R.id.lin_liter:
                if (filterOptions != null) {
                    showFilterPopup(v, filterOptions.get("liter"));
                }
                break;

            case R.id.lin_year:
                if (filterOptions != null) {
                    showFilterPopup(v, filterOptions.get("year"));
                }
                break;

            case R.id.reload:
                // loadModels shows the loading state before starting its thread, and the
                // visibility of netHintView is set to GONE right after that call.
                loadModels();
                netHintView.setVisibility(View.GONE);
                break;

            case R.id.out:
                // R.id.out lives in the popup layout; initSortPopup registers this activity as its
                // listener.
                sortPopup.dismiss();
                break;

        }


    }

    /**
     * Builds each tab's label list: an unrestricted entry first, then one entry per value the
     * server reported, keeping server order. The click handler turns labels back into criteria by
     * string matching, so labels here and in fillFilterList must use the same formats.
     */
    private void buildFilterOptions() {
        filterOptions = new HashMap<String, List<String>>();
        List<String> gearTypes = new ArrayList<String>();
        gearTypes.add("\u4e0d\u9650\u624b\u81ea\u52a8");
        // Gear codes other than 1 and 2 get no entry, so such models can only be seen through the
        // unrestricted option.
        for (int type : seriesResult.getGearTypeFilterList()) {
            if (type == 1) {
                gearTypes.add("\u624b\u52a8");
            } else if (type == 2) {
                gearTypes.add("\u81ea\u52a8");
            }
        }
        filterOptions.put("gear", gearTypes);

        List<String> literFilter = new ArrayList<String>();
        literFilter.add("\u4e0d\u9650\u6392\u91cf");
        for (String liter : seriesResult.getLiterFilterList()) {
            if (liter == null) continue;
            // "0.0" gets its own label instead of "0.0L"; fillFilterList and the click handler map
            // that label back to "0.0".
            if ("0.0".equals(liter)) {
                literFilter.add("\u7535\u52a8\u8f66");
            } else {
                // For example "1.5" becomes "1.5L"; the click handler strips the "L" to get "1.5"
                // back, which is then compared with each model's liter string.
                literFilter.add(liter + "L");
            }
        }
        filterOptions.put("liter", literFilter);

        List<String> years = new ArrayList<String>();
        years.add("\u4e0d\u9650\u5e74\u4efd");
        for (int year : seriesResult.getYearFilterList()) {
            // For example 2018 becomes 2018 plus the suffix; the click handler removes the suffix
            // and parses the number back to 2018.
            years.add(year + "\u6b3e");
        }
        filterOptions.put("year", years);
    }


    // 0 / "" means no restriction on that criterion
    public class FilterCriteria {
        /**
         * Matches the model's gear type code; 1 and 2 are the codes buildFilterOptions labels.
         */
        private int gearType = 0;
        private int year = 0;
        /**
         * Compared as a string with the model's liter value, so "1.5" and "1.50" would not match.
         */
        private String liter = "";


    }

    /**
     * Rebuilds modelsByGroup from the full server result using every active criterion at once. A
     * criterion still at its default is skipped, and a model is kept only if it matches each
     * active one. Example: year 2018 and gearType 2 drop a 2018 model with gear type 1 and any
     * 2019 model.
     */
    private void applyFilters() {
        // 执行过滤操作
        LinkedHashMap<String, List<SeriesResultInfo.ModelBean>> filteredModels = new LinkedHashMap<String, List<SeriesResultInfo.ModelBean>>();
        // Iterates the server map in its own order; the LinkedHashMap below keeps that order, so
        // sections stay in the same sequence after filtering.
        for (Map.Entry<String, List<SeriesResultInfo.ModelBean>> entry : seriesResult.getModelBeen().entrySet()) {
            List<SeriesResultInfo.ModelBean> modelBeans = entry.getValue();
            String year = entry.getKey();
            List<SeriesResultInfo.ModelBean> filtered = new ArrayList<SeriesResultInfo.ModelBean>();

            // 按照筛选条件进行过滤
            for (SeriesResultInfo.ModelBean model : modelBeans) {
                boolean append = true;
                if (filter.year != 0) {
                    if (filter.year != model.getYear()) {
                        append = false;
                    }
                }
                if (!"".equals(filter.liter)) {
                    if (!filter.liter.equals(model.getLiter())) {
                        append = false;
                    }
                }
                if (filter.gearType != 0) {
                    if (filter.gearType != model.getGear_type()) {
                        append = false;
                    }
                }
                if (append) {
                    filtered.add(model);
                }
            }

            // Sections left with no matching model are dropped so the list never shows an empty
            // header.
            if (filtered.size() > 0) {
                filteredModels.put(year, filtered);
            }
        }

        // 更新UI中的数据源
        modelsByGroup.clear();
        // Refilled in place because the adapter holds this exact map instance.
        modelsByGroup.putAll(filteredModels);

        if (modelsByGroup.size() > 0) {
            // INVISIBLE rather than GONE, so the empty-state view keeps its place in the layout.
            noCarView.setVisibility(View.INVISIBLE);
        } else {
            noCarView.setVisibility(View.VISIBLE);
        }

        // 刷新UI显示
        ((GroupedListAdapter) modelList.getAdapter()).notifyDataSetChanged();

    }

    private void initSortPopup() {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.new_popup_sort, null);
        popupList = (ListView) popupWindow.findViewById(R.id.popup_list);
        // Full-screen and focusable; the area outside the list is R.id.out, which dismisses the
        // popup through onClick.
        sortPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.findViewById(R.id.out).setOnClickListener(this);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(0x90000000));

    }

    /**
     * Marks the tab whose popup is open with the up_arrow icon; the dismiss listener in
     * showFilterPopup restores a down arrow.
     */
    private void setActiveStyle(TextView text, ImageView imageView) {
        text.setTextColor(0xFFFF6600);
        imageView.setImageResource(R.drawable.up_arrow);
    }


    /**
     * Fills the shared list before showing it, so the popup never briefly shows the previous tab's
     * options. options must be the list stored in filterOptions, because the click handler reads
     * the selected label from there by position.
     */
    private void showFilterPopup(final View anchor, List<String> options) {
        fillFilterList(popupList, anchor, options);

        ViewHelper.showPopupWindowCompat(sortPopup, anchor);
        switch (anchor.getId()) {
            case R.id.lin_speed:
                setActiveStyle(speedText, speedArrow);
                break;
            case R.id.lin_liter:
                setActiveStyle(literText, literArrow);
                break;
            case R.id.lin_year:
                setActiveStyle(yearText, yearArrow);
                break;
            default:
                break;
        }

        // The listener is replaced on each call and captures this anchor. Because the click
        // handler updates the criterion before dismissing, the tab's final style already reflects
        // the new choice: highlighted if a restriction is set, neutral if it is back to its
        // default.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (anchor.getId()) {
                    case R.id.lin_speed:
                        if (filter.gearType == 0) {
                            setArrowState(speedText, speedArrow, false);
                        } else {
                            setArrowState(speedText, speedArrow, true);
                        }
                        break;
                    case R.id.lin_liter:
                        if ("".equals(filter.liter)) {
                            setArrowState(literText, literArrow, false);
                        } else {
                            setArrowState(literText, literArrow, true);
                        }
                        break;
                    case R.id.lin_year:
                        if (filter.year == 0) {
                            setArrowState(yearText, yearArrow, false);
                        } else {
                            setArrowState(yearText, yearArrow, true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void fillFilterList(final ListView listView, final View anchor, List<String> options) {
        listView.setAdapter(new AbstractListAdapter<String>(this, options, R.layout.item_model_filter) {
            @Override
            public void bindItemView(ListHolder holder, String value) {
                // The row's root view is the TextView itself, so it is cast directly.
                TextView textView = (TextView) holder.getRootView2();
                textView.setText(value);
                // Rebuilds the label of the current criterion in the same format
                // buildFilterOptions used, so it can be compared with this row's label. Example:
                // liter "1.5" gives "1.5L".
                String selectedOption = "";

                switch (anchor.getId()) {
                    case R.id.lin_speed:
                        switch (filter.gearType) {
                            case 0:
                                selectedOption = "\u4e0d\u9650\u624b\u81ea\u52a8";
                                break;
                            case 1:
                                selectedOption = "\u624b\u52a8";
                                break;
                            case 2:
                                selectedOption = "\u81ea\u52a8";
                                break;
                            // A gearType other than 0, 1 or 2 leaves selectedOption empty, so no
                            // row is marked.
                            default:
                                break;
                        }
                        break;
                    case R.id.lin_liter:
                        selectedOption = "".equals(filter.liter) ? "\u4e0d\u9650\u6392\u91cf" : "0.0".equals(filter.liter) ? "\u7535\u52a8\u8f66" : filter.liter + "L";
                        break;
                    case R.id.lin_year:
                        selectedOption = filter.year == 0 ? "\u4e0d\u9650\u5e74\u4efd" : filter.year + "\u6b3e";
                        break;
                    default:
                        break;
                }

                // Both branches set colour and drawable, because a recycled row may still carry
                // the marking from another option.
                if (value.equals(selectedOption)) {
                    textView.setTextColor(0xFFFF6600);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.vehicle_level_selected), null);
                } else {
                    textView.setTextColor(0xFF666666);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                String selectedOption = "";
                switch (anchor.getId()) {
                    case R.id.lin_speed: {
                        // position indexes the same list the adapter was built from, so the label
                        // here is the one the user tapped.
                        selectedOption = filterOptions.get("gear").get(position);

                        speedText.setText(selectedOption);
                        // Each known label returns right after dismissing and filtering. An
                        // unknown label leaves gearType unchanged and falls through to the shared
                        // dismiss-and-filter below.
                        switch (selectedOption) {
                            case "\u4e0d\u9650\u624b\u81ea\u52a8": {
                                filter.gearType = 0;
                                sortPopup.dismiss();
                                applyFilters();
                                return;
                            }
                            case "\u624b\u52a8": {
                                filter.gearType = 1;
                                sortPopup.dismiss();
                                applyFilters();
                                return;
                            }
                            case "\u81ea\u52a8": {
                                filter.gearType = 2;
                                sortPopup.dismiss();
                                applyFilters();
                                return;
                            }
                        }
                        break;
                    }

                    case R.id.lin_liter: {
                        selectedOption = filterOptions.get("liter").get(position);
                        literText.setText(selectedOption);
                        if ("\u4e0d\u9650\u6392\u91cf".equals(selectedOption)) {
                            filter.liter = "";
                        } else if ("\u7535\u52a8\u8f66".equals(selectedOption)) {
                            filter.liter = "0.0";
                        } else {
                            // Reverses the "L" suffix added in buildFilterOptions; replace removes
                            // every "L", not only the last.
                            filter.liter = selectedOption.replace("L", "");
                        }
                        break;
                    }

                    case R.id.lin_year: {
                        selectedOption = filterOptions.get("year").get(position);
                        yearText.setText(selectedOption);
                        if ("\u4e0d\u9650\u5e74\u4efd".equals(selectedOption)) {
                            filter.year = 0;
                        } else {
                            // Reverses the year suffix; the label always comes from
                            // buildFilterOptions, so it parses as an integer.
                            filter.year = Integer.parseInt(selectedOption.replace("\u6b3e", ""));
                        }

                        break;
                    }

                }

                // The criterion is set before dismissing, because the dismiss listener reads it to
                // choose the tab style; applyFilters then refreshes the list.
                sortPopup.dismiss();
                applyFilters();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.car_series_detail)); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page named by car_series_detail; onPause ends the same page name,
        // so each start is paired with an end.
        MobclickAgent.onPageStart(getResources().getString(R.string.car_series_detail));
        MobclickAgent.onResume(this);
    }
}
