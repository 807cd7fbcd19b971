package com.ralreria.center.model;

/**
 * 刷新余额事件
 */
public class BalanceRefreshEvent extends BaseEvent {
}
