/*
 * Lets the user report a car listing. It fetches a list of report reasons, shows them as a
 * single-choice list, and posts the chosen reason together with the car id from the "carId" extra.
 * selectedInfo holds the choice. bindReasonItem marks a row by comparing it with selectedInfo, and
 * a click sets selectedInfo and redraws every row. Views and click handlers are wired through
 * ButterKnife, and a successful report opens SubmitResultActivity.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.base.GenericListAdapter;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.component.NetHintView;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.JsonObjectInfo;
import com.fenronor.data.TipInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;

public class TipActivity extends BaseActivity {

    /**
     * Taken from the intent. A blank value makes onCreate call finish().
     */
    private String carId;

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.net_hint)
    NetHintView netHint;

    /**
     * The chosen reason, or null until a row is tapped. Submit refuses to send while it is null.
     */
    private TipInfo selectedInfo;
    private ArrayList<TipInfo> tipList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carId = getIntent().getStringExtra("carId");
        if (CarloanUtils.isBlank(carId))
            finish();
        setContentView(R.layout.activity_tip);
        setTitleWithLeftIcon("车源举报", R.drawable.left_arrow, 0);
        // Must follow setContentView, since the bindings look up views in the content just set.
        ButterKnife.bind(this);

        // The adapter is given tipList, the same list loadReasons fills, so clearing, refilling
        // and then notifying redraws the rows.
        list.setAdapter(new GenericListAdapter(this)
                .setLayoutRes(R.layout.item_tip)
                .setItems3(tipList)
                .setItemBinder((holder, item) -> bindReasonItem(holder, (TipInfo) item)));
        list.setOnItemClickListener(this::onReasonClicked);

        loadReasons();
    }

    private void loadReasons() {
        netHint.showLoading();
        HttpRequest.with(this).url("api/lib/Car_accuse_authorized/accuse_reason").post()
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .execute(new HttpRequest.ResponseCallback<JsonArrayInfo<TipInfo>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<TipInfo> response) {
                        // Only a successful response replaces the reasons and reveals the content
                        // area. Otherwise the server message is shown and the loading view is
                        // hidden.
                        if (HttpRequest.isSuccess(response)) {
                            tipList.clear();
                            tipList.addAll(response.getData());
                            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                            netHint.setVisibility(View.GONE);
                        } else {
                            showMessage(response.getMsg());
                            netHint.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // The bad-network panel's reload control calls onClick with R.id.reload,
                        // which runs loadReasons again.
                        netHint.showBadNetwork();
                    }
                });
    }

    void onReasonClicked(AdapterView<?> parent, View view, int position, long id) {
        // Positions index tipList directly, which is the list the adapter shows.
        selectedInfo = tipList.get(position);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    void bindReasonItem(ViewHolder holder, TipInfo item) {
        holder.setText(R.id.text, item.getContent());
        // Uses identity (==), so after a reload fills tipList with new objects, no row shows as
        // selected.
        holder.setImageResource(R.id.select, item == selectedInfo ? R.drawable.circle_selected : R.drawable.circle_default);
    }

    /**
     * These ids match the click wiring in TipActivity_ViewBinding.
     */
    @OnClick({R.id.submit, R.id.icon1, R.id.reload})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.submit:
                if (selectedInfo == null) {
                    showMessageDefault("请选择原因");
                    break;
                }
                netHint.showLoading();
                HttpRequest.with(this).url("api/lib/Car_accuse_authorized/accuse").post()
                        .param("car_id", carId)
                        .param("content_id", selectedInfo.getContent_id() + "")
                        .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                        .execute(new HttpRequest.ResponseCallback<JsonObjectInfo>() {
                            @Override
                            public void onSuccess(JsonObjectInfo response) {
                                // Code 1 means the report was accepted. This activity stays open
                                // beneath the result screen.
                                if (response.getCode() == 1) {
                                    startActivity(new Intent(TipActivity.this, SubmitResultActivity.class));
                                } else {
                                    showMessage(response.getMsg());
                                }
                                netHint.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                showMessage(errMsg);
                                netHint.setVisibility(View.GONE);
                            }
                        });
                break;
            case R.id.reload:
                loadReasons();
                break;
        }
    }
}
