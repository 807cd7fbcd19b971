package com.ralreria.center.parser;

import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.bean.AppGiftBean;
import com.ralreria.center.bean.SearchResultBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConfigParser {
	
	
	/**
	 * Builds a SearchResultBean from the "app" and "gift" arrays, using the matching list parsers.
	 */
	public SearchResultBean parseConfig(JSONObject json){
		SearchResultBean resultBean = new SearchResultBean();
		ArrayList<AppGameBean> gameList = null;
		// A missing key or a key that is not an array leaves that list null rather than empty, so
		// readers of the result must check for null.
		if (json.optJSONArray("app")!=null) {
			 gameList = new AppListParser().parseTypedList(json.optJSONArray("app"));
		}
		ArrayList<AppGiftBean> giftList = null;
		if (json.optJSONArray("gift")!=null) {
			 giftList = new GiftListParser().parseTypedList(json.optJSONArray("gift"));
		}
		resultBean.setGameList(gameList);
		resultBean.setGiftList(giftList);
		return resultBean;
	}
	
}
