/*
 * Describes one tab by title, position index and target class, all fixed at construction. The raw
 * Class type accepts any class.
 */
package com.ralreria.center.model;

public class TabInfo {
    private String title;
    private int index;
    private Class targetClass;

    public TabInfo(String title, int index, Class targetClass) {
        this.title = title;
        this.index = index;
        this.targetClass = targetClass;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
