/*
 * Converts a JSON array into AppGameBean objects. The typed list also merges each game's download
 * and install state from the app-wide task lists.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<SerializableBean>();
		if (json != null) {
			try {
				// Null or empty input yields an empty list; a JSONException keeps the entries
				// parsed before it.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new AppGameBean(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<AppGameBean> parseTypedList(JSONArray json) {
		ArrayList<AppGameBean> list = new ArrayList<AppGameBean>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
				AppGameBean game = (AppGameBean)serializableBean;
				// This updates the game's status fields in place and also writes display data back
				// into the matching shared entries, so it must run before the game is handed out.
				gameMergeDownloadState(game);
				list.add(game);
			}
		}
		return list;
	}

	
}
