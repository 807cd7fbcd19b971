/*
 * An EditText whose input connection turns a one-character backward deletion from a soft keyboard
 * into a DEL key down and up pair. As a result, OnKeyListeners that watch KEYCODE_DEL also see
 * soft-keyboard backspace.
 */
package com.ralreria.center.richEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 监听软键盘的Backspace键 删除文本时，使用deleteSurroundingText触发删除事件，无法触发Backspace，
 * 需对Api作出处理，才可以监听到软键盘的Backspace
 */
public class DeletableEditText extends EditText {

    public DeletableEditText(Context context) {
        super(context);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context,
                             AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(
            EditorInfo outAttrs) {
        // Wraps the default connection as mutable, so the wrapper's target can be replaced; every
        // call that is not overridden passes straight through to it.
        return new DeletableInputConnection(
                super.onCreateInputConnection(outAttrs), true);
    }

    private class DeletableInputConnection extends InputConnectionWrapper {

        public DeletableInputConnection(InputConnection target,
                                        boolean mutable) {
            super(target, mutable);
        }

        //删除   相当于触发   发送keyevent（.backspace）到输入连接
        @Override
        public boolean deleteSurroundingText(int beforeLength,
                                             int afterLength) {
            // Only the exact case of one character before and none after counts as backspace. The
            // result is true only when both key events are accepted, and the up event is not sent
            // if the down event returns false. Larger deletions, such as a whole word, pass
            // through unchanged.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));

            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            return super.sendKeyEvent(event);
        }

    }
}
