/*
 * Shows a swipeable set of zoomable images, one page per URL in the given list. Each page is an
 * ImageView with a PhotoViewAttacher for zoom and tap handling. The view is built once per
 * position and kept in an array, so returning to a page reuses it instead of loading the image
 * again. Pages are keyed by their Integer position, which is stored as the view's tag and returned
 * from instantiateItem so that isViewFromObject can match them.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenronor.activity.R;
import com.fenronor.util.ImageLoader;

import java.util.List;

public class BannerImageAdapter extends PagerAdapter {
    private Context context;
    private ImageView[] imageViews;
    private List<String> imageUrls;
    private uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener viewTapListener;

    /**
     * Shared by every instance: the same placeholder drawable shows while loading and on error,
     * and disk caching is off.
     */
    private static ImageLoader.ImageOptions displayOptions = new ImageLoader.ImageOptions.Builder().setStubResId(R.drawable.image_replace).setErrorResId(R.drawable.image_replace).setDiskCache(false).build();

    public BannerImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;

        // Sized once from the list, so the list must not change size afterwards or positions from
        // getCount would fall outside this array.
        this.imageViews = new ImageView[imageUrls.size()];
    }

    /**
     * Told of a tap on a page; the view's tag is the page position.
     */
    public void setOnViewTapListener(uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener viewTapListener) {
        // The listener is read only when a page is first created, so it must be set before pages
        // are instantiated to reach them.
        this.viewTapListener = viewTapListener;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Both sides are Integer positions, because instantiateItem tags the view with its
        // position and returns the same boxed value.
        return view.getTag().equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // The view stays in the array, so a later instantiateItem for this position re-adds it
        // without reloading.
        container.removeView(imageViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews[position];
        if (imageView == null) {
            imageView = new ImageView(context);
            imageViews[position] = imageView;
            imageView.setTag(position);

            final uk.co.senab.photoview.PhotoViewAttacher mAttacher = new uk.co.senab.photoview.PhotoViewAttacher(imageView);
            mAttacher.setOnViewTapListener(viewTapListener);
            ImageLoader.display(imageUrls.get(position), imageView, displayOptions, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadSuccess() {
                    // Lets the attacher recompute its zoom matrix for the drawable that has just
                    // been loaded.
                    mAttacher.update();
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }

        container.addView(imageView);

        return position;
    }
}
