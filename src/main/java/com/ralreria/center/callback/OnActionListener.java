/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.ralreria.center.callback;

public interface OnActionListener {

    void onAction();
}
