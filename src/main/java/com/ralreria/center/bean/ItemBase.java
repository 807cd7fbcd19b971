/*
 * Abstract base giving every subclass an int index, default 0.
 */
package com.ralreria.center.bean;

public abstract class ItemBase {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
