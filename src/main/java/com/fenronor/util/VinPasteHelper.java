/*
 * Offers to paste a 17-character VIN from the clipboard into an EditText. The first clipboard item
 * is read with spaces removed. Text containing any run of 18 allowed characters is left alone;
 * otherwise the first run of 17 triggers a confirm dialog 300 ms later, and its confirm button
 * fills the field. The clipboard is cleared whenever that dialog is dismissed, whether by confirm
 * or cancel.
 */
package com.fenronor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VinPasteHelper {
    public static void fillVinFromClipboard(final EditText editText, final Activity activity) {
        if (editText == null) {
            return;
        }
        final ClipboardManager clipboardManager = (ClipboardManager) editText.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() != 0) {
                ClipData.Item clipItem = clipData.getItemAt(0);
                if (clipItem != null && clipItem.getText() != null) {
                    String contains = clipItem.getText().toString();
                    //1、粘贴板含18位连续字符时不处理
                    boolean vinTrue = false;
                    // The character class leaves out I, O and Q in both cases, as VINs do. The
                    // 18-run check comes first because any longer run would also contain a 17-run.
                    Pattern vinPattern = Pattern.compile("[a-hj-npr-z0-9A-HJ-NPR-Z]{18}");
                    // A VIN written with spaces still matches once the spaces are stripped, but 18
                    // or more allowed characters in a row never prompt.
                    Matcher vinMatcher = vinPattern.matcher(contains.replaceAll(" ", ""));
                    if (vinMatcher.find(0)) {
                        vinTrue = true;
                    }
                    if (!vinTrue) {
                        //2、粘贴板包含17位车架号
                        vinPattern = Pattern.compile("[a-hj-npr-z0-9A-HJ-NPR-Z]{17}");
                        final Matcher matcher = vinPattern.matcher(contains.replaceAll(" ", ""));
                        if (matcher.find(0)) {
                            // new Handler() binds to the calling thread's Looper, so this method
                            // must be called on a thread that has one, such as the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final Dialog dialog = new DialogBuilder(activity)
                                            .setMessage("检测到粘贴板含有车架号，是否直接录入？")
                                            .setMessageGravity(Gravity.CENTER)
                                            .setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // group(0) returns the 17-character match found
                                                    // before the delay, because the matcher is captured
                                                    // and not reset.
                                                    editText.setText(matcher.group(0));
                                                }
                                            })
                                            .build();

                                    dialog.show();
                                    dialog.setOnDismissListener((new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Clearing the clipboard keeps the same VIN from
                                            // prompting again the next time this runs.
                                            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                                        }
                                    }));
                                }
                            }, 300);
                        }
                    }
                }
            }
        }
    }
}
