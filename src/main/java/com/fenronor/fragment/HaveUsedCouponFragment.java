/*
 * Shows a paged list of the user's used coupons, fetched from the coupon_list endpoint with status
 * "2". initViews binds the views and sets up the refresh list: header, item layout, empty state,
 * and refresh and load-more listeners built around this fragment. The first fetch waits until the
 * page first becomes visible. loadCoupons shares the page counter with those listeners: a refresh
 * resets it to 1, and each successful response moves it forward by one, so the next load-more asks
 * for the following page.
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
import com.fenronor.http.HttpRequest;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.MyCouponBean;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;

public class HaveUsedCouponFragment extends BaseFragment {

    /**
     * Next page to request; starts at 1 and is incremented only after a response with code 1 and a
     * non-null list.
     */
    private int page = 1;

    /**
     * Stays true until a response with code 1 arrives, so a failed first load is tried again the
     * next time the page becomes visible.
     */
    private boolean firstLoad = true;

    @BindView(R.id.refresh)
    RefreshLayout mLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.layout_my_coupon, container, false);
    }

    @Override
    public void initViews() {

        ButterKnife.bind(this, rootView);

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.coupon_headview, null);

        // The page size of 10 is passed to the list component; this class never compares a
        // response's size against it.
        mLayout.setAdapter(new GenericListAdapter<MyCouponBean>(getActivity())
                .setLayoutRes(R.layout.item_coupon_used_stale)
                .setItemBinder(HaveUsedCouponBinder.create(this)))
                .setBackToTopEnabled(false)
                .setRefreshEnabled(true)
                .setPageSize(10)
                .addHeader(headView).removeFooter()
                .setRefreshListener(HaveUsedCouponRefreshListener.create(this))
                .setEmptyText("您还没有已使用的优惠券")
                .setEmptyIcon(R.drawable.my_discount_coupon_default)
                .setLoadMoreListener(HaveUsedCouponLoadMoreListener.create(this));

    }

    /**
     * 绑定优惠券
     *
     * @param holder 列表项持有者
     * @param bean   优惠券数据
     */
    final void bindCoupon(ViewHolder holder, MyCouponBean bean) {

        holder.setImageResource(R.id.iv_flag, R.drawable.app_quan_used);

        holder.setText(R.id.tv_name, bean.getName());

        // Type "1" shows the free block and hides the amount block; any other value, null
        // included, shows the amount from getMinus_price instead. Each branch sets both
        // visibilities, so neither depends on the row's previous state.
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

        // Loads only when the page is visible and no load has succeeded yet; a false hint or an
        // earlier success does nothing.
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

    public void loadCoupons(final boolean refresh) {

        // A refresh restarts at page 1; a load-more keeps the current page, which already points
        // past the last one loaded.
        if (refresh) {

            page = 1;

        }

        HttpRequest.with(getActivity())
                .post()
                .param("tel", dataLoader.load(getContext(), "username", ""))
                .param("device_id", CarloanUtils.getDeviceInfoByType(2, getContext()))
                .param("page", page + "")
                .param("status", "2")
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .url("api/lib/util/User_authorized/coupon_list")
                .execute(new HttpRequest.ResponseCallback<JsonArrayInfo<MyCouponBean>>() {

                    @Override
                    public void onSuccess(JsonArrayInfo<MyCouponBean> info) {

                        // Only code 1 counts as success; any other code shows the server message
                        // and reports a failed request to the list.
                        if (info.getCode() == 1) {
                            firstLoad = false;
                            ArrayList<MyCouponBean> list = info.getData();
                            if (list != null) {
                                // Example: after a refresh, page becomes 2, so the first load-more
                                // fetches page 2 and then moves the counter to 3.
                                page++;
                                if (refresh) {
                                    mLayout.setData(list);
                                } else {
                                    mLayout.addData(list);
                                }
                            } else {
                                // A success code with no data list is reported like a failed
                                // request, and page stays unchanged.
                                mLayout.onRequestFailed();
                            }

                        } else {
                            showToast(info.getMsg());
                            mLayout.onRequestFailed();

                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        mLayout.onRequestFailed();
                    }
                });
    }
}
