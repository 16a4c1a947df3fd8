/*
 * Shows a paged list of cars recommended for purchase, filtered by city when the name from the
 * "city" extra maps to a positive id. loadCars posts the current page number on the IO scheduler
 * and handles the reply on the main thread. Page 1 replaces carList, later pages are appended, and
 * an empty page sets hasMoreData to false. Pull-to-refresh resets page to 1, and scrolling to the
 * last row while idle increments it. A failed load undoes the increment. The back-to-top button
 * appears only while the list scrolls up.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenronor.adapter.CarListAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.Data;
import com.fenronor.data.HomeInfo;
import com.fenronor.net.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueBuyCarActivity extends BaseActivity {

    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.detection_list)
    ListView list;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout refreshLayout;

    private CarListAdapter adapter;
    /**
     * The adapter shares this list, so changes here show up after notifyDataSetChanged.
     */
    private List<HomeInfo.CarListBean.CarListBeanInner> carList = new ArrayList<HomeInfo.CarListBean.CarListBeanInner>();

    /**
     * The page number of the latest request, starting at 1.
     */
    private int page = 1;//刷新装载数据的页数

    private View topButton;
    private boolean hasMoreData = true;//是否还有更多数据
    /**
     * The first visible position from the previous onScroll call, used to tell scroll direction.
     */
    private int lastFirstVisibleItem = 0;//listView上次的第一个可见条目

    private String cityName;//城市名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_new);

        ButterKnife.bind(this);

        //标题栏：
        setTitleWithLeftIcon("什么车值得买",
                R.drawable.left_arrow, 0);
        icon1.setOnClickListener(this);
        // The bad-network panel's reload control comes back as R.id.reload in onClick.
        netHintView.setBadReloadClick(this);

        topButton = findViewById(R.id.iv_top);
        topButton.setOnClickListener(this);


        cityName= getIntent().getStringExtra("city");

        initListView();
        //下拉刷新
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both are reset so paging works again after an earlier load reported no more
                // data.
                hasMoreData = true;
                page = 1;
                loadCars();//刷新服务器数据
            }
        });

        //加载车源
        loadCars();

    }

    private void initListView() {
        adapter = new CarListAdapter(this, carList);
        list.setAdapter(adapter);
        //条目点击进入详情页
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index carList directly; the list has no header rows here.
                HomeInfo.CarListBean.CarListBeanInner carListInfo = carList.get(position);
                Intent intent = new Intent(ValueBuyCarActivity.this, CarBasicInfoActivity.class);
                intent.putExtra("id", carListInfo.getId());
                startActivity(intent);
            }
        });

        //滑动到最后一个Item后加载更多
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//当前滑动状态为SCROLL_STATE_IDLE的时候
                    //当list的最后一个item显示的时候加载更多
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && hasMoreData && !refreshLayout.isRefreshing()) {
                        page++;
                        loadCars();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //可见第一项不变时不处理
                if (firstVisibleItem != lastFirstVisibleItem) {
                    // 可见第一项如果大于之前，说明是往下滑动，不显示顶部按钮，小于上一个，说明是向上滑动，显示顶部按钮。
                    if (firstVisibleItem != 0 && firstVisibleItem <= lastFirstVisibleItem) {
                        topButton.setVisibility(View.VISIBLE);
                    } else {
                        topButton.setVisibility(View.GONE);
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
    }

    private void loadCars() {
        // The spinner is started only if it is not already running, for example when
        // pull-to-refresh has already started it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.measure(0, 0);
            refreshLayout.setRefreshing(true);
        }
        topButton.setVisibility(View.GONE);//加载时隐藏回到顶部按钮

        //根据城市id获取车源列表
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        //城市id
        int cityID=Data.getCityID(cityName);
        // The city parameter is sent only when the name maps to a positive id.
        if(cityID>0){
            map.put("city", cityID + "");
        }
        ApiClient.postArray(true, ApiClient.MODE_APP, "car/worth_car_list", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<com.google.gson.JsonArray>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Undoes the increment so the next scroll asks for the same page again. If page 3
                // fails, page goes back to 2, and the next scroll requests 3 again.
                if (page > 1) {
                    page--;
                }
                //根据车源列表情况显示
                if (carList == null || carList.size() == 0) {//列表为空显示网络错误
                    netHintView.showBadNetwork();
                } else {//列表不为空显示刷新失败
                    showMessage("网络操作失败");
                }
                refreshLayout.setRefreshing(false);//刷新结束
            }

            @Override
            public void onNext(com.google.gson.JsonArray data) {
                //消除刷新
                refreshLayout.setRefreshing(false);
                netHintView.setVisibility(View.GONE);
                //解析数据
                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                Type carListHome = new com.google.gson.reflect.TypeToken<List<HomeInfo.CarListBean.CarListBeanInner>>() {
                }.getType();
                List<HomeInfo.CarListBean.CarListBeanInner> cars = jsonParser.fromJson(data, carListHome);
                //根据车源列表情况显示
                if (cars == null) {//cars为null为解析异常
                    netHintView.showBadNetwork();
                } else {
                    if (cars.size() <= 0) {//列表为空不显示数据
                        // Stops scroll paging until a pull-to-refresh sets hasMoreData again. page
                        // keeps its incremented value.
                        hasMoreData = false;//没有数据
                        showMessage("没有更多数据了");
                    } else {
                        // Old rows are cleared only when page 1 returns data, so an empty first
                        // page leaves the previous rows on screen.
                        if (page==1) {//第一页时清除之前的数据
                            carList.clear();
                        }

                        carList.addAll(cars);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top:
                // Reset so the scroll logic starts comparing from the top again and keeps the
                // button hidden.
                lastFirstVisibleItem = 0;
                adapter.notifyDataSetChanged();
                list.setSelection(0);
                topButton.setVisibility(View.GONE);
                break;
            case R.id.icon1:
                finish();
                break;
            case R.id.reload:
                netHintView.setVisibility(View.GONE);
                loadCars();
                break;
        }
    }
}
