/*
 * Callback contract with one argument-free method, onLoad, for notifying a listener.
 */
package com.ralreria.center.callback;

public interface LoadListener {

    void onLoad();
}
