/*
 * Callback contract with one argument-free method, onRefresh, for notifying a listener.
 */
package com.ralreria.center.callback;

public interface RefreshListener {
    void onRefresh();
}
