/*
 * Lists car dealers page by page and treats a page with fewer than 20 rows as the last one. It
 * offers filters for sort order, brand and series, and price, plus a strip of removable tags for
 * the active filters. All filter state lives in the params map: initFilters restores it from
 * shared preferences, and reload saves it back after each change. Every filter change ends in
 * reload, which rebuilds the tags, resets paging, bumps loadGeneration and calls loadSellers;
 * scrolling near the end calls loadSellers with the next page. The loading flag blocks scroll
 * paging and tag clicks while a request is out.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenronor.activity.CarSelectorActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.DropdownFilterPopup;
import com.fenronor.component.HorizontalListView;
import com.fenronor.component.ListFooterLoader;
import com.fenronor.component.PriceFilterPopup2;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.Constant;
import com.fenronor.data.Data;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.SellerListInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.SharedPrefUtils;
import com.fenronor.util.CarloanUtils;
import com.tz.crypt.Crypt;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SellerFragment extends BaseFragment{


    /**
     * Footer of the dealer list; it shows either a loading message or the end-of-list text.
     */
    private ListFooterLoader footer;

    private BaseAdapter adapter;

    /**
     * Page last requested. reload sets it to 1, onScroll adds one before each load-more, and
     * onFailure takes that back for pages after the first.
     */
    private int page;

    @BindView(R.id.tv_sort)
    TextView tvSort;

    @BindView(R.id.iv_sort)
    ImageView ivSort;

    @BindView(R.id.lin_sort)
    LinearLayout linSort;

    @BindView(R.id.tv_brand)
    TextView tvBrand;

    @BindView(R.id.iv_brand)
    ImageView ivBrand;

    @BindView(R.id.lin_brand)
    LinearLayout linBrand;

    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.iv_price)
    ImageView ivPrice;

    @BindView(R.id.lin_price)
    LinearLayout linPrice;

    @BindView(R.id.selector)
    LinearLayout selector;

    private DropdownFilterPopup sortPopup;

    PriceFilterPopup2 pricePopup;

    @BindView(R.id.lv_tag_list)
    HorizontalListView lvTagList;


    @BindView(R.id.tag_line)
    View tagLine;

    @BindView(R.id.lv_seller)
    ListView lvSeller;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * Set from outside through setCityView. loadSellers reads its text to pick the city, so it
     * must be set before initViews triggers the first reload.
     */
    private TextView cityView;

    @BindView(R.id.no_seller)
    LinearLayout noSeller;

    /**
     * Backing list of the dealer adapter; page 1 replaces its contents and later pages append to
     * it.
     */
    private ArrayList<SellerListInfo> sellers = new ArrayList<>();

    /**
     * Active-filter tags shown in lvTagList; refreshTags rebuilds them on every reload.
     */
    List<TwoInfo> tags = new ArrayList<>();

    /**
     * Becomes false once a page returns fewer than 20 rows; onScroll then shows a toast instead of
     * loading. reload sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * True from the start of loadSellers until a response or failure for the current generation
     * arrives.
     */
    boolean loading = false;

    /**
     * Bumped by reload; responses of requests started before the latest reload are ignored.
     */
    private int loadGeneration;

    /**
     * Holds both request parameters and filter state. The filter keys (sort, brand_id, series_id,
     * price, city_id, prov_id) sit next to display names (brandName, series_name, priceName) used
     * for the tags. Every entry is sent with each request and saved as JSON by reload.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seller, container, false);
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this, rootView);

        // Filters are set up first, so params is filled before initList and reload read it.
        initFilters();
        initList();
        reload();
    }


    private void initFilters() {
        pricePopup = new PriceFilterPopup2(getNaviActivity(), SellerStringListener.create(this));
        pricePopup.onPriceSelected(params.get("price"));
        linPrice.setOnClickListener(pricePopup);

        // A null selection only turns the arrow back down, without reloading; a non-null selection
        // stores its attach value as the sort key and reloads.
        sortPopup = new DropdownFilterPopup(getActivity(), Constant.sellerSortItem) {
            @Override
            public void onItemSelected(TwoInfo twoInfo) {
                if (twoInfo !=null){

                    params.put("sort",twoInfo.getAttach());
                    reload();
                }else {
                    ivSort.setImageResource(R.drawable.down_arrow);
                }
            }
        };

        Gson parser = new Gson();

        // Restores the filter map saved by the last reload; when the stored JSON yields null, the
        // defaults below apply (default sort, no price, brand or series).
        HashMap<String, String> temp = (HashMap<String, String>) parser.fromJson(SharedPrefUtils.getString2(getActivity(), "sellerLoadMap"),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        if (temp != null) {
            params.putAll(temp);
        }else {
            params.put("sort", "default_sort");
            params.put("price", "");
            params.put("brand_id", "");
            params.put("series_id", "");
        }


        // Shows the label of the sort option whose attach value matches the restored sort key; if
        // none matches, the text is left unchanged.
        for (TwoInfo item : Constant.sellerSortItem) {
            if (item.getAttach().equals(params.get("sort"))) {
                tvSort.setText(item.getMain());
            }
        }



        initTagList();
    }

    // 价格筛选选中后的回调
    void selectPrice(String price) {
        MobclickAgent.onEvent(getActivity(), "shops_filter_price");
        // Example: "10-20" is stored with the name "10-20万", and "30" has no dash so it becomes
        // "30万以上". "0" or an invalid value sets price to "" and leaves the old priceName, which
        // refreshTags then skips because price is empty.
        if (CarloanUtils.isValidText(price) && !price.equals("0")) {
            if (price.contains("-")) {
                params.put("priceName", price + "万");
                CarLoanEventTracker.getInstance().trackMerchantPriceFilter(price + "万");
            } else {
                params.put("priceName", price + "万以上");
                CarLoanEventTracker.getInstance().trackMerchantPriceFilter(price + "万以上");
            }
        } else {
            price = "";
            CarLoanEventTracker.getInstance().trackMerchantPriceFilter("不限");
        }
        params.put("price", price);
        reload();
    }

    private void initTagList() {
        lvTagList.setAdapter(new ArrayAdapter(getNaviActivity(), R.layout.select_item, R.id.tv_select, tags));
        lvTagList.setOnItemClickListener(SellerItemClickForwarder.create(this));
    }

    // 点击筛选标签时移除对应的筛选条件
    void onTagItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tag clicks are ignored while a request is running, so the filters cannot change under a
        // page that is still loading.
        if (!loading) {
            TwoInfo info = tags.get(position);
            // Clears the tag's filter key. Removing the price tag also resets the price popup, and
            // removing the brand tag also clears the series and its name.
            params.put(info.getAttach(), "");
            if ("price".equals(info.getAttach())) {
                pricePopup.onPriceSelected("");
            } else if ("brand_id".equals(info.getAttach())) {
                params.put("series_id", "");
                params.put("series_name", "");
            }
            // Brand and series tags also carry their name key (brandName or series_name, as built
            // in refreshTags), which is cleared too; the price tag has none.
            if (CarloanUtils.isValidText(info.getOther())) {
                params.put(info.getOther(), "");
            }
            reload();
        }
    }

    private void initList() {
        adapter = new AbstractListAdapter<SellerListInfo>(getActivity(), sellers, R.layout.item_seller) {
            @Override
            public void bindItemView(ListHolder holder, SellerListInfo info) {

                // The certified and top badges show only for the value "1"; any other value, null
                // included, hides them.
                holder.findView(R.id.certified).setVisibility("1".equals(info.getIs_certified()) ? View.VISIBLE : View.GONE);
                holder.findView(R.id.top).setVisibility("1".equals(info.getIs_top()) ? View.VISIBLE : View.GONE);

                if (CarloanUtils.isValidText(info.getOnsale_brands())) {
                    holder.findView(R.id.tv_brand).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_brand, "主营品牌：" + info.getOnsale_brands());
                } else {
                    holder.findView(R.id.tv_brand).setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_seller_name, info.getDealer_name());
                holder.setText(R.id.tv_index, info.getDealer_score());
                holder.setText(R.id.tv_credit, info.getDealer_credit());
                holder.setText(R.id.tv_sell_num, info.getOnsale_count());
                holder.setText(R.id.tv_address, info.getAddress());
            }
        };

        lvSeller.setAdapter(adapter);

        refresh.setColorSchemeResources(R.color.orange);
        refresh.setOnRefreshListener(SellerRefreshForwarder.create(this));

        lvSeller.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading) {
                    // Loads the next page when the last visible position equals the item count
                    // minus 3 and no load is running. The check runs on every scroll callback, so
                    // the loading flag is what stops repeated requests. Example: with a count of
                    // 21, the load starts when position 18 is the last one visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 3) {
                        if (hasMore) {
                            page++;
                            loadSellers();
                            footer.showLoading("拼命获取更多车商中...");
                        } else {
                            showToast("没有了，更多车商敬请期待");
                        }
                    }
                }


            }
        });
        lvSeller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the loaded sellers are ignored, which keeps the sellers.get calls
                // below in range.
                if (position >= sellers.size()) {
                    return;
                }

                if ("1".equals(sellers.get(position).getIs_top())) {
                    MobclickAgent.onEvent(getContext(), "browse_shops_list_promotion");//统计置顶商家被点进入店铺数量
                    CarLoanEventTracker.getInstance().trackPromotedMerchantView("商家列表");
                }
                CarLoanEventTracker.getInstance().trackMerchantShopEntry("商家页");
                MobclickAgent.onEvent(getContext(), "shops_store");
                Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                intent.putExtra("url", sellers.get(position).getDetail_url());
                intent.putExtra("title", "商家店铺");
                startActivity(intent);
            }
        });

        // Created after the scroll listener is set; the listener reads footer only when it fires.
        footer = new ListFooterLoader(lvSeller);
    }

    /**
     * Order matters: rebuild the tags, reset paging, bump the generation so older responses are
     * dropped, show the spinner, load, then save params for initFilters on the next start.
     */
    final void reload() {
        refreshTags();
        hasMore = true;
        page = 1;
        loadGeneration++;
        // Hides the empty view so an earlier empty result does not show while the new page loads.
        if (noSeller.getVisibility() == View.VISIBLE) {
            noSeller.setVisibility(View.GONE);
        }
        // refresh.isRefreshing() is checked before the spinner is turned on.
        if (!refresh.isRefreshing()) {
            refresh.setRefreshing(true);
        }
        loadSellers();

        // Saved after loadSellers, so the city_id and prov_id it just wrote into params are stored
        // as well.
        Gson parser = new Gson();
        SharedPrefUtils.putString(getActivity(), "sellerLoadMap", parser.toJson(params));

    }

    private void refreshTags() {
        tags.clear();
        if (CarloanUtils.isValidText(params.get("brand_id"))) {
            tags.add(new TwoInfo(params.get("brandName"), "brand_id", "brandName"));
        }
        if (CarloanUtils.isValidText(params.get("series_id"))) {
            tags.add(new TwoInfo(params.get("series_name"), "series_id", "series_name"));
        }
        if (CarloanUtils.isValidText(params.get("price"))) {

            tags.add(new TwoInfo(params.get("priceName"), "price"));
        }


        if (tags.size() > 0) {
            lvTagList.setVisibility(View.VISIBLE);
            tagLine.setVisibility(View.VISIBLE);
        } else {
            lvTagList.setVisibility(View.GONE);
            tagLine.setVisibility(View.GONE);
        }
        ((BaseAdapter) lvTagList.getAdapter()).notifyDataSetChanged();
    }

    private void loadSellers() {
        loading = true;  // 如果正在加载，那么不接受其他请求
        // Page and generation are captured now because the callbacks run later, when page or
        // loadGeneration may already have changed.
        final int currentPage = page;
        final int generation = loadGeneration;

        // City and province ids come from the visible city name on each load and are written into
        // params, so they are sent and saved with the other filters.
        TwoInfo pair = Data.getCityAndProvId(cityView.getText().toString());
        params.put("city_id", pair.getAttach());
        params.put("prov_id", pair.getMain());

        String sort = params.get("sort");
        String brand = params.get("brand_id");
        String priceId = params.get("price");
        String prov_id = params.get("prov_id");
        String city_id = params.get("city_id");
        String seriesId = params.get("series_id");

        // The sign input joins page, sort, brand_id, price, prov_id, city_id, series_id and the
        // from value, in that order. By Java string concatenation, a missing key adds the text
        // "null", so the same params always produce the same input text.
        HttpRequest.with(getActivity()).param("page", currentPage + "")
                .param("from", "android_carloan")
                .params(params)
                .param("sign", Crypt.getEncryptText(getActivity(), currentPage + sort + brand + priceId + prov_id + city_id + seriesId + "android_carloan"))
                .url("util/dealer/list").enqueue(new HttpRequest.ResponseCallback<JsonArrayInfo<SellerListInfo>>() {

            @Override
            public void onSuccess(JsonArrayInfo<SellerListInfo> bean) {
                // A response from before the latest reload is dropped without touching loading,
                // the footer or the spinner; the request that reload started will reset them.
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                footer.hideLoading();
                refresh.setRefreshing(false);
                if (bean.getCode() == 1) {
                    // Page 1 replaces the list and scrolls to the top; later pages append.
                    if (currentPage == 1) {
                        sellers.clear();
                        lvSeller.smoothScrollToPosition(0);
                    }
                    sellers.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    // Example: page 1 with 0 rows shows the empty view. Page 1 with 5 rows, or
                    // page 3 with 0 or 19 rows, ends paging with the footer text. Exactly 20 rows
                    // keeps hasMore true.
                    if (bean.getData().size() == 0 && currentPage == 1) {
                        noSeller.setVisibility(View.VISIBLE);
                    } else if (bean.getData().size() == 0 || bean.getData().size() < 20) {
                        hasMore = false;
                        footer.showText("没有了，更多车商敬请期待～");
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                footer.hideLoading();
                refresh.setRefreshing(false);
                showToast(getResources().getString(R.string.network_error));
                // Undoes the page++ from onScroll, so the next attempt requests the same page;
                // page 1 is never decremented.
                if (currentPage != 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    public void onFilterChanged(String cityName) {

        // Reloads with the current filters; loadSellers reads the city again from cityView.
        reload();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick({R.id.lin_sort, R.id.lin_brand})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_sort:
                // The arrow points up while the sort popup is open and turns back down when the
                // popup reports a null selection.
                sortPopup.showPopup(tvSort);
                ivSort.setImageResource(R.drawable.up_arrow);
                break;
            case R.id.lin_brand:
                // Opens the car selector to pick a brand and series; its result arrives in
                // onActivityResult under request code 5000.
                Intent intent = new Intent(getNaviActivity(), CarSelectorActivity.class);
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                startActivityForResult(intent, 5000);
                break;
        }
    }

    public void setCityView(TextView cityView) {
        this.cityView = cityView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK leaves the filters unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5000:
                    int brandId = data.getIntExtra("brandId", 0);
                    int seriesId = data.getIntExtra("seriesId", 0);

                    CarLoanEventTracker.getInstance().trackMerchantBrandFilter(data.getStringExtra("brandName") + data.getStringExtra("series_name"));
                    MobclickAgent.onEvent(getActivity(), "shops_filter_brand");//统计品牌筛选的使用次数
                    // A non-positive id, including the default 0 when an extra is missing, is
                    // stored as "", which refreshTags treats as unset. Example: brandId 12 with
                    // seriesId 0 filters by brand only.
                    params.put("brand_id", brandId <= 0 ? "" : String.valueOf(brandId));
                    params.put("series_id", seriesId <= 0 ? "" : String.valueOf(seriesId));
                    params.put("brandName", data.getStringExtra("brandName"));
                    params.put("series_name", data.getStringExtra("series_name"));

                    reload();
                    break;
            }
        }


    }
}
