/*
 * Loads the home page on a worker thread and shows it on the main thread. loadHome reads the city
 * and makes two blocking loader calls, the home info and then the partners, and posts each result
 * to the handler under its own message code. The handler drops results once the fragment is
 * detached, then passes them to showHome or showCollaborations, which build fresh adapters. A
 * reload therefore replaces the whole page. The EventBus registration made in initViews is what
 * lets onNetworkRecover call loadHome again; onDestroy undoes it.
 */
package com.fenronor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.fenronor.activity.R;
import com.fenronor.adapter.BannerImageAdapter;
import com.fenronor.adapter.NavigationAdapter;
import com.fenronor.data.Article;
import com.fenronor.data.BannerPicInfo;
import com.fenronor.data.Data;
import com.fenronor.data.HomeInfo;
import com.fenronor.data.Navigation;
import com.fenronor.data.RestResult;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 首页: the home tab of NaviActivity, on home/lister_data of the user's city (top banner,
 * navigation grid, centre banner, tool grid, news) and util/tools (the partners' grid, its last row
 * filled with "coming soon" items). Every entry, banner and article opens through the scheme
 * router; the page loads again when NaviActivity reports the network back.
 */
public class HomeFragment extends BaseFragment {

    /**
     * The handler dispatches on these two message codes, so they must stay distinct.
     */
    private static final int HOME_LOADED = 1;
    private static final int COLLABORATIONS_LOADED = 2;
    /**
     * The partner list is padded to a multiple of this count; for example, 6 partners become 8
     * grid items.
     */
    private static final int GRID_COLUMNS = 4;

    private ViewPager topBanner;
    private ViewPager centerBanner;
    private GridView navigationGrid;
    private GridView toolGrid;
    private GridView collaborationGrid;
    private ListView articleList;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initViews() {
        topBanner = (ViewPager) rootView.findViewById(R.id.vp_top_banner);
        centerBanner = (ViewPager) rootView.findViewById(R.id.vp_center_banner);
        navigationGrid = (GridView) rootView.findViewById(R.id.gv_navigation);
        toolGrid = (GridView) rootView.findViewById(R.id.gv_tools);
        collaborationGrid = (GridView) rootView.findViewById(R.id.gv_collaboration);
        articleList = (ListView) rootView.findViewById(R.id.lv_articles);
        // One listener serves all three grids. It reads the tapped grid's own adapter, so each
        // grid must hold a NavigationAdapter.
        AdapterView.OnItemClickListener entryListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigation navigation = ((NavigationAdapter) parent.getAdapter()).getNavigation(position);
                CarloanUtils.handleSchemeUrl(navigation.getUrl(), getActivity(), navigation.getTitle(), navigation.isNeedLogin());
            }
        };
        navigationGrid.setOnItemClickListener(entryListener);
        toolGrid.setOnItemClickListener(entryListener);
        collaborationGrid.setOnItemClickListener(entryListener);
        // EventBus rejects a second registration of the same subscriber, so a repeated initViews
        // must skip registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        loadHome();
    }

    @Override
    public void initListeners() {
    }

    private void loadHome() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server takes a numeric city ID, derived here from the stored initial city
                // name.
                String cityId = String.valueOf(Data.getCityID(dataLoader.getInitCity()));
                // Both requests run one after the other on this thread, so the home message is
                // always queued before the partners message.
                handler.obtainMessage(HOME_LOADED, dataLoader.getHomeInfo(cityId)).sendToTarget();
                handler.obtainMessage(COLLABORATIONS_LOADED, dataLoader.getCollaborationInfos()).sendToTarget();
            }
        }).start();
    }

    /**
     * Builds new adapters on every call, so a reload after network recovery replaces everything
     * shown before.
     */
    private void showHome(HomeInfo homeInfo) {
        showBanner(topBanner, homeInfo.getTopBanner());
        showBanner(centerBanner, homeInfo.getCenterBanner());
        navigationGrid.setAdapter(new NavigationAdapter(getActivity(), homeInfo.getNavigationList()));
        toolGrid.setAdapter(new NavigationAdapter(getActivity(), homeInfo.getToolList()));
        // Kept final so the click listener can map a list position back to its article; titles is
        // filled in the same order, so the indexes match.
        final List<Article> articles = homeInfo.getArticleList();
        List<String> titles = new ArrayList<>();
        for (Article article : articles) {
            titles.add(article.getTitle());
        }
        articleList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Article article = articles.get(position);
                CarloanUtils.handleSchemeUrl(article.getUrl(), getActivity(), article.getTitle(), false);
            }
        });
    }

    /**
     * A banner with no picture is hidden; a tap on a picture opens its page.
     */
    private void showBanner(ViewPager pager, final List<BannerPicInfo> banners) {
        // An empty list hides the pager. The adapter is still replaced, so an earlier set of
        // pictures does not stay behind it.
        pager.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        List<String> images = new ArrayList<>();
        for (BannerPicInfo banner : banners) {
            images.add(banner.getImage());
        }
        BannerImageAdapter adapter = new BannerImageAdapter(getActivity(), images);
        adapter.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // The tapped view's tag must hold its page index as an Integer, because it indexes
                // straight into banners.
                BannerPicInfo banner = banners.get((Integer) view.getTag());
                CarloanUtils.handleSchemeUrl(banner.getUrl(), getActivity(), banner.getTitle(), banner.isNeedLogin());
            }
        });
        pager.setAdapter(adapter);
    }

    private void showCollaborations(List<Navigation> collaborations) {
        // Padding is done on a copy, so the list the loader returned is left unchanged.
        List<Navigation> items = new ArrayList<>(collaborations);
        // Appends filler items until the count divides by GRID_COLUMNS. For example, 5 partners
        // gain 3 items to make 8, 8 stay 8, and an empty list stays empty.
        while (items.size() % GRID_COLUMNS != 0) {
            items.add(dataLoader.buildMoreItem());
        }
        collaborationGrid.setAdapter(new NavigationAdapter(getActivity(), items));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkRecover(BusEvent.BusEventType event) {
        // Every other bus event type reaches this method too and is ignored.
        if (event == BusEvent.BusEventType.NEWWORK_RECOVER_4HOMEFRAGMENT) {
            loadHome();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the bus no longer delivers events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Results of the loading thread; dropped once the fragment has left its activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case HOME_LOADED:
                    // HOME_LOADED always carries the loader's RestResult. On failure, only its
                    // message is shown and the previous page stays.
                    RestResult result = (RestResult) msg.obj;
                    if (result.isSuccess()) {
                        showHome((HomeInfo) result.getData());
                    } else {
                        showToast(result.getMessage());
                    }
                    break;
                case COLLABORATIONS_LOADED:
                    // A null partner list leaves the grid as it was.
                    if (msg.obj != null) {
                        showCollaborations((List<Navigation>) msg.obj);
                    }
                    break;
            }
        }
    };
}
