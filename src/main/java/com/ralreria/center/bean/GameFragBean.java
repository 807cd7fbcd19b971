/*
 * Groups the lists for a game page: banner ads, new games and a list of untyped game ads. toString
 * joins each list's own text.
 */
package com.ralreria.center.bean;

import java.util.ArrayList;

/**
 * @description: 首页收拾界面总数据
 */
public class GameFragBean extends SerializableBean {
    private ArrayList<AdBean> bannerList;
    private ArrayList<AppGameBean> newGameList;
    private ArrayList<Object> gameAdList;

    @Override
    public String toString() {
        return "GameFragBean{" +
                "bannerList=" + bannerList.toString() +
                ", newGameList=" + newGameList.toString() +
                ", gameAdList=" + gameAdList.toString() +
                '}';
    }
}
