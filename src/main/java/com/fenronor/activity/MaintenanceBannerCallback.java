/*
 * Loads the image for the maintenance query screen's head banner and makes it clickable once the
 * banner request succeeds. Only the first banner is used, and only when the status is successful
 * and the list is not empty. It writes straight to the activity's bound ivHead, so it must only be
 * queued after ButterKnife has bound the views.
 */
package com.fenronor.activity;

import com.fenronor.http.HttpRequest;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.MaintenanceTopBannerInfo;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;

import java.util.ArrayList;

class MaintenanceBannerCallback extends HttpRequest.ResponseCallback<JsonArrayInfo<MaintenanceTopBannerInfo>> {

    private final MaintenanceQueryActivity activity;

    MaintenanceBannerCallback(MaintenanceQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonArrayInfo<MaintenanceTopBannerInfo> baseJson) {
        if (HttpRequest.isSuccess(baseJson)) {
            ArrayList<MaintenanceTopBannerInfo> bannerInfos = baseJson.getData();
            if (bannerInfos != null && bannerInfos.size() > 0) {

                ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder()
                        .setStubResId(R.drawable.maintenance_banner_moren)
                        .setErrorResId(R.drawable.maintenance_banner_moren)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();

                // A placeholder image is shown while loading and on failure, and the image is
                // cached in memory and on disk.
                ImageLoader.display(bannerInfos.get(0).getImage_url(), activity.ivHead, options);

                // The lambda reads the first banner's example report when the user clicks, and
                // opens it through the scheme handler.
                activity.ivHead.setOnClickListener(view -> CarloanUtils.handleSchemeUrl(
                        bannerInfos.get(0).getExample_report(), activity, "维修保养样例", false));
            }
        }
    }
}
