/*
 * Converts a JSON array into AdInfo objects; parseTypedList reuses parseList and narrows its
 * result to AdInfo.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.AdInfo;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<>();
		if (json != null) {
			try {
				// A null or empty array returns an empty list. A JSONException ends the loop early
				// but still returns the entries already built.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new AdInfo(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<AdInfo> parseTypedList(JSONArray json) {
		ArrayList<AdInfo> list = new ArrayList<AdInfo>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
				// Each element came from new AdInfo in parseList, so the cast matches.
				list.add((AdInfo)serializableBean);
			}
		}
		return list;
	}

	
}
