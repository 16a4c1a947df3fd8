/*
 * Shows a three-page introduction in which an ImageSwitcher displays one drawable at a time and a
 * row of dots marks the current page. Horizontal swipes on the activity move between pages.
 * onTouchEvent turns each finished swipe into slidePage, which changes currentIndex and then
 * refreshes the dots and the finish text. The finish text appears only on the last page, and
 * tapping it returns RESULT_OK and closes the screen.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class IndexActivity extends BaseActivity {

    private ImageSwitcher imageSwitcher;

    private int[] imageResources;

    /**
     * Index into imageResources for the page on screen; slidePage keeps it between 0 and length -
     * 1.
     */
    private int currentIndex = 0;

    /**
     * X position at ACTION_DOWN, compared with the ACTION_UP position to pick the swipe direction.
     */
    private int touchDownX;

    private ImageView[] dotViews;

    private TextView finishText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_content);
        imageResources = new int[] { R.drawable.index1,
                                     R.drawable.index2,
                                     R.drawable.index3};

        finishText = (TextView)findViewById(R.id.tv_index);
        // Hidden at start because the first page is not the last one; slidePage toggles it after
        // each swipe.
        finishText.setVisibility(View.GONE);
        finishText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                IndexActivity.this.setResult(RESULT_OK, data);
                finish();
            }
        });

        initImageSwitcher();
    }

    private void initImageSwitcher() {

        imageSwitcher = (ImageSwitcher)findViewById(R.id.is_index);
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(IndexActivity.this);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                return imageView;
            }
        });

        LinearLayout ll = (LinearLayout)findViewById(R.id.viewGroup);

        imageSwitcher.setImageResource(imageResources[currentIndex]);

        // There is one dot per page, so adding a drawable to imageResources also adds a dot.
        dotViews = new ImageView[imageResources.length];
        for (int i = 0; i < imageResources.length; i++) {
            ImageView imageView = new ImageView(this);
            dotViews[i] = imageView;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.setMargins(8, 0, 8, 0);

            // This background is replaced at once by updateDots, which gives the page in view the
            // focused drawable and every other dot the unfocused one.
            imageView.setBackgroundResource(R.drawable.dots_focused);

            ll.addView(imageView, lp);
        }

        updateDots(currentIndex);
    }

    /**
     * true moves back one page and false moves forward. At either end the index and image stay
     * put, but the finish text and dots are still refreshed.
     */
    private void slidePage(Boolean isLeftSlide) {
        if (isLeftSlide) {
            if (currentIndex > 0) {
                // Each direction sets its own in and out animation pair before the image changes,
                // so the following setImageResource uses that pair.
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                currentIndex--;
                imageSwitcher.setImageResource(imageResources[currentIndex]);
            }
        } else {
            if (currentIndex < imageResources.length - 1) {
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                currentIndex++;
                imageSwitcher.setImageResource(imageResources[currentIndex]);
            }
        }

        if (currentIndex == imageResources.length - 1) {
            // 当到达结尾的时候，显示出来完成按钮
            finishText.setVisibility(View.VISIBLE);
        } else {
            finishText.setVisibility(View.GONE);
        }

        updateDots(currentIndex);
    }

    private void updateDots(int index) {
        for (int i = 0; i < dotViews.length; i++) {
            if (i == index) {
                dotViews[i].setBackgroundResource(R.drawable.index_focused);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.index_unfocused);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = Float.valueOf(event.getX()).intValue();
            break;

        case MotionEvent.ACTION_UP:
            int touchUpX = Float.valueOf(event.getX()).intValue();
            // A finger moving right makes this difference negative and shows the previous page.
            // For example, down at 100 and up at 300 gives -200, so slidePage(true) decrements
            // currentIndex. Zero movement, as in a plain tap, falls to the else branch and moves
            // forward.
            if (touchDownX - touchUpX < 0) {
                slidePage(true);
            } else {
                slidePage(false);
            }

            break;
        }

        // Returning true for ACTION_DOWN is what keeps the rest of the gesture, including
        // ACTION_UP, coming to this method.
        return true;
    }
}
