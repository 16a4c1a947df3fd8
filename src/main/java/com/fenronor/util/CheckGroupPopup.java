/*
 * Builds a full-screen, focusable popup that lists job names in a CheckGroup, preselects a state
 * from imgId, and reports the user's pick to the caller. The popup is returned without being
 * shown, so the caller must display it. Tapping the cancel view or making a selection dismisses
 * it.
 */
package com.fenronor.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.component.CheckGroup;

import java.util.ArrayList;

public class CheckGroupPopup {

    public static PopupWindow showWorkPopup(Context context, String title,
                                            int imgId, ArrayList<String> jobNames,
                                            final CheckGroup.OnStateChangeListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_work, null);
        // The final true makes the window focusable, so it receives key and touch input.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        ((TextView)view.findViewById(com.xhe.toasty.R.id.title)).setText(title);
        popup.setOutsideTouchable(true);
        //called for back press to dismiss popupWindow
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final CheckGroup checkGroup = (CheckGroup)view.findViewById(R.id.group);
        checkGroup.setItems(jobNames);
        checkGroup.setState(imgId);

        checkGroup.setCheckChangeListener(new CheckGroup.OnStateChangeListener() {
            @Override
            public void onItemSelected(String id, int index) {
                // Only the first character of the selected id is forwarded; for example "ABC"
                // gives "A". An empty id would throw StringIndexOutOfBoundsException here.
                String shortName = id.substring(0, 1);
                listener.onItemSelected(shortName, index);
                // Dismissing after forwarding means one pick closes the popup, and the caller's
                // listener runs while the popup is still shown.
                popup.dismiss();
            }
        });

        return popup;
    }
}
