/*
 * Lets the user drill from brand to series to model, with brands in the main list indexed by a
 * letter SlideBar and the series and model lists sliding in as drawers of a
 * CorrectMeasureDrawerLayout. Each load runs DataLoader on a new Thread and posts a numbered
 * message to the shared handler, which builds the adapter and wires its click listener on the
 * handler's thread. The chosen ids and names live in fields shared by the worker threads,
 * listeners and returnSelection, which packs them into a map for the FilterCallback.
 * carSelectLevel decides whether a pick ends at brand, series or model, and arguments plus
 * setCarSelectListener must be in place before the first pick.
 */
package com.fenronor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenronor.activity.R;
import com.fenronor.adapter.BrandListAdapter2;
import com.fenronor.adapter.CarModelAdapter;
import com.fenronor.adapter.CarSeriesAdapter;
import com.fenronor.component.BaseDrawerLayout;
import com.fenronor.component.CorrectMeasureDrawerLayout;
import com.fenronor.component.FilterCallback;
import com.fenronor.component.NetHintView;
import com.fenronor.component.SlideBar;
import com.fenronor.data.BrandInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.ModelListInfo;
import com.fenronor.data.SeriesInfo;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarSelectFragment extends Fragment {
    private ListView brandListView;
    /**
     * Assigned on the loader thread and read by the handler on message 4; when enableNoLimit is
     * false it is a private copy with its first entry removed.
     */
    private List<BrandInfo> brandList = null;
    private ListView seriesListView;
    /**
     * Replaced by LoadSeriesTask on each load; with enableNoLimit it is a copy whose first entry
     * is a synthetic series with id -1.
     */
    private List<SeriesInfo> seriesList = null;
    /**
     * 记录品牌、车系id
     */
    private int brandId, seriesId;
    /**
     * Set from clicks, the search map or adapter items, and sent as they are by returnSelection,
     * so they may still be null if that level was never picked.
     */
    private String brandName, seriesName;
    /**
     * 车型列表
     */
    private ListView modelListView;
    private LinearLayout modelListLayout;
    /**
     * 车型列表加载中提示
     */
    private NetHintView modelLoadingHint;
    /**
     * Written by the model loader thread; stays null after a failed load, which makes message 6 a
     * no-op.
     */
    private ModelListInfo modelList = null;

    /**
     * 加载及网络错误提示
     */
    private NetHintView netHintView;
    /**
     * 筛选变化回调
     */
    private FilterCallback carSelectListener;

    /**
     * When false, loadBrands drops the first brand and the "#" initial is removed from the
     * SlideBar; when true, series and model lists get a synthetic entry with id -1 prepended.
     */
    private boolean enableNoLimit;//不限车型、车系
    /**
     * 选择车型的层数
     * 1-品牌
     * 2-车系
     */
    private int carSelectLevel;
    /**
     * Set by applySearchArguments when the search map names a series; read by the message 5
     * handler, which restores that series and resets the flag only when it is found.
     */
    private boolean pendingSeriesSelect = false;//等待选中的车系
    /**
     * Width handed to CarModelAdapter: the model list width minus 25dp, computed in initViews.
     */
    private float modelListWidth;
    private CorrectMeasureDrawerLayout drawerLayout;
    private LinearLayout seriesListLayout;//车系筛选页
    private SlideBar slideBar;
    /**
     * Set in onCreateView before initViews, which finds every view through it.
     */
    private View rootView;

    /**
     * 处理品牌、车系、车型的加载结果
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages posted by worker threads can arrive after the fragment is detached;
            // returning here keeps them from touching views or resources.
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 9://没有品牌数据
                    netHintView.showBadNetwork();
                    break;
                case 1://加载车系或车型失败
                    netHintView.setVisibility(View.GONE);
                    showToast("\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    break;
                case 4://加载品牌成功
                    netHintView.setVisibility(View.GONE);

                    // The initials drive the SlideBar letters; "#" belongs to the no-limit brand
                    // entry, so it is removed in step with loadBrands dropping that entry.
                    List<String> initialList = DataLoader.getInstance(activity).getBrandInitials();
                    if (!enableNoLimit) {//不限车型
                        initialList.remove("#");
                    }
                    if (initialList != null) {
                        String[] initials = initialList.toArray(new String[initialList.size()]);
                        slideBar.setLetters(initials);
                    }
                    slideBar.invalidate();
                    // 设置品牌listview
                    final BrandListAdapter2 brandListAdapter = new BrandListAdapter2(CarSelectFragment.this, brandList);
                    // The adapter must exist before applySearchArguments runs, because that method
                    // looks up brand positions in it.
                    brandListView.setAdapter(brandListAdapter);
                    @SuppressWarnings("unchecked")
                    final Map<String, String> searchMap = (Map<String, String>) getArguments().getSerializable("CarSearchMap");
                    // A missing search map leaves the brand list with no selection.
                    applySearchArguments(searchMap);

                    // Closes any series or model drawer left open from an earlier load.
                    collapseDrawers();
                    break;
                case 5://加载车系成功
                    netHintView.setVisibility(View.GONE);
                    // 设置车系listview
                    if (seriesList == null) {
                        break;
                    }

                    // A fresh adapter replaces the previous brand's series list each time series
                    // load.
                    final CarSeriesAdapter seriesListAdapter = new CarSeriesAdapter(activity, seriesList);
                    seriesListView.setAdapter(seriesListAdapter);
                    // 点击车系listview
                    seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            handler.obtainMessage(3).sendToTarget();
                            CarSeriesAdapter adapter = (CarSeriesAdapter) seriesListView
                                    .getAdapter();
                            // Index rows come back as String items and are ignored, as are null
                            // items.
                            Object object = adapter.getItem(position);
                            if (object == null || object instanceof String) {//点击首字母索引
                                return;
                            }
                            adapter.setSelectedPosition(position);
                            adapter.notifyDataSetChanged();
                            SeriesInfo series = (SeriesInfo) object;

                            seriesId = series.getId();
                            seriesName = series.getName();
                            // Id -1 is the synthetic no-limit series added by LoadSeriesTask; the
                            // pick ends here with brandName as the noLimit value.
                            if (seriesId == -1) {
                                //不限车系
                                returnSelection(brandName);
                            } else {
                                // Level 2 ends at series; any other level goes on to models, with
                                // the drawer locked while loadModels opens the model drawer and
                                // unlocks it 500ms later.
                                if (carSelectLevel == 2) {
                                    returnSelection(seriesName);
                                } else {
                                    drawerLayout.setDrawerLockMode(1);// 锁定为关闭
                                    loadModels();
                                }
                            }
                        }
                    });

                    // The series drawer opens only once its adapter is set.
                    drawerLayout.openDrawer(seriesListLayout);
                    // The 300ms delay lets the drawer and list lay out before a series from the
                    // search map is restored; if seriesId is not in the list a toast is shown and
                    // pendingSeriesSelect stays set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingSeriesSelect) {
                                final int position = seriesListAdapter.getSeriesPosition(seriesId);
                                if (position == -1) {
                                    showToast("\u8bf7\u9009\u62e9\u8f66\u7cfb");
                                } else {
                                    // The name is taken from the adapter item, so the returned
                                    // name matches the list even when the search map had none.
                                    seriesName = ((SeriesInfo) seriesListAdapter.getItem(position)).getName();
                                    seriesListView.setSelection(position);
                                    // The list is scrolled first; 100ms later the row is
                                    // highlighted and models load for the restored seriesId.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            seriesListAdapter.setSelectedPosition(position);
                                            seriesListAdapter.notifyDataSetChanged();

                                            CarModelAdapter adapter = (CarModelAdapter) modelListView.getAdapter();
                                            if (adapter != null) {
                                                adapter.getClass();
                                            }
                                            loadModels();
                                        }
                                    }, 100);
                                    // Cleared right after scheduling, so a later series load does
                                    // not restore again.
                                    pendingSeriesSelect = false;
                                }

                            }
                        }
                    }, 300);

                    break;
                case 7:
                    //加载车系时没有车系
                    netHintView.setVisibility(View.GONE);
                    showToast("\u6682\u65e0\u8f66\u7cfb");
                    break;
                case 6:
                    // 设置（车型）modelListView
                    if (modelList == null) {
                        break;
                    }

                    // 适配车型listview
                    final CarModelAdapter modelListAdapter = new CarModelAdapter(activity, modelList, modelListWidth);
                    modelListView.setAdapter(modelListAdapter);
                    // 点击车型listview
                    modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Object object = modelListView.getAdapter().getItem(position);
                            // Index rows are String items and are skipped, as are null items.
                            if (object == null || object instanceof String) {
                                return;
                            }

                            ModelInfo modelInfo = (ModelInfo) object;
                            // Id -1 is the synthetic no-limit model added by loadModels; the pick
                            // ends with seriesName as the noLimit value.
                            if (modelInfo.getId() == -1) {
                                returnSelection(seriesName);
                            } else {
                                // A concrete model goes to the callback with the ModelInfo itself
                                // and no noLimit key, unlike returnSelection.
                                Map<String, Serializable> params = new HashMap<String, Serializable>();
                                params.put("brandId", brandId);
                                params.put("brandName", brandName);
                                params.put("seriesId", seriesId);
                                params.put("series_name", seriesName);
                                params.put("modelInfo", modelInfo);
                                carSelectListener.onFilterChanged(params);
                            }
                        }
                    });

                    // The list stays hidden while loading and is shown only once its adapter is
                    // set, replacing the loading hint.
                    modelListView.setVisibility(View.VISIBLE);
                    modelLoadingHint.setVisibility(View.GONE);
                    break;
                case 8:
                    //没有车型
                    netHintView.setVisibility(View.GONE);
                    showToast("\u6682\u65e0\u8f66\u578b");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads every view through rootView, so it must be assigned first.
        rootView = inflater.inflate(R.layout.car_brand_list, container, false);
        initViews();
        return rootView;
    }

    /**
     * Finds and sizes the views, wires the drawer, SlideBar and brand listeners, reads the
     * arguments and then starts loadBrands; getArguments must not be null here.
     */
    public void initViews() {
        final FragmentActivity activity = getActivity();
        netHintView = (NetHintView) rootView.findViewById(R.id.net_hint);
        netHintView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBrands();
            }
        });
        seriesListLayout = (LinearLayout) rootView.findViewById(R.id.ll_seriesList);
        modelListLayout = (LinearLayout) rootView.findViewById(R.id.ll_modelList);
        brandListView = (ListView) rootView.findViewById(R.id.carBrandList);
        seriesListView = (ListView) rootView.findViewById(R.id.carSerieslist);
        ViewGroup.LayoutParams lp = seriesListLayout.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Series drawer spans the screen minus 65dp, e.g. 1080px at density 3 gives 1080 - 195 =
        // 885px.
        lp.width = (int) (dm.widthPixels - 65 * dm.density);
        seriesListLayout.setLayoutParams(lp);
        modelListView = (ListView) rootView.findViewById(R.id.carModelList);
        lp = modelListView.getLayoutParams();
        // Model list takes 60% of the display width, e.g. 1080px gives 648px, and modelListWidth
        // is 648 - 75 = 573px at density 3.
        lp.width = getScaledWidth(0.6d).intValue();
        modelListView.setLayoutParams(lp);
        modelListWidth = lp.width - ViewHelper.dpToPxFloat(activity, 25);
        modelLoadingHint = (NetHintView) modelListLayout.findViewById(R.id.ll_model_loading);
        lp = modelLoadingHint.getLayoutParams();
        lp.width = getScaledWidth(0.6d).intValue();
        // Loading hint fills the screen height minus 150dp so it centres within the model drawer.
        lp.height = (int) (dm.heightPixels - dm.density * 150);
        modelLoadingHint.setLayoutParams(lp);
        seriesListLayout.findViewById(R.id.ll_packup_series).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the model drawer open, setCloseMore makes onDrawerClosed also close the
                // series drawer, so one tap collapses both levels.
                if (drawerLayout.isOpen(modelListLayout)) {
                    drawerLayout.setCloseMore(true);
                    drawerLayout.closeDrawer(modelListLayout);
                } else {
                    drawerLayout.closeDrawer(seriesListLayout);
                }
            }
        });
        modelListLayout.findViewById(R.id.ll_packup_models).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(modelListLayout);
            }
        });

        //---------------------SlideBar
        slideBar = (SlideBar) rootView.findViewById(R.id.slideBar);
        //-----------------------end SlideBar

        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {

            @Override
            public void onLetterChanged(MotionEvent event, String letter) {
                final int action = event.getAction();
                // Only down and move scroll the brand list, to the position the adapter maps the
                // letter to.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    BrandListAdapter2 brandListAdapter = (BrandListAdapter2) brandListView.getAdapter();
                    if (brandListAdapter != null) {
                        brandListView.setSelection(brandListAdapter.getInitialPosition(letter));
                    }
                }
            }
        });

        drawerLayout = (CorrectMeasureDrawerLayout) rootView.findViewById(R.id.drawer_layout);
        //初始关闭车系、车型筛选页
        drawerLayout.setDrawerLockMode(1);// 锁定为关闭
        //设置遮罩透明
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // Lock mode and the chained close are handled when a drawer finishes closing.
        drawerLayout.setDrawerListener(new BaseDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A closed series drawer is relocked; a closed model drawer closes the series
                // drawer too when closeMore was set, and that second close then relocks it.
                switch (drawerView.getId()) {
                    case R.id.ll_seriesList:
                        drawerLayout.setDrawerLockMode(1);// 锁定为关闭
                        break;
                    case R.id.ll_modelList:
                        if (drawerLayout.isCloseMore()) {
                            drawerLayout.closeDrawer(seriesListLayout);
                        }
                        break;
                }
                // Cleared after every close so a later single close does not chain.
                drawerLayout.setCloseMore(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // 点击品牌listview
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                handler.obtainMessage(3).sendToTarget();
                BrandListAdapter2 adapter = (BrandListAdapter2) brandListView.getAdapter();

                Object obj = adapter.getItem(position);
                // String items are initial index rows and are not selectable, as are null items.
                if (obj == null || obj instanceof String) {
                    return;
                }
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // 加载车系
                netHintView.showLoadingMessage("\u52a0\u8f7d\u8f66\u7cfb\u4e2d");
                // 清空车系列表选中状态
                CarSeriesAdapter seriesAdapter = (CarSeriesAdapter) seriesListView.getAdapter();
                // Any highlight left in the previous series adapter is cleared before the new
                // brand's series load.
                if (seriesAdapter != null) {
                    seriesAdapter.clearSelection();
                }
                BrandInfo brand = (BrandInfo) obj;
                String initial = brand.getInitial();
                brandId = brand.getId();
                brandName = brand.getName();
                if ("#".equals(initial) || carSelectLevel == 1) {//"不限车型选项" || 品牌选到底了
                    returnSelection(brandName);
                } else {
                    // loadSeries unlocks the series drawer and fetches series for the brandId just
                    // set.
                    loadSeries();
                }
            }
        });
        final Bundle argument = getArguments();
        // carSelectLevel defaults to 0 when absent, which matches neither 1 nor 2, so picks go on
        // down to models.
        enableNoLimit = argument.getBoolean("enableNoLimit", false);
        carSelectLevel = argument.getInt("carSelectLevel");
        loadBrands();
    }

    /**
     * Reads the activity's display metrics, so it needs an attached activity; e.g. 1080px width at
     * 0.6 gives 648.0.
     */
    private Double getScaledWidth(double scale) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels * scale;
    }

    /**
     * 关闭已打开的车型或车系筛选页
     *
     * @return 是否关闭了筛选页
     */
    public boolean closeOpenDrawer() {
        // Returns false before the views exist or while hidden; each call closes just one level,
        // the model drawer before the series drawer.
        if (!isVisible() || drawerLayout == null) {
            return false;
        }
        if (isDrawerOpen(modelListLayout)) {
            drawerLayout.closeDrawer(modelListLayout);
            return true;
        } else if (isDrawerOpen(seriesListLayout)) {
            drawerLayout.closeDrawer(seriesListLayout);
            return true;
        }
        return false;
    }

    private boolean isDrawerOpen(View view) {
        // A missing view or layout counts as closed.
        return view == null || drawerLayout == null ? false : drawerLayout.isOpen(view);
    }

    private void loadBrands() {
        netHintView.showLoadingMessage("\u52a0\u8f7d\u54c1\u724c\u4e2d");
        new Thread(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                handler.obtainMessage(3).sendToTarget();
                // Assigned on the worker thread; the handler reads it only after message 4 is
                // posted below.
                brandList = DataLoader.getInstance(getActivity()).getCarBrandList();
                if (brandList == null || brandList.size() == 0) {
                    handler.obtainMessage(9).sendToTarget();
                } else {
                    if (!enableNoLimit) {
                        //复制列表后再移除首项，不改动原列表
                        List<BrandInfo> copyList = new ArrayList<BrandInfo>(Arrays.asList(new BrandInfo[brandList.size()]));
                        Collections.copy(copyList, brandList);
                        brandList = copyList;
                        brandList.remove(0);
                    }

                    handler.obtainMessage(4).sendToTarget();
                }
            }
        }).start();
    }

    private void loadSeries() {
        // Unlocked before the fetch so message 5 can open the series drawer.
        drawerLayout.setDrawerLockMode(0);// 解锁
        new Thread(new LoadSeriesTask()).start();
    }

    /**
     * 加载车型
     */
    private void loadModels() {
        // The model drawer opens at once with the list hidden and a loading hint until message 6
        // arrives.
        modelListView.setVisibility(View.GONE);
        modelLoadingHint.showLoadingMessage("\u52a0\u8f7d\u8f66\u578b\u4e2d");
        drawerLayout.openDrawer(modelListLayout);
        // 加载车型
        new Thread(new Runnable() {
            @Override
            public void run() {
                // seriesId is read when the thread runs, so it uses whatever value is current
                // then.
                modelList = DataLoader.getInstance(getActivity()).getCarModelList(seriesId);
                if (modelList == null) {
                    handler.obtainMessage(1).sendToTarget();
                } else if (modelList.getModelInfos().size() == 0) {
                    handler.obtainMessage(8).sendToTarget();
                } else {
                    if (enableNoLimit) {
                        // Copies the models, prepends a synthetic entry with id -1 and wraps them
                        // with the original gear map in a new ModelListInfo, leaving DataLoader's
                        // list untouched.
                        List<ModelInfo> modelInfos = new ArrayList<ModelInfo>(Arrays.asList(new ModelInfo[modelList.getModelInfos().size()]));
                        Collections.copy(modelInfos, modelList.getModelInfos());
                        ModelInfo model = new ModelInfo();
                        model.setId(-1);
                        model.setSimpleName("\u4e0d\u9650\u8f66\u578b");
                        model.setYear("\u4e0d\u9650\u8f66\u578b");
                        modelInfos.add(0, model);

                        ModelListInfo list = new ModelListInfo();
                        list.setModelInfos(modelInfos);
                        list.setGearMap(modelList.getGearMap());
                        modelList = list;
                    }
                    // Models are posted 300ms later rather than at once.
                    handler.sendEmptyMessageDelayed(6, 300);
                }
            }
        }).start();
        // Undoes the lock set by the series click 500ms after the model drawer starts opening.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.setDrawerLockMode(0);// 解锁
            }
        }, 500);
    }

    /**
     * 返回筛选结果
     *
     * @param no_limit
     */
    private void returnSelection(String no_limit) {
        // noLimit carries the name of the last level picked: brandName at brand level or for the
        // no-limit series, seriesName at series level or for the no-limit model; carSelectListener
        // must already be set.
        netHintView.setVisibility(View.GONE);
        Map<String, Serializable> selectedCar = new HashMap<>();
        selectedCar.put("brandId", brandId);
        selectedCar.put("brandName", brandName);
        selectedCar.put("seriesId", seriesId);
        selectedCar.put("series_name", seriesName);
        selectedCar.put("noLimit", no_limit);
        carSelectListener.onFilterChanged(selectedCar);
    }

    /**
     * Acts like tapping a brand without the level or "#" checks: scrolls to it, then after 100ms
     * highlights it and always loads its series; the brand adapter must already be set.
     */
    public void selectBrand(BrandInfo searchBrand) {
        this.brandId = searchBrand.getId();
        this.brandName = searchBrand.getName();
        final BrandListAdapter2 brandAdapter = (BrandListAdapter2) brandListView.getAdapter();
        final int position = brandAdapter.getBrandPosition(this.brandId);

        brandListView.setSelection(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                brandAdapter.setSelectedPosition(position);
                brandAdapter.notifyDataSetChanged();
                // 加载车系
                netHintView.showLoadingMessage("\u52a0\u8f7d\u8f66\u7cfb\u4e2d");
                // 清空车系列表选中状态
                CarSeriesAdapter seriesAdapter = (CarSeriesAdapter) seriesListView.getAdapter();
                if (seriesAdapter != null) {
                    seriesAdapter.clearSelection();
                }
                loadSeries();
            }
        }, 100L);
    }

    /**
     * An open model drawer is closed with closeMore set, so both drawers close; otherwise only an
     * open series drawer is closed.
     */
    public void collapseDrawers() {
        if (isDrawerOpen(modelListLayout)) {
            drawerLayout.setCloseMore(true);
            drawerLayout.closeDrawer(modelListLayout);
        } else if (isDrawerOpen(seriesListLayout)) {
            drawerLayout.closeDrawer(seriesListLayout);
        }
    }

    /**
     * Reads brand, series, brandName and series_name; level 2 with a series id above 0 returns at
     * once, otherwise a brand id above 0 restores the brand after 500ms, highlights it 100ms later
     * and loads its series, e.g. brand 12 with series 0 restores the brand only.
     */
    public void applySearchArguments(final Map<String, String> searchMap) {
        if (searchMap != null) {
            // 设置品牌车系
            brandId = CarloanUtils.parseIntSafe(searchMap.get("brand"));
            seriesId = CarloanUtils.parseIntSafe(searchMap.get("series"));
            brandName = searchMap.get("brandName");
            seriesName = searchMap.get("series_name");
            if (carSelectLevel == 2 && seriesId > 0) {
                returnSelection(seriesName);
            } else if (brandId > 0) {
                collapseDrawers();
                final BrandListAdapter2 brandAdapter = (BrandListAdapter2) brandListView.getAdapter();
                if (brandAdapter != null) {
                    final int position = brandAdapter.getBrandPosition(brandId);
                    // -1 means the brand is not in the shown list, so only a toast is shown.
                    if (position == -1) {
                        showToast("\u8be5\u54c1\u724c\u4e0d\u652f\u6301");
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // brandName is replaced by the adapter item's name so it matches
                                // the list.
                                brandName = ((BrandInfo) brandAdapter.getItem(position)).getName();
                                brandListView.setSelection(position);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        brandAdapter.setSelectedPosition(position);
                                        brandAdapter.notifyDataSetChanged();
                                        // 加载车系
                                        netHintView.showLoadingMessage("\u52a0\u8f7d\u8f66\u7cfb\u4e2d");
                                        // 清空车系列表选中状态
                                        CarSeriesAdapter seriesAdapter = (CarSeriesAdapter) seriesListView.getAdapter();
                                        if (seriesAdapter != null) {
                                            seriesAdapter.clearSelection();
                                        }
                                        if (seriesId > 0) {
                                            // Marks the series for the message 5 handler to
                                            // restore once the series list arrives.
                                            pendingSeriesSelect = true;
                                        }
                                        loadSeries();
                                    }
                                }, 100L);
                            }
                        }, 500L);
                    }
                }
            }
        }
    }

    /**
     * Must be called before any pick, since returnSelection and model clicks use the listener
     * without a null check.
     */
    public void setCarSelectListener(FilterCallback listener) {
        this.carSelectListener = listener;
    }

    /**
     * Does nothing once detached, since paths started by worker threads may arrive late.
     */
    private void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on a worker thread and reads brandId when it runs; null posts 1, empty posts 7,
     * otherwise it optionally prepends a no-limit series with id -1 on a copy and posts 5.
     */
    class LoadSeriesTask implements Runnable {
        @Override
        public void run() {
            seriesList = DataLoader.getInstance(getActivity()).getCarSeriesList(brandId);
            if (seriesList == null) {
                handler.obtainMessage(1).sendToTarget();
            } else if (seriesList.size() == 0) {
                handler.obtainMessage(7).sendToTarget();
            } else {
                if (enableNoLimit) {//选择车系列表添加，不限车系
                    // Same pre-filled copy as in loadBrands, so adding the synthetic entry leaves
                    // DataLoader's list untouched.
                    List<SeriesInfo> copyList = new ArrayList<SeriesInfo>(Arrays.asList(new SeriesInfo[seriesList.size()]));
                    Collections.copy(copyList, seriesList);
                    seriesList = copyList;
                    SeriesInfo noLimitInfo = new SeriesInfo();
                    noLimitInfo.setId(-1);
                    noLimitInfo.setSeriesGroupName("\u4e0d\u9650\u8f66\u7cfb");
                    noLimitInfo.setName("\u4e0d\u9650\u8f66\u7cfb");
                    seriesList.add(0, noLimitInfo);
                }
                handler.obtainMessage(5).sendToTarget();
            }
        }
    }
}
