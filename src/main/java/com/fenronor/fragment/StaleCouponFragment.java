/*
 * Lists the user's expired coupons in a paged, pull-to-refresh list. Loading starts the first time
 * the page becomes visible to the user, not when its views are built. It then repeats on
 * pull-to-refresh and load-more through the static refreshCoupons and loadMoreCoupons helpers.
 * Each request posts the stored phone number, a device id and the page number with status "3" to
 * the coupon list endpoint. The callback either replaces or appends rows and moves page forward,
 * and convert fills each row.
 */
package com.fenronor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenronor.activity.R;
import com.fenronor.adapter.base.GenericListAdapter;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.component.refresh.RefreshLayout;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.MyCouponBean;
import com.fenronor.http.HttpRequest;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;

public class StaleCouponFragment extends BaseFragment {

    /**
     * Stays true until a request returns code 1, so a failed first load is tried again the next
     * time the page becomes visible.
     */
    private boolean firstLoad = true;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_my_coupon, parent, false);
    }

    private int page = 1;
    @BindView(R.id.mfl_reclerview)
    RefreshLayout mLayout;

    @Override
    public void initViews() {
        ButterKnife.bind(this, rootView);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.coupon_headview, null);
        // Rows use the expired-coupon layout, the header sits above the list and pages are sized
        // at 10 items, and the empty text and icon are handed to RefreshLayout for its empty
        // state.
        mLayout.setAdapter(new GenericListAdapter(getActivity())
                .setLayoutRes(R.layout.item_coupon_used_stale)
                .setItemBinder(StaleCouponBinder.create(this)))
                .setBackToTopEnabled(false)
                .setRefreshEnabled(true)
                .setPageSize(10)
                .addHeader(headView)
                .removeFooter()
                .setRefreshListener(StaleCouponRefreshForwarder.create(this))
                .setEmptyText("您还没有已过期的优惠券")
                .setEmptyIcon(R.drawable.my_discount_coupon_default)
                .setLoadMoreListener(StaleCouponLoadMoreForwarder.create(this));
    }

    /**
     * These static entry points take the fragment as an argument: refresh starts again from page 1
     * and replaces the rows, and load-more asks for the stored next page and appends.
     */
    static void refreshCoupons(StaleCouponFragment fragment) {
        fragment.loadCoupons(true);
    }

    static void loadMoreCoupons(StaleCouponFragment fragment) {
        fragment.loadCoupons(false);
    }

    final void convert(ViewHolder holder, MyCouponBean bean) {
        // Every row gets the expired flag image. Type "1" shows the free block; any other type
        // hides it and shows the discount amount from minus_price.
        holder.setImageResource(R.id.iv_flag, R.drawable.app_quan_over);
        holder.setText(R.id.tv_name, bean.getName());
        if ("1".equals(bean.getType())) {
            holder.findView(R.id.ll_free).setVisibility(View.VISIBLE);
            holder.findView(R.id.ll_money).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.ll_free).setVisibility(View.GONE);
            holder.findView(R.id.ll_money).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_money, bean.getMinus_price());
        }
        holder.setText(R.id.tv_date, "有效期至 " + CarloanUtils.formatDottedDateOnly(bean.getEnd_date()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while firstLoad is still set, so coming back to this tab after a successful
        // load does not reload.
        if (isVisibleToUser && firstLoad) {
            loadCoupons(true);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    //page 保存下一页页码：刷新时重置为 1，加载成功后加 1；status 3 为已过期优惠券
    public void loadCoupons(final boolean refresh) {
        // Load-more leaves page as it is, so it asks for the number stored by the last successful
        // load.
        if (refresh) {
            page = 1;
        }
        String status = "3";
        HttpRequest.with(getActivity())
                .post()
                .addParam("tel", dataLoader.load(getContext(), "username", ""))
                .addParam("device_id", CarloanUtils.getDeviceInfoByType(2, getContext()))
                .addParam("page", page + "")
                .addParam("status", status)
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .url("api/lib/util/User_authorized/coupon_list")
                .execute(new HttpRequest.ResponseCallback<JsonArrayInfo<MyCouponBean>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<MyCouponBean> response) {
                        // Example: after a refresh succeeds, page goes from 1 to 2 and the next
                        // load-more requests page 2. A null data list counts as a failure and
                        // leaves page unchanged.
                        if (response.getCode() == 1) {
                            firstLoad = false;
                            ArrayList<MyCouponBean> result = response.getData();
                            if (result != null) {
                                page++;
                                if (refresh) {
                                    mLayout.setData(result);
                                } else {
                                    mLayout.addData(result);
                                }
                            } else {
                                mLayout.onRequestFailed();
                            }
                        } else {
                            // Any code other than 1 shows the server message and ends the
                            // loading as a failed request does.
                            showToast(response.getMsg());
                            mLayout.onRequestFailed();
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Transport failures also leave page unchanged, so the same page is asked
                        // for again next time.
                        mLayout.onRequestFailed();
                    }
                });
    }
}
