/*
 * Shows the user's unused coupons for one business type in a paged, refreshable list and hands the
 * chosen coupon back to the caller. onCreate reads the caller's current coupon id and the business
 * type from the intent. initCouponList then configures the RefreshLayout, whose refresh and
 * load-more listeners both call loadCoupons. loadCoupons posts the shared page counter and
 * advances it after each page that arrives with data. bindCouponItem marks the row whose id
 * matches the incoming one. The header row and onItemClick both return a MyCouponBean under
 * "couponBean" with RESULT_OK and then close the screen.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.base.GenericListAdapter;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.component.refresh.RefreshLayout;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.MyCouponBean;
import com.fenronor.net.ApiClient;
import com.fenronor.http.HttpRequest;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponActivity extends AnalyticsActivity {
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.icon2)
    TextView icon2;
    @BindView(R.id.layout)
    RefreshLayout mLayout;

    /**
     * This is the next page to request. It starts at 1, a refresh resets it to 1, and it grows by
     * one only after a successful response with non-null data.
     */
    private int page = 1;
    private List<android.support.v4.app.Fragment> couponList = new ArrayList<>();
    private List<String> couponIds = new ArrayList<>();
    private String businessType;

    /**
     * This is the id of the coupon the caller already chose, taken from the "couponID" extra. It
     * may be null, so bindCouponItem checks it before comparing.
     */
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        ButterKnife.bind(this);
        setTitleText("选择优惠券");
        couponId = getIntent().getStringExtra("couponID");
        businessType = getIntent().getStringExtra("business");
        initCouponList();
    }

    private void initCouponList() {
        icon1.setImageResource(R.drawable.left_arrow);
        icon2.setVisibility(View.GONE);
        View headView = LayoutInflater.from(this).inflate(R.layout.headview_select_coupon, null);
        // Header row: return a coupon with an empty id, meaning no coupon is used
        headView.setOnClickListener(view -> {
            MyCouponBean bean = new MyCouponBean();
            bean.setName("不使用优惠券");
            bean.setCoupon_id("");
            Intent intent = new Intent();
            intent.putExtra("couponBean", bean);
            setResult(RESULT_OK, intent);
            finish();
        });
        // The refresh listener passes true, so the list restarts at page 1 and its data is
        // replaced. Load-more passes false, so the next page is appended. The header sits above
        // the coupon rows.
        mLayout
                .setAdapter(new GenericListAdapter<MyCouponBean>(this).setLayoutRes(R.layout.item_coupon).setItemBinder(this::bindCouponItem))
                .addHeader(headView)
                .setBackToTopEnabled(false)
                .setRefreshEnabled(true)
                .setPageSize(10)
                .removeFooter()
                .setRefreshListener(() -> loadCoupons(true))
                .setEmptyText("您还没有未使用的优惠券")
                .setEmptyIcon(R.drawable.my_discount_coupon_default)
                .setLoadMoreListener(() -> loadCoupons(false))
                .requestRefresh();
    }

    /**
     * Only the back icon is handled here; any other id falls through and does nothing.
     */
    @Override
    @OnClick({R.id.icon1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1://返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The check mark shows only when couponId is valid text equal to this coupon's id. For
     * example, with couponId "12" only the bean whose id is "12" shows it, and with a null
     * couponId no row shows it. Each branch sets visibility explicitly, so a row view that was
     * bound before keeps no stale state.
     */
    void bindCouponItem(ViewHolder holder, MyCouponBean bean) {
        //判断是否选中
        if (CarloanUtils.isValidText(couponId) && couponId.equals(bean.getCoupon_id())) {
            holder.findView(R.id.iv_selected).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.iv_selected).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_name, bean.getName());
        //免费和金额显示
        if ("1".equals(bean.getType())) {
            holder.findView(R.id.ll_free).setVisibility(View.VISIBLE);
            holder.findView(R.id.ll_money).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.ll_free).setVisibility(View.GONE);
            holder.findView(R.id.ll_money).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_money, bean.getMinus_price());
        }
        holder.setText(R.id.tv_date, "有效期至 " +
                CarloanUtils.formatDottedDateOnly(bean.getEnd_date()));

        // A separate listener is built for each bound bean, so a tap refers to the coupon
        // currently shown in that row.
        holder.getRootView().setOnClickListener(SelectCouponItemClickListener.create(this, bean));
    }

    /**
     * This returns the tapped bean under the same "couponBean" key the header uses, so the caller
     * reads one extra for both cases.
     */
    void onItemClick(MyCouponBean bean, View view) {
        Intent intent = new Intent();
        intent.putExtra("couponBean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void loadCoupons(final boolean refresh) {
        // The page is reset before the request is built, so a refresh always asks for page 1 and
        // the response then replaces the list.
        if (refresh) {
            page = 1;
        }
        HttpRequest
                .with(this)
                .post()
                .addParam("tel", dataLoader.load(this, "username", ""))
                .addParam("device_id", CarloanUtils.getDeviceInfoByType(2, this))
                .addParam("page", "" + page)
                .addParam("status", "1")
                .addParam("business_type", businessType)
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .url("api/lib/util/User_authorized/coupon_list")
                .execute(new HttpRequest.ResponseCallback<JsonArrayInfo<MyCouponBean>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<MyCouponBean> result) {
                        // A code other than 1 shows the server message and calls
                        // onRequestFailed. The list leaves its loading state.
                        if (result.getCode() == 1) {
                            ArrayList<MyCouponBean> list = result.getData();
                            // A success code with null data counts as a failure: page is not
                            // advanced, so the same page is requested again next time.
                            if (list != null) {
                                page++;
                                if (refresh) {
                                    mLayout.setData(list);
                                } else {
                                    mLayout.addData(list);
                                }
                            } else {
                                mLayout.onRequestFailed();
                            }
                        } else {
                            showMessage(result.getMsg());
                            mLayout.onRequestFailed();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Network or parse failures only take the list out of its loading state;
                        // no message is shown and page is unchanged.
                        mLayout.onRequestFailed();
                    }
                });
    }

}
