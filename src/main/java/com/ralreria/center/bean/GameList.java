/*
 * Wraps a game list that starts empty, so addGame works right after construction. setGames stores
 * the caller's list itself.
 */
package com.ralreria.center.bean;

import java.util.ArrayList;

public class GameList extends SerializableBean {

    private ArrayList<AppGameBean> games;
    public GameList() {
        if (games == null) {
            games = new ArrayList<AppGameBean>();
        }
    }
    public ArrayList<AppGameBean> getGames() {
        return games;
    }

    public void addGame(AppGameBean game) {
        games.add(game);
    }

    public void setGames(ArrayList<AppGameBean> games) {
        this.games = games;
    }

}
