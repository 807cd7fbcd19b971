/*
 * Turns a JSON array of game entries into a list of AppGame objects, one per element that is a
 * JSON object.
 */
package com.ralreria.center.helper;

import com.ralreria.center.model.AppGame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListParser {

	/**
	 * 游戏列表；null返回空列表
	 */
	public ArrayList<AppGame> parse(JSONArray json) {
		ArrayList<AppGame> list = new ArrayList<AppGame>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// optJSONObject returns null for elements that are not objects, and those are dropped
			// without error.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new AppGame(object));
			}
		}
		return list;
	}
}
