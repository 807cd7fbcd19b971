/*
 * Pairs two strings. The fields are package-private, so classes in this package can also read and
 * write them directly.
 */
package com.ralreria.center.bean;

/**
 * function: 键值对
 *
 */
public class KeyValue {
    String key;
    String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
