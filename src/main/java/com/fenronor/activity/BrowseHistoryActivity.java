/*
 * Shows the browse history screen: it sets the layout and title, makes the icon1 button close the
 * activity and show a left arrow, and on a fresh start places a BrowseHistoryFragment into
 * R.id.fl.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenronor.fragment.BrowseHistoryFragment;

public class BrowseHistoryActivity extends AnalyticsActivity {
	
	private ImageButton backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_history);
		setTitleRes(R.string.browse_history_title);

		ImageButton tempBackButton = (ImageButton)findViewById(R.id.icon1);
		tempBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Looks up the same icon1 view again; both references point to one button, one used for
		// the click and one for the image.
		backButton = (ImageButton)findViewById(R.id.icon1);
		backButton.setImageResource(R.drawable.left_arrow);
		
		// Only on first creation; after a recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
		BrowseHistoryFragment fragment = new BrowseHistoryFragment();
		fragment.setPageName("BrowseHistoryFragment");
		// Begins a fragment transaction; add puts the fragment into R.id.fl and commit commits it.
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.add(R.id.fl, fragment);
		transaction.commit();
		}
	}

}
