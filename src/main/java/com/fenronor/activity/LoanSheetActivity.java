/*
 * A loan application form that checks each field, keeps unsent input in static draft fields
 * between visits, and posts the form to a backend on a worker thread. onCreate restores the draft
 * into the views and wires per-field listeners. Text changes and picker choices recolour the
 * submit button through updateSubmitButton. submitLoan re-checks every field in order, builds a
 * parameter map and hands the result back to messageHandler on the main thread. The finish
 * override decides whether to offer keeping the draft, and clearSavedForm wipes it.
 */
package com.fenronor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.component.HandlerTextWatcher;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SelectorItem;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoanSheetActivity extends BaseActivity {
	// Form values kept as a draft across activity instances
	private static String savedName;
	private static String savedAge;
	private static String savedTel;
	private static String savedIdNum;
	private static String savedWorkYears;
	private static String savedWorkMonths;
	private static String savedSalary;
	private static String savedSalaryWay;
	private static String savedFund;
	private static String savedSecurity;
	/**
	 * Holds the intent whose extras describe the car: the launching intent at first, then the
	 * result intent from the car selector. It is static, so it outlives this activity until
	 * clearSavedForm sets it back to null.
	 */
	private static Intent savedIntent;
	private static String savedCarType;
	private static String savedQuota;
	private static String savedDuration;
	
	private EditText nameInput;
	private EditText ageInput;
	private EditText telInput;
	private EditText idNumInput;
	private EditText workYearsInput;
	private EditText workMonthsInput;
	private EditText salaryInput;
	private TextView salaryWayText;
	private TextView fundText;
	private TextView securityText;
	private TextView carText;
	private TextView carTypeText;
	private EditText quotaInput;
	private EditText durationInput;
	private TextView submitButton;
	
	/**
	 * One dialog serves four pickers; each opening replaces its title, list contents and
	 * item-click listener.
	 */
	private Dialog selectorDialog;
	private TextView selectorTitle;
	private ListView selectorList;
	private ArrayAdapter<SelectorItem> selectorAdapter;
	
	/**
	 * The selected car model id; submitLoan and shouldEnableSubmit treat any value of 0 or less as
	 * no car chosen.
	 */
	private int modelId;
	private String channel;
	private int cityCode;
	/**
	 * Set only after a successful submission, so finish clears the draft instead of asking whether
	 * to keep it.
	 */
	private boolean submitted;
	
	/**
	 * Each option pairs the shown text with the numeric code that is sent; submitLoan maps a
	 * chosen text back to its code by exact text match.
	 */
	private List<SelectorItem> salaryWayOptions = new ArrayList<SelectorItem>();
	private List<SelectorItem> yesNoOptions = new ArrayList<SelectorItem>();
	private List<SelectorItem> carTypeOptions = new ArrayList<SelectorItem>();
	
	/**
	 * Created on the thread that builds the activity, so the worker thread in submitLoan uses it
	 * to get results back to the UI thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Drops results that arrive after the activity has begun finishing, so no dialog or
			// toast is shown for a closing screen.
			if (isFinishing()) return;
			switch (message.what) {
			// Failure from submitLoan: obj carries the server message, shown before the loading
			// dialog closes.
			case 0: {
				showMessage((String)message.obj);
				loadingView.dismiss();
				break;
			}
			// Success: marking submitted first means any later finish call skips the draft prompt
			// and clears the stored form.
			case 1: {
				submitted = true;
				// The stored flag is read with "true" as the third argument; once the notice
				// dialog has been shown it is saved as "false", so later successful submits take
				// the short toast-and-finish branch.
				String loanNotice = dataLoader.load(LoanSheetActivity.this, "show_loan_notice", "true");
				boolean showNoticePopoup = Boolean.parseBoolean(loanNotice);
				if (showNoticePopoup) {
					Dialog dialog = new DialogBuilder(LoanSheetActivity.this)
					.setMessage("您已成功提交贷款申请，请等待客服致电。")
					.setTitle("贷款成功")
					.hideCancelButton()
					.setConfirmText("我知道了")
					.build();
					// Closing the notice dialog posts message 15, which finishes the activity.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							sendEmptyMessage(15);
						}
					});
					dialog.show();
					dataLoader.save(LoanSheetActivity.this, "show_loan_notice", "false");
				} else{
					showMessage("贷款申请已提交");
					finish();
				}
				loadingView.dismiss();
				break;
			}
			// Finish request, sent when the success notice is dismissed.
			case 15: {
				finish();
				break;
			}
			// Refreshes the submit button colour from the current field contents.
			case 40: {
				updateSubmitButton();
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_detail);
		setTitleWithLeftIcon("车主贷款", R.drawable.left_arrow, 0);
		findViewById(R.id.icon1).setOnClickListener(this);
		findViewById(R.id.lin_salary_way).setOnClickListener(this);
		findViewById(R.id.lin_fund).setOnClickListener(this);
		findViewById(R.id.lin_security).setOnClickListener(this);
		findViewById(R.id.lin_car).setOnClickListener(this);
		findViewById(R.id.lin_car_type).setOnClickListener(this);
		
		nameInput = (EditText)findViewById(R.id.et_name);
		nameInput.setText(savedName);
		// The anonymous subclass overrides onTextChanged for the name field only; the other fields
		// use the watcher as it is.
		nameInput.addTextChangedListener(new HandlerTextWatcher(messageHandler) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checks only the newly inserted characters, start to start + count; typing "a"
				// after "张" tests just "a", so the warning names the latest input, not the whole
				// name.
				String replaceString = s.subSequence(start, start + count).toString();
				if (!CarloanUtils.isAllChinese(replaceString)) {
					showMessage("只能输入汉字");
				}
			}
		});
		nameInput.setOnFocusChangeListener(new HintToggleListener() );
		
		ageInput = (EditText)findViewById(R.id.et_age);
		ageInput.setText(savedAge);
		ageInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		ageInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				String ageStr = ageInput.getText().toString().trim();
				// Warns only when focus leaves and the trimmed field is not empty, so an untouched
				// field stays quiet.
				if (!hasFocus && ageStr.length() > 0) {
					boolean ageValid = CarloanUtils.isDrivingAgeValid(ageStr);
					if (!ageValid) {
						showMessage("年龄必须在18到100之间");
					}
				}
			}
		});

		telInput = (EditText)findViewById(R.id.et_tel);
		telInput.setText(savedTel);
		telInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		telInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				String telStr = telInput.getText().toString();
				if (!hasFocus && telStr.length() > 0) {
					boolean phoneNumberValid = CarloanUtils.isPhoneNumber(telStr);
					if (!phoneNumberValid) {
						showMessage("手机号码不正确");
					}
				}
			}
		});
		
		idNumInput = (EditText)findViewById(R.id.et_id_num);
		idNumInput.setText(savedIdNum);
		idNumInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		idNumInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				String numberStr = idNumInput.getText().toString();
				if (!hasFocus && numberStr.length() > 0) {
					boolean idNumberValid = CarloanUtils.isIdCardNumber(numberStr);
					if (!idNumberValid) {
						showMessage("身份证号码不正确");
					}
				}
			}
		});
		
		workYearsInput = (EditText)findViewById(R.id.et_year);
		workYearsInput.setText(savedWorkYears);
		workYearsInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		workYearsInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				// The parsed value is checked only on blur and only against the upper bound;
				// submitLoan also rejects values below 0.
				int workYears = CarloanUtils.parseIntSafe( workYearsInput.getText().toString() );
				if (!hasFocus && workYears > 99) {
					showMessage("工作年数应在0～99之间");
				}
			}
		});
		
		workMonthsInput = (EditText)findViewById(R.id.et_month);
		workMonthsInput.setText(savedWorkMonths);
		workMonthsInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		workMonthsInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int workMonths = CarloanUtils.parseIntSafe( workMonthsInput.getText().toString() );
				if (!hasFocus && workMonths > 11) {
					showMessage("工作月数应在0～11之间");
				}
			}
		});
		
		salaryInput = (EditText)findViewById(R.id.et_salary);
		salaryInput.setText(savedSalary);
		salaryInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		salaryInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int salary = CarloanUtils.parseIntSafe( salaryInput.getText().toString() );
				// The salary > 0 guard keeps an empty or zero field quiet on blur; submitLoan
				// still requires 1000 to 999999.
				if (!hasFocus && salary > 0 && (salary < 1000 || salary > 999999) ) {
					showMessage("月收入要求在1000～999999之间");
				}
			}
		});
		
		salaryWayText = (TextView)findViewById(R.id.tv_salary_way);
		salaryWayText.setText(savedSalaryWay);
		salaryWayText.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		
		fundText = (TextView)findViewById(R.id.tv_fund);
		fundText.setText(savedFund);
		fundText.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		
		securityText = (TextView)findViewById(R.id.tv_security);
		securityText.setText(savedSecurity);
		securityText.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		
		carTypeText = (TextView)findViewById(R.id.tv_car_type);
		carTypeText.setText(savedCarType);
		carTypeText.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		
		quotaInput = (EditText)findViewById(R.id.et_quota);
		quotaInput.setText(savedQuota);
		quotaInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		quotaInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int quota = CarloanUtils.parseIntSafe( quotaInput.getText().toString() );
				// Only the upper bound is warned here; the lower bound of 1 is checked in
				// submitLoan and shouldEnableSubmit.
				if (!hasFocus && quota > 99999999) {
					showMessage("贷款额度要求在1～99999999之间");
				}
			}
		});
		
		durationInput = (EditText)findViewById(R.id.et_duration);
		durationInput.setText(savedDuration);
		durationInput.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		durationInput.setOnFocusChangeListener(new HintToggleListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int duration = CarloanUtils.parseIntSafe( durationInput.getText().toString() );
				// As with the quota, only values above 999 are warned on blur.
				if (!hasFocus && duration > 999) {
					showMessage("贷款期限要求在1～999之间");
				}
			}
		});
		
		submitButton = (TextView)findViewById(R.id.loan_submit);
		submitButton.setOnClickListener(this);
		
		// The picker dialog is built once per activity and reused by every selector row in
		// onClick.
		selectorDialog = new Dialog(this, R.style.CustomDialog);
		selectorDialog.setContentView(R.layout.selector_result_dialog);
		selectorTitle = (TextView)selectorDialog.findViewById(R.id.tv_title);
		selectorList = (ListView)selectorDialog.findViewById(R.id.list);
		selectorAdapter = new ArrayAdapter<SelectorItem>(this, R.layout.selecotr_dialog_item);
		selectorList.setAdapter(selectorAdapter);
		
		TextView cancelButton = (TextView)selectorDialog.findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});
		
		// Keeps a car chosen in an earlier visit: only when no saved intent exists is the
		// launching intent used.
		if (savedIntent == null)
			savedIntent = getIntent();
		modelId = savedIntent.getIntExtra("modelId", 0);
		carText = (TextView)findViewById(R.id.tv_car);
		// A positive modelId extra comes with its name as a separate extra; otherwise the car is
		// read from a serialized ModelInfo, and if neither is present modelId stays 0.
		if (modelId > 0) {
			carText.setText( savedIntent.getStringExtra("modelName") );
		} else {
			ModelInfo modelInfo = (ModelInfo)savedIntent.getSerializableExtra("modelInfo");
			if (modelInfo != null) {
				carText.setText(modelInfo.getName());
				modelId = modelInfo.getId();
			}
		}
		carText.addTextChangedListener(new HandlerTextWatcher(messageHandler));
		
		// Channel and city always come from the launching intent, not savedIntent, so a car
		// selector result never changes them.
		channel = getIntent().getStringExtra("channel");
		cityCode = getIntent().getIntExtra("cityCode", 0);
		
		salaryWayOptions.add(new SelectorItem("银行代发", 1));
		salaryWayOptions.add(new SelectorItem("转账工资", 2));
		salaryWayOptions.add(new SelectorItem("现金发放", 3));
		salaryWayOptions.add(new SelectorItem("自由职业收入", 4));
		
		yesNoOptions.add(new SelectorItem("是", 1));
		yesNoOptions.add(new SelectorItem("否", 2));
		
		// The mortgage codes start at 2, not 1; submitLoan sends whichever code matches the chosen
		// text.
		carTypeOptions.add(new SelectorItem("未抵押", 2));
		carTypeOptions.add(new SelectorItem("已抵押", 3));
		
		// Sets the initial button colour, since restored draft values may already complete the
		// form.
		updateSubmitButton();
	}
	
	@Override
	public void onClick(View view) {
		// Used only by the car selector branch; the other branches ignore it.
		Intent intent = new Intent();
		switch (view.getId()) {
		// Each picker branch refills the shared adapter and then sets a listener that writes into
		// its own TextView; since the listener is replaced on every opening, a tap always fills
		// the field whose row was clicked last.
		case R.id.lin_salary_way: {
			selectorTitle.setText("请选择工资发放形式");
			selectorAdapter.clear();
			selectorAdapter.addAll(salaryWayOptions);
			selectorDialog.show();
			selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The chosen text, not its code, goes into the view; submitLoan maps it back
					// to a code.
					salaryWayText.setText( selectorAdapter.getItem(position).getText() );
					updateSubmitButton();
					selectorDialog.dismiss();
				}
			});
			break;
		}
		case R.id.lin_fund: {
			selectorTitle.setText("请选择是否连续半年缴纳公积金");
			selectorAdapter.clear();
			selectorAdapter.addAll(yesNoOptions);
			selectorDialog.show();
			selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					fundText.setText( selectorAdapter.getItem(position).getText() );
					updateSubmitButton();
					selectorDialog.dismiss();
				}
			});
			break;
		}
		case R.id.lin_security: {
			selectorTitle.setText("请选择是否连续半年缴纳社保");
			selectorAdapter.clear();
			selectorAdapter.addAll(yesNoOptions);
			selectorDialog.show();
			selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					securityText.setText( selectorAdapter.getItem(position).getText() );
					updateSubmitButton();
					selectorDialog.dismiss();
				}
			});
			
			break;
		}
		case R.id.lin_car: {
			intent.setClass(this, CarSelectorActivity.class);
			intent.putExtra("category", "loan");
			intent.putExtra("carSelectLevel", 3);
			// Request code 5000 is matched in onActivityResult; the extras ask the selector for
			// the loan category at selection level 3.
			startActivityForResult(intent, 5000);
			break;
		}
		case R.id.lin_car_type: {
			selectorTitle.setText("请选择车产抵押状况");
			selectorAdapter.clear();
			selectorAdapter.addAll(carTypeOptions);
			selectorDialog.show();
			selectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					carTypeText.setText( selectorAdapter.getItem(position).getText() );
					updateSubmitButton();
					selectorDialog.dismiss();
				}
			});
			break;
		}
		// The button colour is only a hint; a tap always runs submitLoan, which does its own
		// checks.
		case R.id.loan_submit: {
			submitLoan();
			break;
		}
		case R.id.icon1: {
			finish();
			break;
		}
		}
	}
	
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		// Cancelled or failed results leave the current car and savedIntent unchanged.
		if (result == RESULT_OK) {
			switch (request) {
			case 5000: {
				// The whole result intent replaces savedIntent, so brand, series, mileage and
				// registration date in submitLoan come from this selection.
				savedIntent = data;
				ModelInfo modelInfo = (ModelInfo)data.getSerializableExtra("modelInfo");
				if (modelInfo != null) {
					carText.setText(modelInfo.getName());
					modelId = modelInfo.getId();
				}
				updateSubmitButton();
				break;
			}
			}
		}
	}
	
	/**
	 * Orange means every check in shouldEnableSubmit passes; otherwise the button uses the text4
	 * colour.
	 */
	public void updateSubmitButton(){
		boolean complete = shouldEnableSubmit();
		if (complete) {
			submitButton.setBackgroundColor( getResources().getColor(R.color.orange));
		} else {
			submitButton.setBackgroundColor( getResources().getColor(R.color.text4));
		}
	}
	
	private boolean shouldEnableSubmit() {
		// Same ranges as submitLoan but on untrimmed text and without messages; the && chain stops
		// at the first failing field.
		return CarloanUtils.isAllChinese( nameInput.getText().toString() ) &&
				CarloanUtils.isDrivingAgeValid( ageInput.getText().toString() ) &&
				CarloanUtils.isPhoneNumber( telInput.getText().toString() ) &&
				CarloanUtils.isIdCardNumber( idNumInput.getText().toString() ) &&
				CarloanUtils.parseIntSafe( workYearsInput.getText().toString() ) >= 0 &&
				CarloanUtils.parseIntSafe( workYearsInput.getText().toString() ) <= 99 &&
				CarloanUtils.parseIntSafe( workMonthsInput.getText().toString() ) >= 0 &&
				CarloanUtils.parseIntSafe( workMonthsInput.getText().toString() ) <= 11 &&
				CarloanUtils.parseIntSafe( salaryInput.getText().toString() ) >= 1000 &&
				CarloanUtils.parseIntSafe( salaryInput.getText().toString() ) <= 999999 &&
				CarloanUtils.isValidText( salaryWayText.getText().toString() ) &&
				CarloanUtils.isValidText( fundText.getText().toString() ) &&
				CarloanUtils.isValidText( securityText.getText().toString() ) &&
				modelId > 0 &&
				CarloanUtils.isValidText( carTypeText.getText().toString() ) &&
				CarloanUtils.parseIntSafe( quotaInput.getText().toString() ) >= 1 &&
				CarloanUtils.parseIntSafe( quotaInput.getText().toString() ) <= 99999999 &&
				CarloanUtils.parseIntSafe( durationInput.getText().toString() ) >= 1 &&
				CarloanUtils.parseIntSafe( durationInput.getText().toString() ) <= 999;
	}
	
	/**
	 * Checks fields top to bottom and stops at the first failure, showing one message and shaking
	 * that view; only when all pass does it show the loading dialog and start the request.
	 */
	private void submitLoan() {
		final String name = nameInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(name)) {
			showMessage("请输入姓名");
			ViewHelper.shakeView(nameInput);
			return;
		}
		// Runs after the emptiness check, so an empty name gets the "please enter" message rather
		// than the Chinese-only one.
		if (!CarloanUtils.isAllChinese(name)) {
			showMessage("姓名必须为汉字");
			ViewHelper.shakeView(nameInput);
			return;
		}
		final String ageStr = ageInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(ageStr)) {
			showMessage("请输入年龄");
			ViewHelper.shakeView(ageInput);
			return;
		}
		boolean ageValid = CarloanUtils.isDrivingAgeValid(ageStr);
		if (!ageValid) {
			showMessage("年龄必须在18到100之间");
			ViewHelper.shakeView(ageInput);
			return;
		}
		final String telStr = telInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(telStr)) {
			showMessage("请输入手机号码");
			ViewHelper.shakeView(telInput);
			return;
		}
		boolean isPhoneNumber = CarloanUtils.isPhoneNumber(telStr);
		if (!isPhoneNumber) {
			showMessage("请输入正确的11位手机号码");
			ViewHelper.shakeView(telInput);
			return;
		}
		
		final String idNumStr = idNumInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(idNumStr)) {
			showMessage("请输入身份证号码");
			ViewHelper.shakeView(idNumInput);
			return;
		}
		boolean idNumberValid = CarloanUtils.isIdCardNumber(idNumStr);
		if (!idNumberValid) {
			showMessage("请输入正确的18位身份证号码");
			ViewHelper.shakeView(idNumInput);
			return;
		}
		
		String workYearStr = workYearsInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(workYearStr)) {
			showMessage("请输入工作年数");
			ViewHelper.shakeView(workYearsInput);
			return;
		}
		// Passing the emptiness check does not ensure a number, so the parsed value is
		// range-checked separately.
		final int workYears = CarloanUtils.parseIntSafe(workYearStr);
		if (workYears < 0  || workYears > 99) {
			showMessage("工作年数应在0～99之间");
			ViewHelper.shakeView(workYearsInput);
			return;
		}
		
		String workMonthStr = workMonthsInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(workMonthStr)) {
			showMessage("请输入工作月数");
			ViewHelper.shakeView(workMonthsInput);
			return;
		}
		final int workMonths = CarloanUtils.parseIntSafe(workMonthStr);
		if (workMonths < 0 || workMonths > 11) {
			showMessage("工作月数应在0～11之间");
			ViewHelper.shakeView(workMonthsInput);
			return;
		}
		
		final String salaryStr = salaryInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(salaryStr)) {
			showMessage("请输入月收入");
			ViewHelper.shakeView(salaryInput);
			return;
		}
		int salary = CarloanUtils.parseIntSafe(salaryStr);
		if (salary < 1000 || salary > 999999) {
			showMessage("月收入要求在1000～999999之间");
			ViewHelper.shakeView(salaryInput);
			return;
		}
		
		final String salaryWayStr = salaryWayText.getText().toString().trim();
		if (!CarloanUtils.isValidText(salaryWayStr)) {
			showMessage("请选择工资发放形式");
			ViewHelper.shakeView(salaryWayText);
			return;
		}
		final String fundStr = fundText.getText().toString().trim();
		if (!CarloanUtils.isValidText(fundStr)) {
			showMessage("请选择是否连续半年缴纳公积金");
			ViewHelper.shakeView(fundText);
			return;
		}
		final String securityStr = securityText.getText().toString().trim();
		if (!CarloanUtils.isValidText(securityStr)) {
			showMessage("请选择是否连续半年缴纳社保");
			ViewHelper.shakeView(securityText);
			return;
		}
		if (modelId <= 0) {
			showMessage("请选择名下车产");
			ViewHelper.shakeView(carText);
			return;
		}
		final String carTypeStr = carTypeText.getText().toString().trim();
		if (!CarloanUtils.isValidText(carTypeStr)) {
			showMessage("请选择车产抵押状况");
			ViewHelper.shakeView(carTypeText);
			return;
		}
		
		final String quotaStr = quotaInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(quotaStr)) {
			showMessage("请输入贷款额度");
			ViewHelper.shakeView(quotaInput);
			return;
		}
		int quota = CarloanUtils.parseIntSafe(quotaStr);
		if (quota < 1 || quota > 99999999) {
			showMessage("贷款额度要求在1～99999999之间");
			ViewHelper.shakeView(quotaInput);
			return;
		}
		
		final String durationStr = durationInput.getText().toString().trim();
		if (!CarloanUtils.isValidText(durationStr)) {
			showMessage("请输入贷款期限");
			ViewHelper.shakeView(durationInput);
			return;
		}
		int duration = CarloanUtils.parseIntSafe(durationStr);
		if (duration < 1 || duration > 999) {
			showMessage("贷款期限要求在1～999之间");
			ViewHelper.shakeView(durationInput);
			return;
		}
		
		// A new loading dialog is assigned before each request; the handler dismisses it on
		// success or failure.
		this.loadingView = new LoadingDialog(this);
		loadingView.setMessage("提交中");
		loadingView.show();
		// The request runs off the main thread and uses only the final locals captured above plus
		// fields, reporting back solely through messageHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("city", "" + cityCode);
				params.put("contact_tel", telStr);
				params.put("customer_name", name);
				params.put("age", ageStr);
				// Brand and series default to 0 when savedIntent lacks them, such as when the car
				// came from a modelId extra.
				params.put("brand", "" + savedIntent.getIntExtra("brandId", 0));
				params.put("series", "" + savedIntent.getIntExtra("seriesId", 0));
				params.put("model", modelId+"");
				String milesStr = savedIntent.getStringExtra("milesStr");
				String regDateStr = savedIntent.getStringExtra("registerDate");
				// A mileage extra means the request came from a car evaluation
				if (CarloanUtils.isValidText(milesStr)) {
					params.put("mile", milesStr);
					params.put("reg_date", regDateStr);
					params.put("source", "android_eval");
				} else {
					params.put("source", "android_loan");
				}
				params.put("loan_channels", channel);
				params.put("money", quotaStr);
				params.put("month", durationStr);
				params.put("c_id", idNumStr);
				// If no option text equals the chosen text, the loop ends without adding the key,
				// so car_type is left out of the request.
				for (SelectorItem item : carTypeOptions) {
					if (item.getText().equals(carTypeStr)) {
						params.put("car_type", item.getValue().toString());
						break;
					}
				}
				params.put("month_salary", salaryStr);
				for (SelectorItem item : salaryWayOptions) {
					if (item.getText().equals(salaryWayStr)) {
						params.put("salary_pay_form", item.getValue().toString());
						break;
					}
				}
				// Work time is sent as total months: 3 years and 5 months gives 3*12 + 5 = 41.
				params.put("work_license", ""+(workYears*12 + workMonths));
				// The fund and security answers share yesNoOptions, so both send 1 for yes and 2
				// for no.
				for (SelectorItem item : yesNoOptions) {
					if (item.getText().equals(fundStr)) {
						params.put("is_fund", item.getValue().toString());
						break;
					}
				}
				for (SelectorItem item : yesNoOptions) {
					if (item.getText().equals(securityStr)) {
						params.put("is_security", item.getValue().toString());
						break;
					}
				}
				// The result is read directly after addLoan returns, so success or failure is
				// known before any message is posted.
				RestResult result = dataLoader.addLoan(params);
				if (result.isSuccess()) {
					messageHandler.obtainMessage(1).sendToTarget();
				}else {
					messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * Confirm keeps the draft that finish has just copied into the static fields; cancel wipes it.
	 * Both close the activity.
	 */
	private void confirmSaveDraft() {
		Dialog saveDialog = new DialogBuilder(this)
		.setMessage("是否需要暂时保存表单信息？")
		.setTitle("提示")
		.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the base finish directly, bypassing this class's override, which would
				// otherwise ask the same question again.
				LoanSheetActivity.super.finish();
			}
		})
		.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSavedForm();
				LoanSheetActivity.super.finish();
			}
		})
		.build();
		saveDialog.show();
	}
	
	@Override
	public void finish() {
		// Copies every field into the static draft before deciding, so choosing to keep it in the
		// prompt loses nothing.
		if (!submitted) {
			savedName = nameInput.getText().toString();
			savedAge = ageInput.getText().toString();
			savedTel = telInput.getText().toString();
			savedIdNum = idNumInput.getText().toString();
			savedWorkYears = workYearsInput.getText().toString();
			savedWorkMonths = workMonthsInput.getText().toString();
			savedSalary = salaryInput.getText().toString();
			savedSalaryWay = salaryWayText.getText().toString();
			savedFund = fundText.getText().toString();
			savedSecurity = securityText.getText().toString();
			savedCarType = carTypeText.getText().toString();
			savedQuota = quotaInput.getText().toString();
			savedDuration = durationInput.getText().toString();
			
			// The prompt appears only if at least one field passes isValidText; otherwise the
			// activity closes with the draft cleared.
			if (CarloanUtils.isValidText(savedName) ||
					CarloanUtils.isValidText(savedAge) ||
					CarloanUtils.isValidText(savedTel) ||
					CarloanUtils.isValidText(savedIdNum) ||
					CarloanUtils.isValidText(savedWorkYears) ||
					CarloanUtils.isValidText(savedWorkMonths) ||
					CarloanUtils.isValidText(savedSalary) ||
					CarloanUtils.isValidText(savedSalaryWay) ||
					CarloanUtils.isValidText(savedFund) ||
					CarloanUtils.isValidText(savedSecurity) ||
					CarloanUtils.isValidText(savedCarType) ||
					CarloanUtils.isValidText(savedQuota) ||
					CarloanUtils.isValidText(savedDuration) ) {
				confirmSaveDraft();
				return;
			}
		}
		// Reached after a successful submit or with an empty form, so the next visit starts blank.
		clearSavedForm();
		super.finish();
	}
	
	/**
	 * Resets the draft to empty strings and drops savedIntent, so the next onCreate falls back to
	 * the launching intent for the car.
	 */
	public static void clearSavedForm() {
		savedName = "";
		savedAge = "";
		savedTel = "";
		savedIdNum = "";
		savedWorkYears = "";
		savedWorkMonths = "";
		savedSalary = "";
		savedSalaryWay = "";
		savedFund = "";
		savedSecurity = "";
		savedIntent = null;
		savedCarType = "";
		savedQuota = "";
		savedDuration = "";
	}
	
	@Override
	public String getTitleText() {
		return "车主贷款二级页面";
	}
}
