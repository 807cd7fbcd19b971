/*
 * Single-method callback interface; the method takes nothing and returns nothing.
 */
package com.ralreria.center.callback;

public interface OnTaskDoneListener {

    void onTaskDone();

}
