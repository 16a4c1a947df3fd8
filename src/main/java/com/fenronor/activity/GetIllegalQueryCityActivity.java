/*
 * Lets the user pick a province and then a city for a violation query, limited to the places in
 * the "map" extra. Both names are returned as the "prov" and "city" extras with RESULT_OK. The
 * province list keeps the order of Data.getProvinces but drops provinces missing from the map. A
 * tap either returns at once or fills the drawer with that province's entries; ButterKnife binds
 * the views and routes the clicks.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenronor.adapter.ProvinceAdapter;
import com.fenronor.component.SlideBar;
import com.fenronor.data.Data;
import com.fenronor.data.IllegalQueryInfo;
import com.fenronor.data.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择违章查询 省份、城市选择
 */
public class GetIllegalQueryCityActivity extends AnalyticsActivity {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.prov_list)
    ListView provList;
    @BindView(R.id.city_list)
    ListView cityList;
    @BindView(R.id.slideBar)
    SlideBar slideBar;

    /**
     * Keyed by province name. The caller must supply it as the serializable "map" extra, since
     * onCreate reads its keys directly.
     */
    private Map<String, List<IllegalQueryInfo>> provinceCityMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city);
        setTitleWithLeftIcon("选择城市", R.drawable.left_arrow, 0);
        ButterKnife.bind(this);

        provinceCityMap = (Map<String, List<IllegalQueryInfo>>) getIntent().
                getSerializableExtra("map");

        List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
        for (ProvinceInfo pi : Data.getProvinces()) {
            if (provinceCityMap.keySet().contains(pi.getProvinceName()))
                provinces.add(pi);
        }
        final ProvinceAdapter pam = new ProvinceAdapter(GetIllegalQueryCityActivity.this, provinces);
        provList.setAdapter(pam);

        // The drawer stays locked closed until a province opens it, and is locked again when it
        // closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChanged(MotionEvent motionEvent, String letter) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_MOVE) {
                    // No header is added to this list, so letter positions are used with no
                    // offset.
                    provList.setSelection(pam.getPositionForLetter(letter));
                }
            }

        });
        slideBar.setLetters(pam.getLetters());
    }

    @OnClick(R.id.icon1)
    void back() {
        finish();
    }

    @OnItemClick(R.id.prov_list)
    void onProvItemClick(int position) {
        final String currentProvince = ((ProvinceInfo) provList.getAdapter().
                getItem(position)).getProvinceName();

        // Municipalities skip the city step and return their own name as both province and city.
        if (currentProvince.equals("上海") || currentProvince.equals("北京")
                || currentProvince.equals("天津") || currentProvince.equals("重庆")) {
            finishWithResult(currentProvince, currentProvince);
        } else {
            List<IllegalQueryInfo> cis = provinceCityMap.get(currentProvince);
            // A null list in the map gives an empty drawer instead of a failure.
            if (cis == null) cis = new ArrayList<IllegalQueryInfo>();
            // ArrayAdapter shows each entry's toString in the city_item layout.
            cityList.setAdapter(new ArrayAdapter<>(this, R.layout.city_item, cis));
            drawerLayout.openDrawer(cityList);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @OnItemClick(R.id.city_list)
    void onCityItemClick(int position) {
        IllegalQueryInfo illegalQueryInfo = (IllegalQueryInfo) cityList.getAdapter().
                getItem(position);

        // Returns the province and city names carried by the tapped entry itself.
        finishWithResult(illegalQueryInfo.getProvName(),
                illegalQueryInfo.getCityName());
    }

    private void finishWithResult(String prov, String city) {
        Intent mIntent = new Intent();
        mIntent.putExtra("prov", prov);
        mIntent.putExtra("city", city);
        setResult(RESULT_OK, mIntent);
        finish();
    }
}
