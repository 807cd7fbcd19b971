/*
 * Callback interface whose only method passes one AppGame to the implementer.
 */
package com.ralreria.center.callback;

import com.ralreria.center.model.AppGame;

public interface OnGameItemListener {

    void onGameItemSelected(AppGame game);

}
