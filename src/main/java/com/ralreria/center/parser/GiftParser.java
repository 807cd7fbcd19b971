/*
 * Builds the gift list as AppGift objects from a JSON array, keeping only elements that are JSON
 * objects.
 */
package com.ralreria.center.parser;

import com.ralreria.center.model.AppGift;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftParser {

	/**
	 * 礼包列表；null返回空列表
	 */
	public ArrayList<AppGift> parse(JSONArray json) {
		ArrayList<AppGift> list = new ArrayList<AppGift>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// optJSONObject returns null for entries of any other type, so they are skipped.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new AppGift(object));
			}
		}
		return list;
	}
}
