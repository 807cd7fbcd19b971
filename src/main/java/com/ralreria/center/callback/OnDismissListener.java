/*
 * One-method callback interface, with no arguments and no return value.
 */
package com.ralreria.center.callback;

public interface OnDismissListener {
    void onDismiss();
}
