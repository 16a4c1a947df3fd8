/*
 * Edits the remark on a favourited car. The intent gives "carid" and a "type", and type 85
 * pre-fills the existing "comments". Submitting sends the text through dataLoader on a worker
 * thread, and the RestResult returns to the main thread through remarkHandler as message 83. On
 * success the handler posts a FAVORITE_REMARK_REFRESH event carrying the car id and the text, then
 * closes the screen; otherwise it shows a failure message and stays open.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronor.component.LoadingDialog;
import com.fenronor.data.CarInfo;
import com.fenronor.data.RestResult;
import com.fenronor.event.BusEvent.BusEventType;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;

public class AddRemarkActivity  extends AnalyticsActivity {
	
	private EditText commentEdit;
	private Button submitButton;
	private TextView numbersText;
	private String comments="";
	private int type;
	private String carId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_favorite);
		// When no "type" extra is present the value is 84, which leaves the box empty; only 85
		// triggers the pre-fill below.
		type=getIntent().getIntExtra("type",84);
		initViews();
	}

	private void initViews() {
		// The inherited loadingView is created here and dismissed by remarkHandler on every reply.
		loadingView = new LoadingDialog(this);
		TextView tv = (TextView) findViewById(com.xhe.toasty.R.id.title);
		tv.setText(R.string.edit_remark);
		commentEdit = (EditText) findViewById(R.id.edit);
		submitButton = (Button) findViewById(R.id.submit);
		numbersText = (TextView) findViewById(R.id.numbers);
		ImageButton back = (ImageButton) findViewById(R.id.icon1);
		back.setVisibility(View.VISIBLE);
		back.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow));
        // The watcher is added before the pre-fill, so the setText call below also updates the
        // character counter.
        commentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the length of the whole text after each edit, for example 12
				// for a 12-character remark.
				numbersText.setText(s.length()+"");
			}
		});
        // Without a "carid" extra carId stays "", and that empty id is what gets submitted.
        if(getIntent().getStringExtra("carid")!=null){
        	carId=getIntent().getStringExtra("carid");
        }
        if(type==84){
        }else if(type==85){
        	// 编辑已有备注时回填原内容
        	if(getIntent().getStringExtra("comments")!=null){
        		comments=getIntent().getStringExtra("comments");
        		if(!CarloanUtils.isBlank(comments)){
        			commentEdit.setText(comments);
        		}
        	}
        }
        back.setOnClickListener(this);
        submitButton.setOnClickListener(this);
	}
	
	/** 点击提交保存备注，点击返回关闭页面 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String remark=commentEdit.getText().toString();
			// Blank input, such as only spaces, is sent as "" instead of the raw whitespace.
			submitRemark(CarloanUtils.isBlank(remark)?"":remark);
			break;
		case R.id.icon1:
			AddRemarkActivity.this.finish();
			break;
		}
	}

	private void submitRemark(final String remark) {
			// The network call runs off the main thread; its result comes back to the UI through
			// remarkHandler as message 83.
			new Thread(new Runnable() {
				@Override
				public void run() {
						// The result may be null; the handler treats null the same as a failed
						// result.
						RestResult result=dataLoader.addFavoriteComments(carId, remark);
						// obtainMessage sets what to 83 and obj to the result, so this value must
						// match the case label in handleMessage.
						remarkHandler.obtainMessage(83, result).sendToTarget();	
				}
			}).start();
		
	}
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage can touch views.
	 */
	private Handler remarkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingView.dismiss();
			switch (msg.what) {
			
			case 83:
				RestResult addResult = (RestResult) msg.obj;
				if(addResult!=null && addResult.isSuccess()){
					showMessage(getResources().getString(R.string.add_like_comments_success));
					// The payload holds only the car id and the edit box text as it reads when the
					// reply arrives.
					BusEventType eventType=BusEventType.FAVORITE_REMARK_REFRESH;
					CarInfo car=new CarInfo();
					car.setCarID(carId);
					car.setComments(commentEdit.getText().toString());
					eventType.setPayload(car);
					EventBus.getDefault().post(eventType);
					AddRemarkActivity.this.finish();
				}else{
					showMessage(getResources().getString(R.string.add_like_comments_failed));
				}
				break;
			default:
				break;
			}
		}
	};
}
