/*
 * List item click listener that passes all four arguments unchanged to
 * TipActivity.onReasonClicked, so the activity sees the clicked view, position and id.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.AdapterView;

final class TipItemClickListener implements AdapterView.OnItemClickListener {
  private final TipActivity activity;

  private TipItemClickListener(TipActivity activity) {
    this.activity = activity;
  }

  public static AdapterView.OnItemClickListener create(TipActivity activity) {
    return new TipItemClickListener(activity);
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    activity.onReasonClicked(adapterView, view, position, id);
  }
}
