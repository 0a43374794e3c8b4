/*
 * Holds one out-link detail read from JSON. parse uses optString, so a missing key gives an empty
 * string instead of null or an exception.
 */
package com.quavafen.worth;

import org.json.JSONObject;

/**
 * 外链详情：标题、底部提示和详情页地址
 */
public class WorthDetail {

	private String title;
	private String bottomTips;
	private String url;

	static WorthDetail parse(JSONObject json) {
		WorthDetail detail = new WorthDetail();
		detail.title = json.optString("title");
		detail.bottomTips = json.optString("bottom_tips");
		detail.url = json.optString("url");
		return detail;
	}

	public String getTitle() {
		return title;
	}

	public String getBottomTips() {
		return bottomTips;
	}

	public String getUrl() {
		return url;
	}
}
