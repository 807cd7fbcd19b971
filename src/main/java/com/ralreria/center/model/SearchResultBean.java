/*
 * Search results holding a game list and a gift list, each starting as an empty list rather than
 * null.
 */
package com.ralreria.center.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索实体
 */
public class SearchResultBean extends BaseBean {
    private List<AppGame> gameList=new ArrayList<>();// 搜索结果游戏列表,为null则未搜索到游戏
    private List<AppGift> giftList=new ArrayList<>();// 搜索结果礼包列表，为null则暂未搜到礼包

    public List<AppGame> getGameList() {
        return gameList;
    }

    public List<AppGift> getGiftList() {
        return giftList;
    }

    /**
     * Counts how many of the two lists are non-null, not how many items they hold. A fresh
     * instance returns 2, and setting one list to null makes it 1.
     */
    public int countLists() {
        int count=0;
        if (gameList != null) {
            count++;
        }
        if (giftList != null) {
            count++;
        }
        return count;
    }

    public void setGameList(List<AppGame> gameList) {
        this.gameList = gameList;
    }

    public void setGiftList(List<AppGift> giftList) {
        this.giftList = giftList;
    }

    @Override
    public String toString() {
        return "SearchResultBean{" +
                "gameList=" + gameList +
                ",giftList=" + giftList +
                "}";
    }
}
