/*
 * Single no-argument hook, onClick, for reacting to a click.
 */
package com.ralreria.center.views;

public interface OnClickCallback {
    void onClick();
}
