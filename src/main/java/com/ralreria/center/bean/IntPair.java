/*
 * Mutable pair of ints, both starting at 0, read and changed only through its getters and setters.
 */
package com.ralreria.center.bean;

public class IntPair {

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    private int first;
    private int second;
}
