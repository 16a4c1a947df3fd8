/*
 * An instalment car-purchase form that collects phone, city and name. onCreate fills the fields
 * from the logged-in user, the loader's initial city and a saved "loan_consumption" string, then
 * loads the allowed cities on a worker thread. resultHandler handles the results on the main
 * thread. The firstRun flag separates the first city load, which only fills in the saved loan
 * city, from later city taps, which open LimitedCityActivity with the list. That page's choice
 * returns through onActivityResult. Leaving with back saves the three fields, and submit validates
 * them before posting the application from a worker thread.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenronor.application.BaseApplication;
import com.fenronor.application.Car300Application;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ViewHelper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class LoanConsumptionActivity extends AnalyticsActivity {
	private TextView phoneView;
	private TextView cityView;
	private TextView nameView;
	private TextView submitView;


	/**
	 * Codes: 1 is submit success, 0 is an error message from either request, and 28 is the city
	 * list. The loading dialog is dismissed for each message that arrives while the activity is
	 * not finishing.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (isFinishing())
				return;
			loadingView.dismiss();
			switch (msg.what) {
			case 1:
				new DialogBuilder(LoanConsumptionActivity.this)
				.setMessage("您已成功提交卖车申请，请等待客服致电。您可以在“首页-历史记录-卖车历史”中查看您的卖车记录。").setTitle("卖车成功").hideCancelButton()
				.setConfirmText("我知道了").create().show();
				break;
			case 0:
				showMessage((String) msg.obj);
				break;
			case 28:
				// The saved loan city is filled in on the first load only, and only if it appears in
				// the returned list. Otherwise the field keeps the city it already holds.
				cities=(List<CityInfo>)msg.obj;
				boolean haveCity=false;
				if(cities!=null&&CarloanUtils.isValidText(loanCity)){
					for(CityInfo cityInfo:cities){
						if(cityInfo.getCityName().equals(loanCity)){
							haveCity=true;
							break;
						}
					}
				}
				// The saved loan city is used only if it matches a returned city name exactly.
				if(haveCity&&firstRun){
					cityView.setText(loanCity);
				}
				// 首次加载只预填城市，之后点击城市时打开城市选择页
				if(!firstRun){
					Intent intent =new Intent();
					intent.setClass(LoanConsumptionActivity.this, LimitedCityActivity.class);
					intent.putExtra("limitedCities", (Serializable)cities);
					startActivityForResult(intent, 6000);
				}
				break;
			default:
				break;
			}
			// Cleared after the first message of any code, so even a failed first city load makes
			// the next city tap open the picker.
			if(firstRun){
				firstRun=false;
			}
		};
	};
	/**
	 * The most recent city list, passed whole to the picker.
	 */
	private List<CityInfo> cities;
	private String loanCity;
	private boolean firstRun=true;
	/**
	 * source and carId come from the intent and are sent unchanged with the application.
	 */
	private String source="";
	private String carId="";
	private String lastClassName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_instalment);
		setTitleWithLeftIcon("分期购车申请", R.drawable.left_arrow, 0);
		findViewById(R.id.icon1).setOnClickListener(this);
		carId=getIntent().getStringExtra("car_id");
		source=getIntent().getStringExtra("source");
		lastClassName=getIntent().getStringExtra("last_class_name");
		loadingView = new LoadingDialog(this);
		phoneView = (TextView) findViewById(R.id.et_tel);
		nameView = (TextView) findViewById(R.id.et_name);
		BaseApplication application =(Car300Application)getApplication();
		if(application.isLoggedIn()){
			phoneView.setText(application.getUsername());
		}
		TextWatcher buttonWatcher =new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitButton();
			}
		};
		phoneView.addTextChangedListener(buttonWatcher);
		nameView.addTextChangedListener(buttonWatcher);
		cityView = (TextView) findViewById(R.id.city);
		// The city field starts filled only when the loader's initial city is this one value.
		if (dataLoader.getInitCity().equals("南京")) {
			cityView.setText("南京");
		}
		cityView.setOnClickListener(this);
		submitView = (TextView) findViewById(R.id.submit);
		submitView.setOnClickListener(this);
		// The saved format is "phone _ city _ name". For example, "A _ B _ C" splits on "_" into
		// "A ", " B " and " C", and each part is trimmed before use.
		String strArr = dataLoader.load(this, "loan_consumption", "no");
		if (!strArr.equals("no")) {
			if (CarloanUtils.isValidText(strArr.split("_")[0]))
				phoneView.setText(strArr.split("_")[0].trim());
			if (CarloanUtils.isValidText(strArr.split("_")[1]))
				cityView.setText(strArr.split("_")[1].trim());
			if (CarloanUtils.isValidText(strArr.split("_")[2]))
				nameView.setText(strArr.split("_")[2].trim());

		}
		// Read before loadCities, because the city-list handler compares against it.
		loanCity=dataLoader.getLoanConsumptionCity(lastClassName);
		loadCities();
		// Colours the submit button for whatever values were filled in above.
		updateSubmitButton();
	}
	/**
	 * A success posts the list under code 28 and a failure posts the message under code 0.
	 * resultHandler's firstRun flag decides what the list is used for.
	 */
	private void loadCities(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResult rs = dataLoader.loadInstlmentCity();
				if(rs.isSuccess()){
					resultHandler.obtainMessage(28,rs.getData()).sendToTarget();
				}
				else{
					resultHandler.obtainMessage(0,rs.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// By the time of a tap firstRun is normally false, so the reloaded list opens the city
		// picker.
		case R.id.city:
			loadingView.setMessage("加载城市中");
			loadingView.show();
			loadCities();
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.icon1:
			// The fields are joined with " _ " so that onCreate's split can restore them on the
			// next visit.
			if (CarloanUtils.isValidText(phoneView.toString()))
				dataLoader.save(
						this,
						"loan_consumption",
						phoneView.getText() + " _ " + cityView.getText()
								+ " _ " + nameView.getText());
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 6000 is the city picker. A null city leaves the field unchanged. The choice is
		// also stored as the temporary city under the key "SellCarFragment".
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 6000:
				String city =data.getStringExtra("city");
				if(city!=null){
					cityView.setText(city);
					dataLoader.setTempCity("SellCarFragment", city);
					updateSubmitButton();
				}
				break;

			default:
				break;
			}
		}
	}
	private void updateSubmitButton(){
		// Changes the colour only; submit still runs its own checks. For example, a 10-character
		// phone keeps the text4 colour even with city and name filled.
		if(phoneView.getText().length()!=11||!CarloanUtils.isValidText(cityView.getText().toString())||!CarloanUtils.isValidText(nameView.getText().toString())){
			submitView.setBackgroundColor(getResources().getColor(R.color.text4));
		}else{
			submitView.setBackgroundColor(getResources().getColor(R.color.orange));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 保存用户输入
					if (CarloanUtils.isValidText(phoneView.toString()))
						dataLoader.save(
								this,
								"loan_consumption",
								phoneView.getText() + " _ " + cityView.getText()
										+ " _ " + nameView.getText());
					finish();
				}
				// Returns true for every key code, so this method consumes all key presses, not
				// just back.
				return true;
			};
	/**
	 * Checks run in this order: city, name, phone present, phone format. The first failure shows a
	 * message, shakes that field and stops.
	 */
	private void submit(){
		if(!CarloanUtils.isValidText(cityView.getText().toString())){
			showMessage("请选择所在地");
			ViewHelper.shakeView(cityView);
			return ;
		}
		if(!CarloanUtils.isValidText(nameView.getText().toString())){
			showMessage("请输入姓名");
			ViewHelper.shakeView(nameView);
			return;
		}
		String phoneNumber =phoneView.getText().toString().trim();
		if(!CarloanUtils.isValidText(phoneNumber)){
			showMessage("请输入手机号码");
			ViewHelper.shakeView(phoneView);
			return;
		}else if(!CarloanUtils.isPhoneNumber(phoneNumber)){
			showMessage("请输入正确的11位手机号码");
			ViewHelper.shakeView(phoneView);
			return;
		}
		loadingView.setMessage("提交中");
		loadingView.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The city name is mapped to an ID by Data.getCityID and turned into a string by
				// concatenation before it is sent.
				RestResult rs =dataLoader.addConsuption(Data.getCityID(cityView.getText().toString())+"", phoneView.getText().toString(), nameView.getText().toString(),source,carId);
				if(rs.isSuccess()){
					resultHandler.obtainMessage(1).sendToTarget();
				}else{
					resultHandler.obtainMessage(0,rs.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
}
