/*
 * Turns the soft keyboard's Go and Search actions into empty messages 41 and 42 on the given
 * Handler and reports them as handled.
 */
package com.fenronor.component;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class ImeActionListener implements TextView.OnEditorActionListener {
    private Handler handler;

    public ImeActionListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId){
            case EditorInfo.IME_ACTION_GO:
                handler.sendEmptyMessage(41);
                return true;
            case EditorInfo.IME_ACTION_SEARCH:
                handler.sendEmptyMessage(42);
                return true;
        }
        // Any other action returns false, so the default editor handling still runs.
        return false;
    }
}
