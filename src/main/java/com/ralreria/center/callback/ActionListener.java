/*
 * Callback contract with one argument-free method, onAction, for notifying a listener.
 */
package com.ralreria.center.callback;

public interface ActionListener {
    void onAction();
}
