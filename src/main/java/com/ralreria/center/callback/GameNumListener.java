/*
 * Callback contract whose only method, updateGameNum, takes no arguments and returns nothing.
 */
package com.ralreria.center.callback;

public interface GameNumListener {
    void updateGameNum();
}
