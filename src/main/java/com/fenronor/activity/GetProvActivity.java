/*
 * Lets the user pick a province and returns its name to the caller as the "prov" extra with
 * RESULT_OK. The rows are Data.getProvinces(), preceded by a nationwide entry when the launching
 * intent's getAll extra is true. A side letter bar jumps the list to the row the adapter maps to
 * the touched letter. The back icon finishes without setting a result.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenronor.adapter.ProvinceAdapter;
import com.fenronor.component.SlideBar;
import com.fenronor.data.Data;
import com.fenronor.data.ProvinceInfo;

import java.util.ArrayList;

public class GetProvActivity extends AnalyticsActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_get_prov);

    setTitleWithLeftIcon("选择省份", R.drawable.left_arrow, 0);
    findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GetProvActivity.this.finish();
      }
    });

    final ListView listView = (ListView) findViewById(R.id.prov_list);
    ArrayList<ProvinceInfo> provinces = new ArrayList<>();
    // With getAll true, a synthetic nationwide entry with sld "a" takes position 0 and shifts
    // every province down one row; for example, the first province is then at position 1.
    if (getIntent().getBooleanExtra("getAll", false)) {
      ProvinceInfo provinceInfo = new ProvinceInfo();
      provinceInfo.setProvinceName("全国");
      provinceInfo.setSld("a");
      provinces.add(provinceInfo);
    }
    provinces.addAll(Data.getProvinces());
    // A final alias lets the click listener index the same list the adapter shows, nationwide
    // entry included.
    final ArrayList<ProvinceInfo> listedProvinces = provinces;
    final ProvinceAdapter adapter = new ProvinceAdapter(this, provinces);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Only the name goes back to the caller, not the sld or any other province field.
        intent.putExtra("prov", listedProvinces.get(position).getProvinceName());
        setResult(RESULT_OK, intent);
        finish();
      }
    });

    SlideBar slideBar = (SlideBar) findViewById(R.id.slideBar);
    slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
      @Override
      public void onLetterChanged(MotionEvent event, String s) {
        int action = event.getAction();
        // Only down and move reposition the list, so lifting the finger leaves it on the last
        // letter touched.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
          int position = adapter.getPositionForLetter(s);
          listView.setSelection(position);
        }
      }
    });
    // The bar's letters come from the same adapter that turns a touched letter back into a row
    // position.
    slideBar.setLetters(adapter.getLetters());
  }
}
