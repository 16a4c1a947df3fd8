/*
 * Wraps a cancelable ProgressDialog in a custom style whose content is replaced by an inflated
 * layout with a spinning image and a line of text.
 */
package com.fenronor.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.R;

public class LoadingDialog {
	public ProgressDialog dialog;
	Context context;
	View view;

	public LoadingDialog(Context context) {
		dialog = new ProgressDialog(context, R.style.DialogStyle);
		dialog.setCancelable(true);
		this.context = context;
		inflateView();
	}

	private void inflateView() {
		view = LayoutInflater.from(context).inflate(R.layout.load_dialog_content, null);
	}
	
	public void show() {
		// Shows only when the context is not an Activity or its Activity is not finishing; the
		// spin animation restarts on each show, and the custom view is set once the dialog is
		// showing.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) { // 防止报错
			dialog.show();
			((ImageView) view.findViewById(R.id.load_content_circle)).startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.assess_loading));
			dialog.setContentView(view);
		}
	}

	public void setDialogCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}
	
	public void dismiss() {
		// Uses the same guard as show, so the dismiss call is skipped while the Activity is
		// finishing.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) { // 防止报错
			dialog.dismiss();
		}
	}

	/**
	 * Writes straight into the inflated view, so text set before show is already in place when the
	 * dialog appears.
	 */
	public void setMessage(String msg) {
		((TextView) view.findViewById(R.id.textView1)).setText(msg);
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}
}
