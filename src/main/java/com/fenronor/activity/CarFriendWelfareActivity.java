/*
 * Shows the user's coupons as a paged list: current coupons, or expired ones when the starting
 * intent carries a non-blank "channel" extra. onCreate builds a CouponLoader around couponHandler,
 * reads that flag, builds the views and requests the first page. An idle scroll requests the next
 * page. couponHandler merges each page into couponInfo, switches the list footer between a loading
 * spinner and a link to the expired list, and sets the adapter once. The fields page, loading and
 * noMoreData are shared by the scroll listener, loadData and couponHandler, and keep one page
 * request in flight at a time.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.R;
import com.fenronor.adapter.CouponAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.CouponInfo;
import com.fenronor.loader.CouponLoader;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ViewHelper;

public class CarFriendWelfareActivity extends AnalyticsActivity implements View.OnClickListener{
	/**
	 * Created in onCreate with couponHandler, so every load result comes back on the main thread
	 * through that handler.
	 */
	public CouponLoader presenter;
	private CouponAdapter adapter;
	/**
	 * Set only by readExpiredFlag. It picks the title, which loader method is called, whether
	 * items open a detail page, and whether the expired-list link footer and no-data link appear.
	 */
	private boolean expired = false;
	/**
	 * One-based number of the last page requested; loadData sends it unchanged and the scroll
	 * listener increments it.
	 */
	private int page = 1;
	private Activity activity;
	private ListView listView;
	private View footerView;
	private View loadingFooter;
	private ImageView loadingIcon;
	private TextView footerText;
	private NetHintView netHintView;
	/**
	 * Accumulates the rows of every page received; its data list is handed to the adapter, so
	 * addAll followed by notifyDataSetChanged shows new rows without a new adapter.
	 */
	private CouponInfo couponInfo = new CouponInfo();
	private boolean loading = false;
	/**
	 * Set once the accumulated rows reach total_rows; from then on scrolling stops requesting
	 * pages.
	 */
	private boolean noMoreData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.my_coupon_layout);
		presenter = new CouponLoader(dataLoader, couponHandler);
		// Must run before initViews and loadData, since both read expired.
		readExpiredFlag();
		initViews();
		loadData();
	}
	
	/**根据channel参数判断是否展示过期福利*/
	public void readExpiredFlag(){
		Intent intent=getIntent();
		if(intent!=null){
			String channel=intent.getStringExtra("channel");
			// Any non-blank value switches to the expired list, not only the "EXPIRED_COUPON"
			// value this class sends.
			if(!CarloanUtils.isBlank(channel))
				expired=true;
		}
	}
	
	public void initViews(){
		this.netHintView = (NetHintView) findViewById(R.id.net_hint);
		netHintView.setBadReloadClick(this);

		// Both footers are inflated once here and later added or removed by updateFooter;
		// footerView holds the link to the expired list, loadingFooter the spinner.
		footerView = LayoutInflater.from(activity).inflate(R.layout.layout_coupon_footer, null);
		footerView.findViewById(R.id.footer_show_ixpired).setOnClickListener(this);
		footerView.findViewById(R.id.footer_ll).setOnClickListener(this);
		loadingFooter = getLayoutInflater().inflate(R.layout.list_footer_item, null);
		loadingIcon = (ImageView) loadingFooter.findViewById(R.id.iv_loading);
		footerText = (TextView) loadingFooter.findViewById(R.id.tv_footer);
		
		TextView title=(TextView) findViewById(R.id.title);
		if(expired)
			title.setText("过期福利");
		else
			title.setText("车友福利");
		
		ImageButton backButton = (ImageButton) findViewById(R.id.icon1);
		backButton.setImageResource(R.drawable.left_arrow);
		ImageButton phoneButton = (ImageButton) findViewById(R.id.icon2);
		phoneButton.setImageResource(R.drawable.nav_phone_black);
		phoneButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		findViewById(R.id.icon1).setOnClickListener(this);
		findViewById(R.id.icon2).setVisibility(View.VISIBLE);
		findViewById(R.id.icon2).setOnClickListener(this);
		//错误页面点击重新加载数据
		findViewById(R.id.reload).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.content_list);
		listView.setCacheColorHint(0);
		//监听滚动事件  滚动时加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//静止状态且数据未加载完全时加载下一页
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && !noMoreData){
					// Set before the request so later idle scroll events do not send the same page
					// twice; couponHandler clears it on both success and error.
					loading = true;
					// page is incremented before the call; couponHandler steps it back if the request
					// fails, so the same page is requested again on the next scroll.
					if(expired)
						presenter.loadExpiredCouponsAsync(++page);
					else
						presenter.loadCouponsAsync(++page);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		//点击某项时方法
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//仅非过期福利可打开详情页
				if(!expired){
					Intent intent=new Intent();
					CouponInfo.CouponItem item=(CouponInfo.CouponItem) adapter.getItem(position);
					// The added parameters begin with "&", so detail_url must already contain a
					// query string; for example "…?id=5" becomes "…?id=5&tel=…&device_id=…" plus
					// two fixed android flags.
					StringBuilder url=new StringBuilder(item.getDetail_url());
					String device_id=(CarloanUtils.getDeviceInfoByType(2, activity));
					url.append("&tel=").append(item.getUser_tel()).append("&device_id=").append(device_id);
					url.append("&che300_app=android");
					url.append("&").append("che300_wap=android");
					intent.putExtra("url",url.toString());
					intent.setClass(activity, CordovaWebViewActivity.class);
					activity.startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The parent class handles the click first; the switch then covers this screen's own ids,
		// and footer_ll falls to the default case.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.icon1:
				finish();
				break;
			case R.id.icon2:
				ViewHelper.dialPhone(this);
				break;
			case R.id.reload:
				loadData();
				break;
			// Starts a new instance of this same activity with channel set, so the new screen
			// lists expired coupons on top of this one.
			case R.id.footer_show_ixpired:
				Intent intent=new Intent();
				intent.putExtra("channel", "EXPIRED_COUPON");
				intent.setClass(this, CarFriendWelfareActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Used for the first load and the reload button; it sends the current page without changing
	 * it, so after a failed scroll load, which steps page back, a reload asks for that same page
	 * again.
	 */
	public void loadData(){
		netHintView.showLoading();
		if(expired)
			presenter.loadExpiredCouponsAsync(page);
		else
			presenter.loadCouponsAsync(page);
	}
	
	//无数据时
	public void showNoData(){
		// For the current list, also shows a link that opens this activity in expired mode.
		listView.setVisibility(View.GONE);
		findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
		if(!expired){
			findViewById(R.id.show_more_data).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_show_more).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("channel", "EXPIRED_COUPON");
					intent.setClass(activity, CarFriendWelfareActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * more == true means every row is shown: the spinner is removed and, for the current list
	 * only, the expired-list link is added. Otherwise the spinner is added if no footer is
	 * present. The list is expected to hold at most one footer, so a count of 1 is taken to be the
	 * spinner.
	 */
	public void updateFooter(boolean more){
		if(more){
			if(listView.getFooterViewsCount() == 1)
				listView.removeFooterView(loadingFooter);
			//过期福利列表无footer查看更多过期福利按钮
			if(listView.getFooterViewsCount() == 0 && !expired)
				listView.addFooterView(footerView);
		}else{
			if(listView.getFooterViewsCount() == 0){
				listView.addFooterView(loadingFooter);
				loadingIcon.setVisibility(View.VISIBLE);
				Animation footerAnim = AnimationUtils.loadAnimation(this, R.anim.footer_loading);
				loadingIcon.startAnimation(footerAnim);
				footerText.setText("拼命加载中...");
			}
		}
	}
	
	private Handler couponHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 76://数据加载成功
            	CouponInfo info=(CouponInfo) msg.obj;
            	// total_rows arrives as a decimal string; "0" shows the empty state before
            	// anything is merged, and loading stays unchanged on this path.
            	if(info.getTotal_rows().equals("0")){
            		showNoData();
            		netHintView.setVisibility(View.GONE);
            		return;
            	}
            	couponInfo.setTotal_rows(info.getTotal_rows());
            	couponInfo.setPage_size(info.getPage_size());
            	couponInfo.getData().addAll(info.getData());
            	//累计数据为空时视为页面没有数据展示
            	if(couponInfo.getData().size() == 0){
            		showNoData();
            		netHintView.setVisibility(View.GONE);
            		return;
            	}
            	//展示的数据是否已显示完全
            	if(couponInfo.getData().size() >= Integer.valueOf(couponInfo.getTotal_rows())){
            		updateFooter(true);
            		noMoreData = true;
            	}else{
            		updateFooter(false);
            	}
            	// The adapter is set once; later pages refresh it so the scroll position is kept.
            	if(adapter == null){
            		// The adapter receives couponHandler, the same handler whose case 77 shows the
            		// centred toast view.
            		adapter=new CouponAdapter(activity, couponHandler, couponInfo.getData(), expired);
            		listView.setAdapter(adapter);
            	}else{
            		adapter.notifyDataSetChanged();
            	}
            	loading = false;
            	netHintView.setVisibility(View.GONE);
            	break;
            // The error text arrives in msg.obj. For the network error text, rows already on
            // screen are kept and only the spinner is removed; with no rows, the full bad-network
            // view with its reload button is shown. Any other text is shown as a message and the
            // hint view is hidden.
            case 71:
            	String errMessage = (String) msg.obj;
           		if("网络开小差了，请检查网络！".equals(errMessage)){
           			if(couponInfo != null && couponInfo.getData().size() > 0)
           				listView.removeFooterView(loadingFooter);
					else
						netHintView.showBadNetwork();
           		}else{
           			showMessage(errMessage);
           			netHintView.setVisibility(View.GONE);
           		}
           		// Only a scroll load sets loading, so only that failure steps page back; a failed
           		// first load or reload keeps page as it was.
           		if(loading)
           			page--;
           		loading = false;
           		break;
            case 77://展示提示消息
            	View messageview = LayoutInflater.from(activity).inflate(R.layout.toast_view, null);
        		ViewHelper.showCenterToast(getApplicationContext(), messageview);
           		break;
            default:
            	break;
            }
    };
	};
	@Override
	public void finish() {
		// Every exit, including the back icon, returns RESULT_OK to a caller that started this
		// screen for a result.
		setResult(RESULT_OK);
		super.finish();
	}
}
