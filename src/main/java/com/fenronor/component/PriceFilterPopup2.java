/*
 * Builds a full-screen price filter popup when the price tab is clicked and reports the chosen
 * range to a PriceSelectListener as a string. A single onClick handles all clicks: the tab, the
 * backdrop, nine preset radio buttons, and a go button that submits a custom minimum and maximum
 * typed into two fields. The last choice is kept in selectedPrice, either as "min-max" or as a
 * single value, and is used to pre-check a preset or refill the fields each time the popup is
 * rebuilt. Text watchers validate the fields while the user types and toggle the go button.
 * Dismissing the popup restores the tab's label colour and arrow.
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
import com.fenronor.util.ViewHelper;
import com.fenronor.util.CarloanUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceFilterPopup2 implements View.OnClickListener {

    public interface PriceSelectListener{
        void onPriceSelected(String text);
    }

    private Context context;

    private PopupWindow popupWindow;

    private TextView priceView;
    private ImageView arrowView;

    private RadioButton radioFree;
    private RadioButton radioUnder3;
    private RadioButton radio3to5;
    private RadioButton radio5to10;
    private RadioButton radio10to15;
    private RadioButton radio15to20;
    private RadioButton radio20to25;
    private RadioButton radio25to30;
    private RadioButton radioOver30;

    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private TextView mileErrorView;
    private View goView;

    private PriceSelectListener listener;

    /**
     * Last chosen range: "" before any choice, "min-max" for a two-ended range, or one value ("0",
     * "30", or a custom minimum with no maximum); read each time the popup opens.
     */
    private String selectedPrice="";

    /**
     * Only stores the context and listener. The popup and every view field are created in the
     * lin_price branch of onClick, so the other click cases and the listeners assume that branch
     * has run.
     */
    public PriceFilterPopup2(Context context, PriceSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each tab click inflates a fresh layout and rebinds every view field, so all
            // listeners and watchers are attached again to the new views.
            case R.id.lin_price:
                priceView = (TextView)v.findViewById(R.id.tv_price);
                arrowView = (ImageView) v.findViewById(R.id.iv_price);
                priceView.setTextColor(0xffff6600);
                arrowView.setImageResource(R.drawable.up_arrow);
                View contentView = LayoutInflater.from(context).inflate(R.layout.popup_price, null);
                LinearLayout linParent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
                linParent.setOnClickListener(this);
                View rgPrice = contentView.findViewById(R.id.rg_price);
                rgPrice.setOnClickListener(this);
                radioFree = (RadioButton) rgPrice.findViewById(R.id.rb_price1);
                radioFree.setOnClickListener(this);
                radioUnder3 = (RadioButton) rgPrice.findViewById(R.id.rb_price2);
                radioUnder3.setOnClickListener(this);
                radio3to5 = (RadioButton) rgPrice.findViewById(R.id.rb_price3);
                radio3to5.setOnClickListener(this);
                radio5to10 = (RadioButton) rgPrice.findViewById(R.id.rb_price4);
                radio5to10.setOnClickListener(this);
                radio10to15 = (RadioButton) rgPrice.findViewById(R.id.rb_price5);
                radio10to15.setOnClickListener(this);
                radio15to20 = (RadioButton) rgPrice.findViewById(R.id.rb_price6);
                radio15to20.setOnClickListener(this);
                radio20to25 = (RadioButton) rgPrice.findViewById(R.id.rb_price7);
                radio20to25.setOnClickListener(this);
                radio25to30 = (RadioButton) rgPrice.findViewById(R.id.rb_price8);
                radio25to30.setOnClickListener(this);
                radioOver30 = (RadioButton) rgPrice.findViewById(R.id.rb_price9);
                radioOver30.setOnClickListener(this);

                minPriceEdit = (EditText) rgPrice.findViewById(R.id.ev_price1);
                maxPriceEdit = (EditText) rgPrice.findViewById(R.id.ev_price2);
                mileErrorView = (TextView)rgPrice.findViewById(R.id.tv_mile_error);
                // Watchers are attached before selectedPrice is restored below, so the setText
                // calls there pass through PriceTextWatcher.
                setupEditTexts();

                goView = rgPrice.findViewById(R.id.tv_go);
                goView.setOnClickListener(this);
                // Go starts disabled and is enabled only by a PriceTextWatcher run, including
                // those triggered by the setText calls that restore a custom range below.
                setGoEnabled(false);

                // Full-screen, focusable popup with a translucent black background; taps on the
                // ll_parent area around the content close it.
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
                // Every way of closing the popup (preset, go, backdrop, outside touch) ends in
                // resetArrow.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        resetArrow();
                    }
                });
                ViewHelper.showPopupWindowCompat(popupWindow, v);

                // When CarloanUtils.isNotEmpty does not accept selectedPrice, the free preset is
                // pre-checked; otherwise the stored value picks a preset or fills the fields.
                if(!CarloanUtils.isNotEmpty(selectedPrice)){
                    radioFree.setChecked(true);
                }else{
                    // Strings with a dash are matched exactly against the preset ranges first; the
                    // split at the next line is only used by the default case.
                    if (selectedPrice.contains("-")) {
                        String[] mile = selectedPrice.split("-");
                        switch (selectedPrice){
                            case "0-3":radioUnder3.setChecked(true); break;
                            case "3-5":radio3to5.setChecked(true);break;
                            case "5-10":radio5to10.setChecked(true);
                                break;
                            case "10-15":radio10to15.setChecked(true);
                                break;
                            case "15-20":radio15to20.setChecked(true);
                                break;
                            case "20-25":radio20to25.setChecked(true);
                                break;
                            case "25-30":radio25to30.setChecked(true);
                                break;

                            // Any other pair is a custom range split into the two fields, e.g.
                            // "2.5-7" fills the minimum with 2.5 and the maximum with 7.
                            default:minPriceEdit.setText(mile[0]);
                                maxPriceEdit.setText(mile[1]);
                                break;
                        }

                    }else if ("30".equals(selectedPrice)) {
                        // "30" restores the over-30 preset and "0" the free preset, whether they
                        // came from those buttons or from a custom minimum left with an empty
                        // maximum.
                        radioOver30.setChecked(true);
                    } else if ("0".equals(selectedPrice)) {
                        radioFree.setChecked(true);
                    } else{
                        // Any other single value is a custom minimum whose maximum was empty, e.g.
                        // "12.5" from readPriceRange, so the maximum field is cleared.
                        minPriceEdit.setText(selectedPrice);
                        maxPriceEdit.setText("");
                    }
                }
                break;
            // Tap on the area around the price panel closes the popup without changing the
            // selection.
            case R.id.ll_parent:
                popupWindow.dismiss();
                break;
            // Each preset reports its fixed string, remembers it for the next opening and closes
            // the popup. The range strings share the "min-max" form that readPriceRange builds.
            case R.id.rb_price1:
                listener.onPriceSelected("0");
                selectedPrice = "0";
                popupWindow.dismiss();
                break;
            case R.id.rb_price2:
                listener.onPriceSelected("0-3");
                selectedPrice = "0-3";
                popupWindow.dismiss();
                break;

            case R.id.rb_price3:
                listener.onPriceSelected("3-5");
                selectedPrice = "3-5";
                popupWindow.dismiss();
                break;

            case R.id.rb_price4:
                listener.onPriceSelected("5-10");
                selectedPrice = "5-10";
                popupWindow.dismiss();
                break;
            case R.id.rb_price5:
                listener.onPriceSelected("10-15");
                selectedPrice = "10-15";
                popupWindow.dismiss();
                break;
            case R.id.rb_price6:
                listener.onPriceSelected("15-20");
                selectedPrice = "15-20";
                popupWindow.dismiss();
                break;
            case R.id.rb_price7:
                listener.onPriceSelected("20-25");
                selectedPrice = "20-25";
                popupWindow.dismiss();
                break;
            case R.id.rb_price8:
                listener.onPriceSelected("25-30");
                selectedPrice = "25-30";
                popupWindow.dismiss();
                break;
            case R.id.rb_price9:
                listener.onPriceSelected("30");
                selectedPrice = "30";
                popupWindow.dismiss();
                break;
            case R.id.tv_go:
                String priceRange = readPriceRange();
                // readPriceRange returns null when the maximum is below the minimum; the click is
                // then ignored and the popup stays open.
                if(!CarloanUtils.isNotEmpty(priceRange)){
                    break;
                }
                // A visible error line also blocks submission, alongside the disabled state set by
                // setGoEnabled.
                if(mileErrorView.getVisibility() != View.GONE){
                    break;
                }
                listener.onPriceSelected(priceRange);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Lets the owner overwrite the remembered selection, which decides the pre-checked preset or
     * the prefilled fields at the next opening.
     */
    public void onPriceSelected(String selectedItem){
        selectedPrice = selectedItem;
    }

    /**
     * Uses the label and arrow found at the most recent tab click.
     */
    private void resetArrow(){
        priceView.setTextColor(0xff666666);
        arrowView.setImageResource(R.drawable.down_arrow_d);
    }

    /**
     * Normalises both fields and joins them. Example: min "3.50" and max "" give "3.5" and "不限",
     * then "3.5-不限", which contains "不限" and so collapses to "3.5". The result is also stored in
     * selectedPrice. When the maximum is below the minimum, it returns null and leaves
     * selectedPrice unchanged.
     */
    private String readPriceRange(){
        String minPrice = formatMinValue(minPriceEdit);
        String maxPrice = formatMaxValue(maxPriceEdit);
        float min = CarloanUtils.parseFloatSafe(minPrice);
        float max = CarloanUtils.parseFloatSafe(maxPrice);
        if (max < min) {
            return null;
        }
        selectedPrice = minPrice + "-" + maxPrice;
        if(selectedPrice.contains("不限"))
            selectedPrice = minPrice;
        return selectedPrice;
    }

    /**
     * 格式化输入框里的最大值，为空时返回"不限"
     *
     * @param priceText
     */
    private String formatMaxValue(TextView priceText) {
        String value = null;
        if (priceText.getText() == null || priceText.getText().length() == 0) {
            value = "不限";
        } else if (priceText.getText() != null) {
            value = priceText.getText().toString();
            // Parsing and stripping zeros drops redundant decimals: "10.50" becomes "10.5" and
            // "20.00" becomes "20".
            value = BigDecimal.valueOf(Double.parseDouble(value)).stripTrailingZeros().toPlainString();
        }
        return value;
    }

    /**
     * An empty minimum becomes "0", so it counts as zero both in comparisons and in the range
     * string.
     */
    private String formatMinValue(TextView priceText) {
        String value = null;
        if (priceText.getText() == null || priceText.getText().length() == 0) {
            value = "0";
        } else if (priceText.getText() != null) {
            value = priceText.getText().toString();

            // A lone dot is taken as 0 instead of being parsed.
            if (value.equals(".")) {
                value = "0";
            } else {
                value = BigDecimal.valueOf(Double.parseDouble(value)).stripTrailingZeros().toPlainString();
                // Drops a trailing ".0" if the plain string still carries one, so "0.0" reads as
                // "0".
                if(value.endsWith(".0")){
                    value = value.substring(0, value.length()-2);
                }
            }
        }
        return value;
    }

    /**
     * Wires the same three listener kinds to both fields. Each watcher keeps its own field so that
     * afterTextChanged corrects the right text.
     */
    private void setupEditTexts(){
        clearEditFocus(minPriceEdit);
        clearEditFocus(maxPriceEdit);
        minPriceEdit.setOnEditorActionListener(new PriceEditorActionListener());
        maxPriceEdit.setOnEditorActionListener(new PriceEditorActionListener());
        minPriceEdit.setOnFocusChangeListener(new PriceFocusListener());
        maxPriceEdit.setOnFocusChangeListener(new PriceFocusListener());
        minPriceEdit.addTextChangedListener(new PriceTextWatcher(minPriceEdit));
        maxPriceEdit.addTextChangedListener(new PriceTextWatcher(maxPriceEdit));
    }

    private void clearEditFocus(EditText editText){
        if(editText.hasFocus())
            editText.clearFocus();
    }

    /**
     * For any IME action, the minimum field hands focus to the maximum field, and the maximum
     * field just drops focus. Returning true consumes the action.
     */
    private class PriceEditorActionListener implements TextView.OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()){
                case R.id.ev_price1:
                    minPriceEdit.clearFocus();
                    maxPriceEdit.requestFocus();
                    break;
                case R.id.ev_price2:
                    maxPriceEdit.clearFocus();
                    break;
            }
            return true;
        }
    }

    /**
     * Focusing either field unchecks all nine presets, so a preset does not stay checked while a
     * custom range is being typed.
     */
    private class PriceFocusListener implements View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                if(v.getId() == R.id.ev_price1 || v.getId() == R.id.ev_price2){
                    radioFree.setChecked(false);
                    radioUnder3.setChecked(false);
                    radio3to5.setChecked(false);
                    radio5to10.setChecked(false);
                    radio10to15.setChecked(false);
                    radio15to20.setChecked(false);
                    radio20to25.setChecked(false);
                    radio25to30.setChecked(false);
                    radioOver30.setChecked(false);
                }
            }
        }
    }

    /**
     * Corrects one price field after each edit, then compares both fields to show or hide the
     * error and toggle go. Its own setText calls re-enter afterTextChanged with the corrected
     * text.
     */
    private class PriceTextWatcher implements TextWatcher{
        private EditText editText;

        PriceTextWatcher(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (editText.getId()){
                case R.id.ev_price1:
                case R.id.ev_price2:
                    // A cleared field hides the error and enables go without re-comparing the
                    // other field.
                    if (CarloanUtils.isEmpty(s.toString())) {
                        mileErrorView.setVisibility(View.GONE);
                        minPriceEdit.setBackgroundResource(R.drawable.mine_shape);
                        maxPriceEdit.setBackgroundResource(R.drawable.mine_shape);
                        setGoEnabled(true);
                    } else if (s.charAt(0) == '.') {
                        editText.setText("0.");
                    } else {
                        int length = s.length();
                        // Accepts "0", or "0." with up to two decimals, or 1 to 9999 with an
                        // optional dot and up to two decimals: "9999.99" passes, while "05",
                        // "12345" and "1.234" fail.
                        String regex = "^(?:0\\.\\d{0,2}|0|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)$";
                        Pattern p = Pattern
                                .compile(regex);
                        Matcher m = p.matcher(s.toString());
                        if (!m.matches()) {
                            // On a mismatch the final character is removed, whichever one was
                            // typed: "12345" becomes "1234" and "05" becomes "0". This setText
                            // re-runs the watcher on the shortened text.
                            editText.setText(s.delete(length - 1, length));

                        } else {
                            // Keeps the cursor at the end, because replacing the text can move it.
                            editText.setSelection(s.length());
                            float min = CarloanUtils.parseFloatSafe(formatMinValue(minPriceEdit));
                            float max = CarloanUtils.parseFloatSafe(formatMaxValue(maxPriceEdit));

                            // An empty maximum formats as "不限". How it compares with the minimum
                            // depends on what CarloanUtils.parseFloatSafe returns for it.
                            if (max < min) {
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
                    }
                    break;
            }
        }
    }

    /**
     * Switches go between the orange and text4 colours and toggles whether it is clickable. A
     * non-clickable view does not turn taps into onClick calls, so the tv_go case is reached only
     * while go is enabled.
     */
    private void setGoEnabled(boolean enable){
        if(enable){
            goView.setBackgroundResource(R.color.orange);
            goView.setClickable(true);
        }else{
            goView.setBackgroundResource(R.color.text4);
            goView.setClickable(false);
        }
    }
}
