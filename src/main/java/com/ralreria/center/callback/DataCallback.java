/*
 * Callback contract that hands a single AppGame object to the listener through onData.
 */
package com.ralreria.center.callback;

import com.ralreria.center.model.AppGame;

public interface DataCallback {
    void onData(AppGame game);
}
