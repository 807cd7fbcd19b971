/*
 * Builds ProblemSummary objects from a JSON array of common questions, one per object element,
 * keeping array order.
 */
package com.ralreria.center.parser;

import com.ralreria.center.model.ProblemSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemParser {

	/**
	 * 常见问题列表；null返回空列表
	 */
	public ArrayList<ProblemSummary> parseProblems(JSONArray json) {
		ArrayList<ProblemSummary> list = new ArrayList<ProblemSummary>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// Elements that are not JSON objects give null and are omitted from the list.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new ProblemSummary(object));
			}
		}
		return list;
	}
}
