/*
 * Single no-argument hook, onDismiss, run when something is dismissed.
 */
package com.ralreria.center.views;

public interface OnDismissCallback {
    void onDismiss();
}
