/*
 * Converts a JSON array into MessageBean objects, returned either as a SerializableBean list or as
 * a list typed to MessageBean.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.MessageBean;
import com.ralreria.center.bean.SerializableBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListParser extends BaseParser<JSONArray>{

	public ArrayList<SerializableBean> parseList(JSONArray json) {
		ArrayList<SerializableBean> list = new ArrayList<>();
		if (json != null) {
			try {
				// An empty list comes back for null or empty input; a JSONException stops the loop
				// and keeps the entries built so far.
				if(json.length()!=0){
					for (int i = 0; i < json.length(); i++) {
					   JSONObject jsonObject = json.getJSONObject(i);
					   list.add(new MessageBean(jsonObject));
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<MessageBean> parseTypedList(JSONArray json) {
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		
		ArrayList<SerializableBean> baseList = parseList(json);
		if (baseList.size()!=0) {
			for (SerializableBean serializableBean : baseList) {
				// parseList adds only MessageBean, so this cast matches every element.
				list.add((MessageBean)serializableBean);
			}
		}
		return list;
	}

	
}
