/*
 * Shows the violation records passed in the launching intent, with totals above the list. It shows
 * the "license" extra upper-cased and hands the serialized "list" of IllegalInfo to
 * IllegalAdapter. It then sums the record count, score and price for the header; icon1 closes the
 * screen.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.IllegalAdapter;
import com.fenronor.data.IllegalInfo;
import com.fenronor.util.CarloanUtils;

import java.util.List;

public class IllegalHistoryActivity extends AnalyticsActivity {

  @BindView(R.id.tv_times)
  TextView tvTimes;
  @BindView(R.id.tv_score)
  TextView tvScore;
  @BindView(R.id.tv_price)
  TextView tvPrice;
  @BindView(R.id.tv_license_num)
  TextView tvLicenseNum;
  @BindView(R.id.lv_history)
  ListView lvHistory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_illegal_history);
    setTitleWithLeftIcon("违章详情", R.drawable.left_arrow, 0);
    // Binding follows setContentView so the annotated views exist in the layout.
    ButterKnife.bind(this);

    Intent intent = getIntent();
    // The intent must carry both "license" and "list"; each is dereferenced here or in the loop
    // below without a null check.
    tvLicenseNum.setText(intent.getStringExtra("license").toUpperCase());
    List<IllegalInfo> list = (List<IllegalInfo>) intent.getSerializableExtra("list");
    lvHistory.setAdapter(new IllegalAdapter(this,list));

    int count = 0;
    int score = 0;
    int price = 0;
    // For example, two records with score "3" and "6" and price "100" and "200" give 2次, 9分 and
    // 300元.
    for (IllegalInfo info : list) {
      count += 1;
      score += CarloanUtils.parseIntSafe(info.getScore());
      price += CarloanUtils.parseIntSafe(info.getPrice());
    }
    tvTimes.setText(String.valueOf(count) + "次");
    tvScore.setText(String.valueOf(score) + "分");
    tvPrice.setText(String.valueOf(price) + "元");
  }

  @OnClick(R.id.icon1)
  void back() {
    finish();
  }
}
