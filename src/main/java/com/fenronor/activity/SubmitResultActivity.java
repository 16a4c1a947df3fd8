/*
 * Shows a fixed "submitted" confirmation screen with a success image, a message and a done button;
 * tapping the button or icon1 closes it.
 */
package com.fenronor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SubmitResultActivity extends BaseActivity {

  @BindView(R.id.result)
  TextView result;
  @BindView(R.id.description)
  TextView description;
  @BindView(R.id.tv_pay)
  TextView tvPay;
  @BindView(R.id.image)
  ImageView image;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_submit_result);
    setTitleWithLeftIcon("提交成功", R.drawable.left_arrow, 0);
    // Binding must follow setContentView, because the views it looks up come from that layout.
    ButterKnife.bind(this);
    image.setImageResource(R.drawable.pay_success);
    result.setText("提交成功");
    description.setText("信息核实后我们会严肃处理\n感谢您的理解和支持！");
    tvPay.setText("完成");
    tvPay.setTextColor(Color.WHITE);
    tvPay.setBackgroundResource(R.drawable.button_4dp_ff9702);
  }

  /**
   * Both ids lead to finish(), and any other id does nothing.
   */
  @OnClick({R.id.tv_pay, R.id.icon1})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_pay:
        finish();
        break;
      case R.id.icon1:
        finish();
        break;
    }
  }
}
