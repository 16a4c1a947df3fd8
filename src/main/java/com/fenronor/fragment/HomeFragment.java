package com.fenronor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.fenronor.activity.R;
import com.fenronor.util.CarloanUtils;

/**
 * 首页: the home tab of NaviActivity, a grid of the app's entries. Each entry is opened through
 * its native action of the scheme router, as a home link would be.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Native actions of CarloanUtils.handleNativeAction, in grid order; TITLES holds their labels
     * at the same index.
     */
    private static final String[] ACTIONS = {
            "eval", "accurate_assess_price", "car_sell", "car_filter",
            "vip_help_buy_service", "booking_car", "new_car_lowest_price", "new_car_floor_price",
            "top_vpr_car", "car_rank_list", "hot_series", "market_trend",
            "buyer_loan", "installment_buy_car", "calculator", "car_inspect",
            "inspect", "inspect_calculator", "buyer_mta_query", "illegal_query",
            "today_oil_price", "emergency_call", "car_friend", "car_owner_benefit",
            "history", "recommend_apps"};
    private static final String[] TITLES = {
            "车辆估值", "精准定价", "我要卖车", "全部车源",
            "帮我买车", "比价买车", "新车底价", "底价买新车",
            "超值好车", "二手车排行", "热销车系", "市场行情",
            "车主贷款", "分期购车", "车贷计算", "云检测",
            "上门检测", "年检计算", "维保查询", "违章查询",
            "今日油价", "紧急救援", "车友驿站", "车主福利",
            "历史记录", "应用推荐"};

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initViews() {
        GridView entryGrid = (GridView) rootView.findViewById(R.id.gv_home_entries);
        entryGrid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, TITLES));
        entryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarloanUtils.handleNativeAction(ACTIONS[position], getActivity());
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }
}
