/*
 * Lets the user pick car colors from a list loaded from the server and returns them to the caller.
 * colorList is shared by the adapter, the click handler and the result builder. Each TwoInfo holds
 * a color name in main and "check" or "no_check" in other; after loading, index 0 is an extra
 * no-limit entry. The preselection arrives as a comma-separated string in the "select" extra.
 * Pressing the bottom view returns the checked names, joined by commas, in the "colors" extra with
 * RESULT_OK.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.data.TwoInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarColorSelectActivity extends AnalyticsActivity {

    /**
     * Comma-separated preselected names; falls back to the no_limit string when the extra is
     * missing or fails CarloanUtils.isValidText.
     */
    private String selectedColors;
    /**
     * The adapter is given this same list instance, so it is only ever changed in place (clear,
     * addAll, add) and each change is followed by notifyDataSetChanged.
     */
    private final List<TwoInfo> colorList = new ArrayList<TwoInfo>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_source);
        setTitleWithLeftIcon("选择颜色", R.drawable.left_arrow, 0);
        // Both clicks are handled by this activity's onClick(View).
        findViewById(R.id.icon1).setOnClickListener(this);
        findViewById(R.id.bottom).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);

        selectedColors = getIntent().getStringExtra("select");
        if(!CarloanUtils.isValidText(selectedColors)){
            selectedColors = getString(R.string.no_limit);
        }

        // The adapter is attached before the request, so the list starts empty and fills in place
        // when the response arrives.
        setupList();

        fetchColors();
    }

    /**
     * Sets up the list adapter and the click rules.
     */
    private void setupList() {
        // Rows render from the flag alone: a checked row shows its image and orange text; any
        // other row hides the image (INVISIBLE keeps its space) and uses dark gray text.
        listView.setAdapter(new AbstractListAdapter<TwoInfo>(this, colorList, R.layout.new_car_type_item) {
            @Override
            public void bindItemView(ListHolder holder, TwoInfo item) {
                ImageView iv_state = (ImageView) holder.findView(R.id.image);
                TextView tv_car_type = (TextView) holder.findView(R.id.tv_car_type);

                if ("check".equals(item.getOther())){
                    iv_state.setVisibility(View.VISIBLE);
                    tv_car_type.setTextColor(0xFFFF6600);
                }else {
                    iv_state.setVisibility(View.INVISIBLE);
                    tv_car_type.setTextColor(0xFF333333);
                }
                tv_car_type.setText(item.getMain());
            }
        });

        // Tap rules: the row whose name is the literal "不限" and the named colors exclude each
        // other.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Unchecking: tapping the "不限" row while it is checked does nothing. Unchecking
                // the last named color checks index 0 again, so the selection never goes empty.
                // Example: with only Red checked, tapping Red unchecks it, getCheckedColors()
                // returns an empty string, and index 0 becomes checked.
                if ("check".equals(colorList.get(position).getOther())) {
                    if (!"不限".equals(colorList.get(position).getMain())) {
                        colorList.get(position).setOther("no_check");

                        if (!CarloanUtils.isValidText(getCheckedColors())) {
                            colorList.get(0).setOther("check");
                        }
                    }
                } else {
                    // Checking "不限" unchecks every row from index 1 on; checking any other row
                    // unchecks index 0.
                    colorList.get(position).setOther("check");

                    if ("不限".equals(colorList.get(position).getMain())) {
                        for (int i = 1; i < colorList.size(); i++) {
                            colorList.get(i).setOther("no_check");
                        }
                    } else {
                        colorList.get(0).setOther("no_check");
                    }
                }

                BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void fetchColors() {
        // Posts an empty parameter map; the request runs on the io scheduler and the callbacks
        // come back on the main thread, which onNext needs because it changes colorList and the
        // adapter.
        ApiClient.postArray(true, ApiClient.MODE_APP, "util/car/car_color", new HashMap<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<com.google.gson.JsonArray>() {
                    @Override
                    public void onNext(com.google.gson.JsonArray json) {

                        //颜色列表
                        List<TwoInfo> colorList = new ArrayList<TwoInfo>();
                        // Each array element must be a JSON primitive, since Gson's getAsString
                        // throws on an object or array element. The local list shadows the field,
                        // hence the qualified CarColorSelectActivity.this.colorList below.
                        for (int i = 0; i < json.size(); i++) {
                            TwoInfo one = new TwoInfo();
                            one.setMain(json.get(i).getAsString());
                            one.setOther("no_check");

                            colorList.add(one);
                        }

                        // Clears and refills the field in place so the adapter keeps working on
                        // the same list.
                        CarColorSelectActivity.this.colorList.clear();
                        CarColorSelectActivity.this.colorList.addAll(colorList);

                        TwoInfo limit = new TwoInfo();
                        limit.setMain(getString(R.string.no_limit));
                        limit.setAttach("");
                        // Preselection: each name in the comma-split string checks the matching
                        // color, and names not in the response are ignored. Example: "Red,Blue"
                        // with server colors Black, Red, Blue checks Red and Blue and leaves the
                        // limit entry unchecked.
                        String selectedColors = CarColorSelectActivity.this.selectedColors;
                        if (CarloanUtils.isValidText(selectedColors) &&
                                !selectedColors.equals(getString(R.string.no_limit))) {
                            String[] colors = selectedColors.split(",");
                            limit.setOther("no_check");

                            for (TwoInfo info : CarColorSelectActivity.this.colorList) {
                                info.setOther("no_check");
                                for (String string : colors) {
                                    if (info.getMain().equals(string)) {
                                        info.setOther("check");
                                    }
                                }
                            }

                        } else {
                            // No preselection, or exactly the no_limit text: only the limit entry
                            // is checked.
                            limit.setOther("check");
                            for (TwoInfo info : CarColorSelectActivity.this.colorList) {
                                info.setOther("no_check");
                            }
                        }
                        // Inserted last so it lands at index 0, where the click handler expects
                        // it.
                        CarColorSelectActivity.this.colorList.add(0, limit);

                        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list stays as it was (empty on first load) and only a
                        // message is shown.
                        CarColorSelectActivity.this.showMessage(getResources().getString(R.string.network_loading_fail));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
            // Returns whatever is checked at this moment; if the list never loaded, this is the
            // empty string.
            case R.id.bottom:
                Intent intent = new Intent();
                intent.putExtra("colors", getCheckedColors());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Joins the main text of each checked row with commas, in list order, then drops the trailing
     * comma; with nothing checked it returns an empty string. Example: Red and Blue checked gives
     * "Red,Blue"; with only the limit entry checked, its own text is returned.
     */
    private String getCheckedColors() {
        StringBuilder colorBuilder = new StringBuilder("");
        synchronized (colorList){
            for(TwoInfo two : colorList){
                if("check".equals(two.getOther())){
                    colorBuilder.append(two.getMain()).append(",");
                }
            }

            if(colorBuilder.length() > 0){
                colorBuilder.deleteCharAt(colorBuilder.length() - 1);

            }
        }

        return colorBuilder.toString();
    }
}
