/*
 * Keeps the single checked id for the RadioButtons found under it at any depth. bindButtons walks
 * the tree at inflation and whenever a child is added, giving each button an id if it lacks one
 * and routing its check changes to childListener. User checks arrive through childListener and
 * code checks through check; both uncheck the previous button with the guard flag set, so the
 * callback that causes is ignored, then store the id and tell the listener.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group like the framework's, except that its RadioButtons may sit at any depth, for
 * example in rows of nested layouts. At most one of them is checked; -1 means none.
 */
public class RadioGroup extends LinearLayout {
    private int checkedId = -1;
    /**
     * Set while the group changes a button itself, so childListener does not take that change for
     * the user's.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecks are ignored: the stored id changes only when another button is
                    // checked or check is called.
                    if (protectFromCheckedChange || !isChecked) {
                        return;
                    }
                    if (checkedId != -1 && checkedId != buttonView.getId()) {
                        setCheckedStateForView(checkedId, false);
                    }
                    setCheckedId(buttonView.getId());
                }
            };

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Orientation is read straight from the android namespace attribute; with no attributes,
        // or without it, the group is vertical.
        setOrientation(attrs == null ? VERTICAL : attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "orientation", VERTICAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Buttons added later are bound too, including any inside a layout added in one call.
        bindButtons(child);
    }

    /**
     * Hooks every RadioButton under the view to this group, and takes over a checked one.
     */
    private void bindButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Every button needs an id, because the group stores its choice and finds buttons
                // by id.
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            if (button.isChecked()) {
                // When several buttons start checked, each later one unchecks the one before, so
                // the last in tree order wins; no listener call is made while binding.
                if (checkedId != -1 && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                checkedId = button.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindButtons(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        // Checking the current id again does nothing, while check(-1) always reaches setCheckedId
        // and notifies.
        if (id != -1 && id == checkedId) {
            return;
        }
        if (checkedId != -1) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void clearCheck() {
        check(-1);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so buttons nested in other layouts are found.
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
