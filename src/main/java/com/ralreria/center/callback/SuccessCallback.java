/*
 * Callback contract with one argument-free method, onSuccess, for signalling success.
 */
package com.ralreria.center.callback;

public interface SuccessCallback {
    void onSuccess();
}
