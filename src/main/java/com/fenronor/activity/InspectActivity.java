/*
 * Lets a user request a vehicle inspection by choosing a city and entering a phone number, and
 * shows related articles and a fee table. onCreate fills the form and starts three background
 * loads, for cities, articles and fees. Each worker posts a Message to handler, whose what code
 * selects the UI update on the main thread. Submission goes through onClick and submitRequest. A
 * city picked in LimitedCityActivity comes back through onActivityResult under request code 6000,
 * the code handler uses when opening that screen.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.ArticleAdapter;
import com.fenronor.adapter.InspectFeeAdapter;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.HandlerTextWatcher;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.Article;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.InspectFeeInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectActivity extends AnalyticsActivity {

  /**
   * Created during field initialisation, so it is bound to the main thread's looper and every case
   * below may touch views. Codes in use: 0 hint text, 1 submit success, 2 articles, 3 fees ready,
   * 28 initial city check, 30 city list for the picker, 40 submit-state refresh.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // 如果activity已经关闭了，就不处理Handler的消息
      if (isFinishing()) {
        return;
      }

      // Every message that gets past the finishing check, whatever its code, ends by dismissing
      // the loading dialog.
      switch (msg.what) {
      // 提示
        case 0:
          String hint = (String)msg.obj;
          showMessage(hint);
          break;

        // 上次选择的城市在可检测城市列表中时，显示到城市输入框中
        case 28:
          cityList = (List)msg.obj;
          boolean success = false;
          // lastCity is kept only if it exactly matches a city name in the list. Otherwise the
          // field is cleared, so a city missing from the inspectable list is not prefilled.
          if (cityList != null && CarloanUtils.isValidText(lastCity)) {
            for (CityInfo city : cityList) {
              if (city.getCityName().equals(lastCity)) {
                success = true;
                break;
              }
            }
          }

          if (success) {
            cityText.setText(lastCity);
          } else {
            cityText.setText("");
          }
          updateSubmitState();
          break;

        // 点击城市的列表时，加载到数据以后，跳转到列表界面
        case 30:
          cityList = (List<CityInfo>)msg.obj;

          Intent intent = new Intent();
          intent.setClass(InspectActivity.this, LimitedCityActivity.class);
          intent.putExtra("limitedCities", (Serializable)cityList);
          startActivityForResult(intent, 6000);
          break;

        case 1:
          // The notice dialog appears while the stored "show_inspect_notice" flag is absent or
          // "true". Saving "false" right after means later successful submissions only get the
          // short message.
          if (Boolean.parseBoolean(
              dataLoader.load(InspectActivity.this, "show_inspect_notice", "true"))) {
            DialogBuilder builder = new DialogBuilder(InspectActivity.this);
            builder.setMessage("您已成功提交检测申请，请等待客服致电。检测完毕后，在“我的-检测报告”中查看检测报告。")
                .setTitle("申请成功")
                .hideCancelButton()
                .setConfirmText("我知道了");
            builder.build().show();

            dataLoader.save(InspectActivity.this, "show_inspect_notice", "false");

          } else {
            showMessage("检车申请已提交");
          }
          break;

        case 2:
          articles = (ArrayList<Article>)msg.obj;
          if (articles != null && articles.size() > 0) {
            // 只显示2条
            if (articles.size() > 2) {
              // Deletes from the end down to index 2, leaving the first two articles; with 5
              // articles, indices 4, 3 and 2 are removed.
              for (int index = articles.size() - 1; index >= 2; index--) {
                articles.remove(index);
              }
            }

            showArticles();
          }

          break;

        case 3:
          // Reads the static inspectFees, which the fee loader has set before it sends this code.
          ListView listView = (ListView)findViewById(R.id.lv_fee);
          listView.setAdapter(new InspectFeeAdapter(InspectActivity.this, inspectFees));
          break;

        case 40:
          updateSubmitState();
          break;
      }

      // 关闭loading的界面
      loadingView.dismiss();
    }
  };

  private TextView cityText;

  /**
   * City from an earlier inspection request, looked up by the caller's "last_class_name" extra;
   * only code 28 uses it, to prefill the city.
   */
  private String lastCity;

  /**
   * Null when no "car_id" extra was passed, which also changes the source value sent with the
   * request.
   */
  private String carId;

  private EditText phoneEdit;

  private TextView submitView;

  private ArrayList<Article> articles;

  private ListView articleList;

  private List<CityInfo> cityList;

  /**
   * Static, so a fee list fetched once is reused by later instances of the activity. A failed
   * fetch leaves it null, and the next load tries again.
   */
  private static List<InspectFeeInfo> inspectFees;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.inspect_car);

    setTitleWithLeftIcon("车辆检测", R.drawable.left_arrow, R.drawable.question);
    findViewById(R.id.icon1).setOnClickListener(this);
    findViewById(R.id.icon2).setOnClickListener(this);
    findViewById(R.id.story_more).setOnClickListener(this);
    findViewById(R.id.city_list).setOnClickListener(this);

    loadingView = new LoadingDialog(this);
    articleList = (ListView)findViewById(R.id.car_test);

    // 手机号是必填的。
    phoneEdit = (EditText)findViewById(R.id.phone);
    phoneEdit.addTextChangedListener(new HandlerTextWatcher(handler));
    phoneEdit.setOnFocusChangeListener(new HintToggleListener());

    cityText = (TextView)findViewById(R.id.city_list);

    Intent intent = getIntent();
    lastCity = dataLoader.getInspectCarCity(getIntent().getStringExtra("last_class_name"));

    submitView = (TextView)findViewById(R.id.submit);
    submitView.setOnClickListener(this);

    carId = intent.getStringExtra("car_id");

    DisplayMetrics metrics = ViewHelper.getDisplayMetrics(this);
    // Centres four step rows in a 304 dp wide band. At 1080 px width and density 3, free is 1080 -
    // 912 = 168, so each side gets (int)(84 + 0.5) = 84 px. Screens with no spare width keep their
    // existing padding.
    float free = metrics.widthPixels - metrics.density * 304;
    if (free > 0) {
      int padding = (int)((free / 2) + 0.5);
      findViewById(R.id.rl_step1).setPadding(padding, 0, padding, 0);
      findViewById(R.id.rl_step2).setPadding(padding, 0, padding, 0);
      findViewById(R.id.rl_step3).setPadding(padding, 0, padding, 0);
      findViewById(R.id.rl_step4).setPadding(padding, 0, padding, 0);
    }

    BaseApplication application = getMyApp();
    if (application.isLoggedIn()) {
      phoneEdit.setText(application.getUsername());
    }

    // Only loadTestCities shows the loading dialog, but whichever of the three results is handled
    // first dismisses it.
    loadTestCities();
    loadArticles();
    loadInspectFee();
  }

  private void showArticles() {
    ArticleAdapter adapter = new ArticleAdapter(this, articles);
    articleList.setAdapter(adapter);
    articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String url = articles.get(position).getUrl();
        if (CarloanUtils.isValidText(url)) {
          Intent intent = new Intent(InspectActivity.this, SimpleWebViewActivity.class);
          intent.putExtra("title", articles.get(position).getTitle());
          intent.putExtra("url", url);
          startActivity(intent);
        }
      }
    });
  }

  private void loadInspectFee() {

    new Thread(new Runnable() {

      @Override
      public void run() {
        // The remote fetch is skipped once an earlier run has filled the static list; code 3 is
        // sent in both cases.
        if (inspectFees == null) {
          RestResult result = dataLoader.getInspectFee();
          if (!result.isSuccess()) {
            handler.obtainMessage(0, "获取收费标准失败").sendToTarget();
            return;
          }

          inspectFees = (List<InspectFeeInfo>)result.getData();
        }

        handler.sendEmptyMessage(3);
      }
    }).start();
  }

  private void loadArticles() {

    new Thread(new Runnable() {

      @Override
      public void run() {
        RestResult result = dataLoader.getArticle(1, 2);
        // On failure the server's message goes out as code 0 and is shown as a hint.
        if (result.isSuccess()) {
          handler.obtainMessage(2, result.getData()).sendToTarget();
        } else {
          Message msg = handler.obtainMessage(0, result.getMessage());
          msg.sendToTarget();
        }
      }
    }).start();
  }

  /**
   * 读取可以检测车辆的城市列表
   */
  private void loadTestCities() {
    // Shown before the thread starts and dismissed by handler when the first message arrives.
    loadingView.show();

    new Thread(new Runnable() {

      @Override
      public void run() {
        RestResult result = dataLoader.getTestCity();
        if (result.isSuccess()) {
          handler.obtainMessage(28, result.getData()).sendToTarget();
        } else {
          handler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
      }
    }).start();
  }

  /**
   * Changes colour only: orange once the city passes CarloanUtils.isValidText and the phone has at
   * least 11 characters, and the text4 colour otherwise. submitRequest makes its own checks.
   */
  public void updateSubmitState() {
    if (!CarloanUtils.isValidText(cityText.getText().toString())
        || phoneEdit.getText().toString().length() < 11) {
      submitView.setBackgroundColor(getResources().getColor(R.color.text4));
    } else {
      submitView.setBackgroundColor(getResources().getColor(R.color.orange));
    }
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();

    switch (v.getId()) {
      case R.id.submit:
        // 提交前关闭输入法界面
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
          ViewHelper.hideSoftKeyboard(focusedView);
        }

        submitRequest();
        break;

      case R.id.icon1:
        finish();
        break;

      case R.id.icon2:
        intent.setClass(this, SimpleWebViewActivity.class);
        intent.putExtra("url", "detect_introduce.html");
        startActivity(intent);
        break;

      case R.id.story_more:
        intent.setClass(this, ListActivity.class);
        intent.putExtra("type", "inspect");
        startActivity(intent);
        break;

      // The city row fetches the list anew on each tap through TestCityTask, which replies with
      // code 30 to open LimitedCityActivity.
      case R.id.city_list:
        loadingView.setMessage("加载城市中");
        loadingView.show();
        ThreadPoolUtils.execute(new TestCityTask());
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Cancelled returns are ignored, so backing out of the picker keeps the current city.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // 从城市列表界面选择城市后，显示在页面上
        case 6000:
          String cityName = data.getStringExtra("city");

          if (cityName != null) {
            cityText.setText(cityName);
            updateSubmitState();
          }
          break;

        default:
          break;
      }
    }
  }

  private void submitRequest() {
    // An empty city, or a phone shorter than 11 characters, shows a hint, shakes the offending
    // field and stops before any request is sent.
    if (cityText.getText() == null || cityText.getText().length() == 0) {
      showMessage("请选择城市");
      ViewHelper.shakeView(cityText);
      return;
    }

    if (phoneEdit.getText() == null || phoneEdit.getText().length() < 11) {
      showMessage("请输入11位手机号");
      ViewHelper.shakeView(phoneEdit);
      return;
    }

    loadingView.setMessage("提交中");
    loadingView.show();

    new Thread(new Runnable() {

      @Override
      public void run() {
        String cityName = cityText.getText().toString();

        HashMap<String, String> params = new HashMap<String, String>();
        // The city name is mapped to an id by Data.getCityID and sent as text through the
        // empty-string concatenation.
        params.put("city", "" + Data.getCityID(cityName));
        params.put("contact_tel", phoneEdit.getText().toString());

        // With a car id, the request carries car_id and the source android_car_detail; without
        // one, the source is android_inspect.
        if (carId != null) {
          params.put("car_id", carId);
          params.put("source", "android_car_detail");
        } else {
          params.put("source", "android_inspect");
        }

        RestResult result = dataLoader.addInspectCarInfo(params);
        if (result.isSuccess()) {
          handler.obtainMessage(1).sendToTarget();
        } else {
          handler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
      }
    }).start();

  }

  /**
   * Makes the same fetch as loadTestCities, but it runs on the shared pool and answers with code
   * 30, which opens the picker instead of prefilling the field.
   */
  class TestCityTask implements Runnable {

    @Override
    public void run() {

      RestResult result = dataLoader.getTestCity();
      if (result.isSuccess()) {
        handler.obtainMessage(30, result.getData())
            .sendToTarget();

      } else {
        handler.obtainMessage(0, result.getMessage()).sendToTarget();
      }
    }
  }
}
