package com.fenronor.component;

import android.view.View;
import android.widget.EditText;

import com.fenronor.util.ViewHelper;

/**
 * For edit boxes: on focus the cursor goes to the end of the text; on leaving, the soft keyboard
 * is put away.
 */
public class EditFocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only for EditText views: any other view throws ClassCastException at its first focus
        // change.
        EditText editText = (EditText) view;
        if (hasFocus) {
            editText.setSelection(editText.getText().length());
        } else {
            ViewHelper.hideSoftKeyboard(editText);
        }
    }
}
