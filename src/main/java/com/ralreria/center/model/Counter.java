/*
 * Abstract holder of one integer count that subclasses inherit, starting at 0.
 */
package com.ralreria.center.model;

public abstract class Counter {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
