/*
 * Shows a paged, pull-to-refresh list of car dealers fetched from the server, filtered by
 * parameters passed in the launching intent. onCreate calls initSellerList, which reads those
 * parameters, sets up the list layout and starts the first load. The layout's refresh and
 * load-more callbacks then call loadSellers, and every load shares one page counter. Each row
 * shows dealer details and a tap opens the dealer's page in a web view; the back icon finishes the
 * screen.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.base.GenericListAdapter;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.component.refresh.RefreshLayout;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.JsonObjectInfo;
import com.fenronor.data.SellerListInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.JsonUtil;

import java.util.List;
import java.util.Map;

public class EasySellerActivity extends BaseActivity{

    @BindView(R.id.layout)
    RefreshLayout mLayout;
    /**
     * Next page to request; reset to 1 on refresh and advanced after each parsed response.
     */
    private int page = 1;
    /**
     * Filter parameters from the intent, sent with every request; whether it is present also
     * decides if the screen is set up at all.
     */
    private Map<String,String> loadMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_seller);
        initSellerList();
    }

    /**
     * When the intent carries no loadMap, nothing is bound, titled or requested, so the screen
     * stays on the bare layout.
     */
    public void initSellerList(){
        Intent intent = getIntent();
        loadMap = (Map<String, String>) intent.getSerializableExtra("loadMap");
        if(loadMap != null){
            setTitleWithLeftIcon("车商列表", R.drawable.left_arrow, 0);
            setTitleText(intent.getStringExtra("title"));
            // Binding happens here rather than in onCreate, so mLayout and the back-icon click
            // exist only when loadMap is present.
            ButterKnife.bind(this);
            mLayout.setAdapter(new GenericListAdapter(this)
                    .setLayoutRes(R.layout.item_seller)
                    .setItemBinder((holder, item) -> bindSellerItem(holder, (SellerListInfo) item)))
                    .setBackToTopEnabled(false)
                    .setRefreshEnabled(true)
                    .setPageSize(20)
                    .removeFooter()
                    .setRefreshListener(() -> loadSellers(true))
                    .setEmptyText("非常抱歉，没有找到你想要的商家")
                    .setEmptyIcon(R.drawable.img_zanwu)
                    .setLoadMoreListener(() -> loadSellers(false));
            // The first load passes refresh=true, which resets page to 1 and replaces the list
            // data.
            loadSellers(true);
        }
    }

    /**
     * The certified and top badges show only when their flag is the string "1"; any other value,
     * including null, hides them. The brand line is hidden rather than left empty when the brand
     * text is not valid.
     */
    void bindSellerItem(com.fenronor.adapter.base2.ViewHolder holder, SellerListInfo info) {
        holder.findView(R.id.certified).setVisibility("1".equals(info.getIs_certified())
                ? View.VISIBLE : View.GONE);
        holder.findView(R.id.top).setVisibility("1".equals(info.getIs_top())
                ? View.VISIBLE : View.GONE);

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

        // Opens the seller's shop page
        holder.getRootView().setOnClickListener(EasySellerClickListener.create(this, info));
    }

    /**
     * Opens the dealer's detail URL in the in-app web view under a fixed shop-page title.
     */
    void onSellerClick(SellerListInfo info, View view) {
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        intent.putExtra("url", info.getDetail_url());
        intent.putExtra("title", "商家店铺");
        startActivity(intent);
    }

    /**
     * Example: a refresh requests page 1 and, on success, leaves page at 2, so the next load-more
     * requests page 2 and appends its rows. A code other than 1, or missing data, reports failure
     * to the layout. A null parsed list changes nothing, while an empty list still advances the
     * page.
     */
    public void loadSellers(final boolean refresh) {

        if (refresh) {
            page = 1;
        }

        // Parameters are merged in order: the filter map, the page number as a string, then the
        // common app parameters.
        HttpRequest.with(this).post()
                .params(loadMap)
                .param("page", "" + page)
                .url("demo/PromotionStick/get_stick_list")
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .execute(new HttpRequest.ResponseCallback<JsonObjectInfo<com.google.gson.JsonObject>>() {
                    @Override
                    public void onSuccess(JsonObjectInfo<com.google.gson.JsonObject> data) {
                        if (data.getCode() == 1 && data.getData() != null) {
                            List<SellerListInfo> items = JsonUtil.fromJsonList(data.getData().getAsJsonArray("record").toString(), SellerListInfo.class);
                            if (items != null) {
                                page++;
                                if (refresh) {
                                    mLayout.setData(items);

                                } else {
                                    mLayout.addData(items);
                                }
                            }
                        } else {
                            mLayout.onRequestFailed();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        mLayout.onRequestFailed();
                    }
                });
    }
    /**
     * Back icon in the title bar; its click is wired by the generated view binding.
     */
    @OnClick(R.id.icon1)
    public void onClick() {
        finish();
    }
}
