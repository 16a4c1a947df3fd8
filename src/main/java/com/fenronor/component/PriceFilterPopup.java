/*
 * Drives a price filter drop-down. A click on the lin_price header calls onFilterOpening,
 * highlights the header and opens a new full-screen popup with nine preset ranges and a custom
 * min/max pair, pre-filled from selectedPrice. A preset click reports a fixed code through
 * onPriceSelected and closes the popup; the Go button builds a code from the two edits instead.
 * While the user types, PriceTextWatcher filters input and toggles the error view and the Go
 * button. PriceFocusListener unchecks the presets once an edit is focused. Both paths store into
 * selectedPrice, so the next opening restores the last choice.
 */
package com.fenronor.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class PriceFilterPopup implements View.OnClickListener {
    private Context context;
    private ToastHelper contextHelper;
    private FilterCallback callback;
    /**
     * Price code. Invalid text and "0" mean no limit, and "a-b" is a range. Any other single
     * number is a lower bound only, so "30" is the 30-and-up preset.
     */
    private String selectedPrice;
    /**
     * Taken from the clicked lin_price view on each opening. resetPriceStyle needs these, so it
     * can only run after an opening.
     */
    private TextView priceLabel;
    private ImageView priceArrow;
    private RadioButton priceRadio1;
    private RadioButton priceRadio2;
    private RadioButton priceRadio3;
    private RadioButton priceRadio4;
    private RadioButton priceRadio5;
    private RadioButton priceRadio6;
    private RadioButton priceRadio7;
    private RadioButton priceRadio8;
    private RadioButton priceRadio9;

    private EditText minPriceEdit;
    private EditText maxPriceEdit;

    /**
     * Shown by PriceTextWatcher when max is below min; tv_go refuses to report while it is
     * visible.
     */
    private TextView mileErrorView;

    private View goButton;
    private PopupWindow popupWindow;

    public PriceFilterPopup(Context context, String selectedPrice, FilterCallback callback) {
        this.context = context;
        this.contextHelper = new ToastHelper(context);
        this.selectedPrice = selectedPrice;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each preset reports its code, stores it for the next opening and dismisses the
            // popup. The dismiss listener then resets the header style.
            case R.id.rb_price1://不限
                callback.onPriceSelected("0");
                this.selectedPrice = "0";
                popupWindow.dismiss();
                break;
            case R.id.rb_price2://3万以下
                callback.onPriceSelected("0-3");
                this.selectedPrice = "0-3";
                popupWindow.dismiss();
                break;
            case R.id.rb_price3://3-5万
                callback.onPriceSelected("3-5");
                this.selectedPrice = "3-5";
                popupWindow.dismiss();
                break;
            case R.id.rb_price4://5-10万
                callback.onPriceSelected("5-10");
                this.selectedPrice = "5-10";
                popupWindow.dismiss();
                break;
            case R.id.rb_price5://10-15万
                callback.onPriceSelected("10-15");
                this.selectedPrice = "10-15";
                popupWindow.dismiss();
                break;
            case R.id.rb_price6://15-20万
                callback.onPriceSelected("15-20");
                this.selectedPrice = "15-20";
                popupWindow.dismiss();
                break;
            case R.id.rb_price7://20-25万
                callback.onPriceSelected("20-25");
                this.selectedPrice = "20-25";
                popupWindow.dismiss();
                break;
            case R.id.rb_price8://25-30万
                callback.onPriceSelected("25-30");
                this.selectedPrice = "25-30";
                popupWindow.dismiss();
                break;
            case R.id.rb_price9://30万以上
                callback.onPriceSelected("30");
                this.selectedPrice = "30";
                popupWindow.dismiss();
                break;
            // The popup is inflated anew on every opening, so the radio, edit and Go fields are
            // reassigned and always refer to the latest popup.
            case R.id.lin_price:
                callback.onFilterOpening();
                priceLabel = (TextView) view.findViewById(R.id.tv_price);
                priceArrow = (ImageView) view.findViewById(R.id.iv_price);
                priceLabel.setTextColor(0xFFFF6600);
                priceArrow.setImageResource(R.drawable.up_arrow);
                //设置popup
                View priceView = LayoutInflater.from(context).inflate(R.layout.popup_price, null);
                // ll_parent is the full-screen backdrop, and its clicks reach the ll_parent case
                // and close the popup. rg_price takes clicks itself, so taps inside the panel do
                // not close it.
                LinearLayout ll_parent = (LinearLayout)priceView.findViewById(R.id.ll_parent);
                ll_parent.setOnClickListener(this);
                View rg_price = priceView.findViewById(R.id.rg_price);
                rg_price.setOnClickListener(this);//防止穿透，否则点下面的区域时也会被关闭
                priceRadio1 = (RadioButton) rg_price.findViewById(R.id.rb_price1);
                priceRadio1.setOnClickListener(this);
                priceRadio2 = (RadioButton) rg_price.findViewById(R.id.rb_price2);
                priceRadio2.setOnClickListener(this);
                priceRadio3 = (RadioButton) rg_price.findViewById(R.id.rb_price3);
                priceRadio3.setOnClickListener(this);
                priceRadio4 = (RadioButton) rg_price.findViewById(R.id.rb_price4);
                priceRadio4.setOnClickListener(this);
                priceRadio5 = (RadioButton) rg_price.findViewById(R.id.rb_price5);
                priceRadio5.setOnClickListener(this);
                priceRadio6 = (RadioButton) rg_price.findViewById(R.id.rb_price6);
                priceRadio6.setOnClickListener(this);
                priceRadio7 = (RadioButton) rg_price.findViewById(R.id.rb_price7);
                priceRadio7.setOnClickListener(this);
                priceRadio8 = (RadioButton) rg_price.findViewById(R.id.rb_price8);
                priceRadio8.setOnClickListener(this);
                priceRadio9 = (RadioButton) rg_price.findViewById(R.id.rb_price9);
                priceRadio9.setOnClickListener(this);

                minPriceEdit = (EditText) rg_price.findViewById(R.id.ev_price1);
                maxPriceEdit = (EditText) rg_price.findViewById(R.id.ev_price2);

                mileErrorView = (TextView) rg_price.findViewById(R.id.tv_mile_error);

                // Listeners are bound before the restore step below, so the setText calls there
                // run PriceTextWatcher and can enable Go for a restored custom range.
                bindEditTexts();

                goButton = rg_price.findViewById(R.id.tv_go);
                goButton.setOnClickListener(this);
                // Go starts disabled and unclickable, and only PriceTextWatcher enables it.
                setGoEnabled(false);

                // Focusable, so the edits inside can take keyboard input.
                popupWindow = new PopupWindow(priceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//设置全屏
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        resetPriceStyle();
                    }
                });
                ViewHelper.showPopupWindowCompat(popupWindow, view);

                //初始化已选中的价格筛选
                if (!CarloanUtils.isValidText(selectedPrice)) {
                    priceRadio1.setChecked(true);
                } else {
                    if (selectedPrice.contains("-")) {
                        // Split up front for the default branch only. A custom code such as "8-12"
                        // gives ["8", "12"], which fill the min and max edits.
                        String[] prices = selectedPrice.split("-");
                        switch (selectedPrice) {
                            case "0-3":
                                priceRadio2.setChecked(true);
                                break;
                            case "3-5":
                                priceRadio3.setChecked(true);
                                break;
                            case "5-10":
                                priceRadio4.setChecked(true);
                                break;
                            case "10-15":
                                priceRadio5.setChecked(true);
                                break;
                            case "15-20":
                                priceRadio6.setChecked(true);
                                break;
                            case "20-25":
                                priceRadio7.setChecked(true);
                                break;
                            case "25-30":
                                priceRadio8.setChecked(true);
                                break;
                            default:
                                minPriceEdit.setText(prices[0]);
                                maxPriceEdit.setText(prices[1]);
                                break;
                        }
                    } else if ("30".equals(selectedPrice)) {
                        priceRadio9.setChecked(true);
                    }
                    else if("0".equals(selectedPrice))
                    {
                        priceRadio1.setChecked(true);
                    }
                    else
                    {
                        minPriceEdit.setText(selectedPrice);
                        maxPriceEdit.setText("");
                    }

                }
                break;
            case R.id.ll_parent://点外面
                popupWindow.dismiss();
                break;
            case R.id.tv_go:
                // Go reports only a code that passes isValidText while no range error is shown;
                // otherwise the popup stays open. buildPriceRange has already stored a non-null
                // code in selectedPrice.
                String selected = buildPriceRange();
                if(CarloanUtils.isValidText(selected) && mileErrorView.getVisibility() == View.GONE) {
                    callback.onPriceSelected(selected);
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Only changes what the next opening restores; an open popup is not updated.
     */
    public void setSelectedPrice(String selectedPrice){
        this.selectedPrice = selectedPrice;
    }

    /**
     * Undoes the orange header and up arrow set when the popup opened.
     */
    private void resetPriceStyle() {
        priceLabel.setTextColor(0xFF666666);
        priceArrow.setImageResource(R.drawable.down_arrow_d);
    }

    /**
     * An empty min counts as "0" and an empty max as "不限". For example, min "3" and max "8" give
     * "3-8". Min "5.50" with an empty max gives "5.5-不限", which contains "不限" and is cut to "5.5".
     * When max is below min, the method returns null and leaves selectedPrice unchanged.
     */
    private String buildPriceRange() {
        String minPrice = normalizeInput(this.minPriceEdit);
        String maxPrice = formatPriceValue(this.maxPriceEdit);
        float min = CarloanUtils.parseFloatSafe(minPrice);
        float max = CarloanUtils.parseFloatSafe(maxPrice);

        if (max < min) {
            return null;
        }

        String priceRange = minPrice + "-" + maxPrice;
        if (priceRange.contains("不限")) {
            priceRange = minPrice;
        }
        selectedPrice = priceRange;
        return priceRange;
    }

    /**
     * Returns "不限" for an empty field; otherwise it returns the number with trailing zeros
     * dropped. toPlainString avoids exponent form: "100" stays "100", where stripTrailingZeros
     * alone would print 1E+2, and "12.50" becomes "12.5".
     */
    private String formatPriceValue(TextView editText) {
        String value = "不限";
        if (editText.getText() != null && editText.getText().length() != 0) {
            String priceString = editText.getText().toString();
            value = BigDecimal.valueOf(Double.parseDouble(priceString)).stripTrailingZeros().toPlainString();
            return value;
        } else {
            return value;
        }

    }

    /**
     * Normalizes like formatPriceValue, but an empty field or a lone "." gives "0", so the minimum
     * defaults to zero.
     */
    private String normalizeInput(TextView editText) {
        String value = "0";
        if (editText.getText() != null && editText.getText().length() != 0) {
            String priceString = editText.getText().toString();
            if (priceString.equals(".")) {
                return value;
            }
            value = BigDecimal.valueOf(Double.parseDouble(priceString)).stripTrailingZeros().toPlainString();
            if (value.endsWith(".0")) {
                value = value.substring(0, value.length() - 2);
            }
            return value;
        } else {
            return value;
        }

    }

    /**
     * Focus is cleared first so no edit starts focused. Each edit gets its own PriceTextWatcher
     * because the watcher rewrites the text of the edit it holds.
     */
    private void bindEditTexts() {
        clearEditFocus(minPriceEdit);
        clearEditFocus(maxPriceEdit);
        minPriceEdit.setOnEditorActionListener(new PriceEditorActionListener());
        maxPriceEdit.setOnEditorActionListener(new PriceEditorActionListener());
        minPriceEdit.setOnFocusChangeListener(new PriceFocusListener());
        maxPriceEdit.setOnFocusChangeListener(new PriceFocusListener());
        minPriceEdit.addTextChangedListener(new PriceTextWatcher(minPriceEdit));
        maxPriceEdit.addTextChangedListener(new PriceTextWatcher(maxPriceEdit));
    }

    private void clearEditFocus(EditText editText) {
        if (editText.hasFocus()) {
            editText.clearFocus();
        }
    }

    /**
     * Switches colour and clickability together; while Go is unclickable, taps on tv_go never
     * reach onClick.
     */
    private void setGoEnabled(boolean enabled) {
        if (enabled) {
            goButton.setBackgroundResource(R.color.orange);
            goButton.setClickable(true);
        } else {
            goButton.setBackgroundResource(R.color.text4);
            goButton.setClickable(false);
        }
    }

    private class PriceTextWatcher implements TextWatcher {
        private EditText editText;

        PriceTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both edits follow the same rules, and the check always compares the two fields,
            // whichever one changed.
            switch (this.editText.getId()) {
                case R.id.ev_price1:
                case R.id.ev_price2:

                    // An emptied field is accepted: the error is cleared and Go is enabled, since
                    // buildPriceRange reads empty as 0 or no limit.
                    if (CarloanUtils.isBlank(editable.toString())) {
                        mileErrorView.setVisibility(View.GONE);
                        minPriceEdit.setBackgroundResource(R.drawable.mine_shape);
                        maxPriceEdit.setBackgroundResource(R.drawable.mine_shape);
                        setGoEnabled(true);
                    } else if (editable.charAt(0) == '.') {
                        //输入框内第一个字符为小数点则直接在前面添加0并加上点
                        editText.setText("0.");
                        // setText runs this watcher again with "0.", which passes the pattern, so
                        // this pass stops here.
                        return;
                    } else if (!Pattern.compile("^(?:0\\.\\d{0,2}|0|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)$").matcher(editable.toString()).matches()) {
                        //输入不合法时删除最后输入的字符
                        editText.setText(editable.delete(editable.length() - 1, editable.length()));
                        // The pattern allows "0", "0." with up to two decimals, or a 1 to 4 digit
                        // number without a leading zero and with up to two decimals. Typing
                        // "1.234" or "12345" drops the last character. The rewritten text
                        // re-enters this watcher, so this pass stops.
                        return;
                    } else {
                        //将光标定位到最后
                        editText.setSelection(editable.length());

                        //最高价不能低于最低价
                        float minPriceValue = CarloanUtils.parseFloatSafe(normalizeInput(minPriceEdit));
                        float maxPriceValue = CarloanUtils.parseFloatSafe(formatPriceValue(maxPriceEdit));
                        // Example: min 20 and max 15 show the error, red borders and a disabled
                        // Go. Raising max to 25 clears them.
                        if (maxPriceValue < minPriceValue) {
                            mileErrorView.setVisibility(View.VISIBLE);
                            minPriceEdit.setBackgroundResource(R.drawable.et_error_shape);
                            maxPriceEdit.setBackgroundResource(R.drawable.et_error_shape);
                            setGoEnabled(false);
                        } else {
                            mileErrorView.setVisibility(View.GONE);
                            minPriceEdit.setBackgroundResource(R.drawable.mine_shape);
                            maxPriceEdit.setBackgroundResource(R.drawable.mine_shape);
                            setGoEnabled(true);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Gaining focus in either edit unchecks all nine presets, so a preset and a custom range are
     * not shown as selected together. Losing focus changes nothing.
     */
    private class PriceFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                if (view.getId() == R.id.ev_price1 || view.getId() == R.id.ev_price2) {
                    priceRadio1.setChecked(false);
                    priceRadio2.setChecked(false);
                    priceRadio3.setChecked(false);
                    priceRadio4.setChecked(false);
                    priceRadio5.setChecked(false);
                    priceRadio6.setChecked(false);
                    priceRadio7.setChecked(false);
                    priceRadio8.setChecked(false);
                    priceRadio9.setChecked(false);
                }
            }
        }
    }

    /**
     * 软键盘回车监听
     */
    private class PriceEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Enter in the min edit moves focus to max; in max it only drops focus.
            switch (textView.getId()) {
                case R.id.ev_price1:
                    minPriceEdit.clearFocus();
                    maxPriceEdit.requestFocus();
                    break;
                case R.id.ev_price2:
                    maxPriceEdit.clearFocus();
                    break;
            }
            // Returns true for every action, so the keyboard action is always treated as handled.
            return true;
        }
    }

}
