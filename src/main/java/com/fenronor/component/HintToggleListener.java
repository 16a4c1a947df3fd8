/*
 * Clears an EditText's hint while it has focus and puts it back on blur, keeping the hint text in
 * the view's tag in between.
 */
package com.fenronor.component;

import android.view.View;
import android.widget.EditText;

/**
 * @包名： com.fenronor.component
 * @类名： HintToggleListener
 * @描述： 编辑框获得焦点时提示消失，失去焦点时出现
 */

public class HintToggleListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean b) {
        EditText editText = ((EditText) view);
        if (!b) {
            // Relies on the focus-gain branch having stored the hint in the tag first.
            String hint = editText.getTag().toString();
            editText.setHint(hint);

        } else {
            String hint = editText.getHint().toString();
            editText.setTag(hint);
            editText.setHint("");
        }
    }
}
