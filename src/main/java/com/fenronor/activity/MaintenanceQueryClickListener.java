package com.fenronor.activity;

import android.view.View;

import com.fenronor.data.MaintenanceTopBannerInfo;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;

/**
 * Opens the sample report of the first banner in the captured list; the list is kept by
 * reference, so later changes to it are seen here.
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
    CarloanUtils.handleSchemeUrl(((MaintenanceTopBannerInfo) list.get(0)).getExample_report(), activity, "维修保养样例", false);
  }
}
