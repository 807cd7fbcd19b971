/*
 * Common base type for event objects; it holds no state of its own.
 */
package com.ralreria.center.model;

/**
 * 事件的基类
 */
public class BaseEvent {
    public BaseEvent() {
        /* Empty. */
    }
}
