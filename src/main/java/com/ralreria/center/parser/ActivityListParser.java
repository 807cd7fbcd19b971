/*
 * Converts a JSON array into AdBean objects, first as a SerializableBean list and then as a list
 * typed to AdBean.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.AdBean;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<>();
		if (json != null) {
			try {
				// Null or empty input gives an empty list; if an element is not a JSON object,
				// getJSONObject throws and the list keeps only the entries before it.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new AdBean(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<AdBean> parseTypedList(JSONArray json) {
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
				// The cast holds because parseList adds only AdBean instances.
				list.add((AdBean)serializableBean);
			}
		}
		return list;
	}

	
}
