/*
 * Single no-argument hook, onLoadMore, signalling that more content should load.
 */
package com.ralreria.center.views;

public interface OnLoadMoreListener {
    void onLoadMore();
}
