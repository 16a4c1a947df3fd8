/*
 * Builds a confirmation dialog around one inflated layout. The setters write the title, message,
 * button texts and content straight into that view, while the cancelable flag, listeners and
 * hidden-cancel flag are kept in fields and applied by build. build wraps the view in a Dialog,
 * wires both buttons to run their listener and then dismiss, styles the message by whether a title
 * was set, and sizes the window to a fraction of the screen width. The view is inflated only once,
 * so build should be called once per builder; a second call would add the same view to a second
 * dialog.
 */
package com.fenronor.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.R;

public class DialogBuilder {

    private Activity activity;
    private boolean cancelable = true;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private View view;
    private boolean cancelHidden = false;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the Dialog becomes its parent in build.
        view = inflater.inflate(R.layout.base_dialog_layout, null);

    }

    public DialogBuilder setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        TextView titleView = view.findViewById(com.xhe.toasty.R.id.title);
        // Making title_back visible is how build later tells a titled dialog from an untitled one.
        view.findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public DialogBuilder setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
        return this;
    }

    public DialogBuilder setOnCancelListener(View.OnClickListener onCancelListener) {
        this.cancelListener = onCancelListener;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        TextView textView = view.findViewById(R.id.message);
        textView.setText(message);

        return this;
    }
    
    public DialogBuilder setCancelText(CharSequence message) {
        TextView textView = view.findViewById(R.id.cancel);
        textView.setText(message);
        return this;
    }

    /**
     * Replaces anything already in the content container; the view passed in must not already have
     * a parent.
     */
    public DialogBuilder setContentView(View contentView) {
        ((LinearLayout) view.findViewById(R.id.content)).removeAllViews();
        ((LinearLayout) view.findViewById(R.id.content)).addView(contentView);
        return this;
    }

    public DialogBuilder setMessageGravity(int gravity) {
        TextView textView = view.findViewById(R.id.message);
        textView.setGravity(gravity);
        return this;
    }

    public DialogBuilder setConfirmText(CharSequence message) {
        TextView textView = view.findViewById(R.id.sure);
        textView.setText(message);
        return this;
    }

    public DialogBuilder hideCancelButton() {
        this.cancelHidden = true;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(activity, R.style.base_dialog);
        // The cancelable flag only controls back-key and outside-touch dismissal; the two buttons
        // always dismiss.
        dialog.setCancelable(cancelable);
        dialog.addContentView(view, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each button runs its listener first and then dismisses, so a listener cannot keep the
        // dialog open. A null listener just dismisses.
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(v);
                dialog.dismiss();
            }
        });

        // Hiding the cancel button also hides the view with id line.
        if (cancelHidden) {
            view.findViewById(R.id.cancel).setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }
        // These margins are converted from dp to pixels when build runs. With a title, the only
        // difference is a 16dp top margin instead of 20dp.
        LinearLayout.LayoutParams untitledParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        untitledParams.setMargins(ViewHelper.dpToPx(activity,20f),
                            ViewHelper.dpToPx(activity,20f),
                            ViewHelper.dpToPx(activity,20f),
                            ViewHelper.dpToPx(activity,20f));
        LinearLayout.LayoutParams titledParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        titledParams.setMargins(ViewHelper.dpToPx(activity,20f),
                            ViewHelper.dpToPx(activity,16f),
                            ViewHelper.dpToPx(activity,20f),
                            ViewHelper.dpToPx(activity,20f));
        // With no title, the message gets #333333 text at 16sp with the 20dp margins. With a
        // title, it gets #666666 at 14sp. Exactly one branch applies while title_back is GONE or
        // VISIBLE.
        if (view.findViewById(R.id.title_back).getVisibility() == View.GONE && view.findViewById(R.id.message) != null) {
            ((TextView) view.findViewById(R.id.message)).setTextColor(Color.parseColor("#333333"));
            ((TextView) view.findViewById(R.id.message)).setLayoutParams(untitledParams);
            ((TextView) view.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }
        if (view.findViewById(R.id.title_back).getVisibility() == View.VISIBLE && view.findViewById(R.id.message) != null) {
            ((TextView) view.findViewById(R.id.message)).setTextColor(Color.parseColor("#666666"));
            ((TextView) view.findViewById(R.id.message)).setLayoutParams(titledParams);
            ((TextView) view.findViewById(R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a 720 px wide display gives 475 px, because 475.2 is truncated by the int cast.
        // The height is left as the window sets it.
        p.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.66); // 宽度设置为屏幕的0.66
        dialog.getWindow().setAttributes(p); // 设置生效
        return dialog;
    }

    /**
     * Same as build, with the same once-per-builder rule.
     */
    public Dialog create() {
        return build();
    }


}
