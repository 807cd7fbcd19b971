/*
 * Converts a JSON array into QuestionBean objects, given as a SerializableBean list or as a list
 * typed to QuestionBean.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.QuestionBean;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<>();
		if (json != null) {
			try {
				// A null or empty array returns an empty list. A JSONException partway through
				// keeps only the entries before the failing element.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new QuestionBean(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<QuestionBean> parseTypedList(JSONArray json) {
		ArrayList<QuestionBean> list = new ArrayList<QuestionBean>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
				// parseList adds only QuestionBean, so this cast matches every element.
				list.add((QuestionBean)serializableBean);
			}
		}
		return list;
	}

	
}
