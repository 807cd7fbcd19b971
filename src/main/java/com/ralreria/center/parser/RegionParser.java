/*
 * Converts a JSON array of game server entries into GameRoleInfo objects, returning an empty list
 * for null input.
 */
package com.ralreria.center.parser;

import com.ralreria.center.model.GameRoleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionParser {

	/**
	 * 游戏区服列表；null返回空列表
	 */
	public ArrayList<GameRoleInfo> parseRegions(JSONArray json) {
		ArrayList<GameRoleInfo> list = new ArrayList<GameRoleInfo>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// optJSONObject gives null for non-object elements, which are skipped.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new GameRoleInfo(object));
			}
		}
		return list;
	}
}
