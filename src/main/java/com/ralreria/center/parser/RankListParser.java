/*
 * Converts a JSON array into RankInfo objects. The typed list comes back in the reverse of the
 * array's order.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.RankInfo;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<>();
		if (json != null) {
			try {
				// Null or empty input gives an empty list; a JSONException stops the loop and
				// keeps the entries already built.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new RankInfo(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<RankInfo> parseTypedList(JSONArray json) {
		ArrayList<RankInfo> list = new ArrayList<RankInfo>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
			
				list.add((RankInfo)serializableBean);
			}
		}
		// The order is flipped in place, so the array [a, b, c] comes back as [c, b, a]; an empty
		// list stays empty.
		Collections.reverse(list);
		return list;
	}

	
}
