/*
 * Converts a JSON array of activity entries into AdBean objects, skipping elements that are not
 * JSON objects.
 */
package com.ralreria.center.parser;

import com.ralreria.center.model.AdBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityParser {

	/**
	 * 活动列表；null返回空列表
	 */
	public ArrayList<AdBean> parseList(JSONArray json) {
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// Non-object elements come back as null here and are left out of the list.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new AdBean(object));
			}
		}
		return list;
	}
}
