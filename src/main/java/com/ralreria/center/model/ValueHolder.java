/*
 * Holds one mutable string. value is package-private, so code in the same package can reach it
 * directly.
 */
package com.ralreria.center.model;

public class ValueHolder {
    String value;

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPlaceholder(String placeholder) {
    }
}
