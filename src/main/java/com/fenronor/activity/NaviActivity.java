/*
 * Hosts the app's bottom-tab navigation. Five footer tabs map to fragment tags, and switchFragment
 * hides the current fragment and shows or adds the target, with currentFragment holding the
 * visible tag across clicks, back presses, new intents and state restore. onCreate binds the views
 * before the first switch, because every switch recolors the footer. Startup also checks the
 * signing signature, refreshes cached HTML and starts a chain of network calls: the version check
 * may lead to a system notice, an update dialog and then a coupon check, each step started from
 * the previous response, dialog dismissal or close button. Registered receivers and an EventBus
 * subscription drive the unread-message dot, the network recovery refresh and update download
 * completion, and onDestroy releases them.
 */
package com.fenronor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.activity.webview.AdWebviewActivity;
import com.fenronor.activity.webview.ReceiveCouponActivity;
import com.fenronor.application.BaseApplication;
import com.fenronor.data.CouponBean;
import com.fenronor.data.DataLoader;
import com.fenronor.data.JsonObjectInfo;
import com.fenronor.data.SystemNotifyBean;
import com.fenronor.data.UpdataAppBean;
import com.fenronor.event.BusEvent.BusEventType;
import com.fenronor.fragment.AssessFlags;
import com.fenronor.fragment.BaseFragment;
import com.fenronor.fragment.HomeFragment;
import com.fenronor.fragment.MineFragment;
import com.fenronor.fragment.NewCarFragment;
import com.fenronor.fragment.SellCarFragment;
import com.fenronor.http.HttpRequest;
import com.fenronor.net.ApiClient;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.HtmlCacheUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class NaviActivity extends BaseActivity {
	/**
	 * Last active network seen by connectivityReceiver; it is only read there.
	 */
	private NetworkInfo activeNetwork;
	/**
	 * Version-check result, read later by the notice check and the update dialog.
	 */
	private UpdataAppBean updateInfo;
	TextView versionText;
	TextView updateTitleText;
	TextView updateDescText;
	Button submitButton;
	ImageView closeButton;
	private SystemNotifyBean systemNotify;
	private RelativeLayout footAssessLayout;
	private LinearLayout carLayout;
	private LinearLayout homeLayout;
	private LinearLayout sellLayout;
	private RelativeLayout mineLayout;
	private android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Tag of the fragment on screen. It is saved in onSaveInstanceState and compared in
	 * switchFragment to skip repeat switches.
	 */
	private String currentFragment;
	/**
	 * True between the first back press on a non-cached tab and either the two-second reset or the
	 * next fragment switch; a second press while it is true exits the app.
	 */
	private boolean backPressed = false;
	/**
	 * Time of the latest handled back press, used to ignore a second press that arrives within 100
	 * ms.
	 */
	private long lastBackPressTime = 0;
	private WindowManager windowManager;
	private BroadcastReceiver downloadReceiver;
	/**
	 * Id of the queued update download. It starts at 0, and the completion receiver defaults a
	 * missing id to -1, so nothing matches before a download is queued.
	 */
	private long downloadId = 0;
	/**
	 * Destination of the update package, set in startDownload and read by installApk.
	 */
	private File apkFile;
	/**
	 * Coupon data from the last check that returned code 1; null until then.
	 */
	private CouponBean coupon;
	/**
	 * Set to true by any connectivity broadcast that does not take the recovery branch, and never
	 * reset in this class, so recovery handling needs an earlier broadcast.
	 */
	private boolean networkWasUnavailable = false;
	/**
	 * Once true, a home tab click no longer opens the coupon dialog; it is set when the dialog is
	 * shown or when the server says not to show it.
	 */
	private boolean couponShown = false;
	private ImageView indicatorImage;

	public NaviActivity() {
		Log.i("NaviActivity", "create NaviActivity");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// switchFragment looks the saved tag up in the fragment manager, so a fragment the
		// platform restored under that tag is shown instead of being recreated.
		String fragmentname =savedInstanceState.getString("currentFragment");
		switchFragment(fragmentname);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores only the visible tab's tag; onRestoreInstanceState reads it back under the same
		// key.
		outState.putString("currentFragment", currentFragment);
	}

	@SuppressWarnings("Deprecated")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.navi_framework);
		windowManager = getWindowManager();
		// Order matters here. Views must exist before initFirstFragment, whose switch recolors the
		// footer tabs, and the fragment manager is assigned inside initFirstFragment before any
		// switch uses it.
		handleAdIntent();
		initViews();
		verifySignature();
		initFirstFragment();
		checkCachedResources();
		checkAppVersion();
	
		// One receiver is registered for both message actions. It tells them apart by an extra,
		// not by the action, and the single unregister in onDestroy removes both filters.
		android.support.v4.content.LocalBroadcastManager.getInstance(NaviActivity.this.getApplicationContext())
		.registerReceiver(newMsgReceiver, new IntentFilter("com.fenronor.BORADCAST_NEW_MSG"));
		android.support.v4.content.LocalBroadcastManager.getInstance(NaviActivity.this.getApplicationContext())
		.registerReceiver(newMsgReceiver, new IntentFilter("com.fenronor.BORADCAST_READ_MSG"));
		/**
		 * 注册广播
		 * */
		IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
		//注册一个ConnectivityManager.CONNECTIVITY_ACTION，网络连接状态改变的广播
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);

		IntentFilter itFilter=new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
		downloadReceiver=new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the completion of the download this activity queued triggers installation;
				// other completions carry different ids.
				long id=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downloadId == id) {
					showMessage("下载完成");
					installApk();
				}

			}
		};
		registerReceiver(downloadReceiver, itFilter);
		// EventBus throws when the same subscriber registers twice, so registration is guarded.
		if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
	}
	@SuppressLint("NewApi")
	private void startDownload(final String url) {
		// When the system download provider is disabled, the user is offered the url in a browser
		// instead, and no download is queued.
		if(!isDownloadManagerEnabled()){
			new DialogBuilder(this).setTitle("下载器已禁用")
			.setMessage("您的下载管理器已禁用，请使用浏览器下载更新")
			.setConfirmText("浏览器下载").setOnConfirmListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(webIntent);
				}
			}).build().show();

		}else{
			DownloadManager manager=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Uri uri=Uri.parse(url);
			DownloadManager.Request request=new DownloadManager.Request(uri);
			request.setTitle("车300更新");
			// The local file name is the url's last path segment, so a url ending in /pkg/app.apk
			// saves to app.apk in AppManager's cache directory. split drops trailing empty
			// strings, so a trailing slash yields the segment before it.
			String app_url[]=url.split("/");

			apkFile=new File(AppManager.getCacheDir().getAbsolutePath(), app_url[app_url.length-1]);
			// A file left by an earlier download goes to the installer at once; the request is
			// still queued to the same destination afterwards.
			if(apkFile.exists()){
				installApk();
			}

			request.setDestinationUri(Uri.fromFile(apkFile));
			// The returned id is kept so the completion receiver can recognise this download.
			downloadId=manager.enqueue(request);		
		}
	}
	private void installApk() {
		// Opens the file with the package-archive MIME type so the system installer handles it, in
		// a new task.
		Intent openFile=new Intent();
		openFile.setAction(Intent.ACTION_VIEW);
		openFile.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		openFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NaviActivity.this.startActivity(openFile);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases every registration made in onCreate.
		android.support.v4.content.LocalBroadcastManager.getInstance(NaviActivity.this.getApplicationContext())
		.unregisterReceiver(newMsgReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(downloadReceiver);
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}
	
	private void checkCachedResources() {
		// listFiles returns null when the path is not a readable directory. A missing, unreadable
		// or empty directory therefore leads to unpacking the bundled HTML; otherwise fresh HTML
		// is fetched on a pool thread.
		File contentDirectory = AppManager.getHtmlDir();
		if(!contentDirectory.exists() ||
				contentDirectory.listFiles() == null ||
				contentDirectory.listFiles().length == 0){
			HtmlCacheUtils.unzipHtmlAsync(this, handler24);
		}else{
			ThreadPoolUtils.execute(new HtmlPrefetchTask());
		}
	}
	
	/**
	 * Runs the HTML fetch off the main thread. Anything it posts goes to handler24, which acts
	 * only on message 2.
	 */
	class HtmlPrefetchTask implements Runnable{
		@Override
		public void run() {
			dataLoader.getHTMLs(handler24);
		}
	}


	private void verifySignature() {
		// Compares the hash code of the first signing signature with a fixed value. On a mismatch
		// a warning is shown and handler24 exits the app five seconds later.
		if (CarloanUtils.getPackageInfo2(this).signatures[0].hashCode() != -1266651365) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The message helper runs on this worker thread, so the thread gets its own
					// Looper, and loop() keeps it alive while the message is displayed.
					Looper.prepare();
					showMessageDefault("应用被非法修改，即将退出！请从正规渠道下载本应用。");
					Looper.loop();
				}
			}).start();

			// Message 2 makes handler24 exit the app, unless the activity is already finishing.
			handler24.sendEmptyMessageDelayed(2, 5000);
		}
	}

	private void initViews() {
		assessText = (TextView) findViewById(R.id.footer_assess_text);
		
		carIcon = (ImageView) findViewById(R.id.car);
		carText = (TextView) findViewById(R.id.tv_car);
		
		homeIcon = (ImageView) findViewById(R.id.home);
		indicatorImage = (ImageView) findViewById(R.id.iv_indicator);
		homeText = (TextView) findViewById(R.id.tv_home);
		
		sellIcon = (ImageView) findViewById(R.id.footer_sell_icon);
		sellText = (TextView) findViewById(R.id.footer_sell_text);
		
		mineIcon = (ImageView) findViewById(R.id.footer_mine_icon);
		mineText = (TextView) findViewById(R.id.footer_mine_text);
		
		footAssessLayout = (RelativeLayout) findViewById(R.id.foot_assess);
		carLayout = (LinearLayout) findViewById(R.id.ll_car);
		homeLayout = (LinearLayout) findViewById(R.id.ll_home);
		
		
		// The activity is the click listener itself, so every footer tab lands in onClick.
		footAssessLayout.setOnClickListener(this);
		carLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		sellLayout = (LinearLayout) findViewById(R.id.foot_sell);
		sellLayout.setOnClickListener(this);
		mineLayout = (RelativeLayout) findViewById(R.id.foot_mine);
		mineLayout.setOnClickListener(this);
	}

	/**
	 * Returns the fragment already registered under the tag. Otherwise it creates one chosen by
	 * the tag name and sets its page name to the tag; an unknown tag gives null. The sell-car
	 * entry is tracked only when that fragment is newly created.
	 */
	public BaseFragment createFragment(String item) {
		BaseFragment focusfragment;
		android.support.v4.app.Fragment existFragment = fragmentManager.findFragmentByTag(item);
		if (existFragment != null) {
			focusfragment = (BaseFragment)existFragment;
		} else {
			switch (item) {
			case "QuickAssessFragment":
				focusfragment = new AssessFlags();
				break;
			case "CarFragment":
				focusfragment = new NewCarFragment();
				break;
			case "HomeFragment":
				focusfragment = new HomeFragment();
				break;
			case "MineFragment":
				focusfragment = new MineFragment();
				break;
			case "SellCarFragment":
				focusfragment = new SellCarFragment();
				CarLoanEventTracker.getInstance().trackSellCarPageEntry("底部卖车tab");
				break;
			default:
				focusfragment = null;
				break;
			}
			if(focusfragment!= null){
				focusfragment.setPageName(item);
			}
		}
		
		return focusfragment;
	}

	private void initFirstFragment() {
		// The offline dialog does not block; the first fragment is still selected below.
		if(!CarloanUtils.isNetworkAvailable(this)){
			showNetworkDialog();
		}
		Intent intent = getIntent();
		// Must be assigned before switchFragment, which looks up tags through it.
		fragmentManager = getSupportFragmentManager();
		// A "fragment" extra picks the starting tab, and with none the home tab opens. An empty
		// extra falls to the car tab inside switchFragment.
		String firefragment = intent.getStringExtra("fragment");
		if (firefragment != null) {
			switchFragment(firefragment);
		} else {
			switchFragment("HomeFragment");
		}
	}
	private void showNetworkDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("没有可用的网络").setMessage("网络连接不可用，请开启网络。");

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent;
					// Above API level 10 the Wi-Fi settings action is used; older levels target
					// the wireless settings component directly.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent(
								android.provider.Settings.ACTION_WIFI_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}
					List<ResolveInfo> list = getPackageManager()
							.queryIntentActivities(
									intent,
									PackageManager.MATCH_DEFAULT_ONLY);
					// Settings open only when some activity resolves the intent; otherwise a hint
					// is shown.
					if (list.size() > 0) {
						startActivity(intent);
					} else {
						showMessage("请到系统设置中开启网络");
					}
				} catch (Exception e) {
					Log.e("MainActivity", "open network settings failed, please check...", e);
				}
				// The activity finishes after the button is pressed whatever happened above,
				// including a failure to open settings.
				finish();
			}

		}).show();
	}
	/**
	 * Shows the fragment for the tag and hides the current one. Null or empty falls to
	 * "CarFragment", the current tag is a no-op, a tag ending in "Activity" finishes this
	 * activity, and an unknown tag changes nothing. Example: going from "HomeFragment" to
	 * "MineFragment" the first time hides home, adds a new MineFragment under its tag and
	 * highlights the mine tab.
	 */
	public  synchronized void switchFragment(String targetFragment) {
		if(targetFragment == null || targetFragment.isEmpty()){
			targetFragment = "CarFragment";
		}
		if(this.currentFragment!= null && this.currentFragment.equals(targetFragment)){
			return;
		}
		if(targetFragment.endsWith("Activity")){
			finish();
			return;
		}
		// Any real switch cancels a pending double-back exit.
		backPressed = false;
		// An existing fragment is shown and re-initialised. Only a missing one is created, and if
		// creation fails the current tab stays.
		android.support.v4.app.Fragment to = fragmentManager.findFragmentByTag(targetFragment);
		BaseFragment created = null;
		if (to == null) {
			created = createFragment(targetFragment);
			if (created == null) {
				return;
			}
		}
		android.support.v4.app.Fragment from = fragmentManager.findFragmentByTag(currentFragment);
		android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
		
		try {
			ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
			if(from != null){
				ft.hide(from);
			}
			if (to != null) {
				ft.show(to);
				((BaseFragment)to).initListeners();
			} else {
				ft.add(R.id.main_layout, created, targetFragment);
			}
			updateTabColors(targetFragment);
			currentFragment = targetFragment;
		} finally {
			// Because the commit is in finally, the steps collected so far are committed even if
			// one above throws. Allowing state loss keeps a switch after onSaveInstanceState from
			// throwing.
			ft.commitAllowingStateLoss();
		}
	}

	private void updateTabColors(String targetFragment) {
		// All five tabs are reset to the default look first, so afterwards exactly one tab is
		// highlighted, or none for an unrecognised tag. The assess tab has only text to recolor.
		assessText.setTextColor(getResources().getColor(R.color.foot_color));
		carIcon.setImageResource(R.drawable.tab_buy_car_default);
		carText.setTextColor(getResources().getColor(R.color.foot_color));
		homeIcon.setImageResource(R.drawable.tab_home_default);
		homeText.setTextColor(getResources().getColor(R.color.foot_color));
		sellIcon.setImageResource(R.drawable.tab_sell_car_default);
		sellText.setTextColor(getResources().getColor(R.color.foot_color));
		mineIcon.setImageResource(R.drawable.tab_my_default);
		mineText.setTextColor(getResources().getColor(R.color.foot_color));
		switch (targetFragment) {
		case "QuickAssessFragment":
			assessText.setTextColor(getResources().getColor(R.color.orange));
			break;
		case "CarFragment":
			carIcon.setImageResource(R.drawable.tab_buy_car);
			carText.setTextColor(getResources().getColor(R.color.orange));
			break;
		case "HomeFragment":
			homeIcon.setImageResource(R.drawable.tab_home);
			homeText.setTextColor(getResources().getColor(R.color.orange));
			break;
		case "MineFragment":
			mineIcon.setImageResource(R.drawable.tab_my);
			mineText.setTextColor(getResources().getColor(R.color.orange));
			break;
		case "SellCarFragment":
			sellIcon.setImageResource(R.drawable.tab_sell_car);
			sellText.setTextColor(getResources().getColor(R.color.orange));
			break;
		default:
			break;
		}
	}
	/**
	 * True while a coupon the server asked to show has not been dismissed. Meanwhile every footer
	 * tab except home ignores clicks.
	 */
	boolean couponPending = false;
	public void onClick(View v) {
		// Each tab click logs an analytics event before switching.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_home:
			MobclickAgent.onEvent(this, "footer_home");
			switchFragment("HomeFragment");
			// A coupon that arrived while another tab was visible is shown the first time the user
			// comes back to home.
			if(!couponShown && coupon != null){
				showCouponDialog(coupon.getUrl());
			}
			break;
		case R.id.ll_car:
			if(!couponPending){
				MobclickAgent.onEvent(this, "footer_car");
				// The stored last car sub-page, defaulting to "carFragment", decides which browse
				// event is tracked.
				String lastfragment = dataLoader.load(this, "lastFra", "carFragment");
				if(lastfragment.equals("topicFragment")){
					CarLoanEventTracker.getInstance().trackTaocheTopicPage("底部淘车tab");
				}else if(lastfragment.equals("carFragment")){
					CarLoanEventTracker.getInstance().trackTaochePageBrowse("底部淘车tab");
				}
				switchFragment("CarFragment");
			}
			break;
		case R.id.foot_assess:
			if(!couponPending){
				MobclickAgent.onEvent(this, "footer_assess");
				CarLoanEventTracker.getInstance().trackValuationEntry("底部导航估值按钮");
				switchFragment("QuickAssessFragment");
			}
			break;
		case R.id.foot_sell:
			if(!couponPending){
				MobclickAgent.onEvent(this, "footer_sell_car");
				switchFragment("SellCarFragment");
			}
			break;

		case R.id.foot_mine:
			if(!couponPending){
				MobclickAgent.onEvent(this, "footer_mine");
				switchFragment("MineFragment");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * On a tab whose fragment is not cache-enabled, back works as a double-press exit: the first
	 * press goes home and shows a hint, and a second press within two seconds exits. On another
	 * tab, switchFragment resets backPressed first, so that press only shows the hint. Example:
	 * presses at 0 ms and 800 ms on home exit, and a second press 50 ms after the first is
	 * ignored. On a cache-enabled fragment back is consumed with no action, and with no current
	 * tag every key is reported handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrackPoped = true;
		if(this.currentFragment != null){
			long timeSpan = System.currentTimeMillis() - lastBackPressTime;
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// createFragment returns the instance already registered under the current tag, so
				// this reads the visible fragment's setting.
				BaseFragment current = createFragment(this.currentFragment);
				if(!current.isCacheEnabled()){
					switchFragment("HomeFragment");
					this.lastBackPressTime = System.currentTimeMillis();
					if(!backPressed){
						backPressed = true;
						showMessage("再按一次退出应用");
						// Clears the flag two seconds later, closing the window for the second
						// press.
						new Handler().postDelayed(new Runnable(){
							public void run() {
								backPressed = false;
							}
						}, 2000);
					}else if(timeSpan > 100){
						//退出应用
						dataLoader.closeDB();
						// The database is closed before the app exits.
						AppManager.exitApp();
						isTrackPoped = super.onKeyDown(keyCode, event);
					}
				}
			}else{
				// Keys other than back get the default handling.
				isTrackPoped = super.onKeyDown(keyCode, event);
			}
		}
		return isTrackPoped;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate the tag is unchanged, so this is a no-op; with no current tag it opens
		// the car tab.
		switchFragment(currentFragment);
		
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}
	
	/**
	 * Acts only on message 2, which exits the app, and ignores every message once the activity is
	 * finishing.
	 */
	private Handler handler24 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case 2:
					AppManager.exitApp();
					break;


				default:
					break;
				}
			}
		}
	};

	private TextView assessText;

	private ImageView carIcon;

	private TextView carText;

	private ImageView homeIcon;

	private TextView homeText;

	private ImageView sellIcon;

	private TextView sellText;

	private ImageView mineIcon;

	private TextView mineText;

	/**
	 * Shows the unread dot on a new-message broadcast and hides it on a read broadcast.
	 */
	private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A logged-out user never sees the dot, whatever the broadcast type.
			if(!isLoggedIn()){
				indicatorImage.setVisibility(View.GONE);
				return ;
			}
			String type = intent.getStringExtra("BORADCAST_EXTRA_TYPE");
			if("com.fenronor.BORADCAST_NEW_MSG".equals(type)){
				indicatorImage.setVisibility(View.VISIBLE);
			}else if("com.fenronor.BORADCAST_READ_MSG".equals(type)){
				indicatorImage.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Being sticky, it receives an event posted before this activity registered as soon as
	 * registration happens. It runs on the main thread because it touches views.
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onMeesagePointShowEvent(BusEventType busEvent){
		if (busEvent != null && busEvent == BusEventType.STICKY_MESSAGE_RED_POINT) {
			try{
				if(!isLoggedIn()){
					indicatorImage.setVisibility(View.GONE);
					return ;
				}
				// The payload is expected to be a Boolean. Any failure here, such as a null or
				// another type, is caught, and the dot keeps its state.
				boolean needShow = (Boolean) busEvent.getPayload();
				if(needShow){
					indicatorImage.setVisibility(View.VISIBLE);
				}else{
					indicatorImage.setVisibility(View.GONE);
				}
			}catch(Exception e){
			}
		}
		// A jump event switches to the assess tab, separately from the dot handling above.
		if(busEvent != null && busEvent == BusEventType.JUMP_TO_ASSESS){
			switchFragment("QuickAssessFragment");
		}
	}
	/**
	 * 检测网络广播
	 * */
	private BroadcastReceiver connectivityReceiver=new BroadcastReceiver() {

		// When the network is available and an earlier broadcast has already set
		// networkWasUnavailable, it tells the home fragment over EventBus to refresh. For a
		// logged-in user it also fetches new messages on a new thread.
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetwork = connectivityManager.getActiveNetworkInfo();
				// No active network, or one that is not available, counts as disconnected.
				boolean isConnected = activeNetwork != null && activeNetwork.isAvailable();
				if(isConnected && networkWasUnavailable){
					BusEventType refreshHomeFragEvent = BusEventType.NEWWORK_RECOVER_4HOMEFRAGMENT;
					org.greenrobot.eventbus.EventBus.getDefault().post(refreshHomeFragEvent);
					if(isLoggedIn()){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								((BaseApplication)getApplication()).fetchNewMessages();
							}
						}).start();
					}
						
				}else{
					// Reached when disconnected, and also when connected while the flag is still
					// false.
					networkWasUnavailable = true;
				}
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the new intent so later getIntent calls see it and not the launch intent.
		setIntent(intent);
		String showFragment = intent.getStringExtra("showFragment");
		if(!TextUtils.isEmpty(showFragment)){
			switch (showFragment) {
			case "carFragment":
				// Sets NewCarFragment's static openFromIntent flag before switching, so it is set
				// by the time the tab shows.
				NewCarFragment.openFromIntent = true;
				switchFragment("CarFragment");
				break;
			default:
				break;
			}
		} else if (intent.getStringExtra("fragment") != null) { // the router's tab, as initFirstFragment reads it
			switchFragment(intent.getStringExtra("fragment"));
		}
	}
	
	private void handleAdIntent() {
		// A launch intent carrying an ad target opens it on top of this activity. Flag "uri" views
		// the target directly, and anything else, including no flag, opens it in the ad web view.
		// Failures to start the activity are swallowed.
		if(getIntent().getStringExtra("newADSwitchUri") != null){
			String url = getIntent().getStringExtra("newADSwitchUri");
			final String flag;
			if(getIntent().getStringExtra("flag") != null){
				flag = getIntent().getStringExtra("flag");
			}else{
				flag = null;
			}
			try{
				Intent intent ;
				if("uri".equals(flag)){
					intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					
				}else{
					intent = new Intent(this, AdWebviewActivity.class);
					intent.putExtra("url", url);
				}
				startActivity(intent);
			}catch(Exception e){
				
			}
		}
	}

	private void checkAppVersion() {
		// Sends the app type and the installed version name. The request runs on an io thread and
		// the result is handled on the main thread.
		Map<String,String> param=new HashMap<String, String>();
		param.put("app_type", "android_carloan");
		param.put("version", CarloanUtils.getVersionName(this));
		ApiClient.postObject(false,ApiClient.MODE_GUEST,DataLoader.getOpenURL()+"api/app/version",param)
		.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(new rx.Subscriber() {
			@Override
			public void onNext(Object o) {
				handleResponse((com.google.gson.JsonObject) o);
			}
			@Override
			public void onCompleted() {
			
			}
			@Override
			public void onError(Throwable e) {
				e.getMessage();
			}

			public void handleResponse(com.google.gson.JsonObject o) {
				// Only code 2000 is acted on. Status "2" shows the update dialog that cannot be
				// cancelled, and "1" and "0" first check for a system notice. Any other status, a
				// null bean or a failed request ends the startup chain here.
				if (o.get("code").getAsInt() == 2000) {
					String jsonStr=o.getAsJsonObject("data").toString();
					com.google.gson.Gson jp=new com.google.gson.Gson();
					Type jsonType = new com.google.gson.reflect.TypeToken<UpdataAppBean>(){}.getType();
					updateInfo = jp.fromJson(jsonStr, jsonType);
					if(updateInfo==null){

					}else{
						if(updateInfo.getUpdate_status().equalsIgnoreCase("1")){
							checkSystemNotice();
						}else if(updateInfo.getUpdate_status().equalsIgnoreCase("2")){
							showUpdateDialog(false);
						}else if(updateInfo.getUpdate_status().equalsIgnoreCase("0")){
							checkSystemNotice();
						}
					}
				}
			}
		});

	}

	/**
	 * Only called for status "1" or "0", so updateInfo is already set.
	 */
	private void checkSystemNotice() {
		Map<String,String> param=new HashMap<String, String>();
		param.put("app_type", "android_carloan");
		ApiClient.postObject(false, ApiClient.MODE_GUEST,DataLoader.getOpenURL()+"api/app/sys_notice",param)
		.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(new rx.Subscriber() {
			@Override
			public void onNext(Object o) {
				handleResponse((com.google.gson.JsonObject) o);
			}
			@Override
			public void onCompleted() {
			
			}
			@Override
			public void onError(Throwable e) {
				e.getMessage();
			}

			public void handleResponse(com.google.gson.JsonObject o) {
				// Picks the next step from the notice and the update status. Rate "0" shows the
				// notice on every launch. Any other rate shows it once per notice key, remembered
				// under "key", which reads "false" when nothing is stored. After the notice,
				// status "1" opens the optional update dialog and "0" runs the coupon check.
				// Example: status "1", a non-zero rate and a stored key equal to the notice key
				// skip the notice and open the update dialog. With no notice to show, status "1"
				// opens the update dialog and anything else checks coupons.
				if (o.get("code").getAsInt() == 2000) {
					String jsonStr=o.getAsJsonObject("data").toString();
					com.google.gson.Gson jp=new com.google.gson.Gson();
					Type jsonType = new com.google.gson.reflect.TypeToken<SystemNotifyBean>(){}.getType();
					systemNotify = jp.fromJson(jsonStr, jsonType);
					if (systemNotify != null) {
						if (systemNotify.isShow_notice()) {
							if (systemNotify.getNotify_rate().equals("0")) {
								if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
									showSystemNotifyDialog(true);
								} else if (updateInfo.getUpdate_status().equalsIgnoreCase("0")) {
									showSystemNotifyDialog(false);
								}
							} else {
								if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
									String var = dataLoader.load(getApplicationContext(), "key", "false");
									if (var.equals(systemNotify.getKey())) {
										showUpdateDialog(true);
									} else {
										showSystemNotifyDialog(true);
										// The key is saved right after the dialog is requested,
										// even if showSystemNotifyDialog returned early because
										// home was not visible.
										dataLoader.save(getApplicationContext(), "key", systemNotify.getKey());
									}
								} else if (updateInfo.getUpdate_status().equalsIgnoreCase("0")) {
									String var = dataLoader.load(getApplicationContext(), "key", "false");
									if (!var.equals(systemNotify.getKey())) {
										showSystemNotifyDialog(false);
										dataLoader.save(getApplicationContext(), "key", systemNotify.getKey());
									} else {
										checkCoupon();
									}
								}
							}
						} else {
							if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
								showUpdateDialog(true);
							} else {
								checkCoupon();
							}
						}
					} else {
						if (updateInfo.getUpdate_status().equalsIgnoreCase("1")) {
							showUpdateDialog(true);
						} else {
							checkCoupon();
						}
					}
				}
			}
		});

	}

	/**
	 * Fills the dialog from updateInfo and keeps the layout defaults for invalid text. With true
	 * the dialog can be cancelled and its close button goes on to the coupon check; with false it
	 * cannot be cancelled and closing exits the app.
	 */
	public void showUpdateDialog(final boolean mustUpdate){
		final Dialog dialog=new Dialog(this,R.style.DialogLight);
		dialog.setContentView(R.layout.dialog_update);
		versionText=(TextView) dialog.findViewById(R.id.tv_version);
		updateTitleText=(TextView) dialog.findViewById(R.id.tv_update_title);
		updateDescText=(TextView) dialog.findViewById(R.id.tv_update_desc);
		submitButton=(Button) dialog.findViewById(R.id.submit);
		closeButton=(ImageView) dialog.findViewById(R.id.iv_close);
		if (CarloanUtils.isValidText(updateInfo.getVersion())) {
			versionText.setText(updateInfo.getVersion());
		}
		if(CarloanUtils.isValidText(updateInfo.getTitle())){
			updateTitleText.setText(updateInfo.getTitle());
		}
		if (CarloanUtils.isValidText(updateInfo.getDesc())) {
			updateDescText.setText(updateInfo.getDesc());
		}
		if(mustUpdate){
			submitButton.setText(NaviActivity.this.getResources().getString(R.string.soft_update_now));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
		}else{
			submitButton.setText(NaviActivity.this.getResources().getString(R.string.soft_update_nocancle));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		dialog.show();
		// The submit button queues the download when the url is valid and dismisses the dialog
		// either way.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CarloanUtils.isValidText(updateInfo.getUpdate_url())){
					startDownload(updateInfo.getUpdate_url());
				}
				dialog.dismiss();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mustUpdate) {
					dialog.dismiss();
					checkCoupon();
				} else {
					dataLoader.closeDB();
					AppManager.exitApp();
				}
			}
		});
	}

	public void showSystemNotifyDialog(final boolean mustUpdate){
		// Shown only while the home tab is current and visible. Otherwise it returns at once, and
		// the follow-up update dialog or coupon check in the dismiss listener does not run.
		if(!currentFragment.equals("HomeFragment") || (currentFragment.equals("HomeFragment") && fragmentManager.findFragmentByTag(currentFragment).isHidden())){
			return;
		}
		final Dialog dialog=new Dialog(this,R.style.DialogLight);
		dialog.setContentView(R.layout.dialog_system_notify);
		TextView tvTitle=(TextView) dialog.findViewById(R.id.tv_title);
		TextView tvContent=(TextView) dialog.findViewById(R.id.tv_content);
		TextView tvYes=(TextView) dialog.findViewById(R.id.tv_yes);
		if (CarloanUtils.isValidText(systemNotify.getTitle())) {
			tvTitle.setText(systemNotify.getTitle());
		}
		if(CarloanUtils.isValidText(systemNotify.getContent())){
			tvContent.setText(systemNotify.getContent());
		}
		// Back can close it, but a touch outside cannot.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().setWindowAnimations(R.style.systemDialogWindowAnim);
		dialog.show();
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Runs on every dismissal, by the button or by back, to continue the chain: the update
		// dialog when true, the coupon check when false.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (mustUpdate) {

					showUpdateDialog(true);
				} else {
					checkCoupon();
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private boolean isDownloadManagerEnabled(){
		// Reads the enabled setting of the system downloads provider. The three disabled states
		// give false, and default or enabled give true. A failed lookup, such as a missing
		// package, also gives false.
		boolean isEnabled = false;
		try{
			int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			if(state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
					state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED &&
					state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER){
				isEnabled = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isEnabled;
	}

	private void showCouponDialog(final String url){
		// Marked shown before display, so a later home click does not open a second copy.
		couponShown = true;
		final Dialog dialog = new Dialog(this,R.style.DialogLight);
		dialog.setContentView(R.layout.coupon_notify_shelter);
		dialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch closes it; only the close or receive buttons dismiss
		// it.
		dialog.setCancelable(false);
		ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
		ImageView receive = (ImageView) dialog.findViewById(R.id.iv_receive);
		if(Build.VERSION.SDK_INT >= 14){
			dialog.getWindow().setDimAmount(0.6f);
		}
		Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Offsets the window by -50 on the y axis from its default placement.
        int yMove = -50;
        params.y = yMove ;
        window.setAttributes(params);
		dialog.show();
		close.setOnClickListener(view -> dialog.dismiss());
		receive.setOnClickListener(view -> {
			// Opens the coupon page with the coupon url as "success_url", then closes the dialog.
			startActivity(new Intent(this, ReceiveCouponActivity.class).putExtra("success_url", url));
			dialog.dismiss();
		});
		// Dismissal by either button frees the footer tabs that couponPending blocks.
		dialog.setOnDismissListener(dialogInterface -> couponPending = false);
	}

	private void checkCoupon(){
		// Sends the device token, device id, the stored username as tel and the common app
		// parameters. Only response code 1 stores the coupon and goes on to display it.
		HttpRequest.with(this)
		.post().param("device_token", BaseApplication.getDeviceToken())
		.param("device_id", CarloanUtils.getDeviceInfoByType(2,this))
		.param("tel", dataLoader.load(this, "username", ""))
		.params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
		.url("api/lib/coupon_activity/check_notify")
		.execute(new HttpRequest.ResponseCallback<JsonObjectInfo<CouponBean>>() {
			@Override
			public void onSuccess(JsonObjectInfo<CouponBean> response) {
				if(response.getCode() == 1){
					coupon = response.getData();
					showCouponIfNeeded();
				}
			}
		});
	}
	private void showCouponIfNeeded() {
		// A show value of "1" blocks the other tabs and opens the dialog now if home is visible,
		// or on the next home click otherwise. Any other value marks the coupon as shown, so it
		// never appears.
		if("1".equals(coupon.getShow())){
			couponPending = true;
			if(currentFragment.equals("HomeFragment") && !fragmentManager.findFragmentByTag(currentFragment).isHidden()){
				showCouponDialog(coupon.getUrl());
			}
		}else{
			couponShown = true;
		}
	}


}
