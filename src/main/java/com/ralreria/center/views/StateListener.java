/*
 * Receives loading, error, empty and loaded events, plus state changes carrying two flags.
 */
package com.ralreria.center.views;

public interface StateListener {
    void onLoading();

    void onError();

    void onEmpty();

    void onLoaded();

    void onStateChanged(int state, boolean primary, boolean secondary);
}
