/*
 * Mutable width and height pair; both start at 0, and the setters take any int, negatives
 * included.
 */
package com.ralreria.center.model;

public class Size {
	private int width;
	private int height;

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
