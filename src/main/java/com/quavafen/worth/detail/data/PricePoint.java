/*
 * One price-history entry read from JSON with optString, so a missing date or price becomes an
 * empty string; both stay as text.
 */
package com.quavafen.worth.detail.data;

import org.json.JSONObject;

/**
 * 历史价格中的一点：日期和价格
 */
public class PricePoint {

	private String date;
	private String price;

	public static PricePoint parse(JSONObject json) {
		PricePoint point = new PricePoint();
		point.date = json.optString("date");
		point.price = json.optString("price");
		return point;
	}

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}
}
