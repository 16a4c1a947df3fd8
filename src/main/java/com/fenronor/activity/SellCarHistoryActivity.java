/*
 * Shows the sell-car evaluation history screen. It sets the title, turns the icon1 button into a
 * back arrow that closes the screen, and hosts a SellCarHistoryFragment in R.id.fl.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenronor.fragment.SellCarHistoryFragment;

/**
 * 卖车评估 - 评估历史
 */
public class SellCarHistoryActivity extends AnalyticsActivity {
  private ImageButton backButton;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assess_history);
    setTitleRes(R.string.sellcar_history_title);

    ((ImageButton) findViewById(R.id.icon1)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });

    // The same icon1 view is looked up again only to set the arrow image; its click listener was
    // already attached above.
    backButton = (ImageButton) findViewById(R.id.icon1);
    backButton.setImageResource(R.drawable.left_arrow);

    // The fragment is added only on first creation; a recreated activity keeps the restored one.
    if (savedInstanceState == null) {
      SellCarHistoryFragment fragment = new SellCarHistoryFragment();
      // The page name is set before the fragment is added.
      fragment.setPageName("SellCarHistoryFragment");
      android.support.v4.app.FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
      fm.add(R.id.fl, fragment);
      fm.commit();
    }
  }
}
