/*
 * Groups the banner, game-ad and new-game lists; only toString reads them, and it labels each one
 * with a List suffix.
 */
package com.ralreria.center.model;

import java.util.ArrayList;

public class GameFragBean extends BaseBean {
    private ArrayList<AdBean> banners;
    private ArrayList<Object> gameAds;
    private ArrayList<AppGame> newGames;

    @Override
    public String toString() {
        return "GameFragBean{" +
                "bannerList=" + banners +
                ", newGameList=" + newGames +
                ", gameAdList=" + gameAds +
                '}';
    }
}
