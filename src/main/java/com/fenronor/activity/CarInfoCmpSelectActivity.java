/*
 * Lists the cars the user saved for comparison and lets them pick cars to compare or delete. Saved
 * cars are read as JSON from shared preferences. Their ids are checked against the server, and
 * cars the server no longer returns are pruned and the list is saved again. The screen has two
 * modes: compare mode needs 2 to 5 picks and opens CarInfoCmpActivity, while delete mode removes
 * the picked cars from the stored list. inDeleteMode decides which selection list row taps change,
 * and updateButtons keeps the toolbar and bottom button in line with the mode and the selection
 * counts.
 */
package com.fenronor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.adapter.base.AbstractRecyclerAdapter;
import com.fenronor.adapter.base.RecyclerHolder;
import com.fenronor.component.NetHintView;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.CarInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.SharedPrefUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarInfoCmpSelectActivity extends BaseActivity {

    LinearLayout emptyLayout;
    ImageButton backButton;
    TextView deleteButton, compareButton, selectAllButton, cancelSelectButton;//工具栏四个按钮
    private TextView reloadButton;//网络错误页面的重新加载按钮
    private RelativeLayout contentLayout;

    Context context;
    /**
     * Loaded from preferences and pruned by the server check; every change is written back to
     * "compare_car_ids".
     */
    private List<CarBaseInfo> carList;//历史列表
    private List<CarBaseInfo> deleteList = new ArrayList<CarBaseInfo>();//选择删除的车辆列表
    private List<CarBaseInfo> compareList = new ArrayList<CarBaseInfo>();//选择比较的车辆列表

    private RecyclerView carRecyclerView;
    private NetHintView netHint;
    private AbstractRecyclerAdapter<CarBaseInfo> carAdapter;//历史适配器
    boolean inDeleteMode = false;//判断状态，true是删除状态，false是对比状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmp_car_select);
        setTitleText(getResources().getString(R.string.select_car));
        context = this;
        backButton = (ImageButton) findViewById(R.id.icon1);
        emptyLayout = (LinearLayout) findViewById(R.id.no_back);
        deleteButton = (TextView) findViewById(R.id.icon2);
        compareButton = (TextView) findViewById(R.id.compare);
        selectAllButton = (TextView) findViewById(R.id.icon4);
        cancelSelectButton = (TextView) findViewById(R.id.icon3);
        deleteButton.setText(getResources().getString(R.string.delete_comparepage));
        netHint = (NetHintView) findViewById(R.id.net_hint);
        deleteButton.setVisibility(View.GONE);
        reloadButton = (TextView) findViewById(R.id.reload);
        contentLayout = (RelativeLayout) findViewById(R.id.content);

        reloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelSelectButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);

        carRecyclerView = (RecyclerView) findViewById(R.id.car_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        carRecyclerView.setLayoutManager(manager);
        loadCompareCars();
    }


    /**
     * Runs after the server check. The first two cars start pre-selected, which already meets the
     * two-car minimum for comparing.
     */
    void setupCarList() {
        if (carList.size() >= 2) {
            compareList.add(carList.get(0));
            compareList.add(carList.get(1));
        }
        // Runs before the adapter exists; it reads only the lists and views, not the adapter.
        updateButtons();
        carAdapter = new AbstractRecyclerAdapter<CarBaseInfo>(context, this.carList, R.layout.compare_item) {
            @Override
            public void bindItemView(RecyclerHolder holder, final CarBaseInfo item) {

                ImageLoader.display(item.getPic_url(), (ImageView) holder.findView(R.id.iv_favorite));
                holder.setText(R.id.tv_car, item.getModel_name());
                //车辆估值
                if (item.getVpr() * 100 > 60) {
                    holder.findView(R.id.ll_value).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_vpr, MessageFormat.format("{0}%", CarloanUtils.formatIntegerValue(item.getVpr() * 100)));
                } else {
                    holder.findView(R.id.ll_value).setVisibility(View.GONE);
                }

                //降价
                int reduce = (int) (item.getPrice_reduce_offset() * 10000);
                if (reduce <= 0) {
                    holder.findView(R.id.ll_value_back).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.ll_value_back).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_low, "" + reduce);
                }

                //中间竖线
                if (holder.findView(R.id.ll_value).getVisibility() == View.VISIBLE && holder.findView(R.id.ll_value_back).getVisibility() == View.VISIBLE) {
                    holder.findView(R.id.line).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.line).setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_info, MessageFormat.format("{0}上牌/{1}万公里/{2}", CarloanUtils.formatWithPattern(CarloanUtils.parseDate(item.getRegister_date()), "yyyy-MM"),
                        item.getMile_age(), item.getCity_name()));
                holder.setText(R.id.tv_plat, item.getSource_name());
                holder.setText(R.id.date, CarloanUtils.formatWithPattern(CarloanUtils.parseDate(item.getUpdate_time()), "MM-dd"));
                holder.setText(R.id.tv_price, item.getPrice() + "万");
                final CheckBox checkBox = (CheckBox) holder.findView(R.id.select);
                // The checkbox only displays state; taps are handled by the row listener below so
                // the selection lists stay in step with it.
                checkBox.setClickable(false);

                //处理每条条目的选择框
                if (inDeleteMode) {
                    //如果在删除状态，就判定有没有在删除集合里查到这条信息
                    if (containsCar(deleteList, item)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                } else {
                    //在对比状态，判定有没有在对比集合里查到这条信息
                    if (containsCar(compareList, item)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }

                //点击整个条目切换选中状态
                holder.findView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            if (inDeleteMode) {
                                deleteList.remove(item);
                            } else {
                                compareList.remove(item);
                            }
                        } else {
                            checkBox.setChecked(true);
                            if (inDeleteMode) {
                                deleteList.add(item);
                            } else {
                                compareList.add(item);
                            }
                        }
                        // Refreshes the bottom button after each toggle. For example, a second
                        // compare pick enables "start compare".
                        updateButtons();
                    }

                });

            }
        };

        carRecyclerView.setAdapter(carAdapter);
    }

    //判断列表中是否含有相同id的CarBaseInfo对象
    boolean containsCar(List<CarBaseInfo> list, CarBaseInfo item) {
        int size = list.size();
        for (int i = 0; i < size; i++)
            if (list.get(i).getId().equals(item.getId()))
                return true;
        return false;
    }


    //更新底部工具栏按钮
    private void updateButtons() {
        // A null or empty list shows the empty view and hides the delete toggle.
        if (carList == null || carList.size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }

        if (inDeleteMode) {
            compareButton.setText(getResources().getString(R.string.delete_comparepage));
            if (deleteList.size() < 1) {
                compareButton.setBackgroundColor(getResources().getColor(R.color.line));
                compareButton.setClickable(false);
            } else {
                compareButton.setClickable(true);
                compareButton.setBackgroundColor(getResources().getColor(R.color.yellow_ff6600));
            }
            //判断全选和取消按钮的显示
            if (carList == null || deleteList.size() >= carList.size()) {
                cancelSelectButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.GONE);
            } else {
                cancelSelectButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
            }
        } else {
            compareButton.setText(getResources().getString(R.string.start_compare));
            // Comparing needs at least two cars; fewer greys out the button and makes it
            // unclickable. The upper limit of 5 is checked in startCompare.
            if (compareList.size() < 2) {
                compareButton.setBackgroundColor(getResources().getColor(R.color.line));
                compareButton.setClickable(false);
            } else {
                compareButton.setBackgroundColor(getResources().getColor(R.color.yellow_ff6600));
                compareButton.setClickable(true);
            }

        }

    }

    //加载对比历史车辆
    private void loadCompareCars() {
        // Also the reload handler, so it hides any earlier error view first.
        netHint.setVisibility(View.GONE);
        String compareString = SharedPrefUtils.getString2(context, "compare_car_ids");
        // With nothing stored, no request is made and no adapter is set.
        if (!CarloanUtils.isNullOrEmpty(compareString)) {
            carList = JsonUtil.fromJson(compareString, new com.google.gson.reflect.TypeToken<List<CarBaseInfo>>() {
            });
            if (carList != null && carList.size() > 0) {
                fetchHistoryCars();
            }
        }
    }

    /**
     * Sends every stored id to the server and keeps only the cars it returns.
     */
    void fetchHistoryCars() {
        netHint.showLoading();
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        int size = carList.size();
        // Joins the ids with commas and no trailing comma. For example, ids 7, 9 and 12 give
        // "7,9,12".
        for (int i = 0; i < size; i++) {
            sb.append(carList.get(i).getId());
            if (i != size - 1) {
                sb.append(",");
            }
        }
        params.put("carIds", sb.toString());
        // The request runs on the IO scheduler and its callbacks on the main thread, so the
        // handlers below can update views directly.
        ApiClient.postArray(true, ApiClient.MODE_APP, "util/car/view_history_cars", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        // On any error the content and empty views are hidden, so only the network
                        // error view and its reload button remain.
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        netHint.showBadNetwork();
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResponse((com.google.gson.JsonArray) object);

                    }

                    public void handleResponse(com.google.gson.JsonArray res) {
                        List<CarBaseInfo> response = JsonUtil.fromJson(res.toString(), new com.google.gson.reflect.TypeToken<List<CarBaseInfo>>() {
                        });
                        if (response != null) {
                            netHint.setVisibility(View.GONE);
                            // Counts cars the server dropped. For example, 5 stored and 3 returned
                            // gives fail = 2; 5 and 0 gives fail = 5, the all-invalid message.
                            int fail = carList.size() - response.size();

                            if (fail == carList.size()) {
                                showMessage("待对比车辆已全部失效，请重新添加");
                            } else if (fail > 0) {
                                showMessage("有" + fail + "条车源信息失效，已为您删除");
                            }

                            int total = carList.size();
                            // The index only advances when a car is kept, because a removal shifts
                            // the next car into the current slot. For example, with [A,B,C] and
                            // only C returned, i stays 0 while A then B are removed, then moves
                            // past C.
                            for (int i = 0; i < total; ) {
                                if (!containsCar(response, carList.get(i))) {
                                    carList.remove(carList.get(i));
                                    total--;
                                } else {
                                    i++;
                                }
                            }

                            int size = carList.size();
                            if (size == 0) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                deleteButton.setVisibility(View.GONE);
                            } else if (size > 0) {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                deleteButton.setVisibility(View.VISIBLE);
                            }

                            // Saves the pruned list so dropped cars are not checked again on the
                            // next visit.
                            String json = JsonUtil.toJson(carList);
                            SharedPrefUtils.putString(context, "compare_car_ids", json);
                            setupCarList();

                        }
                    }

                });


    }

    private void startCompare() {
        // More than 5 picks only shows a message; the lower limit of 2 is enforced by
        // updateButtons disabling the button.
        if (compareList.size() > 5) {
            showMessage("对比车辆不可超过5辆");
        } else {
            StringBuilder sb = new StringBuilder();
            List<CarInfo> listCars = new ArrayList<>();
            CarInfo info;
            int size = compareList.size();
            for (int i = 0; i < size; i++) {
                sb.append(compareList.get(i).getId());
                if (i != size - 1) {
                    sb.append(",");
                }
                // Only id, title and picture are copied into each CarInfo passed to the comparison
                // screen.
                info = new CarInfo();
                info.setCarID(compareList.get(i).getId());
                info.setTitle(compareList.get(i).getTitle());
                info.setPicURL(compareList.get(i).getPic_url());
                listCars.add(info);
            }

            Intent intent = new Intent(this, CarInfoCmpActivity.class);
            intent.putExtra("ids", sb.toString());
            intent.putExtra("carInfos", (Serializable) listCars);
            startActivity(intent);
        }
    }

    /**
     * Drops the picked cars from both the stored and compare lists, so a deleted car cannot stay
     * selected for comparing. Saves the result, then returns to compare mode.
     */
    private void deleteSelected() {
        int size = deleteList.size();
        for (int i = 0; i < size; i++) {
            carList.remove(deleteList.get(i));
            compareList.remove(deleteList.get(i));
        }
        deleteList.clear();
        // Handing the list back to the adapter redraws the rows without the deleted cars.
        carAdapter.setItems(carList);
        String json = JsonUtil.toJson(carList);
        SharedPrefUtils.putString(context, "compare_car_ids", json);

        deleteButton.setText(getResources().getString(R.string.delete_comparepage));
        inDeleteMode = false;
        backButton.setVisibility(View.VISIBLE);
        cancelSelectButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);

        updateButtons();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Clears all delete picks and switches the toolbar back to select-all.
            case R.id.icon3://取消选择
                deleteList.clear();
                carAdapter.notifyDataSetChanged();
                cancelSelectButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.VISIBLE);
                updateButtons();
                break;

            case R.id.icon2://删除
                // Leaving delete mode throws away the picks; entering it hides the back button so
                // the toolbar shows the mode's own controls.
                if (inDeleteMode) {
                    deleteList.clear();
                    deleteButton.setText(getResources().getString(R.string.delete_comparepage));
                    inDeleteMode = false;
                    cancelSelectButton.setVisibility(View.GONE);
                    selectAllButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                    cancelSelectButton.setVisibility(View.GONE);
                    selectAllButton.setVisibility(View.VISIBLE);
                    deleteButton.setText(getResources().getString(R.string.cancel));
                    inDeleteMode = true;
                }
                // A null check is needed because the adapter only exists after a successful server
                // check.
                if (carAdapter != null)
                    carAdapter.notifyDataSetChanged();
                updateButtons();
                break;

            case R.id.icon1://返回
                finish();
                break;

            case R.id.icon4://全选
                deleteList.clear();
                // Selects every stored car; updateButtons then shows cancel-select because the
                // counts match.
                deleteList.addAll(carList);

                carAdapter.notifyDataSetChanged();
                cancelSelectButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.GONE);
                updateButtons();
                break;

            case R.id.compare://开始对比或删除按钮
                // The button's action is chosen from its label, which updateButtons sets for each
                // mode, so the two label strings must stay distinct.
                if (compareButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.delete_comparepage))) {
                    deleteSelected();
                } else if (compareButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.start_compare))) {
                    startCompare();
                }
                break;

            case R.id.reload://重新加载历史车辆
                loadCompareCars();
                break;
        }
    }

    @Override
    public String getTitleText() {
        return "选择对比车辆";
    }
}
