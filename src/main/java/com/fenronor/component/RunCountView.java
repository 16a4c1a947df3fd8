package com.fenronor.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a number one digit to a box, like a counter. rollTo turns every digit forward step by step
 * until the new number shows.
 */
public class RunCountView extends LinearLayout {
    /**
     * A digit takes at most 9 steps (3 to 2 goes 4, 5, … 9, 0, 1, 2), so a roll lasts about 9 × 60
     * = 540 ms, counting the last run that only finds it done.
     */
    private static final long STEP_DELAY = 60L;
    private List<Long> digits = new ArrayList<>();
    private Runnable rolling;

    public RunCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The decimal digits of a number, most significant first; 0 gives [0].
     */
    public static List<Long> toDigitList(long number) {
        List<Long> list = new ArrayList<>();
        // The sign is dropped, so -42 gives [4, 2].
        String text = String.valueOf(Math.abs(number));
        for (int i = 0; i < text.length(); i++) {
            list.add((long) (text.charAt(i) - '0'));
        }
        return list;
    }

    public void setDigits(List<Long> digits) {
        this.digits = new ArrayList<>(digits);
        showDigits();
    }

    /**
     * Rolls the shown digits to the target ones, each digit counting up (9 wraps to 0) one step at
     * a time on the handler's thread.
     */
    public void rollTo(List<Long> target, final Handler handler) {
        // Stops the roll in progress so that two runnables never step the same digits.
        if (rolling != null) {
            handler.removeCallbacks(rolling);
        }
        final List<Long> goal = new ArrayList<>(target);
        // Align the shown digits to the right of the target, padding with zeros.
        List<Long> start = new ArrayList<>();
        for (int i = 0; i < goal.size(); i++) {
            // Right-aligns the shown digits: with [1, 2, 3] shown, a 2-digit goal starts at [2, 3]
            // and a 4-digit goal at [0, 1, 2, 3].
            int index = digits.size() - goal.size() + i;
            start.add(index >= 0 ? digits.get(index) : 0L);
        }
        digits = start;
        rolling = new Runnable() {
            @Override
            public void run() {
                boolean done = true;
                for (int i = 0; i < digits.size(); i++) {
                    if (!digits.get(i).equals(goal.get(i))) {
                        // Each unfinished digit moves up one per step, 9 to 0; digits already at
                        // their goal stay put.
                        digits.set(i, (digits.get(i) + 1) % 10);
                        done = false;
                    }
                }
                showDigits();
                if (!done) {
                    handler.postDelayed(this, STEP_DELAY);
                } else {
                    // Cleared so the next rollTo has nothing left to remove.
                    rolling = null;
                }
            }
        };
        handler.post(rolling);
    }

    private void showDigits() {
        // Child views are reused, so only the surplus at the end is removed and only the missing
        // ones are added.
        while (getChildCount() > digits.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < digits.size()) {
            TextView digitView = new TextView(getContext());
            digitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            digitView.setTextColor(0xffff9702);
            digitView.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
            digitView.setPadding(padding, 0, padding, 0);
            addView(digitView);
        }
        for (int i = 0; i < digits.size(); i++) {
            ((TextView) getChildAt(i)).setText(String.valueOf(digits.get(i)));
        }
    }
}
