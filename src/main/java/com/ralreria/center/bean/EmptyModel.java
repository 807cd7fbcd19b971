package com.ralreria.center.bean;

/**
 * function: 空模型,此实体类没有任何意义。
 *
 */
public class EmptyModel {
}
