/*
 * Splits a search response object into a game list and a gift list, delegating each array to
 * AppListParser or GiftParser.
 */
package com.ralreria.center.parser;

import com.ralreria.center.helper.AppListParser;
import com.ralreria.center.model.SearchResultBean;

import org.json.JSONObject;

public class SearchResultParser {

	/**
	 * 搜索结果："app"为游戏，"gift"为礼包；缺少的数组对应列表为null
	 */
	public SearchResultBean parse(JSONObject json) {
		SearchResultBean resultBean = new SearchResultBean();
		// A null response yields a bean with neither list set.
		if (json == null) {
			return resultBean;
		}
		// The array is fetched twice, once to test and once to parse; a missing or non-array value
		// leaves the list unset rather than empty.
		if (json.optJSONArray("app") != null) {
			resultBean.setGameList(new AppListParser().parse(json.optJSONArray("app")));
		}
		if (json.optJSONArray("gift") != null) {
			resultBean.setGiftList(new GiftParser().parse(json.optJSONArray("gift")));
		}
		return resultBean;
	}
}
