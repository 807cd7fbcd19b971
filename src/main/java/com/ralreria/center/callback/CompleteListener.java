/*
 * Callback contract with one argument-free method, onComplete, for signalling completion.
 */
package com.ralreria.center.callback;

public interface CompleteListener {
    void onComplete();
}
