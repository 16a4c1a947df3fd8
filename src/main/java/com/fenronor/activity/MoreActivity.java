/*
 * Settings screen with the auto-update and message toggles, the web cache size and its clearing,
 * login and logout, and a server switch shown only on the fortest channel. Reading the cache size,
 * clearing the cache and logging out run as Runnables on ThreadPoolUtils. The size and logout
 * results come back through handler, which updates views on the main thread. AppManager stores
 * toggle changes as soon as they happen.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenronor.application.BaseApplication;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.DataLoader;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;
import com.fenronor.util.ThreadPoolUtils;

/**
 * 
 * 设置页面
 * 
 * 
 */
public class MoreActivity extends AnalyticsActivity {
	private ToggleButton updateToggle;
	private ToggleButton messageToggle;
	private TextView cacheSizeText;
	private TextView serverText;
	private Button logoutButton;
	private BaseApplication app;

	/**
	 * what 1 carries the cache size text and appends M; what 2 marks logout as done, closing the
	 * loading dialog and the screen; messages arriving after finishing are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(!isFinishing()){
			switch (msg.what) {
			case 1:
				String strMsg = (String) msg.obj;
				cacheSizeText.setText(strMsg + "M");
				break;
			case 2:
				loadingView.dismiss();
				showMessage("退出成功");
				logoutButton.setVisibility(View.GONE);
				finish();
				break;
			default:
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setTitleWithLeftIcon("设置", R.drawable.left_arrow, 0);
		app = (BaseApplication) getApplication();
		findViewById(R.id.icon1).setOnClickListener(this);

		findViewById(R.id.ll_change_phone).setOnClickListener(this);
		findViewById(R.id.ll_clean_cache).setOnClickListener(this);

		updateToggle = (ToggleButton) findViewById(R.id.tb_update);
		if (AppManager.isAutoUpdate()) {
			updateToggle.setChecked(true);
		} else {
			updateToggle.setChecked(false);
		}
		
		messageToggle = (ToggleButton) findViewById(R.id.tb_message);
		if (AppManager.isReceiveMessage()) {
			messageToggle.setChecked(true);
		} else {
			messageToggle.setChecked(false);
		}

		logoutButton = (Button) findViewById(R.id.btn_logout);
		cacheSizeText = (TextView) findViewById(R.id.tv_cache_szie);

		// The listeners are attached before the toggles are set a second time below, so a stored
		// message setting that differs from AppManager's is written back through
		// setReceiveMessage.
		updateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppManager.setAutoUpdate(isChecked);
			}
		});

		messageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppManager.setReceiveMessage(isChecked);
			}
		});
		
		// Reads the saved isReceiveMessage value, true when absent; Boolean.valueOf turns any
		// other text into false.
		boolean isReceiveMessage = Boolean.valueOf(dataLoader.load(this, "isReceiveMessage", "true"));
		if(isReceiveMessage){
			messageToggle.setChecked(true);
		}else{
			messageToggle.setChecked(false);
		}
		
		if (AppManager.isAutoUpdate()) {
			updateToggle.setChecked(true);
		} else {
			updateToggle.setChecked(false);
		}
		logoutButton.setOnClickListener(this);
		findViewById(R.id.ll_do_switch).setOnClickListener(this);
		serverText = (TextView) findViewById(R.id.tv_current_server);
		
		showServerLabel();
		// The server switch row appears only for the fortest channel.
		if (CarloanUtils.getChannelId(this).equals("fortest")) {
			findViewById(R.id.ll_switch_server).setVisibility(View.VISIBLE);
		}
		ThreadPoolUtils.execute(new LoadCacheSizeTask());
		// Only the logout click shows this dialog, and the handler's logout message dismisses it.
		loadingView = new LoadingDialog(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	
		// Runs each time the screen becomes visible, so returning from login shows the logout
		// button.
		if (!app.isLoggedIn()) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		BaseApplication app = (BaseApplication) getApplication();
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;
		case R.id.ll_change_phone:
			Intent intent = new Intent(this, LoginActivity.class);
			// The request code records whether the user was logged in when login opened, which
			// onActivityResult uses.
			if (app.isLoggedIn())
				startActivityForResult(intent, 1000);
			else
				startActivityForResult(intent, 23000);
			break;	
		case R.id.ll_clean_cache:
			ThreadPoolUtils.execute(new ClearCacheTask());
			// The label reads zero at once, before the clearing task finishes.
			cacheSizeText.setText("0.00M");
			break;
		case R.id.ll_do_switch:
			// Switches on the prefix of the label, which names the server in use.
			if (serverText.getText().toString().startsWith(getResources().getString(R.string.final_server))) {
				// The formal label switches to the test server and the test label to the formal
				// one; a label matching neither, as when showServerLabel found no URL, leaves the
				// server as it is.
				DataLoader.swichToAffairOrTestServer(true);
				serverText.setText(getResources().getString(R.string.test_server) + DataLoader.getServerURL());
			}else if(serverText.getText().toString().startsWith(getResources().getString(R.string.test_server))){
				DataLoader.swichToAffairOrTestServer(false);
				serverText.setText(getResources().getString(R.string.final_server) + DataLoader.getServerURL());
			}
			
			break;
		case R.id.btn_logout:
			loadingView.show();
			ThreadPoolUtils.execute(new LogoutTask());
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts. 1000 closes settings; 23000, sent when logged out, opens login
		// again under 1000, so its next OK closes settings.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				finish();
				break;
			case 23000:
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1000);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
	
	

	/**
	 * Reads the cache size off the main thread and posts it as what 1.
	 */
	class LoadCacheSizeTask implements Runnable {

		@Override
		public void run() {

			String size = HtmlCacheUtils.getCacheSizeText();

			handler.obtainMessage(1, size).sendToTarget();

		}

	}

	class ClearCacheTask implements Runnable {

		@Override
		public void run() {
			HtmlCacheUtils.clearAllCache(MoreActivity.this);
		}

	}

	/**
	 * Logs out off the main thread, then posts what 2 so the handler closes the dialog and the
	 * screen.
	 */
	class LogoutTask implements Runnable {

		@Override
		public void run() {

			app.logout(MoreActivity.this);
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Fills the server label with the server in use, formal or test.
	 */
	private void showServerLabel() {
		// A blank URL leaves the label as the layout set it.
		String server = DataLoader.getServerURL();
		if (!CarloanUtils.isBlank(server)) {
			if (DataLoader.isFormalServer) {
				serverText.setText(getResources().getString(R.string.final_server) + server);
			} else {
				serverText.setText(getResources().getString(R.string.test_server) + server);
			}
		}
	}
}
