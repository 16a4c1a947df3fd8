package com.fenronor.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A reusable toast. Text, gravity, size, view and duration are kept between shows, so one helper
 * can serve a screen's messages. The duration is in milliseconds: more than 2 s shows the long
 * toast (3.5 s), anything else the short one (2 s).
 */
public class ToastHelper {
    private static final long SHORT_DURATION = 2000L;

    private final Context context;
    private Toast toast;
    private View view;
    /**
     * 2000 is not above SHORT_DURATION, so the default gives the short toast.
     */
    private long duration = SHORT_DURATION;
    private String text = "";
    private boolean hasGravity;
    private int gravity;
    private int xOffset;
    private int yOffset;
    private int width;
    private int height;

    public ToastHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows a short toast with the message.
     */
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as {@link #show(Context, String)}.
     */
    public static void showToast(Context context, String message) {
        show(context, message);
    }

    /**
     * Builds the toast with the settings made so far; the other methods call it when needed.
     */
    public void init() {
        // Always built short; show sets the real duration each time.
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (view != null) {
            toast.setView(view);
        }
        if (hasGravity) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }

    /**
     * Same as {@link #init()}.
     */
    public void prepare() {
        init();
    }

    private Toast getToast() {
        if (toast == null) {
            init();
        }
        return toast;
    }

    public void setText(String text) {
        this.text = text;
        // A TextView custom view gets the text itself. The toast is not built in this branch.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            getToast().setText(text);
        }
    }

    public void setText(int resId) {
        setText(context.getString(resId));
    }

    /**
     * Same as {@link #setText(String)}.
     */
    public void setMessage(String message) {
        setText(message);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        hasGravity = true;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        getToast().setGravity(gravity, xOffset, yOffset);
    }

    /**
     * Shows this view instead of the plain text toast.
     */
    public void setView(View view) {
        this.view = view;
        // The size is applied before the toast takes the view. A later setSize still reaches it
        // because the view is kept.
        applySize();
        getToast().setView(view);
    }

    /**
     * The smallest width and height of the custom view, in pixels.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        applySize();
    }

    /**
     * Width and height start at 0, which sets no minimum.
     */
    private void applySize() {
        if (view != null) {
            view.setMinimumWidth(width);
            view.setMinimumHeight(height);
            if (view instanceof TextView) {
                ((TextView) view).setMinWidth(width);
                ((TextView) view).setMinHeight(height);
            }
        }
    }

    public View getView() {
        // May build the toast just to return its default view.
        return view != null ? view : getToast().getView();
    }

    public void show() {
        Toast current = getToast();
        // For example, 2000 gives the short toast and 2001 the long one.
        current.setDuration(duration > SHORT_DURATION ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }

    /**
     * Takes the toast away; the next show builds a fresh one with the same settings.
     */
    public void hide() {
        if (toast != null) {
            toast.cancel();
            // Cleared so the next getToast rebuilds from the stored text, view and gravity.
            toast = null;
        }
    }

    /**
     * Same as {@link #hide()}.
     */
    public void cancel() {
        hide();
    }

    /**
     * Same as {@link #hide()}.
     */
    public void dismiss() {
        hide();
    }
}
