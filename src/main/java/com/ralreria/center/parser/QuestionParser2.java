/*
 * Produces the user's question list as QuestionBean objects from a JSON array, keeping the source
 * order and skipping non-object elements.
 */
package com.ralreria.center.parser;

import com.ralreria.center.model.QuestionBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionParser2 {

	/**
	 * 我的提问列表；null返回空列表
	 */
	public ArrayList<QuestionBean> parseQuestionList(JSONArray json) {
		ArrayList<QuestionBean> list = new ArrayList<QuestionBean>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// Non-object entries come back as null and are dropped.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new QuestionBean(object));
			}
		}
		return list;
	}
}
