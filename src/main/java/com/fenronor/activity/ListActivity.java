/*
 * Shows a paged list of either articles or recommended apps, picked by the "type" intent extra.
 * onCreate adds an optional banner header and a loading footer, then loadByType sets the title,
 * adapter and item clicks and fetches page 1. When the user stops scrolling at the last row, the
 * next page is requested. Worker threads post each result to pageHandler on the main thread. It
 * appends to the shared items list and refreshes the adapter, or rolls the page number back on
 * failure. When opened from the home screen, the first article is taken out of the list and shown
 * in the banner.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.AppRecommendAdapter;
import com.fenronor.adapter.ArticleAdapter;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.AppInfo;
import com.fenronor.data.Article;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;

public class ListActivity extends AnalyticsActivity {
	private ListView listView;
	
	/**
	 * Set only by loadByType. The worker threads read it later to choose the article category.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		listView=(ListView)findViewById(R.id.list);
		initBannerHeader();
		View moreView =getLayoutInflater().inflate(R.layout.list_footer_item, null);
		loadingIcon=(ImageView)moreView.findViewById(R.id.iv_loading);
		footerText =(TextView)moreView.findViewById(R.id.tv_footer);
		// A footer is always added, so ListView wraps whatever adapter is set in a
		// HeaderViewListAdapter; pageHandler's cast to that class depends on this.
		listView.addFooterView(moreView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer. For example, with the banner and 10
				// items, the count is 12, so the condition holds once index 11, the footer, is the
				// last visible row.
				if(scrollState==SCROLL_STATE_IDLE&&(view.getLastVisiblePosition()==view.getCount()-1)&&hasMore&&type!=null){
					// The page is bumped before the request is made. pageHandler undoes this on
					// failure, so the next scroll retries the same page.
					page++;
					// Type is only set for the three known values. With any other extra it stays
					// null, and the condition above skips paging.
					switch (type) {
					case "car_friend":
						loadArticles();
						break;
					case "inspect":
						loadArticles();
						break;
					case "apps":
						loadApps();
						break;
					default:
						break;
					}
					// The spinner is started only when it is hidden, so repeated scroll stops do
					// not restart the animation.
					if(loadingIcon.getVisibility()==View.GONE){
						loadingIcon.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(ListActivity.this,R.anim.footer_loading);
						loadingIcon.startAnimation(animation);
						footerText.setText("拼命加载中...");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleIndex,
					int visibleItems, int totalItems) {
				
			}
			
		});
		// Must run after the footer is inflated, because loadByType writes to footerText.
		loadByType();
		findViewById(R.id.icon1).setOnClickListener(this);
	}
	private TextView bannerTitle;
	private TextView bannerContent;
	/**
	 * The header is added only when the list is opened from home. Otherwise bannerTitle and
	 * bannerContent stay null, which is why pageHandler touches them only under isFromHome.
	 */
	private void initBannerHeader() {
		View headerView = View.inflate(this, R.layout.layout_banner, null);
		backButton=(ImageButton)findViewById(R.id.icon1);
		if(isFromHome()){
			listView.addHeaderView(headerView);
			bannerTitle=(TextView)headerView.findViewById(R.id.banner_tt_header);
			bannerContent=(TextView)headerView.findViewById(R.id.banner_tt_content);
			View bannerView = headerView.findViewById(R.id.banner_fl);
			bannerView.setOnClickListener(this);
		}
	}
	private boolean isFromHome(){
		Intent intent =getIntent();
		// A missing or empty "come" extra counts as not from home. Only the exact value "home"
		// returns true.
		if(!TextUtils.isEmpty(intent.getStringExtra("come"))&&intent.getStringExtra("come").equals("home")){
			return true;
		}
		return false;
	}
	private void loadByType() {
		String type = getIntent().getStringExtra("type");
		// The dialog must exist before any request returns, because pageHandler dismisses it for
		// every message it handles.
		loadingDialog=new LoadingDialog(this);
		if(type!=null){
			switch (type) {
			case "car_friend":
				this.type=type;
				// The request is started before the adapter is set. This is still ordered
				// correctly: the result is posted to the main-thread handler, so it is handled
				// only after onCreate returns.
				loadArticles();
				loadingDialog.show();
				setTitleWithLeftIcon("车友驿站", R.drawable.left_arrow, 0);
				// The adapter is given the same items list that pageHandler later appends to
				// before calling notifyDataSetChanged.
				listView.setAdapter(new ArticleAdapter(this, items));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Header and footer rows return null here, which the null check filters
						// out, so only real articles open the web view.
						Article article = (Article)parent.getItemAtPosition(position);
						if(article!=null&&CarloanUtils.isValidText(article.getUrl())){
							Intent intent =new Intent(ListActivity.this,SimpleWebViewActivity.class);
							intent.putExtra("title", article.getTitle());
							intent.putExtra("url", article.getUrl());
							startActivity(intent);
						}
					}
				});
				footerText.setText("全部文章已加载");
				break;
			case "inspect":
				this.type=type;
				loadArticles();
				loadingDialog.show();
				setTitleWithLeftIcon("图说故事",R.drawable.left_arrow, 0);
				listView.setAdapter(new ArticleAdapter(this, items));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Article article = (Article)parent.getItemAtPosition(position);
						if(article!=null&&CarloanUtils.isValidText(article.getUrl())){
							Intent intent =new Intent(ListActivity.this,SimpleWebViewActivity.class);
							intent.putExtra("title", article.getTitle());
							intent.putExtra("url", article.getUrl());
							startActivity(intent);
						}
					}
				});
				footerText.setText("全部文章已加载");
				break;
			case "apps":
				this.type=type;
				loadApps();
				loadingDialog.show();
				setTitleWithLeftIcon("应用推荐",R.drawable.left_arrow, 0);
				listView.setAdapter(new AppRecommendAdapter(this, items));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						AppInfo appInfo = (AppInfo)parent.getItemAtPosition(position);
						if(appInfo!=null&&CarloanUtils.isValidText(appInfo.getUrl())){
							Intent intent =new Intent(ListActivity.this,SimpleWebViewActivity.class);
							intent.putExtra("title", appInfo.getName());
							intent.putExtra("url", appInfo.getUrl());
							startActivity(intent);
						}
					}
				});
				footerText.setText("全部应用已加载");
				break;
			// For an unknown type, no adapter or title is set and the type field stays null.
			default:
				break;
			}
		} else {
			setTitleWithLeftIcon("无列表", R.drawable.left_arrow, 0);
			showMessage("无列表数据");
		}
	}
	/**
	 * Message codes: 0 carries an error string, 1 an article list and 2 an app list. Messages that
	 * arrive after the activity starts finishing are dropped.
	 */
	Handler pageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
			case 0:
				// On the initial load page is still 1, so a failure makes it 0; the next scroll
				// raises it back to 1 and retries the first page.
				page--;
				showMessage((String) msg.obj);
				break;
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<Article> alist=(ArrayList<Article>) msg.obj;
				// An empty page ends paging. hasMore turns false, which blocks further scroll
				// loads, and the spinner is stopped.
				if(alist.size()==0){
					hasMore=false;
					loadingIcon.clearAnimation();
					loadingIcon.setVisibility(View.GONE);
					footerText.setText("全部文章已加载");
				}else{
					items.addAll(alist);
					// 从首页进入时，第一篇文章移出列表，显示在顶部横幅
					if(isFromHome()){
						// Only the first non-empty page feeds the banner. For example, a first
						// page of 10 articles leaves 9 in the list and 1 in the banner.
						if(firstLoad){
							bannerArticle=(Article)items.get(0);
							items.remove(0);
							firstLoad=false;
						}
						bannerContent.setText(bannerArticle.getTitle());
					}
					((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
				}
				break;
			case 2:
				@SuppressWarnings("unchecked")
				ArrayList<AppInfo> apps=(ArrayList<AppInfo>)msg.obj;
				if(apps.size()==0){
					hasMore = false;
					loadingIcon.clearAnimation();
					loadingIcon.setVisibility(View.GONE);
					footerText.setText("全部应用已加载");
				}else{
					// Apps go into the same raw items list. Only one kind of item ever fills it,
					// because the type is fixed per screen.
					items.addAll(apps);
					((BaseAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
				}
				break;
			default:
				break;
				
			}
			// The dialog is also dismissed after paging loads, where it was never shown.
			loadingDialog.dismiss();
			return false;
		}
	});
	private boolean firstLoad=true;
	private Article bannerArticle;
	/**
	 * Holds Article or AppInfo objects depending on the type, and is shared by the adapter and
	 * pageHandler.
	 */
	private ArrayList items=new ArrayList();
	/**
	 * The 1-based page number. It is read by the worker threads when they run, not when they are
	 * started.
	 */
	private int page=1;
	private boolean hasMore=true;
	private ImageView loadingIcon;
	private LoadingDialog loadingDialog;
	private ImageButton backButton;
	private TextView footerText;
	private void loadApps()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread and passes the result through pageHandler. UI fields are
				// only touched when the message is handled.
				RestResult rs=dataLoader.getAppList(page);;
				// A successful load posts the app list under code 2; otherwise the server message
				// is posted under code 0.
				if(rs.isSuccess()){
					pageHandler.obtainMessage(2, rs.getData()).sendToTarget();
				}
				else
				{
					pageHandler.obtainMessage(0, rs.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
	private void loadArticles()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResult rs;
				// "inspect" requests article category 2, and any other type, such as "car_friend",
				// requests category 1.
				if("inspect".equals(type)){
					rs=dataLoader.getArticle(page, 2);
				}else {
					rs=dataLoader.getArticle(page, 1);
				}
				if(rs.isSuccess()){
					pageHandler.obtainMessage(1, rs.getData()).sendToTarget();
				}
				else
				{
					pageHandler.obtainMessage(0, rs.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
	/**
	 * The back icon closes the screen. A banner tap opens bannerArticle only after the first page
	 * has filled it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;
		case R.id.banner_fl:
			if(bannerArticle!=null&&CarloanUtils.isValidText(bannerArticle.getUrl())){
				Intent intent=new Intent(this,SimpleWebViewActivity.class);
				intent.putExtra("title", bannerArticle.getTitle());
				intent.putExtra("url", bannerArticle.getUrl());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
