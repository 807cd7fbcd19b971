/*
 * Parses a verification code response string into an IdentifyCode, filling result and message
 * always and the two date fields only on success.
 */
package com.ralreria.center.helper;

import com.ralreria.center.model.IdentifyCode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * 验证码接口的结果；result为"000"时才读取addDate、addTime
	 */
	public static IdentifyCode parseIdentifyCode(String res) {
		IdentifyCode identifyCode = new IdentifyCode();
		try {
			JSONObject json = new JSONObject(res);
			// optString yields an empty string for a missing key rather than throwing.
			identifyCode.setResult(json.optString("result"));
			identifyCode.setMessage(json.optString("message"));
			if (identifyCode.getResult().equals("000")) {
				identifyCode.setAddDate(json.optString("addDate"));
				identifyCode.setAddTime(json.optString("addTime"));
			}
		} catch (JSONException e) {
			// A malformed string is only logged; the caller still gets the partly filled object.
			e.printStackTrace();
		}
		return identifyCode;
	}
}
