/*
 * Callback pair reporting when the soft keyboard appears and when it is hidden.
 */
package com.ralreria.center.listener;

/**
 * 软键盘弹出/收起监听
 */
public interface KeyboardListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
