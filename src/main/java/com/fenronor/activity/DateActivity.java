/*
 * Lets the user pick a year and a month and returns them to the caller as the "date" extra in the
 * form year-MM. onCreate fills a list with years from the intent's minRegYear (default 2000) to
 * maxRegYear (default the current year). Tapping a year opens a side popup of months, which in the
 * current year stops at the current month. Tapping a month sets RESULT_OK with the date and
 * finishes.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenronor.util.CarloanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 车龄、上牌时间选择页面
 */
public class DateActivity extends AnalyticsActivity {
    /**
     * Year digits without the 年 suffix; set when a year is tapped and read by the month popup.
     */
    private String selectedYear;

    private PopupWindow popupWindow;

    ArrayList<String> months = new ArrayList<String>() {
        {
            this.add("1月");
            this.add("2月");
            this.add("3月");
            this.add("4月");
            this.add("5月");
            this.add("6月");
            this.add("7月");
            this.add("8月");
            this.add("9月");
            this.add("10月");
            this.add("11月");
            this.add("12月");
        }
    };
    /**
     * Current year and month formatted with the pattern yyyy-M, so the month has no zero padding
     * and splitting on "-" gives a parseable year part and month part.
     */
    String currentYearMonth;
    private ArrayList<String> years = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date);
        setTitleWithLeftIcon("选择时间", R.drawable.left_arrow, 0);

        findViewById(R.id.icon1).setOnClickListener(this);
        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        if (CarloanUtils.isValidText(title)) {
            setTitleText(title);
        }

        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy-M");
        currentYearMonth = sdfYear.format(new Date());

        int currentYear = Integer.parseInt(currentYearMonth.split("\\-")[0]);
        int minYear = intent.getIntExtra("minRegYear", 2000);
        int maxYear = intent.getIntExtra("maxRegYear", currentYear);

        for (int i = minYear; i <= maxYear; i++) {
            years.add(i + "年");
        }
        ListView lvCities = (ListView) findViewById(R.id.cityList);
        lvCities.setAdapter(new ArrayAdapter<String>(this, R.layout.date_item, years));

        lvCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String year = years.get(position);
                // Strips the 年 suffix, so "2000年" gives "2000", which can then be compared to the
                // current year string.
                selectedYear = year.substring(0, year.indexOf("年"));
                showMonthPopup();
            }
        });
    }

    protected void showMonthPopup() {
        View dateDialog = getLayoutInflater().inflate(R.layout.city_list, null, false);
        ListView lvMonth = (ListView) dateDialog.findViewById(R.id.cityList);
        List<String> monthList = null;
        // For the current year, only months already reached are offered: if the month part is 3,
        // subList(0, 3) keeps 1月 to 3月.
        if (selectedYear.equals(currentYearMonth.split("\\-")[0])) {
            int monthMax = Integer.parseInt(currentYearMonth.split("\\-")[1]);
            monthList = months.subList(0, monthMax);
        } else {
            monthList = months;
        }
        lvMonth.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, monthList));
        lvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent date = new Intent();
                // List positions start at 0, so position 2 is month 3, which is padded to "03" and
                // gives the year followed by -03.
                int month = position + 1;
                String monthStr = null;
                if (month < 10) {
                    monthStr = "0" + month;
                } else {
                    monthStr = month + "";
                }
                date.putExtra("date", selectedYear + "-" + monthStr);
                setResult(RESULT_OK, date);
                finish();
            }
        });

        // Focusable popup; because outside touch and a background drawable are both set, a tap
        // outside it dismisses it.
        popupWindow = new PopupWindow(dateDialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(dateDialog, Gravity.RIGHT, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon1) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The popup exists only after a year was tapped, hence the null check.
        if (popupWindow != null // 关闭PopupWindow
        ) {
            popupWindow.dismiss();
        }
    }
}
