/*
 * Maps each JSON object in a transaction history array to a TransactionRecord, returning an empty
 * list for a null array.
 */
package com.ralreria.center.parser;

import com.ralreria.center.model.TransactionRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldListParser {

	/**
	 * 金币/拇指币明细；null返回空列表
	 */
	public ArrayList<TransactionRecord> parse(JSONArray json) {
		ArrayList<TransactionRecord> list = new ArrayList<TransactionRecord>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			// Entries that are not JSON objects read as null and are skipped rather than failing.
			JSONObject object = json.optJSONObject(i);
			if (object != null) {
				list.add(new TransactionRecord(object));
			}
		}
		return list;
	}
}
