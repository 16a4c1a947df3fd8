/*
 * Shows one used car's details by the id passed in the starting Intent, first fetching the detail
 * JSON and then two tab fragments given that same id. The parsed CarBaseInfo is posted on EventBus
 * and drives a bottom action bar, whose buttons are chosen from three city lists loaded in the
 * background. Work off the main thread reports back through uiHandler as numbered messages: 0
 * shows a toast, 1 and 2 set the favorite state, 5 opens the note dialog, 7 submits a favorite,
 * 81, 82 and 99 deliver city lists, and 83 is a note result. The favorited flag is shared by
 * checkFavoriteState and FavoriteToggleTask and decides whether the next tap adds or deletes.
 * Actions that need a login go out with request codes 10 (favorite) and 11 (tip) and resume in
 * onActivityResult.
 */
package com.fenronor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.application.BaseApplication;
import com.fenronor.application.Car300Application;
import com.fenronor.event.BusEvent.BusEventType;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.NetHintView;
import com.fenronor.data.AppointmentResultBean;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.GetFavoriteResultBean;
import com.fenronor.data.RestResult;
import com.fenronor.fragment.CarBasicInfoFragment;
import com.fenronor.fragment.CarConfigureFragment;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.HtmlCacheUtils;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.ThreadPoolUtils;
import com.example.umengsocial.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 车源详情页
 */
public class CarBasicInfoActivity extends AnalyticsActivity {
    /**
     * 车辆相关信息
     */
    CarBaseInfo carInfo;
    /**
     * 预约联系电话
     */
    private String contactTel;
    /** 车辆id */
    private String carId;
    /** 来源标记 */
    private String judgeFlag;

    /** 点击结果对话框 */
    AlertDialog resultDialog;
    /** 添加喜欢对象 */
    AlertDialog addLikeDialog;
    /** 预约对象 */
    AlertDialog appointmentDialog;
    /**
     * Tab strip bound to viewPager in onCreate through setupWithViewPager, so its tab titles come
     * from the adapter's getPageTitle.
     */
    TabLayout tabLayout;
    /**
     * Pager that holds the basic-info and configuration fragments; page changes are tracked in its
     * OnPageChangeListener.
     */
    ViewPager viewPager;
    /** FragmentManager对象 */
    FragmentManager fragmentManager;
    /**  ViewPager pagerApter对象 */
    android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    /** 过度页面对象 */
    private NetHintView netHintView;
    /**
     * Set to this activity in onCreate and used as the Umeng context by the page listener, onStart
     * and FavoriteToggleTask.
     */
    Context context;
    /** 分享按钮 */
    private ImageButton shareButton;
    /** 底部总布局 */
    private LinearLayout bottomLayout;
    /** 应用对象 */
    private BaseApplication application;

    /** 底部第一个按钮父布局对象 */
    private LinearLayout bottomFirstLayout;
    /** 底部第二个按钮父布局对象 */
    private LinearLayout bottomSecondLayout;
    /** 底部第三个按钮父布局对象 */
    private LinearLayout bottomThirdLayout;
    /** 底部第二个按钮对象 */
    private TextView secondButton;
    /** 底部第三个按钮对象 */
    private TextView thirdButton;
    /** 底部按钮-预约对象 */
    private TextView bookButton;
    /** 底部第一个分割线对象 */
    private TextView firstSplitLine;
    /** 底部第二个分割线对象 */
    private TextView secondSplitLine;

    /** 标记是否已经记入喜欢列表 */
    private boolean favorited = false;
    /** 标记收藏状态是否改变 */
    private boolean dataChanged = false;
    /** 标记是否已喜欢项删除 */
    boolean favoriteDeleted = false;
    /** 是否从Notifition跳转过来 */
    private String fromNotify;

    /**
     * Index into tabTitles of the tab whose Umeng page timer is open; trackPage, onResume and
     * onPause end or start the timer named by this index, so it must stay below tabTitles.size().
     */
    private int currentPage = 0;
    /** 底部第三栏单按钮布局 */
    private LinearLayout thirdOneButtonLayout;
    /** 底部第三栏双按钮布局 */
    private LinearLayout thirdTwoButtonLayout;
    /** 底部里的联系电话按钮父类布局 */
    private LinearLayout contactLayout;
    /** 底部里的喜欢按钮父类布局 */
    private LinearLayout addLikeLayout;
    /** 底部里的喜欢按钮对象 */
    private ImageView addLikeImage;
    /** 底部里的联系电话按钮对象 */
    private ImageView contactImage;

    /** 判断是是否是用户电话 */
    private Boolean sellerContactFlag = false;
    /** 来源子标记 */
    private String subFlag;
    /** 预约城市集合 */
    private ArrayList<CityInfo> appointmentCities = new ArrayList<CityInfo>();
    /** buy城市集合 */
    private ArrayList<CityInfo> buyCities = new ArrayList<CityInfo>();
    /** 贷款城市集合 */
    private ArrayList<CityInfo> installmentCities = new ArrayList<CityInfo>();
    /** 获取当前城市名称 */
    private String cityName = null;
    /** 页面Fragment集合 */
    List<Fragment> fragments = new ArrayList<Fragment>();
    /** 设置对应标题对象集合 */
    List<String> tabTitles = new ArrayList<String>();

    /**
     * Created during field initialisation on the main thread, so every message posted here from
     * worker threads, the thread pool or Rx callbacks is handled on the UI thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the user leaves; once the activity is finishing no dialog
            // or view is touched.
            if (!CarBasicInfoActivity.this.isFinishing()) {
                // Every message, whatever its code, closes the loading dialog that submitFavorite
                // opened.
                loadingView.dismiss();

                switch (msg.what) {

                    // Code 0 carries a String in obj, either a server message or a fixed text, and
                    // shows it as a toast.
                    case 0:
                        String contents = (String) msg.obj;
                        showMessage(contents);
                        break;
                    // Code 1 is sent after a positive favorite check or a successful add.
                    case 1:
                      //已收藏
                        updateFavoriteButtons(true);

                        break;
                    // Code 2 is sent after a negative favorite check or a successful delete; only
                    // the delete path also sets favoriteDeleted.
                    case 2:
                        //未收藏
                        updateFavoriteButtons(false);

                        // favoriteDeleted is a one-shot flag from FavoriteToggleTask, so a plain
                        // state check never lowers the count; it is cleared here after use.
                        // Example: a count of 1 becomes 0 and shows "0"; a count already at 0
                        // becomes -1 but still shows "0".
                        if (favoriteDeleted) {
                            carInfo.setFavorite_count(carInfo.getFavorite_count() - 1);
                            if (carInfo.getFavorite_count() < 1) {
                                favoriteCountView.setText("0");
                            } else {
                                favoriteCountView.setText(String.valueOf(carInfo.getFavorite_count()));
                            }
                            favoriteDeleted = false;
                        }
                        break;
                    // Code 4 shows a one-time success dialog while the stored
                    // "show_ordercar_notice" preference is "true" (the default when unset), then
                    // saves "false" so later submissions show a toast instead.
                    case 4:
                        //预约提交成功提示
                        String notice = dataLoader.load(CarBasicInfoActivity.this, "show_ordercar_notice", "true");
                        boolean need_notice = Boolean.parseBoolean(notice);
                        if (need_notice) {
                            new DialogBuilder(CarBasicInfoActivity.this).setMessage("您已成功提交买车预约，请等待客服致电。")
                                    .setTitle("预约买车成功").hideCancelButton()
                                    .setConfirmText("我知道了").create().show();
                            dataLoader.save(CarBasicInfoActivity.this, "show_ordercar_notice", "false");
                        } else {
                            showMessage("卖车预约已提交");
                            uiHandler.sendEmptyMessage(15);
                        }
                        break;
                    // Code 5 follows a successful add: it opens the note dialog and raises the
                    // local favorite count by one without refetching it.
                    case 5:
                        //显示添加喜欢界面
                        showAddLikeDialog();
                        carInfo.setFavorite_count(carInfo.getFavorite_count() + 1);
                        favoriteCountView.setText(String.valueOf(carInfo.getFavorite_count()));
                        break;
                    // Code 7 comes from checkFavoriteState when a favorite tap had to wait for a
                    // login and the car turned out not to be favorited yet.
                    case 7:
                        //提交喜欢
                        submitFavorite();
                        break;
                    // Codes 99, 81 and 82 carry the RestResult of one city-list request each; a
                    // null result or null data keeps the old list and leaves the bar unchanged.
                    case 99:
                        RestResult appointmentResult = (RestResult) msg.obj;
                        if (appointmentResult != null && appointmentResult.getData() != null) {
                            appointmentCities = (ArrayList<CityInfo>) appointmentResult.getData();
                            refreshBottomButtons();
                        }
                        break;
                    case 81:
                        RestResult buyResult = (RestResult) msg.obj;
                        if (buyResult != null && buyResult.getData() != null) {
                            buyCities = (ArrayList<CityInfo>) buyResult.getData();
                            refreshBottomButtons();
                        }
                        break;

                    case 82:
                        RestResult installmentResult = (RestResult) msg.obj;
                        if (installmentResult != null && installmentResult.getData() != null) {
                            installmentCities = (ArrayList<CityInfo>) installmentResult.getData();
                            refreshBottomButtons();
                        }
                        break;
                    // Code 83 is the note-submission result; on failure the note dialog stays open
                    // so the text can be sent again.
                    case 83:
                        RestResult commentResult = (RestResult) msg.obj;
                        if (commentResult == null || !commentResult.isSuccess()) {
                            showMessage(getResources().getString(R.string.add_like_comments_failed));
                            break;
                        }
                        if (addLikeDialog != null) {
                            addLikeDialog.dismiss();
                        }
                        showMessage(getResources().getString(R.string.add_like_comments_success));
                        break;
                }
            }
        }
    };
    /** 收藏数量 */
    private TextView favoriteCountView;

    /**
     * Builds the title bar, reads the intent extras, binds the bottom bar, creates the pager and
     * its two fragments, registers on EventBus, and then starts the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_info);
        application = (Car300Application) getApplication();
        loadingView = new LoadingDialog(this);
        setTitleWithLeftIcon("车源详情", R.drawable.left_arrow, R.drawable.share_h);
        // icon1 is the left arrow of the title bar; onClick treats it like the back key.
        findViewById(R.id.icon1).setOnClickListener(this);

        shareButton = (ImageButton) findViewById(R.id.icon2);

        netHintView = (NetHintView) findViewById(R.id.net_hint);
        // The hint view's reload action calls back into onClick on this activity, where the reload
        // id retries loadCarDetail.
        netHintView.setBadReloadClick(this);

        Intent intent = getIntent();
        // fromNotify is set only when the extra holds valid text; onDestroy compares it with
        // "notify" to decide whether to open NaviActivity.
        if (CarloanUtils.isValidText(intent.getStringExtra("fromNotify"))) {
            fromNotify = intent.getStringExtra("fromNotify");
        }
        // The car id is used both for the detail URL and for each fragment's "LineID" argument.
        carId = intent.getStringExtra("id");
        judgeFlag = intent.getStringExtra("Judge");
        subFlag = intent.getStringExtra("subFlag");
        bindViews();
        bindClickListeners();
        context = this;

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setId(R.id.CarInfo_viewpagerID);
        // A limit of 4 is more than the two pages, so both fragments stay created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // Each page change closes the Umeng timer of the previous tab and opens one for the new
        // tab, then records a tab event; only positions 0 and 1 have a dimension name.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackPage(position);
                MobclickAgent.onEvent(context , "car_detail_info_"+position);
                switch (position){
	                case 0:
	                    CarLoanEventTracker.getInstance().trackCarDetailTabDimension("基本信息tab");
	                    break;
	                case 1:
	                    CarLoanEventTracker.getInstance().trackCarDetailTabDimension("车辆配置tab");
	                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fragmentManager = getSupportFragmentManager();
        // The adapter reads fragments and tabTitles on every call, so both lists must be filled,
        // in matching order, before setAdapter is called.
        pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(fragmentManager) {

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        // Titles are added in the same order as the fragments below, so index 0 is basic info and
        // index 1 is configuration.
        tabTitles.add("基本信息");
        tabTitles.add("车辆配置");

        //构建基本信息
        Fragment basicInfo = new CarBasicInfoFragment();
        Bundle basicInfoBundle = new Bundle();
        basicInfoBundle.putString("LineID", carId);
        basicInfo.setArguments(basicInfoBundle);
        fragments.add(basicInfo);

        //构建车辆配置
        Fragment configure = new CarConfigureFragment();
        Bundle configureBundle = new Bundle();
        configureBundle.putString("LineID", carId);
        configure.setArguments(configureBundle);
        fragments.add(configure);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The guard avoids a second registration for this instance; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The detail request starts last, after the pager exists, so the BASE_CAR_INFO event it
        // posts can reach fragments that have already subscribed.
        loadCarDetail();

    }

    /**
     * Receives bus events from other components. SWITCH_PAGE_VIEW must carry an Integer page index
     * as its payload, and NOTIFY_FAVORITE_BASIC_ACTIVITY rechecks the favorite state without
     * auto-submitting, but only for a logged-in user and a loaded car.
     */
    @Subscribe
    public void onEvent(BusEventType busEventType) {
        if (BusEventType.SWITCH_PAGE_VIEW == busEventType) {
            viewPager.setCurrentItem((Integer) busEventType.getPayload());

        }else if (BusEventType.NOTIFY_FAVORITE_BASIC_ACTIVITY == busEventType) {
            if (isLoggedIn()) {
                if (carInfo != null && carInfo.getId() != null) {
                    checkFavoriteState(carInfo.getId(), false);
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the page was opened from a notification, closing it opens NaviActivity.
        if ("notify".equals(fromNotify)) {
            Intent notifyIntent = new Intent(this, NaviActivity.class);
            startActivity(notifyIntent);
        }
        EventBus.getDefault().unregister(this);
    }

    /** 绑定底部控件 */
    private void bindViews() {
        //加载底部
        bottomFirstLayout = (LinearLayout) findViewById(R.id.bottom_first_ll);
        // The first slot's button is kept as bookButton, but refreshBottomButtons may set it to
        // any label, so clicks are handled by label text rather than by slot.
        bookButton = (TextView) findViewById(R.id.first_button);
        firstSplitLine = (TextView) findViewById(R.id.bottom_first_split_ine);

        bottomSecondLayout = (LinearLayout) findViewById(R.id.bottom_second_ll);
        secondButton = (TextView) findViewById(R.id.second_button);
        secondSplitLine = (TextView) findViewById(R.id.bottom_second_split_ine);

        bottomThirdLayout = (LinearLayout) findViewById(R.id.bottom_third_ll);
        thirdOneButtonLayout = (LinearLayout) findViewById(R.id.bottom_third_ll_one_button_Ll);
        thirdButton = (TextView) findViewById(R.id.third_button);
        thirdTwoButtonLayout = (LinearLayout) findViewById(R.id.bottom_third_ll_two_button_Ll);
        addLikeLayout = (LinearLayout) findViewById(R.id.add_like_ll);
        addLikeImage = (ImageView) findViewById(R.id.add_like_img);
        contactLayout = (LinearLayout) findViewById(R.id.contact_ll);
        contactImage = (ImageView) findViewById(R.id.contact_img);

        //加载收藏张数
        favoriteCountView = (TextView) findViewById(R.id.tv_save);

        //加载总的底部
        bottomLayout = (LinearLayout) findViewById(R.id.lin_bottom);

    }

    /** 绑定监听响应事件 */
    private void bindClickListeners() {
        // All bottom buttons and the two icons send clicks to onClick, which branches on the view
        // id.
        shareButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        addLikeImage.setOnClickListener(this);
        contactImage.setOnClickListener(this);

        // The second, third and share buttons are not clickable until enableBottomButtons runs
        // after car data arrives, since their actions read carInfo.
        secondButton.setClickable(false);
        thirdButton.setClickable(false);

        shareButton.setClickable(false);

        findViewById(R.id.tip).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //埋点开始车源详情基本信息
        MobclickAgent.onEvent(context , "car_detail_info_0");
    }

    /** 切换页面统计 */
    void trackPage(int position) {
        // Ends the timer for the tab being left before starting the new one, so at most one tab
        // timer is open. Example: from tab 0 to tab 1 it ends "基本信息" and starts "车辆配置".
        Log.e("pager", "end" + tabTitles.get(currentPage));
        MobclickAgent.onPageEnd(tabTitles.get(currentPage));
        MobclickAgent.onPageStart(tabTitles.get(position));
        Log.e("pager", "start" + tabTitles.get(position));
        currentPage = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the current tab's timer, which onPause closed, so timing resumes on the tab last
        // shown.
        Log.e("pager", "start" + tabTitles.get(currentPage));
        MobclickAgent.onPageStart(tabTitles.get(currentPage));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("pager", "end" + tabTitles.get(currentPage));
        MobclickAgent.onPageEnd(tabTitles.get(currentPage));
        MobclickAgent.onPause(this);
    }

    /** 加载车源详情 */
    void loadCarDetail() {
        // The hint view shows a loading state until the response handler hides it; on error it
        // switches to the bad-network view and the bottom bar (8 is View.GONE) stays hidden.
        netHintView.showLoadingMessage("加载中");
        String url = "app/CarDetail/getInfo/" + carId;
        HashMap<String, String> params = new HashMap<String, String>();
        ApiClient.getObject(false, ApiClient.MODE_APP, url, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        // Each emitted item is cast to a Gson JsonObject, so the request must emit
                        // that type.
                        onSuccess((com.google.gson.JsonObject) jsonObject);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        netHintView.showBadNetwork();
                        bottomLayout.setVisibility(8);
                    }

                    public void onSuccess(com.google.gson.JsonObject jsonObject) {
                        try {
                            // The "success" member of the response holds the car object; its JSON
                            // text is parsed both into CarBaseInfo and, below, as an org.json
                            // object to read cityName.
                            String msgContent = jsonObject.get("success").toString();
                            carInfo = (CarBaseInfo) JsonUtil.fromJson(
                                    msgContent, CarBaseInfo.class);
                            // The subscription record is tracked only when subFlag equals
                            // "fromSub" and parsing produced a car.
                            if (null != subFlag) {
                                if (subFlag.equals("fromSub")) {

                                    if (carInfo != null) {
                                        CarLoanEventTracker.getInstance().trackUserSubscribeRecord(carInfo.getBrand_name(),
                                                carInfo.getSeries_name());
                                    }
                                }
                            }

                            // BASE_CAR_INFO is an enum constant, so setPayload stores the car on
                            // that one shared constant before posting; subscribers read it from
                            // the event.
                            BusEventType busEventType = BusEventType.BASE_CAR_INFO;
                            busEventType.setPayload(carInfo);
                            EventBus.getDefault().post(busEventType);
                            try {
                                // A missing or unreadable cityName becomes an empty string, which
                                // makes refreshBottomButtons return early until a later call with
                                // a non-blank city.
                                cityName = new JSONObject(msgContent).getString("cityName");
                            } catch (Exception e) {
                                cityName = "";
                            }
                            // The bar stays hidden while its buttons are set up; it is shown again
                            // at the end of this handler.
                            bottomLayout.setVisibility(8);

                            // Each city list is requested only while empty, so a reload after a
                            // successful load does not fetch the lists again; the results come
                            // back as uiHandler messages 99, 81 and 82.
                            if (appointmentCities == null || appointmentCities.size() == 0) {
                                loadAppointmentCities();
                            }

                            if (buyCities == null || buyCities.size() == 0) {
                                loadBuyCities();
                            }

                            if (installmentCities == null || installmentCities.size() == 0) {
                                loadInstallmentCities();
                            }

                            // Uses whatever lists are already loaded; each list arriving later
                            // calls refreshBottomButtons again from uiHandler.
                            refreshBottomButtons();

                            if (carInfo != null) {
                                //历史浏览：车系
                                CarLoanEventTracker.getInstance().trackUserBrowseHistory(
                                        carInfo.getSeries_name());
                                dataLoader.saveCity("CarBasicInfoActivityCity", carInfo.getCityName());
                                // A count of zero or below is shown as "0".
                                if (carInfo.getFavorite_count() > 0) {
                                    favoriteCountView.setText(String.valueOf(
                                            carInfo.getFavorite_count()));
                                } else {
                                    favoriteCountView.setText("0");
                                }

                                enableBottomButtons();

                                // Browse history and the favorite check run on a plain thread. The
                                // loop waits in 100 ms steps until carId holds valid text, and the
                                // favorite check runs only for a logged-in user.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataLoader.addBrowseHistory(carInfo);
                                        while (!CarloanUtils.isValidText(carId)) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {

                                            }
                                        }
                                        if (isLoggedIn()) {
                                            checkFavoriteState(carId, false);
                                        }

                                    }
                                }).start();
                                // The entry event carries the new-car price, formatted with "万",
                                // only when one exists; otherwise that argument is an empty
                                // string. Seller phone commas are replaced by "转" for the event.
                                if (carInfo.getNewCarPriceBean().getPrice() != null) {
                                    CarLoanEventTracker.getInstance().trackCarDetailEntry(
                                            carInfo.getCityName(), carInfo.getBrand_name(),
                                            CarloanUtils.levelNameByCode(carInfo.getModelInfo().getLevel()),
                                            carInfo.getSeries_name(),
                                            HtmlCacheUtils.formatSize((float) carInfo.getPrice()) + "万",
                                            HtmlCacheUtils.formatSize(
                                                    Float.parseFloat(carInfo.getNewCarPriceBean().getPrice()))
                                                    + "万",
                                            CarloanUtils.carSourceNames(carInfo.getCar_source()),
                                            CarloanUtils.sellerTypeName(carInfo.getSeller_type()),
                                            judgeFlag, carInfo.getTel().replace(",", "转"),
                                            carInfo.getId(), getLoginUserId());
                                } else {
                                    CarLoanEventTracker.getInstance().trackCarDetailEntry(
                                            carInfo.getCityName(), carInfo.getBrand_name(),
                                            CarloanUtils.levelNameByCode(carInfo.getModelInfo().getLevel()),
                                            carInfo.getSeries_name(),
                                            HtmlCacheUtils.formatSize((float) carInfo.getPrice()) + "万", "",
                                            CarloanUtils.carSourceNames(carInfo.getCar_source()),
                                            CarloanUtils.sellerTypeName(carInfo.getSeller_type()),
                                            judgeFlag, carInfo.getTel().replace(",", "转"),
                                            carInfo.getId(), getLoginUserId());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        netHintView.setVisibility(View.GONE);
                        try {
                            // The bottom bar is made visible after this 1 ms sleep on the main
                            // thread.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Returns "0" for a guest, so events always receive a non-empty user id.
     */
    public String getLoginUserId() {
        String userId = "0";
        if (isLoggedIn()) {
            userId = getMyApp().getUsername();
        }
        return userId;

    }

    /**
     * Runs dataLoader.is_collected on a new thread and reports the result through uiHandler with
     * message 1 or 2. When submitIfAbsent is true and the car is not yet favorited, message 7 then
     * submits a favorite. This finishes a favorite tap that first needed a login. A result that is
     * not a success changes nothing, and no message is sent.
     */
    private void checkFavoriteState(final String carId, final boolean submitIfAbsent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GetFavoriteResultBean result = dataLoader.is_collected(carId);
                if (result.isSuccess()) {
                    if (result.getExist().equalsIgnoreCase("true")) {
                        //到达已经收藏按钮工程
                        favorited = true;
                        uiHandler.obtainMessage(1).sendToTarget();
                    } else {
                        //到达没有收藏按钮工程
                        favorited = false;
                        uiHandler.obtainMessage(2).sendToTarget();
                        if (submitIfAbsent) {
                            uiHandler.obtainMessage(7).sendToTarget();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs after car data has loaded and turns on the buttons that bindClickListeners left
     * unclickable.
     */
    private void enableBottomButtons() {
        secondButton.setClickable(true);
        thirdButton.setClickable(true);
        shareButton.setClickable(true);

    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            // The back arrow reports RESULT_OK only if a favorite was submitted, letting the
            // caller refresh its list; the return skips the super.onClick call at the end.
            case R.id.icon1:
                if (dataChanged) {
                    setResult(android.app.Activity.RESULT_OK);
                }
                finish();
                return;
            // Sharing needs the loaded car's URL, title and picture; with no car the click returns
            // without reaching super.onClick.
            case R.id.icon2:
                if (carInfo != null) {
                    String title = carInfo.getModel_name();
                    ShareUtil.showShareWindow(this, carInfo.getShared_url(), title,
                            carInfo.getPic_url(), "我刚刚在示例车市二手车看到一款 " + carInfo.getModel_name());
                    break;
                }
                return;
            // A guest goes to login with request code 11, and onActivityResult opens the tip page
            // when the login returns RESULT_OK.
            case R.id.tip:
                if (isLoggedIn()) {
                    openTipPage();
                } else {
                    requireLoginWithCode(11);
                }
                break;
            case R.id.reload:
                loadCarDetail();
                break;
            // The three bottom slots are routed by their current label, because
            // refreshBottomButtons and updateFavoriteButtons change which action each slot holds.
            case R.id.first_button:
                handleBottomButton(bookButton.getText().toString());
                break;
            case R.id.second_button:
                handleBottomButton(secondButton.getText().toString());
                break;
            case R.id.third_button:
                handleBottomButton(thirdButton.getText().toString());
                break;
            // The heart icon and the "add like"/"cancel like" label both go through
            // toggleFavorite.
            case R.id.add_like_img:
                toggleFavorite();
                break;
            case R.id.contact_img:
                showContactDialog(sellerContactFlag);
                break;
        }
        super.onClick(source);
    }

    /** 打开TipActivity */
    private void openTipPage() {
        // Needs a loaded car, since the tip page is given the car id.
        if (carInfo != null) {
            Intent intent = new Intent(this, TipActivity.class);
            intent.putExtra("carId", carInfo.getId());
            startActivity(intent);
        }
    }

    /** 处理底部按钮事件 */
    private void handleBottomButton(String text) {
        // A blank label means the slot has no action yet and the click is ignored.
        if (CarloanUtils.isBlank(text)) {
            return;
        }
        //点击预约买车
        if (text.equalsIgnoreCase(getResources().getString(R.string.make_appointment))) {
            MobclickAgent.onEvent(this , "cardetail_order_car");
            showAppointmentDialog();
        //我要贷款
        } else if (text.equalsIgnoreCase(getResources().getString(R.string.apply_for_loan))) {
            MobclickAgent.onEvent(this , "CarDetail_bottom_applyLoan");
            openInstallmentPage();
        //添加喜欢||取消喜欢
        } else if (text.equalsIgnoreCase(getResources().getString(R.string.add_like)) || text.equalsIgnoreCase(getResources().getString(R.string.cancel_like))) {
            toggleFavorite();
        //联系卖家
        } else if (text.equalsIgnoreCase(getResources().getString(R.string.cotact_seller))) {
            showContactDialog(sellerContactFlag);
        //帮你买
        } else if (text.equalsIgnoreCase(getResources().getString(R.string.service_buycar))) {
            MobclickAgent.onEvent(this , "CarDetail_bottom_VipBuyCar");
            // The help-to-buy event reads carInfo directly, so this branch assumes the car has
            // loaded; the label is set only by refreshBottomButtons, which reads carInfo first.
            CarLoanEventTracker.getInstance().trackBuyHelpEntry(
                    carInfo.getCityName(),
                    carInfo.getBrand_name(),
                    CarloanUtils.levelNameByCode(carInfo.getModelInfo().getLevel()),
                    HtmlCacheUtils.formatSize((float) carInfo.getPrice())+"万",
                    carInfo.getSeries_name(),
                    "车源详情底部按钮");
            openBookCarPage();
        }

    }

    /**开启买车预约界面 */
    private void openBookCarPage() {
        // Type 0 and the "last_class_name" extra tell BookCarActivity which entry point opened it.
        Intent intent = new Intent(this, BookCarActivity.class);
        intent.putExtra("bookCarActivityType",0);
        intent.putExtra("last_class_name", "CarBasicInfoActivity");
        startActivity(intent);
    }

    /** 开启贷款车界面 */
    private void openInstallmentPage() {
        MobclickAgent.onEvent(this , "loan_from_detail");
        Intent intent = new Intent(this , InstallmentBuyActivity.class);
        //来源
        intent.putExtra("source", "android_basic_info");
        //车名称
        String carName = carInfo.getModel_name();
        intent.putExtra("carName", carName);
        //车价格（原生价格）
        intent.putExtra("price", carInfo.getPrice());
        //当前城市
        int city = Integer.parseInt(carInfo.getCity());
        String cityStr = Data.getCityName(city);
        intent.putExtra("city", cityStr);
        //车的Id（车源id）
        String carId = carInfo.getId();
        intent.putExtra("carId", carId);
        //车的品牌名称（宝马）
        String brandName = carInfo.getBrand_name();
        intent.putExtra("brandName", brandName);
        //车的车系（X1)
        String carSeries = carInfo.getSeries_name();
        intent.putExtra("carSeries", carSeries);
        //汽车级别
        String carLevel = CarloanUtils.levelNameByCode(carInfo.getModelInfo().getLevel());
        intent.putExtra("carLevel", carLevel);
        //汽车价格
        String carPrice = HtmlCacheUtils.formatSize((float) carInfo.getPrice())+"万";
        intent.putExtra("carPrice",carPrice);
        //标记
        intent.putExtra("flag", "carBasicInfoActivity");
        //上个页面名称
        intent.putExtra("last_class_name", "CarBasicInfoActivity");
        startActivity(intent);
    }

    /** 显示联系卖家对话框 */
    private void showContactDialog(Boolean contactUs) {
        // contactUs comes from sellerContactFlag. When it is false the seller's phone is offered;
        // when it is true the service number from DataLoader.getTel() is offered instead.
        if (carInfo != null) {
            MobclickAgent.onEvent(this, "buy_car_from_detail");
            if (!contactUs) {
                String tel = null;
                if (CarloanUtils.isValidText(carInfo.getTel())) {
                    // Commas in the stored number are shown as "转" (extension) in the dialog,
                    // while the dial Intent and the call log use the raw number.
                    tel = carInfo.getTel().replace(",", "转");
                }
                new DialogBuilder(this).setMessage(MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", tel)).setTitle("联系卖家").setOnConfirmListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The call is logged with the server before the dialer opens; the
                                // logging result does not affect the dial.
                                reportCall(carInfo.getTel());
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + carInfo.getTel()));
                                // ACTION_DIAL only fills in the dialer without placing the call;
                                // if no app handles it the exception is caught and a toast is
                                // shown.
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(CarBasicInfoActivity.this, "未找到系统拨号页面", Toast.LENGTH_SHORT).show();
                                }
                                CarLoanEventTracker.getInstance().trackContactSeller("联系成功", carInfo.getSource_name(),
                                        carInfo.getId(), carInfo.getTel().replace(",", "转"),
                                        getLoginUserId());
                            }
                        }).setOnCancelListener(new View.OnClickListener() {

                    // Cancelling the seller dialog is tracked as a failed contact, with the same
                    // car and phone data as a confirm.
                    @Override
                    public void onClick(View v) {
                        CarLoanEventTracker.getInstance().trackContactSeller("联系失败", carInfo.getSource_name(), carInfo.getId(),
                                carInfo.getTel().replace(",", "转"), getLoginUserId());

                    }
                }).create().show();
            } else {
                new DialogBuilder(this)
                        .setMessage(MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", DataLoader.getTel())).setTitle(
                        "联系我们").setOnConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The service number is dialed without logging or tracking, unlike the
                        // seller branch.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DataLoader.getTel()));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(CarBasicInfoActivity.this, "未找到系统拨号页面", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).create().show();
            }
        }
    }

    /** 添加喜欢按钮事件 */
    private void toggleFavorite() {
        // Does nothing until the car has loaded. A guest is sent to login with request code 10,
        // and the favorite is finished in onActivityResult.
        if (carInfo != null) {
            if (isLoggedIn()) {
                submitFavorite();
            } else {
                //可以直接调用对应的跳转至登录界面
                requireLoginWithCode(10);
                CarLoanEventTracker.getInstance().trackUserLogin("车源详情收藏车辆时登录");
            }
        }
    }

    /** 上传号码 */
    private void reportCall(String tel) {
        // Sends the car id and the number that was dialed; the server's answer is only written to
        // the error log.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("car_id", carInfo.getId());
        params.put("car_tel", tel);
        ApiClient.postObject(false, ApiClient.MODE_APP, "api/lib/util/car/log_call", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onSuccess((com.google.gson.JsonObject) jsonObject);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    public void onSuccess(com.google.gson.JsonObject jsonObject) {
                        logError(jsonObject.toString());
                    }
                });

    }

    /** 收藏 */
    private void submitFavorite() {
        // dataChanged is set before the outcome is known, so the back arrow and back key return
        // RESULT_OK after any attempt.
        dataChanged = true;
        // The loading dialog stays up until the task's first uiHandler message, since every
        // handled message dismisses it.
        loadingView.setMessage("提交中");
        loadingView.show();
        ThreadPoolUtils.execute(new FavoriteToggleTask());
    }

    /**
     * Runs on the thread pool and only posts results to uiHandler, so it never touches views
     * itself.
     */
    private class FavoriteToggleTask implements Runnable {

        @Override
        public void run() {
            // 1.执行收藏or取消收藏动作
            if (!favorited) {
                MobclickAgent.onEvent(context , "house_detail");
                CarLoanEventTracker.getInstance().trackFavoriteCar(carInfo.getBrand_name(),
                        CarloanUtils.levelNameByCode(carInfo.getModelInfo().getLevel()),
                        carInfo.getSeries_name(), HtmlCacheUtils.formatSize((float) carInfo.getPrice()) + "万",
                        carInfo.getCityName(), carInfo.getId(), carInfo.getSource_name(),
                        carInfo.getTel().replace(",", "转"), getLoginUserId());
                // The add request sends the car id and the seller's raw phone number.
                RestResult result = dataLoader.addFavorite(carInfo.getId(),
                        carInfo.getTel());
                if (result.isSuccess()) {
                    favorited = true;
                    // Message 5, which raises the count and opens the note dialog, is queued
                    // before message 1, which switches the buttons to the favorited look.
                    uiHandler.obtainMessage(5).sendToTarget();
                    uiHandler.obtainMessage(1).sendToTarget();
                } else {
                    uiHandler.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            } else if (favorited) {
                MobclickAgent.onEvent(context, "cancle_house_detail");
                RestResult result = dataLoader.deleteFavorite(carInfo.getId());
                if (result.isSuccess()) {
                    favorited = false;
                    // favoriteDeleted is set before message 2 is queued, so the handler lowers the
                    // count only for this real delete.
                    favoriteDeleted = true;
                    uiHandler.obtainMessage(0, "取消收藏").sendToTarget();
                    uiHandler.obtainMessage(2).sendToTarget();
                } else {
                    uiHandler.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }
    }

    /** 显示预约弹框 */
    public void showAppointmentDialog() {
        // The dialog asks for a contact phone number; for a logged-in user it is pre-filled with
        // the account username and the clear icon is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_make_appointment, null);
        TextView remarkLater = (TextView) view.findViewById(R.id.write_later);
        TextView completed = (TextView) view.findViewById(R.id.remark_completed);
        final EditText remarkEdit = (EditText) view.findViewById(R.id.remark_edit);
        final TextView editWorning = (TextView) view.findViewById(R.id.edit_worning);
        final ImageView ivCancle = (ImageView) view.findViewById(R.id.iv_cha);
        builder.setView(view);
        if (application.isLoggedIn()) {
            remarkEdit.setText(application.getUsername());
            ivCancle.setVisibility(View.VISIBLE);
        }
        appointmentDialog = builder.create();
        appointmentDialog.show();
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the validation warning; the clear icon shows only while there is
                // text.
                editWorning.setVisibility(View.GONE);
                if (s.length() > 0) {
                    ivCancle.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    ivCancle.setVisibility(View.GONE);
                }
            }
        });

        ivCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remarkEdit.setText("");

            }
        });

        completed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(CarBasicInfoActivity.this , "order_dialog_ok");
                // The input is trimmed, then must be non-blank and pass
                // CarloanUtils.isPhoneNumber; only then is it stored in contactTel, the dialog
                // closed and the appointment sent.
                String phoneNum = remarkEdit.getText().toString().trim();
                if (CarloanUtils.isBlank(phoneNum)) {
                    editWorning.setVisibility(View.VISIBLE);
                    editWorning.setText("手机号不能为空");
                    return;
                } else if (!CarloanUtils.isPhoneNumber(phoneNum)) {
                    editWorning.setVisibility(View.VISIBLE);
                    editWorning.setText("手机号格式不正确");
                    return;
                } else if (CarloanUtils.isPhoneNumber(phoneNum)) {
                    contactTel = phoneNum;
                    appointmentDialog.dismiss();
                    submitAppointment();

                }

            }
        });

        // The warning starts hidden and is shown only after a failed validation.
        editWorning.setVisibility(View.GONE);
        remarkLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CarLoanEventTracker.getInstance().trackAppointmentViewing("取消预约");
                appointmentDialog.dismiss();
            }
        });
    }

    /** 提交预约 */
    private void submitAppointment() {
        // Posts the stored contact number with the car's city code and id; a retry from the result
        // dialog sends the same contactTel again.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contact_tel", contactTel);
        params.put("city", carInfo.getCity());
        params.put("car_id", carInfo.getId());
        ApiClient
                .postObject(true, ApiClient.MODE_APP, "buy_car/order", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onSuccess((com.google.gson.JsonObject) jsonObject);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A request failure shows the network-failure layout.
                        showResultDialog(R.layout.dialog_appointment_net_fail);
                    }

                    public void onSuccess(com.google.gson.JsonObject jsonObject) {
                        // The response is parsed by Gson into AppointmentResultBean: status true
                        // shows the success layout and is tracked as "预约成功", false shows the fail
                        // layout and is tracked as "重复申请".
                        AppointmentResultBean bean = new com.google.gson.Gson().fromJson(jsonObject.toString(), AppointmentResultBean.class);
                        if (bean.isStatus()) {
                            CarLoanEventTracker.getInstance().trackAppointmentViewing("预约成功");
                            showResultDialog(R.layout.dialog_appointment_success);
                        } else if (!bean.isStatus()) {
                            CarLoanEventTracker.getInstance().trackAppointmentViewing("重复申请");
                            showResultDialog(R.layout.dialog_appointment_fail);
                        }
                    }
                });
    }

    /** showing the result of appointment */
    public void showResultDialog(int showWhich) {
        // Each of the layouts passed in must contain a TextView with id tv_yes, which closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(showWhich, null);
        final TextView yes = (TextView) view.findViewById(R.id.tv_yes);
        builder.setView(view);
        resultDialog = builder.create();
        resultDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                // Only when that button's label is "点击重试" does closing the dialog also resend the
                // appointment.
                if (yes.getText().equals("点击重试")) {
                    submitAppointment();
                }
            }
        });

    }

    /** 显示添加喜欢对象 */
    public void showAddLikeDialog() {
        // The dialog asks for an optional note on the new favorite; "numbers" shows the current
        // length of the note.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_like, null);
        final TextView numbers = (TextView) view.findViewById(R.id.numbers);
        TextView remarkLater = (TextView) view.findViewById(R.id.write_later);
        final TextView remarkCompleted = (TextView) view.findViewById(R.id.remark_completed);
        final EditText remarkEdit = (EditText) view.findViewById(R.id.remark_edit);

        builder.setView(view);
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is clickable and orange only while the note is non-empty; at
                // zero length it goes grey and unclickable.
                numbers.setText("" + s.length());
                if (s.length() == 0) {
                    remarkCompleted.setClickable(false);
                    remarkCompleted.setTextColor(getResources().getColor(R.color.text4));
                } else if (s.length() > 0) {
                    remarkCompleted.setClickable(true);
                    remarkCompleted.setTextColor(getResources().getColor(R.color.orange));
                }
            }
        });
        addLikeDialog = builder.create();
        addLikeDialog.show();

        remarkCompleted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CarBasicInfoActivity.this , "CarDetail_collect_Noted");

                String notes = remarkEdit.getText().toString();
                // The blank check also rejects notes made only of whitespace, which the length
                // check above lets through.
                if (CarloanUtils.isBlank(notes)) {
                    showMessage("备注不能为空");
                    return;
                }
                // A note needs the car id; without a loaded car the click does nothing.
                if (carInfo == null || CarloanUtils.isBlank(carInfo.getId())) {
                    return;
                }
                // The dialog is not closed here; message 83 closes it on success and leaves it
                // open on failure.
                addFavoriteComment(carInfo.getId(), notes);
            }
        });

        // The confirm button starts unclickable, since the note is empty when the dialog opens.
        remarkCompleted.setClickable(false);

        remarkLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CarBasicInfoActivity.this , "CarDetail_collect_noNote");
                // Closing with "write later" keeps the favorite, which was saved before this
                // dialog appeared.
                addLikeDialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow: RESULT_OK is set only after a favorite submission.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every fragment gets the result first, whatever the request code, so fragments that
        // started activities through this activity can handle their own codes.
        for (int i = 0; i < fragments.size(); i++) {
            pagerAdapter.getItem(i).onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // After a login for a favorite, the state is checked with submitIfAbsent true, so
                // a car that is not yet favorited is added without a second tap; an already
                // favorited car is left as it is. The basic-info fragment is also told to refresh.
                case 10:
                    if (carInfo != null) {
                        checkFavoriteState(carInfo.getId(), true);
                    }
                    BusEventType busEventType = BusEventType.NOTIFY_REMIND_BASIC_FRAGMENT;
                    EventBus.getDefault().post(busEventType);
                    break;
                case 11:
                    // After a login for the tip page, the page is opened as originally asked.
                    openTipPage();
                    break;
            }
        }
    }

    /** 加载预约城市 */
    private void loadAppointmentCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each city list is fetched on its own thread, and its result goes to uiHandler
                // under its own code: 99 for appointment, 81 for buy and 82 for installment.
                RestResult result = dataLoader.getAppointmentEnabledCityList();
                uiHandler.obtainMessage(99, result).sendToTarget();
            }
        }).start();
    }

    /** 加载购买城市 */
    private void loadBuyCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.getBuyEnabledCityList();
                uiHandler.obtainMessage(81, result).sendToTarget();
            }
        }).start();
    }

    private void loadInstallmentCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadInstlmentCity();
                uiHandler.obtainMessage(82, result).sendToTarget();
            }
        }).start();
    }

    /** 设置底部状态 */
    private void refreshBottomButtons() {
        // carInfo must be loaded before this is called, since the seller type is read before any
        // check.
        String sellerType = CarloanUtils.sellerTypeName(carInfo.getSeller_type());
        // Nothing changes while any list is null or the car's city name is blank; the first calls
        // from the city-list messages may return here.
        if (appointmentCities == null || CarloanUtils.isBlank(cityName) || installmentCities == null || buyCities == null) {
            return;
        }

        boolean canAppiont = true;
        for (int index = 0; index < appointmentCities.size(); index++) {
            // Appointment is blocked only when both rules hold: the car's city appears in the
            // appointment list (names compared ignoring case) and the seller type maps to "商家".
            if (appointmentCities.get(index).getCityName().equalsIgnoreCase(cityName) && sellerType.equals("商家")) {
                canAppiont = false;
                break;
            }
        }

        boolean canInstallment = true;
        for (int index = 0; index < installmentCities.size(); index++) {
            // A match in the installment city list clears canInstallment, which selects the
            // layouts below that show the loan button.
            if (installmentCities.get(index).getCityName().equalsIgnoreCase(cityName)) {
                canInstallment = false;
                break;
            }
        }

        // Both flags true: the first slot is hidden, slot two is the favorite button (code 4) and
        // slot three is "contact seller" (code 3); sellerContactFlag keeps its previous value.
        if (canInstallment && canAppiont) {
            bottomFirstLayout.setVisibility(View.GONE);
            bottomSecondLayout.setVisibility(View.VISIBLE);
            bottomThirdLayout.setVisibility(View.VISIBLE);
            firstSplitLine.setVisibility(View.GONE);
            thirdOneButtonLayout.setVisibility(View.VISIBLE);
            thirdTwoButtonLayout.setVisibility(View.GONE);
            setBottomButtonState(secondButton, 4);
            setBottomButtonState(thirdButton, 3);
        } else if ((canInstallment && !canAppiont) || (!canInstallment && canAppiont)) {
            bottomFirstLayout.setVisibility(View.VISIBLE);
            bottomSecondLayout.setVisibility(View.VISIBLE);
            bottomThirdLayout.setVisibility(View.VISIBLE);
            firstSplitLine.setVisibility(View.VISIBLE);
            thirdOneButtonLayout.setVisibility(View.VISIBLE);
            thirdTwoButtonLayout.setVisibility(View.GONE);
            if (canInstallment && !canAppiont) {
                setBottomButtonState(bookButton,1);
                // With the appointment button shown, the contact action dials the service number
                // instead of the seller.
                sellerContactFlag = true;
            } else if (!canInstallment && canAppiont) {
                setBottomButtonState(bookButton, 2);
                sellerContactFlag = false;
            }
            setBottomButtonState(secondButton, 4);
            setBottomButtonState(thirdButton, 3);

        } else if (!canInstallment && !canAppiont) {
            bottomFirstLayout.setVisibility(View.VISIBLE);
            bottomSecondLayout.setVisibility(View.VISIBLE);
            bottomThirdLayout.setVisibility(View.VISIBLE);
            firstSplitLine.setVisibility(View.VISIBLE);
            thirdOneButtonLayout.setVisibility(View.GONE);
            thirdTwoButtonLayout.setVisibility(View.VISIBLE);
            sellerContactFlag = true;
            setBottomButtonState(bookButton, 1);
            setBottomButtonState(secondButton, 2);
        }
    }


    /** 设置底部按钮-按钮状态 */
    //预约买车 1
    //我要贷款 2
    //联系卖家 3
    //添加喜欢 4
    //取消喜欢 5
    //帮你买 6
    private void setBottomButtonState(TextView target, int cmd) {
        // An unknown cmd leaves the button unchanged. Each known cmd sets both the label and the
        // left icon, and the label text is what onClick later matches.
        if (cmd == 1) {
            // to appoint
            target.setText(getResources().getString(R.string.make_appointment));
            target.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.make_appointment_car), null, null, null);
        } else if (cmd == 2) {
            // to loan
            target.setText(getResources().getString(R.string.apply_for_loan));
            target.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.car_details_apply_loan), null, null, null);
        } else if (cmd == 3) {
            //to contact
            target.setText(getResources().getString(R.string.cotact_seller));
            target.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.nav_phone), null, null, null);
        } else if (cmd == 4) {
            //to add like
            target.setText(getResources().getString(R.string.add_like));
            target.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.collection_unselected), null, null, null);
        } else if (cmd == 5) {
            //to cancel like
            target.setText(getResources().getString(R.string.cancel_like));
            target.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.collection_selected), null, null, null);
        } else if (cmd == 6) {
            //to 帮你买
            target.setText(getResources().getString(R.string.service_buycar));
            target.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.car_details_help_buy), null, null, null);
        }
    }


    /** 设置喜欢收藏icon状态 */
    //已收藏icon样式
    //未收藏icon样式
    //回调状态
    private void updateFavoriteButtons(boolean code) {
        // Only buttons that currently show the opposite favorite label are switched, so slots
        // holding other actions keep their labels. The heart icon is always updated.
        String unCancel = getResources().getString(R.string.add_like);
        String canCancel = getResources().getString(R.string.cancel_like);

        if (code) {
            if (bookButton.getText().toString().equalsIgnoreCase(unCancel)) {
                setBottomButtonState(bookButton, 5);
            }
            if (secondButton.getText().toString().equalsIgnoreCase(unCancel)) {
                setBottomButtonState(secondButton, 5);
            }
            if (thirdButton.getText().toString().equalsIgnoreCase(unCancel)) {
                setBottomButtonState(thirdButton, 5);
            }
            addLikeImage.setImageDrawable(this.getResources().getDrawable(R.drawable.collection_selected));
        } else {
            if (bookButton.getText().toString().equalsIgnoreCase(canCancel)) {
                setBottomButtonState(bookButton, 4);
            }
            if (secondButton.getText().toString().equalsIgnoreCase(canCancel)) {
                setBottomButtonState(secondButton, 4);
            }
            if (thirdButton.getText().toString().equalsIgnoreCase(canCancel)) {
                setBottomButtonState(thirdButton, 4);
            }
            addLikeImage.setImageDrawable(this.getResources().getDrawable(R.drawable.collection_unselected));
        }
    }

    /** 提交收藏备注 */
    private void addFavoriteComment(final String id, final String text) {
        // The note is sent on a plain thread, and the result reaches uiHandler as code 83, where a
        // failed or null result leaves the note dialog open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.addFavoriteComments(id, text);
                uiHandler.obtainMessage(83, result).sendToTarget();
            }
        }).start();
    }
}
