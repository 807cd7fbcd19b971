/*
 * Event holding one boolean, set once in the constructor and read through isShow.
 */
package com.ralreria.center.bean;

/**
 * @description 显示签到按钮事件
 */
public class SignEvent extends EmptyModel {

    private boolean show;

    public SignEvent(boolean show)
    {
        super();
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        // The printed label is DLSignEvent, not the class name.
        return "DLSignEvent{" +
                "show=" + show +
                '}';
    }
}
