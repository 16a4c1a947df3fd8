/*
 * Abstract list screen on top of AnalyticsActivity that holds the shared title, edit-mode and
 * history views. Subclasses call initTitleViews and initHistoryViews after setContentView to fill
 * these fields. They then switch between the history list and the empty state with showRecords and
 * showEmptyState.
 */
package com.fenronor.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.R;
import com.fenronor.component.CheckableListAdapter;
import com.fenronor.component.GoEnabledListener;

import java.util.List;

public abstract class BaseListActivity extends AnalyticsActivity implements GoEnabledListener {
  public TextView rightText;
  public ListView listView;
  protected boolean selectAllNext = false;
  protected boolean inEditMode = false;
 protected CheckBox checkBox;
 protected CheckableListAdapter listAdapter;
 protected  View confirmView;
 protected  TextView deleteText;
 protected  ImageButton leftButton;
 private RelativeLayout historyLayout;

 protected TextView countText;
 protected LinearLayout countLayout;



  @Override
  public void setContentView(int layoutResID) {
    // After inflating, icon1 is wired to this activity's onClick, so every layout passed here must
    // contain icon1.
    super.setContentView(layoutResID);
    ((ImageButton) findViewById(R.id.icon1)).setOnClickListener(this);
  }

  protected void initTitleViews(){
    leftButton= (ImageButton) findViewById(R.id.icon1);
    deleteText= (TextView) findViewById(R.id.icon2);
    // icon2 serves as a text delete action and stays hidden until showRecords runs.
    deleteText.setText("删除");
    deleteText.setTextColor(getResources().getColor(R.color.text2));
    deleteText.setOnClickListener(this);
    deleteText.setVisibility(View.GONE);
    rightText= (TextView) findViewById(R.id.icon3);
    rightText.setTextColor(getResources().getColor(R.color.text2));
    confirmView = findViewById(R.id.tv_confirm);
    confirmView.setOnClickListener(this);
    rightText.setOnClickListener(this);
  }

  @Override
  public void onGoEnabledChanged(boolean enabled) {
    // Mirrors the adapter's go-enabled state in checkBox, which subclasses must assign before this
    // fires.
    checkBox.setChecked(enabled);

  }

  /**
   * Subclasses apply the given list positions as the current selection.
   */
  protected abstract void setSelectedItems(List<Integer> positions);

  @Override
  public void onPause() {
    super.onPause();
  }

  protected void initHistoryViews(){
    historyLayout = (RelativeLayout) findViewById(R.id.ll_his);
    countLayout= (LinearLayout) findViewById(R.id.ll_count);
    countText= (TextView) findViewById(R.id.tv_count);
  }
  protected void showRecords(){
    historyLayout.setVisibility(View.VISIBLE);
    deleteText.setVisibility(View.VISIBLE);
    // rl_no_record exists only after showEmptyState has inflated the stub, hence the null check.
    View vs_no_record=findViewById(R.id.rl_no_record);
    if (vs_no_record != null) {
      vs_no_record.setVisibility(View.GONE);
    }
  }
  /**
   * The no-record view starts as a ViewStub. The first call inflates it into rl_no_record; later
   * calls find no stub and only make the inflated view visible.
   */
  protected void showEmptyState(){
    historyLayout.setVisibility(View.GONE);
    deleteText.setVisibility(View.GONE);
    ViewStub vs_no_record = (ViewStub) findViewById(R.id.vs_no_record);
    if (vs_no_record != null) {
      vs_no_record.inflate();
    }
    View ll_no_record=findViewById(R.id.rl_no_record);
    if (ll_no_record != null) {
      ll_no_record.setVisibility(View.VISIBLE);
    }
  }

}
