package com.ralreria.center.bean;

import java.io.Serializable;

/**
 * function: 序列化类。此实体类没有任何意义。
 *
 */
@SuppressWarnings("serial")
public class SerializableBean implements Serializable {
}
