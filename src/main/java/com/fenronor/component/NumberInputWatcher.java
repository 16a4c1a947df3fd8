/*
 * Watches a text field and checks each change against one of two numeric patterns, posting message
 * code 60 with the rejected text to the Handler given at construction when the text does not
 * match. Empty text and a lone "0" are not checked at all.
 */
package com.fenronor.component;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberInputWatcher extends HandlerTextWatcher {
    public Handler handler;

    public NumberInputWatcher(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);

        if(!TextUtils.isEmpty(s.toString()) && !s.toString().equals("0")){
            if (!s.toString().contains(".")) {
                // Whole-string match against any alternative, so only whole numbers 1 to 100
                // without leading zeros pass: "100" passes, "101" and "05" fail.
                Pattern p = Pattern.compile("^([1][0]{0,2}?)|^([1-9][0]{0,1}?)|^([1-9]{1,2}?)");
                Matcher m = p.matcher(s.toString());
                if (!m.matches()) {
                    handler.obtainMessage(60, s.toString()).sendToTarget();
                    return;
                }
            }

            if(s.toString().contains(".")){
                // With a dot, only "0." or 1 to 99, then "." and at most two decimals pass:
                // "99.99" passes, "100.5", ".5" and "1.234" fail.
                Pattern p = Pattern.compile("^([0][.][0-9]{0,2}?)|^([1-9][0-9]{0,1}?)([.][0-9]{0,2}?)");
                Matcher m = p.matcher(s.toString());
                if (!m.matches()) {
                    handler.obtainMessage(60, s.toString()).sendToTarget();
                    return;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

    }
}
