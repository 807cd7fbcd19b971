/*
 * Converts a JSON array into QuestionSimpleBean objects; parseTypedList builds on parseList and
 * narrows each element to QuestionSimpleBean.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.QuestionSimpleBean;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<>();
		if (json != null) {
			try {
				// Null or empty input yields an empty list; an element that is not a JSON object
				// ends parsing, and the entries built before it are kept.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new QuestionSimpleBean(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<QuestionSimpleBean> parseTypedList(JSONArray json) {
		ArrayList<QuestionSimpleBean> list = new ArrayList<QuestionSimpleBean>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
				// The cast matches because parseList adds only QuestionSimpleBean.
				list.add((QuestionSimpleBean)serializableBean);
			}
		}
		return list;
	}

	
}
