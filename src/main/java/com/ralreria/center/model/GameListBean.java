/*
 * Wraps a list of games that starts empty, so addGame works right after construction.
 */
package com.ralreria.center.model;

import java.util.ArrayList;

public class GameListBean extends BaseBean{
    private ArrayList<AppGame> games;

    public GameListBean() {
        // Gives each new instance its own empty list.
        if (games == null) {
            games= new ArrayList<>();
        }
    }

    public ArrayList<AppGame> getGames() {
        return games;
    }

    public void addGame(AppGame game) {
        games.add(game);
    }

    /**
     * Passing null here makes a later addGame throw NullPointerException.
     */
    public void setGames(ArrayList<AppGame> games) {
        this.games = games;
    }
}
