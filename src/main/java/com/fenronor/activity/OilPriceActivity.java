/*
 * Shows today's oil prices for a chosen province in a list, with the update time and province name
 * in the header. onCreate starts a load if a valid province is stored. Tapping the province row
 * opens GetProvActivity with request code 7000, and a returned "prov" extra clears the list, saves
 * the choice and loads again. Each load shows a loading hint, then runs PriceLoadTask on a thread
 * pool. The task posts its result to priceHandler, so the list and text views are updated on the
 * main thread.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.OilPriceAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.OilPriceInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;

import java.text.MessageFormat;

public class OilPriceActivity extends AnalyticsActivity{
	private NetHintView netHintView;
	private OilPriceAdapter priceAdapter;
	private TextView updateTimeView;
	private TextView titleView;
	private TextView provView;
	

	// what 0: prices loaded (obj is OilPriceInfo); what 1: load failed (obj is the error message)
	private Handler priceHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A result can arrive after the user has left, and returning here keeps the handler
			// from updating a finishing activity's views.
			if (isFinishing())
				return;
			// The loading hint is hidden before either outcome is shown, so it never stays up
			// after a response.
			netHintView.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				OilPriceInfo info=(OilPriceInfo)msg.obj;
				priceAdapter.setPrices(info.getPriceMap());
				updateTimeView.setText(MessageFormat.format("更新时间：{0}", info.getUpdateTime()));
				break;
			case 1:
				showMessage((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_price);
		setTitleWithLeftIcon("今日油价",R.drawable.left_arrow,0);
		findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		 
		netHintView = (NetHintView) findViewById(R.id.net_hint);
		ListView listView=(ListView)findViewById(R.id.lv_prices);
		priceAdapter=new OilPriceAdapter();
		listView.setAdapter(priceAdapter);
		updateTimeView=(TextView)findViewById(R.id.tv_updatetime);
		titleView=(TextView)findViewById(R.id.tv_title);
		provView=(TextView)findViewById(R.id.tv_prov);
		findViewById(R.id.ll_prov).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(OilPriceActivity.this, GetProvActivity.class);
				startActivityForResult(intent,7000);
			}
		});
		// Without a valid stored province nothing loads, and the list stays empty until the user
		// picks one.
		String prov=dataLoader.getOilPriceProv();
		if(CarloanUtils.isValidText(prov)){
			loadPrice(prov);
		}
	}
	
	/**
	 * Shows the loading hint and title before the background fetch; results return through
	 * priceHandler.
	 */
	private void loadPrice(String prov){
		netHintView.showLoadingMessage("获取油价中");
		showTitle(prov);
		ThreadPoolUtils.execute(new PriceLoadTask(prov));
	}
	
	private void showTitle(String prov){
		titleView.setText(MessageFormat.format("{0}今日油价", prov));
		provView.setText(prov);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code leaves the current prices and title in place.
		if (resultCode == Activity.RESULT_OK && requestCode == 7000) {
			String prov = data.getStringExtra("prov");
			if (prov != null) {
				// Clearing first keeps the previous province's prices from showing under the new
				// title while the fetch runs.
				priceAdapter.clear();
				dataLoader.saveCity("OilPriceActivity", prov);
				loadPrice(prov);
			}
		}
	}
	
	 
	/**
	 * Runs on the thread pool; it must not touch views and reports only through priceHandler
	 * messages.
	 */
	class PriceLoadTask implements Runnable{
		private String  prov;
		
		
		PriceLoadTask(String prov) {
			this.prov = prov;
		}


		@Override
		public void run() {
			// The fetch blocks this worker thread. A failed result still posts a message, so the
			// loading hint is hidden in either outcome.
			RestResult rest=dataLoader.getOilPriceByProv(prov);
			if(rest.isSuccess()){
				priceHandler.obtainMessage(0,rest.getData()).sendToTarget();
			}else{
				priceHandler.obtainMessage(1,rest.getMessage()).sendToTarget();
			}
		}
		
	}

}
