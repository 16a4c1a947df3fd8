/*
 * Lists the deal records passed in the deal_history extra through DealRecordAdapter and hands the
 * model_id extra to that adapter; the back icon closes the screen.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenronor.adapter.DealRecordAdapter;

import java.util.List;

public class MoreDealHistoryActivity extends AnalyticsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		ListView listView = (ListView) this.findViewById(R.id.list);
		setTitleIcons(R.string.more_assess_his, R.drawable.left_arrow, 0);
		findViewById(R.id.icon1).setOnClickListener(this);
		List checkPriceHistoryInfos = (List) getIntent().getSerializableExtra("deal_history");
		String modelId = getIntent().getStringExtra("model_id");
		// A missing model_id closes the screen.
		if (modelId == null) {
			finish();
		}
		DealRecordAdapter adapter = new DealRecordAdapter(this, checkPriceHistoryInfos);
		adapter.setModelId(modelId);
		
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled.
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;	
		default:
			break;
		}
	}
}
