/*
 * Counts display width, weighting non-ASCII characters double.
 */
package com.ralreria.center.util;

/**
 * 统计文字长度：中文等非ASCII字符计2，其余计1
 */
public class ByteCounter {
	private String text = "";

	public void setText(String text) {
		// Null is stored as empty, so getLength returns 0 instead of throwing.
		this.text = text == null ? "" : text;
	}

	public int getLength() {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Anything below 0x80 counts 1; "ab中" gives 1 + 1 + 2 = 4.
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}
}
