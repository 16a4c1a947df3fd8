package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenronor.adapter.CityAdapter;
import com.fenronor.component.SlideBar;
import com.fenronor.data.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker over a server-limited city list, handed over as the "limitedCities" extra (a list
 * of CityInfo grouped by initial). It returns the chosen name as the "city" extra with RESULT_OK.
 */
public class LimitedCityActivity extends AnalyticsActivity {
    private ListView cityList;
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limited_city);
        setTitleIcons(R.string.city_title, R.drawable.left_arrow, 0);
        findViewById(R.id.icon1).setOnClickListener(this);

        // Callers may tap before their list has arrived and pass null; the picker is then empty.
        List<CityInfo> cities = (List<CityInfo>) getIntent().getSerializableExtra("limitedCities");
        // A null extra gives an empty picker instead of a crash.
        if (cities == null) {
            cities = new ArrayList<>();
        }
        cityList = (ListView) findViewById(R.id.cityList);
        cityAdapter = new CityAdapter(this, cities);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = cityAdapter.getItem(position);
                // Letter section headers are Strings and are not cities.
                if (o instanceof CityInfo) {
                    // The caller reads this in onActivityResult; InstallmentBuyActivity uses
                    // request code 6000.
                    Intent intent = new Intent();
                    intent.putExtra("city", ((CityInfo) o).getCityName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        SlideBar slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChanged(MotionEvent event, String letter) {
                int action = event.getAction();
                // Only press and drag jump the list; lifting the finger keeps the position.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    cityList.setSelection(cityAdapter.getPositionForLetter(letter));
                }
            }
        });
        slideBar.setLetters(cityAdapter.prependSections(new String[0]));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon1) {
            // Leaving without setResult gives the caller RESULT_CANCELED.
            finish();
        }
    }
}
