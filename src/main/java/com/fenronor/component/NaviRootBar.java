/*
 * Layout that inflates the navi_foot_bar layout as its own children; its click handler does
 * nothing.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenronor.activity.R;

public class NaviRootBar extends LinearLayout implements View.OnClickListener{

	public NaviRootBar(final Context context) {
		this(context,null);
	}
	
	public NaviRootBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		// With attachToRoot true, the inflated views are added directly to this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.navi_foot_bar, this,true);
	}

	@Override
	public void onClick(View v) {
		
	}



}
