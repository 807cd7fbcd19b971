/*
 * One void, no-argument callback method; public and abstract are already implied for interface
 * members.
 */
package com.ralreria.center.callback;

public interface OnGameNumChangeListener {

    public abstract void updateGameNum();

}
