/*
 * Wraps each JSON object in a support-chat message array as a ChatMessage, in array order,
 * ignoring non-object entries.
 */
package com.ralreria.center.parser;

import com.ralreria.center.model.ChatMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {

	/**
	 * 客服会话消息；null返回空列表
	 */
	public ArrayList<ChatMessage> parseMessages(JSONArray json) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// A null here marks a non-object element, which is skipped.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new ChatMessage(object));
			}
		}
		return list;
	}
}
