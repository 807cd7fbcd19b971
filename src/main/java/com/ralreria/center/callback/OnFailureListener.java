/*
 * Callback interface with a single void method that takes no parameters.
 */
package com.ralreria.center.callback;

public interface OnFailureListener {
    void onFailure();
}
