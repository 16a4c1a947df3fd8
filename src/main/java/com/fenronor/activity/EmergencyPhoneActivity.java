/*
 * Shows fixed emergency numbers plus road-assistance and insurer phone lists loaded from the
 * server, and lets the user dial any of them after a confirmation dialog. onCreate binds the views
 * and starts loadEmergencyPhones, which shows a loading hint, fetches on an IO thread and delivers
 * the result on the main thread. A successful response refills the two shared lists and calls
 * setupLists to attach fresh adapters and item-click handlers. A failure shows the network hint,
 * whose reload button comes back through onClick to fetch again. Dialing opens the system dialer
 * with the number filled in rather than placing the call.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.GradationScrollView;
import com.fenronor.component.NetHintView;
import com.fenronor.component.NoScrollListView;
import com.fenronor.data.EmergencyInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmergencyPhoneActivity extends AnalyticsActivity {

     @BindView(R.id.tv_accident_phone)
    TextView tv_accident_phone;
    @BindView(R.id.tv_accident)
    TextView tv_accident;
    @BindView(R.id.tv_first_aid_phone)
    TextView tv_first_aid_phone;
    @BindView(R.id.tv_first_aid)
    TextView tv_first_aid;
    @BindView(R.id.tv_police_phone)
    TextView tv_police_phone;
    @BindView(R.id.tv_police)
    TextView tv_police;
    @BindView(R.id.tv_fire_phone)
    TextView tv_fire_phone;
    @BindView(R.id.tv_fire)
    TextView tv_fire;
    @BindView(R.id.lv_road_save)
    NoScrollListView lv_road_save;
    @BindView(R.id.lv_insurance)
    NoScrollListView lv_insurance;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.myscroll)
    GradationScrollView myscroll;
    @BindView(R.id.net_hint)
    NetHintView mViewStub;
    /**
     * Backing lists for the two adapters. They are cleared and refilled in place on each response,
     * so item clicks look up the same objects the rows show.
     */
    private List<EmergencyInfo.InsuranceTelBean> insuranceList = new ArrayList<>();
    private List<EmergencyInfo.RoadAssistanceBean> roadAssistanceList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_phone);
        ButterKnife.bind(this);
        // The network hint view routes its reload button to this activity's onClick, which handles
        // R.id.reload by calling loadEmergencyPhones again.
        mViewStub.setBadReloadClick(this);
        setTitleWithLeftIcon("应急电话", R.drawable.left_arrow, 0);
        // icon1 is not among the @OnClick ids, so this explicit listener is what routes the back
        // icon to the finish case in onClick.
        icon1.setOnClickListener(this);

        loadEmergencyPhones();
    }


    /**
     * Runs after each successful load, so every reload installs new adapters and click listeners
     * over the same two lists.
     */
    private void setupLists(){
        // Road-assistance rows show the display text of the number and its description; the raw
        // number is kept for dialing.
        lv_road_save.setAdapter(new AbstractListAdapter<EmergencyInfo.RoadAssistanceBean>(EmergencyPhoneActivity.this, roadAssistanceList, R.layout.road_save_phone_item) {

            @Override
            public void bindItemView(ListHolder holder, final EmergencyInfo.RoadAssistanceBean info) {
               TextView tv_name = (TextView) holder.findView(R.id.tv_name);
                TextView tv_phone = (TextView) holder.findView(R.id.tv_phone);
                tv_phone.setText(info.getTel_text());
                tv_name.setText(info.getDesc());
            }
        });
        lv_road_save.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the backing list directly, which matches the rows because the
                // adapter was built over this same list.
                final EmergencyInfo.RoadAssistanceBean info = roadAssistanceList.get(position);
                String mobile = null;
                // Only in the prompt are commas in the number shown as 转; the dialer still gets
                // the raw number, commas included.
                if (CarloanUtils.isValidText(info.getTel())) {
                    mobile = info.getTel().replace(",", "转");
                }
                new DialogBuilder(EmergencyPhoneActivity.this)
                        .setMessage(MessageFormat.format("拨打电话{0}?", mobile))
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The number is checked again at confirm time; with no valid
                                // number, confirming does nothing.
                                if (CarloanUtils.isValidText(info.getTel())) {
                                    String phone = info.getTel();
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }
                            }
                        }).build().show();
            }
        });
        lv_insurance.setAdapter(new AbstractListAdapter<EmergencyInfo.InsuranceTelBean>(EmergencyPhoneActivity.this, insuranceList, R.layout.insurance_phone_item) {
            // Shared by all rows of this adapter: a blank placeholder and error image, a circular
            // crop and a fade-in.
            private ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder()
                    .setStubResId(R.drawable.blank)
                    .setErrorResId(R.drawable.blank)
                    .circle(true)
                    .setFadeIn(true)
                    .build();
            @Override
            public void bindItemView(ListHolder holder, final EmergencyInfo.InsuranceTelBean info) {
                ImageView iv_logo = (ImageView) holder.findView(R.id.iv_logo);
                ImageLoader.display(info.getFull_icon(),iv_logo,options);
                TextView tv_name = (TextView) holder.findView(R.id.tv_name);
                TextView tv_phone = (TextView) holder.findView(R.id.tv_phone);
                tv_phone.setText(info.getTel_text());
                tv_name.setText(info.getDesc());
            }
        });
        lv_insurance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as road assistance: look up by position, confirm with commas shown as
                // 转, then dial the raw number.
                final EmergencyInfo.InsuranceTelBean info = insuranceList.get(position);
                String mobile = null;
                if (CarloanUtils.isValidText(info.getTel())) {
                    mobile = info.getTel().replace(",", "转");
                }
                new DialogBuilder(EmergencyPhoneActivity.this)
                        .setMessage(MessageFormat.format("拨打电话{0}?", mobile))
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CarloanUtils.isValidText(info.getTel())) {
                                    String phone = info.getTel();
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }
                            }
                        }).build().show();
            }
        });
    }
    /**
     * Entry point for both the first load and a reload. Example: on a network error the hint
     * switches to its bad-network state; tapping reload calls this again and restarts from the
     * loading state.
     */
    public void loadEmergencyPhones(){
        mViewStub.showLoading();
        // The request carries no extra parameters. Results are observed on the main thread because
        // the callbacks touch views directly.
        ApiClient.getObject(false,ApiClient.MODE_APP,"api/lib/Emergency_tel",new HashMap<String ,String>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // Any stream error shows the bad-network hint; the lists and their
                        // adapters are left as they were.
                        mViewStub.showBadNetwork();
                    }
                    @Override
                    public void onNext(Object data) {
                        handleResponse((com.google.gson.JsonObject) data);
                    }
                    // Caches the raw response under the request path, hides the hint, then parses
                    // it. If parsing yields null, the hint comes back in its bad-network state and
                    // the lists keep their previous contents.
                    public void handleResponse(com.google.gson.JsonObject data) {
                        ApiClient.cacheObject("api/lib/Emergency_tel", data);
                        mViewStub.setVisibility(View.GONE);
                        EmergencyInfo info = (EmergencyInfo) new com.google.gson.Gson().fromJson(data, new com.google.gson.reflect.TypeToken<EmergencyInfo>(){}.getType());
                        if (info != null) {
                            myscroll.setVisibility(View.VISIBLE);
                            // Clearing before addAll keeps a reload from duplicating rows.
                            insuranceList.clear();
                            roadAssistanceList.clear();
                            List<EmergencyInfo.InsuranceTelBean> insuranceBeen = info.getInsurance_tel();
                            List<EmergencyInfo.RoadAssistanceBean> roadBeen = info.getRoad_assistance();
                            insuranceList.addAll(insuranceBeen);
                            roadAssistanceList.addAll(roadBeen);
                            EmergencyPhoneActivity.this.setupLists();
                        } else {
                            mViewStub.showBadNetwork();
                        }
                    }
                });
    }

    /**
     * Also serves as the activity's click listener for icon1 and the hint view's reload button.
     * Each fixed-number case confirms first: for example, tapping tv_police_phone asks about 110
     * and, on confirm, opens the dialer with tel:110.
     */
    @Override
    @OnClick({ R.id.tv_accident_phone, R.id.tv_first_aid_phone,
            R.id.tv_police_phone, R.id.tv_fire_phone, R.id.reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_accident_phone:
                new DialogBuilder(this)
                        .setMessage(MessageFormat.format("拨打电话{0}?", "122"))
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "122"));
                                startActivity(intent);
                            }
                        }).build().show();
                break;
            case R.id.tv_first_aid_phone:
                new DialogBuilder(this)
                        .setMessage(MessageFormat.format("拨打电话{0}?", "120"))
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "120"));
                                startActivity(intent);
                            }
                        }).build().show();
                break;
            case R.id.tv_police_phone:
                new DialogBuilder(this)
                        .setMessage(MessageFormat.format("拨打电话{0}?", "110"))
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "110"));
                                startActivity(intent);
                            }
                        }).build().show();
                break;
            case R.id.tv_fire_phone:
                new DialogBuilder(this)
                        .setMessage(MessageFormat.format("拨打电话{0}?", "119"))
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "119"));
                                startActivity(intent);
                            }
                        }).build().show();
                break;
            case R.id.reload:
                loadEmergencyPhones();
                break;
            case R.id.icon1:
                finish();
                break;
        }
    }
}
