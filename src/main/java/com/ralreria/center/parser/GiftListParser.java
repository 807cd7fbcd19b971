/*
 * Converts a JSON array into AppGiftBean objects. Unlike the game list, the typed list adds no
 * download state.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.AppGiftBean;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<>();
		if (json != null) {
			try {
				// Null or empty input gives an empty list; if an element is not a JSON object, the
				// loop stops and the earlier entries are returned.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new AppGiftBean(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<AppGiftBean> parseTypedList(JSONArray json) {
		ArrayList<AppGiftBean> list = new ArrayList<AppGiftBean>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
				// The cast matches because parseList adds only AppGiftBean instances.
				AppGiftBean game = (AppGiftBean)serializableBean;
				list.add(game);
			}
		}
		return list;
	}

	
}
