/*
 * Drives a custom on-screen keyboard, inside a container view, that types into one EditText. The
 * constructor loads the layout from xmlId and wires key handling. Keys insert their character at
 * the cursor, the delete key removes the character before it, a paste key inserts clipboard text,
 * and the I, O and Q keys are drawn pressed and type nothing. show and hide slide the container in
 * and out, and hide keeps it visible until the animation delay ends.
 */
package com.fenronor.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.fenronor.activity.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class VinKeyboardHelper {
    /**
     * Milliseconds, shared by both slide animations and by the delay before hide makes the
     * container invisible.
     */
    private static int animDuration = 100;

    private View keyboardContainer;
    private EditText editText;
    /**
     * Set while a hide animation runs, so repeated hide calls do not start another one.
     */
    private boolean animating = false;

    public VinKeyboardHelper(int xmlId, View keyboardContainer, final Activity activity, EditText editText) {
        this.editText = editText;
        final Keyboard vinKeyboard = new Keyboard(activity, xmlId);
        this.keyboardContainer = keyboardContainer;

        final KeyboardView keyboardView = (KeyboardView) keyboardContainer.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(vinKeyboard);
        keyboardView.setEnabled(true);

        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void swipeUp() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onPress(int primaryCode) {
                // 73, 79 and 81 are the char codes of 'I', 'O' and 'Q', the keys the constructor
                // draws pressed; they get no key preview popup.
                switch (primaryCode) {
                    case 73:
                    case 79:
                    case 81:
                        keyboardView.setPreviewEnabled(false);
                        break;
                    default:
                        keyboardView.setPreviewEnabled(true);
                        break;
                }
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Insertions go at the selection start and leave any selected text in place.
                Editable editable = VinKeyboardHelper.this.editText.getText();
                int start = VinKeyboardHelper.this.editText.getSelectionStart();
                switch (primaryCode) {
                    // The -10 key pastes the first clipboard item, coerced to text so that
                    // non-text clips also insert their text form.
                    case -10:
                        ClipboardManager clipboard = (ClipboardManager) activity
                                .getSystemService(activity.CLIPBOARD_SERVICE);
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip != null && clip.getItemCount() > 0) {
                            editable.insert(start, clip.getItemAt(0).coerceToText(activity));
                        }
                        break;
                    case Keyboard.KEYCODE_DELETE:
                        if (editable != null) {
                            if ((editable != null) && (editable.length() > 0)) {
                                // A start of 0 means the cursor is at the front, so nothing is
                                // deleted; getSelectionStart's -1 for no selection is also
                                // skipped.
                                if (start > 0) {
                                    editable.delete(start - 1, start);
                                }
                            }
                        }
                        break;
                    // Pressing I, O or Q types nothing.
                    case 73:
                    case 79:
                    case 81:
                        break;
                    default:
                        // Any other code is taken as a character code; for example, 65 inserts
                        // "A".
                        editable.insert(start, Character.toString((char) primaryCode));
                        break;
                }
            }
        });

        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == 'Q' || key.codes[0] == 'I' || key.codes[0] == 'O') {
                key.onPressed();
            }
        }
    }

    public void show() {
        int visibility = keyboardContainer.getVisibility();
        // Only a hidden container is animated in, so calling show twice does not replay the slide.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardContainer.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp).duration(animDuration).playOn(keyboardContainer);
        }
    }

    public boolean isShowing() {
        // Stays true during a hide animation, because the container becomes invisible only after
        // the delay.
        return keyboardContainer.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (keyboardContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animating) {
            return;
        }

        animating = true;
        YoYo.with(Techniques.SlideOutDown).duration(animDuration).playOn(keyboardContainer);
        // The container is set to INVISIBLE rather than GONE, so it keeps its layout space; show
        // accepts either state. The Handler binds to the calling thread's looper, so hide must run
        // on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardContainer.setVisibility(View.INVISIBLE);
                animating = false;
            }
        }, animDuration);
    }
}
