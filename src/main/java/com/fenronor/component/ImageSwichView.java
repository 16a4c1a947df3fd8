/*
 * Wraps a ViewPager that holds one ImageView per URL, with a small counter text laid over it. The
 * inner adapter reads the outer view's urls array, so setList only swaps that array and asks the
 * pager to rebuild its pages, while the page-change listener keeps the counter in step as the user
 * swipes. Each picture is loaded through ImageLoader when its page is created, and the page is
 * removed from the pager when destroyed.
 */
package com.fenronor.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.util.ImageLoader;
import com.fenronor.util.ViewHelper;

/**
 * Pictures that swipe sideways one at a time, with "current/total" in the lower right corner. A tap
 * on a picture reports its index.
 */
public class ImageSwichView extends FrameLayout {
    private final ViewPager pager;
    private final TextView indexText;
    /**
     * Never null, because setList turns null into an empty array, so the adapter and the counter
     * read length directly.
     */
    private String[] urls = new String[0];
    private OnItemClickListener itemClick;

    public ImageSwichView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexText = new TextView(context);
        indexText.setTextColor(0xffffffff);
        indexText.setBackgroundColor(0x66000000);
        // The counter gets this padding at the sides and a third of it (integer division) above
        // and below, and sits the same distance in from the lower right corner.
        int padding = ViewHelper.dpToPx(context, 6);
        indexText.setPadding(padding, padding / 3, padding, padding / 3);
        LayoutParams indexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM);
        indexParams.setMargins(0, 0, padding, padding);
        addView(indexText, indexParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setAdapter(new ImagePagerAdapter());
    }

    public void setItemClick(OnItemClickListener listener) {
        itemClick = listener;
    }

    /**
     * Shows these pictures, starting again from the first. Null shows none.
     */
    public void setList(String[] urls) {
        this.urls = urls == null ? new String[0] : urls;
        // Notified before moving to item 0, so the pager drops the pages of the old list first.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        // Called directly so the counter shows the new total even when the pager stays on page 0;
        // an empty list hides it.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Shown one-based over the count: the third of five pictures reads 3/5.
        indexText.setText((position + 1) + "/" + urls.length);
        indexText.setVisibility(urls.length > 0 ? VISIBLE : GONE);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pictures are rebuilt whenever the list changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.display(urls[position], imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onItemClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
