package com.fenronor.component;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells a handler that the watched text changed: every edit sends message 40, so the screen can
 * re-check the fields that depend on it. Subclasses override the callbacks and call super.
 */
public class HandlerTextWatcher implements TextWatcher {
    private Handler handler;

    public HandlerTextWatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sent after every change, including ones made from code. The handler given to the
        // constructor must not be null, or each edit throws.
        handler.sendEmptyMessage(40);
    }
}
