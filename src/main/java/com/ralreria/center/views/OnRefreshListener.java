/*
 * Single no-argument hook, onRefresh, signalling that a refresh was requested.
 */
package com.ralreria.center.views;

public interface OnRefreshListener {
    void onRefresh();
}
