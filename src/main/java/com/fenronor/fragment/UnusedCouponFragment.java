/*
 * Lists the user's unused coupons in a paged, pull-to-refresh list and makes each row act on tap.
 * Loading starts from initData and repeats on pull-to-refresh and load-more through the static
 * refreshCoupons and loadMoreCoupons helpers. Each request posts the stored phone number, a device
 * id, the page number and status "1" to the coupon list endpoint. convert fills each row and
 * attaches a click forwarder bound to that row's coupon, which leads to onCouponClick. That method
 * sends the user to the screen where the coupon's business type applies, for some types through
 * static flags on AssessFlags.
 */
package com.fenronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenronor.activity.MaintenanceQueryActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.base.GenericListAdapter;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.component.refresh.RefreshLayout;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.MyCouponBean;
import com.fenronor.event.BusEvent;
import com.fenronor.http.HttpRequest;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;

public class UnusedCouponFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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
        // Same list setup as the expired-coupon page, but with the unused-coupon row layout and
        // binder.
        mLayout.setAdapter(new GenericListAdapter(getActivity())
                .setLayoutRes(R.layout.item_coupon)
                .setItemBinder(UnusedCouponBinder.create(this)))
                .setBackToTopEnabled(false)
                .setRefreshEnabled(true)
                .setPageSize(10)
                .addHeader(headView)
                .removeFooter()
                .setRefreshListener(UnusedCouponRefreshForwarder.create(this))
                .setEmptyText("您还没有未使用的优惠券")
                .setEmptyIcon(R.drawable.my_discount_coupon_default)
                .setLoadMoreListener(UnusedCouponLoadMoreForwarder.create(this));
    }

    /**
     * Refresh starts again from page 1 and replaces the rows, and load-more asks for the stored
     * next page and appends.
     */
    static void refreshCoupons(UnusedCouponFragment fragment) {
        fragment.loadCoupons(true);
    }

    static void loadMoreCoupons(UnusedCouponFragment fragment) {
        fragment.loadCoupons(false);
    }

    final void convert(ViewHolder holder, MyCouponBean bean) {
        // The selection mark is always hidden in this list.
        holder.findView(R.id.iv_selected).setVisibility(View.GONE);
        holder.setText(R.id.tv_name, bean.getName());
        // Type "1" shows the free block, and every other type shows the discount amount from
        // minus_price instead.
        if ("1".equals(bean.getType())) {
            holder.findView(R.id.ll_free).setVisibility(View.VISIBLE);
            holder.findView(R.id.ll_money).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.ll_free).setVisibility(View.GONE);
            holder.findView(R.id.ll_money).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_money, bean.getMinus_price());
        }
        holder.setText(R.id.tv_date, "有效期至 " + CarloanUtils.formatDottedDateOnly(bean.getEnd_date()));
        // Each bind attaches a new listener that captures this row's coupon, so a recycled row
        // acts on the coupon it now shows.
        holder.getRootView().setOnClickListener(UnusedCouponClickForwarder.create(this, bean));
    }

    //按优惠券的业务类型跳转到可使用的页面
    static void onCouponClick(UnusedCouponFragment fragment, MyCouponBean bean, View view) {
        switch (bean.getBusiness_type()) {
            case "2": {
                // Type "2" asks AssessFlags for the accurate-pricing tab (page 1), posts a sticky
                // JUMP_TO_ASSESS event so a subscriber that registers later still receives it, and
                // closes this screen. AssessFlags applies and clears the flag in onResume or
                // initListeners.
                AssessFlags.jumpToAccurateTab = true;
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(BusEvent.BusEventType.JUMP_TO_ASSESS);
                fragment.getActivity().finish();
                break;
            }
            case "3":
                // Type "3" opens the maintenance query screen and leaves this screen open.
                fragment.getContext().startActivity(new Intent(fragment.getActivity(), MaintenanceQueryActivity.class));
                break;
            case "7": {
                // Type "7" takes the same route as type "2", but to the car-history tab (page 2).
                AssessFlags.jumpToHistoryTab = true;
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(BusEvent.BusEventType.JUMP_TO_ASSESS);
                fragment.getActivity().finish();
                break;
            }
            // Any other business type does nothing on tap.
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Loads as soon as data is set up, unlike the expired list, which waits until it becomes
        // visible.
        loadCoupons(true);
    }

    @Override
    public void initListeners() {

    }

    //page 保存下一页页码：刷新时重置为 1，加载成功后加 1；status 1 为未使用优惠券
    public void loadCoupons(final boolean refresh) {
        // Load-more leaves page alone, so it requests the number stored by the last successful
        // load.
        if (refresh) {
            page = 1;
        }
        String status = "1";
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
                        if (response.getCode() == 1) {
                            ArrayList<MyCouponBean> result = response.getData();
                            // Example: a refresh sends page 1, and on success page becomes 2, so
                            // the next load-more sends 2. A null data list counts as a failure and
                            // leaves page unchanged.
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
                        // A transport failure leaves page unchanged, so the next load-more asks
                        // for the same page.
                        mLayout.onRequestFailed();
                    }
                });
    }
}
