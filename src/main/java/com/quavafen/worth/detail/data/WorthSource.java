/*
 * One seller of the product read from a JSON object: its ids, texts, price strings, icon URLs,
 * low-price flag and price history. Every field uses the opt getters, so missing keys give 0,
 * false or empty strings instead of exceptions. Prices stay as the server's text and are never
 * parsed into numbers. WorthPriceMapper reads the history to build the price form's rows.
 */
package com.quavafen.worth.detail.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售源：商城、商品页、当前和历史价格、价格标签及其颜色、走势图标和商城图标
 */
public class WorthSource {

	private long id;
	private int type;
	private String name;
	private String title;
	private String url;
	private String price;
	private String maxPrice;
	private String minPrice;
	private String priceLabel;
	private String priceColor;
	private String trendIconUrl;
	private String logoUrl;
	private boolean lowPrice;
	/**
	 * Created empty up front, so getPricePoints never returns null, even with no history in the
	 * JSON.
	 */
	private ArrayList<PricePoint> pricePoints = new ArrayList<PricePoint>();

	public static WorthSource parse(JSONObject json) {
		WorthSource source = new WorthSource();
		source.id = json.optLong("id");
		source.type = json.optInt("type");
		source.name = json.optString("name");
		source.title = json.optString("title");
		source.url = json.optString("url");
		source.price = json.optString("price");
		source.maxPrice = json.optString("max_price");
		source.minPrice = json.optString("min_price");
		source.priceLabel = json.optString("price_label");
		source.priceColor = json.optString("price_color");
		// The JSON keys trend_icon and logo differ from the field names; renaming a field must
		// keep these keys.
		source.trendIconUrl = json.optString("trend_icon");
		source.logoUrl = json.optString("logo");
		source.lowPrice = json.optBoolean("low_price");
		JSONArray points = json.optJSONArray("price_points");
		// A missing price_points array leaves the history empty; the points keep the server's
		// order.
		for (int i = 0; points != null && i < points.length(); i++) {
			source.pricePoints.add(PricePoint.parse(points.optJSONObject(i)));
		}
		return source;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPrice() {
		return price;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	public String getPriceColor() {
		return priceColor;
	}

	public String getTrendIconUrl() {
		return trendIconUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public boolean isLowPrice() {
		return lowPrice;
	}

	public ArrayList<PricePoint> getPricePoints() {
		return pricePoints;
	}
}
