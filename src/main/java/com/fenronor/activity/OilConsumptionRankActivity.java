/*
 * Shows a ten-row fuel-consumption ranking of car series for one car level. Startup loads the
 * level list on a plain thread. Handler message 98 then stores the levels, attaches the SortPopup2
 * dropdown to the title and fetches the ranking. The ranking request sends the level whose name
 * matches the title text, so the title doubles as the current selection. Message 96 sets a new
 * title and refetches. Tapping a row opens FilterCarListActivity for that series in the user's
 * city.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.component.NetHintView;
import com.fenronor.component.SortPopup2;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.OilConsumptionBean;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.net.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class OilConsumptionRankActivity extends BaseActivity {
    @BindView(com.xhe.toasty.R.id.title)
    TextView title;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.header_rl)
    RelativeLayout headerRl;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.icon2)
    ImageButton icon2;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    @BindView(R.id.reload)
    TextView reload;
    @BindView(R.id.content)
    LinearLayout content;

    /**
     * Bound to rankAdapter for the life of the activity. It is updated in place so the adapter
     * always sees the current rows.
     */
    private ArrayList<OilConsumptionBean> rankList = new ArrayList<OilConsumptionBean>();
    private RankAdapter rankAdapter = new RankAdapter();
    /**
     * Level names in the same order as levelInfos, used as the dropdown entries. Names are
     * appended on each successful level load.
     */
    private ArrayList<String> mainNames = new ArrayList<String>();
    private ArrayList<TwoInfo> levelInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_consumption_rank);
        ButterKnife.bind(this);
        initListView();
        // The initial title comes from the "car_type" extra. It must equal a level name, ignoring
        // case, for the first fetch to send a non-empty car_level.
        setTitleWithLeftIcon(getIntent().getStringExtra("car_type"), R.drawable.left_arrow, 0);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This starts the level load. The rank fetch comes later from message 98, once levels
        // exist to map the title.
        loadCarLevels();
    }

    /**
     * Created on the main thread, so the level result and the dropdown messages are handled where
     * views can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 98:
                    RestResult result = (RestResult) msg.obj;
                    if (result != null && result.isSuccess()) {
                        levelInfos = (ArrayList<TwoInfo>) result.getData();
                        for (int i = 0; i < levelInfos.size(); i++) {
                            mainNames.add(levelInfos.get(i).getMain());
                        }

                        initTitleDropdown();
                        fetchRankList();
                    } else {
                        // After a failed level load, levelInfos stays empty, so the reload button
                        // retries loadCarLevels instead of the ranking.
                        netHintView.showBadNetwork();
                        content.setVisibility(View.GONE);
                    }
                    break;
                case 96:
                    // The title is set before fetchRankList runs because the fetch reads the title
                    // to choose the level.
                    String data = msg.obj.toString();
                    title.setText(data);
                    fetchRankList();
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.nav_arrow_down), null);
                    break;
                case 97:
                    // Message 97 only restores the down arrow on the title and does not refetch.
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.nav_arrow_down), null);

                default:
                    break;
            }
        }

    };

    private void loadCarLevels() {
        netHintView.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult carLevel = dataLoader.loadCarLevel();
                Message message = new Message();
                message.obj = carLevel;
                // Message 98 carries the whole RestResult, success or failure, to the handler.
                message.what = 98;
                handler.sendMessage(message);

            }
        }).start();
    }

    private void initTitleDropdown() {
        // SortPopup2 is given the handler and the level names, and it acts as the title's click
        // listener.
        title.setOnClickListener(new SortPopup2(this, handler, mainNames, title));
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.nav_arrow_down), null);
        title.setCompoundDrawablePadding(15);
    }

    private void initListView() {
        listview.setAdapter(rankAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OilConsumptionBean bean = rankList.get(position);
                SubscribeInfo info = new SubscribeInfo();
                info.setBrandId("" + bean.getBrand_id());
                info.setBrandName("" + bean.getBrand_name());
                info.setSeriesId("" + bean.getSeries_id());
                info.setSeriesName(bean.getSeries_name());
                openFilterList(info);
            }
        });
    }

    @OnClick(R.id.reload)
    public void ReLoad() {
        // Reload repeats whichever step last failed: levels if none are loaded, otherwise the
        // ranking.
        if (levelInfos.isEmpty()) {
            loadCarLevels();
        } else {
            fetchRankList();
        }
    }

    private void fetchRankList() {
        netHintView.showLoading();
        // Sends an empty car_level when the title matches no loaded level.
        String carLevel = findLevelAttach(title.getText().toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("rank_length", "10");
        map.put("car_level", carLevel);
        ApiClient.postArray(true, ApiClient.MODE_APP, "Used_car_rank/fuel_rate_rank", map)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                        // 完成
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 出错了
                        netHintView.showBadNetwork();
                        content.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object o) {
                        // 开始接收
                        showRankList((com.google.gson.JsonArray) o);
                    }

                    public void showRankList(com.google.gson.JsonArray jsonElements) {
                        netHintView.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        // A TypeToken keeps the element type, so Gson builds OilConsumptionBean
                        // objects rather than generic maps.
                        com.google.gson.Gson josnUtil = new com.google.gson.Gson();
                        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<OilConsumptionBean>>() {
                        }.getType();
                        ArrayList<OilConsumptionBean> carInfos = (ArrayList<OilConsumptionBean>) josnUtil.fromJson(jsonElements.toString(), listType);
                        // Cleared and refilled instead of replaced, so the adapter that holds
                        // rankList sees the new rows.
                        rankList.clear();
                        rankList.addAll(carInfos);
                        rankAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Returns the attach value of the first level whose name equals the title, ignoring case. For
     * example, "suv" matches "SUV". With no match it returns "".
     */
    private String findLevelAttach(String currentTitle) {
        String attach = "";
        for (int i = 0; i < levelInfos.size(); i++) {
            if (levelInfos.get(i).getMain().equalsIgnoreCase(currentTitle)) {
                attach = levelInfos.get(i).getAttach();
                break;
            }
        }
        return attach;
    }

    private void openFilterList(SubscribeInfo subscribeInfo) {
        // The city's attach value becomes the city id and its main value becomes the province id
        // on the subscribe info.
        TwoInfo cityInfo = Data.getCityAndProvId(dataLoader.getCarCity());
        subscribeInfo.setCityId(cityInfo.getAttach() + "");
        subscribeInfo.setProvId(cityInfo.getMain() + "");
        Intent intent = new Intent(this, FilterCarListActivity.class);
        intent.putExtra("subscribeInfo", subscribeInfo);
        intent.putExtra("flag", "carRank");
        // Stores "carRank" under "To_FilterCarList_Activity" along with the "flag" extra before
        // the list opens.
        DataLoader.getInstance(this).save(OilConsumptionRankActivity.this, "To_FilterCarList_Activity", "carRank");
        startActivity(intent);
    }

    private class RankAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return rankList.get(position);
        }

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row clicks rely on position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // 如果缓存convertView为空，则需要创建View
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.oil_consumption_rank_listview_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.rankText = (TextView) convertView.findViewById(R.id.ranking_tv);
                holder.rankImage = (ImageView) convertView.findViewById(R.id.ranking_img);
                holder.seriesText = (TextView) convertView.findViewById(R.id.car_series);
                holder.periodText = (TextView) convertView.findViewById(R.id.oil_consumption_period);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OilConsumptionBean bean = rankList.get(position);
            // Rows 0 to 2 show medal images. Later rows show their 1-based rank, so position 3
            // reads "4". Both branches set the visibility of both views because recycled holders
            // keep the state from earlier rows.
            if (position == 0 || position == 1 || position == 2) {
                holder.rankText.setVisibility(View.GONE);
                if (position == 0) {
                    holder.rankImage.setImageDrawable(getResources().getDrawable(R.drawable.list_top_one));
                } else if (position == 1) {
                    holder.rankImage.setImageDrawable(getResources().getDrawable(R.drawable.list_top_two));
                } else {
                    holder.rankImage.setImageDrawable(getResources().getDrawable(R.drawable.list_top_three));
                }
                holder.rankImage.setVisibility(View.VISIBLE);
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankImage.setVisibility(View.GONE);
                holder.rankText.setText("" + (position + 1));
            }
            holder.seriesText.setText(bean.getSeries_name());
            holder.periodText.setText(bean.getFuel_average_range());
            return convertView;
        }
    }

    public final class ViewHolder {
        ImageView rankImage;
        TextView rankText;
        TextView seriesText;
        TextView periodText;
    }

    /**
     * Page timing is keyed by the oil_consume_rank string, and onPageEnd is paired with the
     * onPageStart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.oil_consume_rank));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.oil_consume_rank));
        MobclickAgent.onResume(this);
    }
}
