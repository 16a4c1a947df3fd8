package com.fenronor.activity;

import android.view.View;

import java.util.ArrayList;

/**
 * Passes the captured list with the click; the list is kept by reference, so later changes to it
 * are seen here.
 */
final class MaintenanceQueryClickListener implements View.OnClickListener {
  private final MaintenanceQueryActivity activity;
  private final ArrayList list;

  private MaintenanceQueryClickListener(MaintenanceQueryActivity activity, ArrayList list) {
    this.activity = activity;
    this.list = list;
  }

  public static View.OnClickListener create(MaintenanceQueryActivity activity, ArrayList list) {
    return new MaintenanceQueryClickListener(activity, list);
  }

  @Override
  public void onClick(View view) {
    activity.onMaintenanceClick(list, view);
  }
}
