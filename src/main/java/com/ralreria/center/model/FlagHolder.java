/*
 * Wraps one boolean fixed at construction; it offers no setter.
 */
package com.ralreria.center.model;

public class FlagHolder {
    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    private boolean flag;

    public boolean getFlag() {
        return this.flag;
    }
}
