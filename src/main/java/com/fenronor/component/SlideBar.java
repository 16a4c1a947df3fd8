/*
 * Draws a vertical strip of labels and turns touches on it into label selections. setLetters sizes
 * the view, onDraw paints each label centred in a fixed 20 dp slot, and dispatchTouchEvent maps
 * the finger's Y position to a label, notifies the listener and shows the label in a centred
 * popup; the pressed flag, the last shown label and the lazily built popup are shared across
 * these.
 */
package com.fenronor.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;

public class SlideBar extends View {
    private Paint paint = new Paint();
    private boolean pressed = false;
    public String[] letters = new String[0];

    private OnTouchLetterChangeListener touchListener;
    private String lastLetter;
    private ToastHelper toast;

    public SlideBar(Context context) {
        super(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For a non-null array, sets the layout height to one slot per label plus a spare slot; layout
     * params must already exist.
     */
    public void setLetters(String[] a){
        letters = a;
        if(a != null){
            ViewGroup.LayoutParams p = getLayoutParams();
            p.height = calculateHeight(getContext(), a.length);
            setLayoutParams(p);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(letters == null || letters.length == 0) return;

        int w = getWidth();
        int itemHeight = getItemSize(getContext());
        if (pressed) {
            canvas.drawColor(Color.parseColor("#55000000"));
        }

        paint.setColor(0xff000000);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true); // 设置画笔的锯齿效果
        // Half the view width, e.g. 20 px text on a 40 px wide bar.
        paint.setTextSize(w / 2.0f);

        // vertical offset that centres each letter within its slot
        Paint.FontMetrics fm = paint.getFontMetrics();
        // rm works out to about half of (text height minus 5 dp): with 40 px slots, 30 px text and
        // 10 px for 5 dp, mh = 20 and rm = 30 - 20 = 10.
        int mh = itemHeight - ((int) Math.ceil(fm.descent - fm.ascent) - ViewHelper.dpToPx(getContext(), 5f));
        int rm = (mh + itemHeight) / 2 - mh;


        for (int i = 0; i < letters.length; i++) {
            // measureText(String) 返回文本的宽度
            float xPos = w / 2.0f - paint.measureText(letters[i]) / 2.0f;
            // Label i's baseline sits at (i + 1) slots plus rm, so the first baseline is one slot
            // down.
            canvas.drawText(letters[i], xPos, (i + 1) * itemHeight + rm, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String[] letters = this.letters == null ? new String[0] : this.letters;
        // Splits the full view height evenly among labels: y = 270 in a 540 px view with 26 labels
        // gives index 13.
        int i = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (touchListener != null && i >= 0 && i < letters.length) {
                    touchListener.onLetterChanged(event, letters[i]);

                    showLetterToast(i);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null && i >= 0 && i < letters.length) {
                    touchListener.onLetterChanged(event, letters[i]);
                    showLetterToast(i);
                }
                break;
            // Up, cancel and any other action end the gesture: clear the backdrop, hide the popup
            // and report the label.
            default:
                pressed = false;
                if (toast != null) {
                    toast.hide();
                }

                if (touchListener != null && i > 0 && i < letters.length) {
                    touchListener.onLetterChanged(event, letters[i]);
                }
                invalidate();
                break;
        }
        // Always consumes the event so the bar keeps the whole gesture.
        return true;
    }

    private void showLetterToast(int i) {
        String str = letters[i];
        // Skips work while the finger stays on the same label.
        if (!str.equals(lastLetter)) {
            lastLetter = str;

            // Built once: centred and square, with sides of 100 dp scaled by screen density.
            if (toast == null) {
                toast = new ToastHelper(getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.prepare();
                int r = (int)(100f * CarloanUtils.getScreenDensity(getContext()));
                toast.setSize(r, r);
                View view = LayoutInflater.from(getContext()).inflate(com.fenronor.activity.R.layout.slide_bar_toast, null);
                toast.setView(view);
                toast.setDuration(0L);
            }

            // The inflated layout's root must be a TextView.
            TextView tv = (TextView) toast.getView();
            tv.setText(str);
            toast.show();
        }
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListener onLetterChangeListener) {
        this.touchListener = onLetterChangeListener;
    }

    public interface OnTouchLetterChangeListener {
        void onLetterChanged(MotionEvent event, String letter);
    }

    private static int getItemSize(Context context){
        return ViewHelper.dpToPx(context, 20f);
    }

    public static int calculateHeight(Context context, int letterCnt){
        // For example, 26 labels need 27 slots.
        return getItemSize(context) * (letterCnt + 1);
    }
}
