/*
 * Draws a tap-to-focus marker. showAt centres the image on a point, shows the focus drawable with
 * an animation and hides it after 3.5 s; showSuccess or showFailure swap in a result drawable and
 * hide the view after 1 s instead. The three drawable ids come from XML attributes. One Handler
 * owned by the view schedules all hiding, so a result call cancels the pending hide from showAt.
 */
package com.fenronor.activity.comstoncamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenronor.activity.R;

public class FocusImageView extends ImageView {

    /**
     * -1 marks an id that was not supplied. The one-argument constructor leaves all three at -1,
     * so showAt throws for views built that way.
     */
    private int focusResId = -1;
    private int successResId = -1;
    private int failResId = -1;
    private Handler handler;
    /**
     * Field initialisers run after the super constructor, so getContext() is already set here.
     */
    private Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show);

    public FocusImageView(Context context) {
        super(context);
        setVisibility(GONE);
        handler = new Handler();
    }


    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView);
        // Reads indices 0, 1 and 2 of the FocusImageView styleable, each defaulting to -1.
        focusResId = typedArray.getResourceId(0, -1);
        successResId = typedArray.getResourceId(1, -1);
        failResId = typedArray.getResourceId(2, -1);

        typedArray.recycle();
    }

    /**
     * 展示聚焦动画
     * @param point
     */
    public void showAt(Point point) {
        if (focusResId == -1 || successResId == -1 || failResId == -1) throw new IllegalStateException("focus image is null");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) FocusImageView.this.getLayoutParams();
        // Centres the view on point through margins, so the parent must give it
        // RelativeLayout.LayoutParams. For example, point (500, 800) with a 100x100 view gives top
        // 750 and left 450.
        lp.topMargin = point.y - getHeight() / 2;
        lp.leftMargin = point.x - getWidth() / 2;
        FocusImageView.this.setLayoutParams(lp);
        FocusImageView.this.setVisibility(VISIBLE);
        FocusImageView.this.setImageResource(focusResId);
        FocusImageView.this.startAnimation(showAnimation);

        handler.postDelayed(new Runnable() {
            public void run() {
                FocusImageView.this.setVisibility(GONE);
            }
        }, 3500);
    }

    /**
     * 显示对焦成功
     */
    public void showSuccess() {
        setImageResource(successResId);
        // Clears every pending hide posted by this view before scheduling the shorter one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                FocusImageView.this.setVisibility(View.GONE);
            }
        }, 1000);
    }
    /**
     * 显示对焦失败
     */
    public void showFailure() {
        setImageResource(failResId);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                FocusImageView.this.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
