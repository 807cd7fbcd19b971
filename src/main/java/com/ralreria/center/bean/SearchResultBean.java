/*
 * Groups the game and gift lists of one search result. Both start as empty ArrayLists and can be
 * replaced whole through the setters.
 */
package com.ralreria.center.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 搜索返回实体类
 *
 *
 */
@SuppressWarnings("serial")
public class SearchResultBean extends SerializableBean {

    //---------游戏搜索列表
    private List<AppGameBean> gameList = new ArrayList<AppGameBean>();
    //---------礼包搜索列表
    private List<AppGiftBean> giftList = new ArrayList<AppGiftBean>();

    public SearchResultBean() {
    }

    public List<AppGiftBean> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<AppGiftBean> giftList) {
        this.giftList = giftList;
    }

    public List<AppGameBean> getGameList() {
        return gameList;
    }

    public void setGameList(List<AppGameBean> gameList) {
        this.gameList = gameList;
    }

    @Override
    public String toString() {
        // Calls toString on both lists directly, so it throws NullPointerException once either
        // setter has stored null.
        return "SearchResultBean{" +
                "gameList=" + gameList.toString() +
                ",giftList=" + giftList.toString() +
                '}';
    }

    /**
     * 非空列表的个数
     */
    public int getResultCount() {
        // Counts non-null lists, not items. With the two initial empty lists it returns 2; after
        // setGiftList(null) it returns 1.
        int count = 0;
        if (null != gameList) {
            count = count + 1;
        }
        if (null != giftList) {
            count = count + 1;
        }
        return count;
    }
}
