/*
 * Collects free-text user feedback, with a live character counter against a 200-character limit.
 * The text watcher stores the latest text and, after each change, sets the submit button's look,
 * whether it can be clicked, and the counter wording and colour. Submitting sends the trimmed text
 * on a background thread, and feedbackHandler, on the main thread, dismisses the loading dialog
 * and either thanks the user and closes or shows the server's message.
 */
package com.fenronor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.component.EditFocusChangeListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.RestResult;
import com.fenronor.util.ViewHelper;

/**
 * 用户意见反馈
 */
public class AdviseActivity extends BaseActivity {

    private EditText adviceEdit;

    private Button submitButton;

    /**
     * Written by the background thread before it posts message 1, and read by the handler in case
     * 1.
     */
    private String resultMessage;

    private RelativeLayout countLayout;

    private TextView numbersView;

    private TextView leftLabel;

    private TextView rightLabel;

    /**
     * Set in onTextChanged so afterTextChanged can judge the length of the text after the edit.
     */
    private CharSequence currentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice);
        setTitleWithLeftIcon("意见反馈", R.drawable.left_arrow, 0);
        ImageButton titleButton = (ImageButton) this.findViewById(R.id.icon1);
        titleButton.setOnClickListener(this);
        countLayout = (RelativeLayout) findViewById(R.id.rl_number);
        numbersView = (TextView) findViewById(R.id.numbers);
        leftLabel = (TextView) findViewById(R.id.left);
        rightLabel = (TextView) findViewById(R.id.right);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        adviceEdit = (EditText) findViewById(R.id.advice);
        adviceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 1.没有输入字符时，提交按钮置灰色显示，字数统计隐藏
                if (currentText.length() == 0) {
                    // With no text the button stays clickable but shows the default background;
                    // submitting empty text is caught in submitAdvice.
                    submitButton.setClickable(true);
                    ViewHelper.setButtonDefaultBackground(submitButton);
                    countLayout.setVisibility(View.INVISIBLE);

                    // 2.输入字符在1和200之间，提交按钮点亮，且能点击，字数统计显示，数字为黑色，提示语为“最多还可输入”
                } else if (currentText.length() > 0 && currentText.length() <= 200) {
                    submitButton.setClickable(true);
                    ViewHelper.setButtonCanBackground(submitButton);
                    countLayout.setVisibility(View.VISIBLE);
                    leftLabel.setText("最多还可输入");
                    leftLabel.setTextColor(Color.parseColor("#000000"));
                    rightLabel.setTextColor(Color.parseColor("#000000"));
                    numbersView.setText(200 - editable.length() + "");

                    // 3.输入字符大于200，提交按钮置灰不能点击，数字变为橙色，提示语为“已超出”，超出字数用正数显示
                } else if (currentText.length() > 200) {
                    submitButton.setClickable(false);
                    ViewHelper.setButtonDefaultBackground(submitButton);
                    countLayout.setVisibility(View.VISIBLE);
                    leftLabel.setText("已超出");
                    leftLabel.setTextColor(Color.parseColor("#ff6600"));
                    rightLabel.setTextColor(Color.parseColor("#ff6600"));
                    numbersView.setText((editable.length() - 200) + "");
                }
            }
        });
        adviceEdit.setOnFocusChangeListener(new EditFocusChangeListener());
        // Made once and reused by every submission.
        loadingView = new LoadingDialog(this);
    }

    /**
     * Trimming means text made only of spaces is rejected like empty text. The 200-character limit
     * is enforced only by the button becoming unclickable, not here.
     */
    private void submitAdvice() {
        final String advice = adviceEdit.getText().toString().trim();
        if (advice.length() == 0) {
            showMessage("请至少输入一个字符的意见反馈");
            ViewHelper.shakeView(adviceEdit);
            return;
        }
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent off the main thread; only handler messages touch the views.
                RestResult result = dataLoader.sendFeedBack(advice);
                resultMessage = result.getMessage();
                if (result.isSuccess()) {
                    feedbackHandler.obtainMessage(0).sendToTarget();
                } else {
                    // The failure message travels in msg.obj, but case 1 shows resultMessage,
                    // which holds the same text.
                    feedbackHandler.obtainMessage(1, result.getMessage()).sendToTarget();
                }
            }
        }).start();

    }

    private Handler feedbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message handled before finishing, before the
            // switch picks the action.
            if (!isFinishing()) {
                loadingView.dismiss();
                switch (msg.what) {
                    case 0://反馈成功
                        showMessage("感谢您的反馈，我们将会做得更好。");
                        finish();
                        break;
                    case 1://反馈失败
                        showMessage(resultMessage);
                        break;
                    case 41: // 提交反馈
                        submitAdvice();
                        break;
                }
            }
        }
    };

    /**
     * Registered with setOnClickListener(this) for both the title icon and the submit button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon1) {
            finish();
        } else if (v.getId() == R.id.bt_submit) {
            submitAdvice();
        }
    }
}
