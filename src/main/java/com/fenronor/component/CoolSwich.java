/*
 * Draws a two-state switch whose whole state is one boolean. A click runs setChecked with the
 * opposite value and then tells the listener, while a direct setChecked only stores and redraws,
 * so code that sets the state itself gets no callback. onMeasure asks for 50 by 30 dp unless the
 * parent fixes the size, and onDraw works out the track and thumb again from the current size and
 * padding on every pass.
 */
package com.fenronor.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenronor.util.ViewHelper;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it and tells the
 * listener; setChecked changes it quietly.
 */
public class CoolSwich extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnSelectChangeListener onSelectChangeListener;

    public CoolSwich(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so onSelectChanged receives, and
                // isChecked returns, the new value.
                setChecked(!checked);
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectChanged(checked);
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        onSelectChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(ViewHelper.dpToPx(getContext(), 50), widthMeasureSpec);
        int height = resolveSize(ViewHelper.dpToPx(getContext(), 30), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track is at most 5/3 as wide as it is tall: with 30 px of height and 100 px free, it
        // is 50 px wide.
        float width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), height * 5 / 3);
        // The switch keeps its proportions and sits at the right end of a wider view.
        float left = getWidth() - getPaddingRight() - width;
        float top = getPaddingTop();
        track.set(left, top, left + width, top + height);
        paint.setColor(checked ? 0xffff6600 : 0xffdddddd);
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        // The thumb radius leaves a 2 dp ring of track around the thumb.
        float radius = height / 2 - ViewHelper.dpToPxFloat(getContext(), 2);
        // Checked puts the thumb centre half a height in from the right end, unchecked from the
        // left, so the thumb fills that rounded end.
        float cx = checked ? track.right - height / 2 : track.left + height / 2;
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(boolean open);
    }
}
