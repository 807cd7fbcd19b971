package com.ralreria.center.parser;

import com.ralreria.center.bean.IdentifyCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

	/**
	 * Reads "result" and "message" from a JSON string. The two date fields are copied only when
	 * the result is "000". Missing keys become "", and on malformed JSON the method still returns
	 * a new IdentifyCode with no fields set.
	 */
	public static IdentifyCode parseResult(String res){
		IdentifyCode identifyCode = new IdentifyCode();
		try {
			JSONObject json = new JSONObject(res);
			identifyCode = new IdentifyCode();
			identifyCode.setResult(json.optString("result"));
			identifyCode.setMessage(json.optString("message"));
			if (identifyCode.getResult().equals("000")) {
				identifyCode.setAddDate(json.optString("addDate"));
				identifyCode.setAddTime(json.optString("addTime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return identifyCode;
	}

}
