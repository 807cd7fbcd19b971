package com.ralreria.center.model;

/**
 * 登录成功事件
 */
public class LoginSuccessEvent extends BaseEvent {
}
