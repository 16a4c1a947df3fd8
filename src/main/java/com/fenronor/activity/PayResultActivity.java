/*
 * Shows the outcome of a payment passed in the intent and reports the user's next step back to the
 * caller. A missing "result" extra counts as failure. Failure swaps in the failure image and texts
 * and turns tv_pay into a retry button. On success the "type" extra may choose a different
 * attention text. Tapping tv_pay finishes with RESULT_OK and a "do" extra of "history" or "rePay",
 * while icon1 just finishes.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

public class PayResultActivity extends BaseActivity {

    @BindView(R.id.result) TextView result;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.tv_pay) TextView tvPay;
    @BindView(R.id.image) ImageView image ;
    @BindView(R.id.attention) TextView attention ;

    private String type;
    private boolean success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        setTitleWithLeftIcon("支付结果", R.drawable.left_arrow, 0);
        // Binding runs after setContentView because the fields are looked up in the content view.
        ButterKnife.bind(this);
        type = getIntent().getStringExtra("type");
        success = getIntent().getBooleanExtra("result", false);
        if (!success) {
            image.setImageResource(R.drawable.pay_failure);
            result.setText("支付失败");
            description.setText("哎呀，支付失败了，尝试重新支付吧~");
            tvPay.setText("重新支付");
            tvPay.setTextColor(Color.WHITE);
            tvPay.setBackgroundResource(R.drawable.button_can_radius_2dp);
        } else {
            // Only types "7" and "3" change the text; any other value, or none, keeps the layout's
            // text.
            if ("7".equals(type))
                attention.setText("订单状态可在我的-车史订单中查询");
            if ("3".equals(type))
                attention.setText("订单状态可在我的-维保订单中查询");
        }
    }

    /**
     * icon1 has no field in this class and is bound for its click only.
     */
    @OnClick({ R.id.tv_pay, R.id.icon1 })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                if (success) {
                    Intent intent = new Intent();
                    intent.putExtra("do", "history");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("do", "rePay");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // No setResult call is made, so the caller receives RESULT_CANCELED with no data.
            case R.id.icon1:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // success is set only in onCreate, so this page name always matches the one started in
        // onResume.
        MobclickAgent.onPageEnd(success?"maintenance_payment_success":"maintenance_payment_fail");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(success?"maintenance_payment_success":"maintenance_payment_fail");
        MobclickAgent.onResume(this);
    }
}
