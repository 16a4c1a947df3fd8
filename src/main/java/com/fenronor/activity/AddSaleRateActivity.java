/*
 * Runs a form that adds a car for sale or modifies an existing one, chosen by the
 * "addSaleRateActivityType" extra (0 add, 1 update). City, model and registration date come from
 * picker activities launched with request codes 6000, 5000 and 4000, and onActivityResult writes
 * their results into the fields. Text watchers and picker results all lead to updateCommitButton,
 * which only recolours the commit button. submit checks the same inputs again, builds a
 * SaleRateInfo on a background thread and calls dataLoader. The outcome goes back through
 * formHandler on the main thread, which shows the server message and, on success, returns
 * RESULT_OK.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.component.EditFocusChangeListener;
import com.fenronor.component.ImeActionListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.NumberInputWatcher;
import com.fenronor.data.Data;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SaleRateInfo;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ViewHelper;

import java.util.regex.Pattern;

public class AddSaleRateActivity extends BaseActivity {
    /**
     * 提交类型，0表示添加，1表示修改
     */
    private int actionType;

    /**
     * Starts as the temp city stored under this activity's simple name and is replaced by the city
     * picker or by the record being edited; submit rejects it unless CarloanUtils.isValidText
     * accepts it.
     */
    private String cityName;

    /**
     * 汽车品牌id
     */
    private int brandId;

    /**
     * 汽车品牌名称
     */
    private String brandName;

    /**
     * 汽车系列id
     */
    private int seriesId;

    /**
     * 汽车系列名称
     */
    private String seriesName;

    /**
     * 汽车型号id
     */
    private int modelId;

    /**
     * 汽车型号名称
     */
    private String modelName;

    /**
     * 行驶里程
     */
    private String mileAge;

    /**
     * 预售价格
     */
    private String prePrice;

    /**
     * 上牌时间
     */
    private String regDate;

    /**
     * Registration-year range of the chosen model, copied from ModelInfo or from the record being
     * edited; zero until a model is known.
     */
    private int minYear;

    private int maxYear;

    /**
     * id，修改时使用
     */
    private long saleRateId;

    private TextView cityView;
    private TextView brandView;
    private TextView dateView;
    private EditText mileageEdit;
    private EditText priceEdit;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sale_rate);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_qccity);

        // Acts on ACTION_DOWN only and returns true, so the layout consumes the whole gesture and
        // the picker opens once per touch; the current city is passed so the picker can show it.
        layout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent();
                    intent.putExtra("currentCity", cityName);
                    intent.setClass(AddSaleRateActivity.this, GetCityActivity.class);
                    startActivityForResult(intent, 6000);
                }
                return true;
            }
        });
        cityView = (TextView) findViewById(R.id.qccity);
        // Restores the last city picked here; case 6000 in onActivityResult writes the new choice
        // back under the same key.
        cityName = dataLoader.getTempCity(AddSaleRateActivity.class.getSimpleName());
        cityView.setText(cityName);
        layout = (LinearLayout) findViewById(R.id.ll_qcpinpai);
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(AddSaleRateActivity.this, CarSelectorActivity.class);
                            intent.putExtra("category", "sell");
                            intent.putExtra("carSelectLevel", 3);
                            // The result arrives in onActivityResult case 5000, which reads brand,
                            // series and a ModelInfo and resets the registration date.
                            startActivityForResult(intent, 5000);
                        }
                    }).start();
                }
                return true;
            }
        });
        brandView = (TextView) findViewById(R.id.qcpinpai);

        layout = (LinearLayout) findViewById(R.id.ll_spshijian);
        layout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The date picker opens only once a model name shows in brandView, because the
                    // allowed year range comes from that model.
                    if (brandView.getText() != null && brandView.getText().length() != 0) {
                        Intent intent = new Intent(AddSaleRateActivity.this, DateActivity.class);
                        // The year limits are passed only when they form a real range; for example
                        // 2010 to 2015 is sent, but 0 to 0 from a model without years sends no
                        // limits.
                        if (minYear > 0 && maxYear >= minYear) {
                            intent.putExtra("minRegYear", minYear);
                            intent.putExtra("maxRegYear", maxYear);
                        }
                        intent.putExtra("title", "选择上牌时间");
                        AddSaleRateActivity.this.startActivityForResult(intent, 4000);
                    } else {
                        showMessage("请选择车型");
                    }
                }
                return true;

            }
        });
        dateView = (TextView) findViewById(R.id.spshijian);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
        // picker.
        dateView.setInputType(InputType.TYPE_NULL);
        mileageEdit = (EditText) findViewById(R.id.xslicheng);
        // NumberInputWatcher reports through formHandler; message 60 trims the last typed character
        // from the mileage field.
        mileageEdit.addTextChangedListener(new NumberInputWatcher(formHandler));
        mileageEdit.setOnFocusChangeListener(new EditFocusChangeListener());
        priceEdit = (EditText) findViewById(R.id.yushoujia);
        // The keyboard action label for this field is set later, in the actionType switch.
        priceEdit.setOnEditorActionListener(new ImeActionListener(formHandler));
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 零也不是合法数字
                if (TextUtils.isEmpty(s.toString()) || s.toString().equals("0")) {
                    return;
                }
                // 整数处理
                if (!s.toString().contains(".")
                        && !Pattern.compile("([1-9][0-9]{0,5}?)").matcher(s.toString()).matches()) {
                    formHandler.obtainMessage(2, s.toString()).sendToTarget();
                }
                // 浮点数处理
                if (s.toString().contains(".")
                        && !Pattern.compile("([1-9][0-9]{0,5}?)([.][0-9]{0,2}?)|^([0][.][0-9]{0,2}?)")
                        .matcher(s.toString()).matches()) {
                    formHandler.obtainMessage(2, s.toString()).sendToTarget();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including one made by the handler's own trimming, asks the
                // main-thread handler to re-evaluate the commit button.
                formHandler.sendEmptyMessage(40);
            }
        });
        priceEdit.setOnFocusChangeListener(new EditFocusChangeListener());
        commitButton = (Button) findViewById(R.id.commit_button);
        Intent intent = this.getIntent();
        // A missing extra means 0, so the form opens in add mode.
        actionType = intent.getIntExtra("addSaleRateActivityType", 0);

        switch (actionType) {
            case 0://add
                setTitleIcons(R.string.addcar, R.drawable.left_arrow, 0);
                commitButton.setText("确认添加");
                priceEdit.setImeActionLabel("添加", EditorInfo.IME_ACTION_GO);
                break;
            case 1://update
                setTitleIcons(R.string.modifycar, R.drawable.left_arrow, 0);
                commitButton.setText("确认修改");
                priceEdit.setImeActionLabel("修改", EditorInfo.IME_ACTION_GO);
                // Update mode needs the "saleRateInfo" extra and copies every field from it, so a
                // record can be resubmitted without opening any picker; brandView shows the model
                // name.
                SaleRateInfo info = (SaleRateInfo) intent.getSerializableExtra("saleRateInfo");
                saleRateId = info.getId();
                cityName = info.getCityName();
                regDate = info.getRegDate();
                mileAge = info.getMileAge();
                prePrice = info.getPrePrice();
                brandId = info.getBrandId();
                brandName = info.getBrandName();
                seriesId = info.getSeriesId();
                seriesName = info.getSeriesName();
                modelId = info.getModelId();
                modelName = info.getModelName();
                minYear = info.getMinYear();
                maxYear = info.getMaxYear();
                cityView.setText(cityName);
                brandView.setText(modelName);
                dateView.setText(regDate);
                // Setting the text here fires the field watchers, so the price watcher posts
                // message 40 and the button colour matches the loaded values.
                mileageEdit.setText(mileAge);
                priceEdit.setText(prePrice);
                break;
        }
        initButtons();
    }

    private void initButtons() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        ImageButton titleButton = (ImageButton) this.findViewById(R.id.icon1);
        titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Changes only the button background, never whether it can be clicked, so submit still repeats
     * the checks. It also refreshes the regDate, mileAge and prePrice fields. Mileage must lie
     * strictly between 0 and 100, so "99.5" passes and "100" does not.
     */
    private void updateCommitButton() {
        regDate = ((TextView) findViewById(R.id.spshijian)).getText().toString().trim();
        mileAge = mileageEdit.getText().toString().trim();
        float mileAgeFloat = CarloanUtils.parseFloatSafe(mileAge);
        prePrice = priceEdit.getText().toString().trim();
        float prePriceFloat = CarloanUtils.parseFloatSafe(prePrice);
        if (modelId == 0 || !CarloanUtils.isValidText(cityName) || regDate.isEmpty() || mileAgeFloat <= 0 || mileAgeFloat >= 100
                || prePriceFloat <= 0) {
            ViewHelper.setButtonDefaultBackground(commitButton);
        } else {
            ViewHelper.setButtonCanBackground(commitButton);
        }
    }

    /**
     * Checks the inputs in a fixed order; the first failure shows a message, shakes the matching
     * view and stops, so only one problem is reported per tap.
     */
    private void submit() {
        if (modelId == 0) {
            showMessage("请选择车型");
            ViewHelper.shakeView(brandView);
            return;
        }
        if (!CarloanUtils.isValidText(cityName)) {
            showMessage("请选择城市");
            ViewHelper.shakeView(cityView);
            return;
        }
        regDate = dateView.getText().toString().trim();
        if (regDate.isEmpty()) {
            showMessage("请填写上牌时间");
            ViewHelper.shakeView(dateView);
            return;
        }
        mileAge = mileageEdit.getText().toString().trim();
        if (mileAge.isEmpty()) {
            showMessage("请填写行驶里程");
            ViewHelper.shakeView(mileageEdit);
            return;
        }
        final float mileAgeFloat = CarloanUtils.parseFloatSafe(mileAge);
        // A trailing dot is rejected even though the number before it may be in range, so "12."
        // fails while "12" passes.
        if (mileAgeFloat <= 0 || mileAgeFloat >= 100 || mileAge.endsWith(".")) {
            showMessage(getString(R.string.invalid_miles));
            ViewHelper.shakeView(mileageEdit);
            return;
        }
        prePrice = priceEdit.getText().toString().trim();
        if (prePrice.isEmpty()) {
            showMessage("请填写预售价");
            ViewHelper.shakeView(priceEdit);
            return;
        }
        // Unlike mileage, the price is only checked for being non-empty here.
        final float prePriceFloat = CarloanUtils.parseFloatSafe(prePrice);
        // The dialog is dismissed by formHandler case 0, which every completed add or update
        // sends.
        loadingView = new LoadingDialog(this);
        loadingView.setMessage("加载中 ...");
        loadingView.show();
        // The network call runs off the main thread; its results come back as handler messages
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SaleRateInfo info = new SaleRateInfo();
                info.setBrandName(brandName);
                info.setBrandId(brandId);
                info.setSeriesName(seriesName);
                info.setSeriesId(seriesId);
                info.setModelName(modelName);
                info.setModelId(modelId);
                info.setRegDate(regDate);
                // Mileage and price are sent as the text form of the parsed float, so an entry of
                // "12" is sent as "12.0".
                info.setMileAge(String.valueOf(mileAgeFloat));
                info.setPrePrice(String.valueOf(prePriceFloat));
                // The province id is derived from the city id, which in turn is looked up from the
                // city name.
                int cityID = Data.getCityID(cityName);
                info.setProvinceId(Data.getCityProvinceID(cityID));
                info.setCityName(cityName);
                info.setCityId(cityID);
                info.setMinYear(minYear);
                info.setMaxYear(maxYear);
                final RestResult result;
                switch (actionType) {
                    case 0://add
                        result = dataLoader.addSaleRate(info);
                        break;
                    case 1://update
                        info.setId(saleRateId);
                        result = dataLoader.updateSaleRate(info);
                        break;
                    default:
                        return;
                }
                // Message 0 is sent first in every case, dismissing the dialog and showing the
                // server message; message 1 follows only on success and closes the screen.
                formHandler.obtainMessage(0, result.getMessage()).sendToTarget();
                if (result.isSuccess()) {
                    formHandler.sendEmptyMessage(1);
                }

            }
        }).start();

    }

    /**
     * Created as a field with the default constructor, so it runs on the thread that builds the
     * activity; messages that arrive after finishing has begun are dropped.
     */
    private Handler formHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    // 显示提交结果信息
                    case 0:
                        loadingView.dismiss();
                        String code = (String) msg.obj;
                        showMessage(code);
                        break;
                    case 1://提交成功
                        loadingView.dismiss();
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 2://金额输入框超出强制删除错误字符
                        // Removes the last character and puts the cursor at the new end; for
                        // "1234567" the field becomes "123456" with the cursor at 6.
                        String money = (String) msg.obj;
                        priceEdit.setText(money.substring(0, money.length() - 1));
                        priceEdit.setSelection(money.length() - 1);
                        break;
                    case 40://更新提交按钮
                        updateCommitButton();
                        break;
                    case 41: // 提交
                        submit();
                        break;
                    case 60://里程输入框强制删除错误字符
                        // Same trimming as case 2, but for the mileage field.
                        String mileAge = (String) msg.obj;
                        mileageEdit.setText(mileAge.substring(0, mileAge.length() - 1));
                        mileageEdit.setSelection(mileAge.length() - 1);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6000:
                cityName = data.getStringExtra("city");
                if (cityName != null) {
                    cityView.setText(cityName);
                    // Saving the city under this activity's name makes it the default the next
                    // time the form opens.
                    dataLoader.setTempCity(AddSaleRateActivity.class.getSimpleName(), cityName);
                    updateCommitButton();
                }
                break;
            case 4000:
                // The date text is taken as the picker returned it; updateCommitButton reads it
                // back from the view.
                dateView.setText(data.getStringExtra("date"));
                updateCommitButton();
                break;
            case 5000:
                brandId = data.getIntExtra("brandId", 0);
                brandName = data.getStringExtra("brandName");
                ModelInfo info = (ModelInfo) data.getSerializableExtra("modelInfo");
                if (info == null) {
                    return;
                }
                // A new model replaces the year range, and the old date is cleared because it may
                // fall outside the new model's years.
                modelId = info.getId();
                modelName = info.getName();
                seriesId = data.getIntExtra("seriesId", 0);
                seriesName = data.getStringExtra("series_name");
                minYear = info.getMinRegYear();
                maxYear = info.getMaxRegYear();
                brandView.setText(modelName);
                dateView.setText("");
                updateCommitButton();
                break;
        }
    }
}
