/*
 * The price detail built from the data object of the detail response. Missing string keys give
 * empty strings, and sources keeps the order of the JSON array.
 */
package com.quavafen.worth.detail.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 价格详情：商品名、商品页、各销售源和分享内容
 */
public class WorthDetail {

	private String name;
	private String url;
	/**
	 * Initialised here, so getSources never returns null, even when the JSON has no sources.
	 */
	private ArrayList<WorthSource> sources = new ArrayList<WorthSource>();
	private String shareContent;
	private String shareTitle;
	private String shareUrl;

	public static WorthDetail parse(JSONObject json) {
		WorthDetail detail = new WorthDetail();
		detail.name = json.optString("name");
		detail.url = json.optString("url");
		detail.shareContent = json.optString("share_content");
		detail.shareTitle = json.optString("share_title");
		detail.shareUrl = json.optString("share_url");
		JSONArray sources = json.optJSONArray("sources");
		// A missing sources key, or one that is not an array, leaves the list empty instead of
		// failing.
		for (int i = 0; sources != null && i < sources.length(); i++) {
			detail.sources.add(WorthSource.parse(sources.optJSONObject(i)));
		}
		return detail;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public ArrayList<WorthSource> getSources() {
		return sources;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
