/*
 * Turns a seller's price history into (date, price) rows for the price form, in history order. A
 * null source or history gives an empty list, never null.
 */
package com.quavafen.worth.util;

import android.util.Pair;

import com.quavafen.worth.detail.data.PricePoint;
import com.quavafen.worth.detail.data.WorthSource;

import java.util.ArrayList;

/**
 * 销售源的历史价格 -> 价格表单的行(日期, 价格)
 */
public class WorthPriceMapper {

	public static ArrayList<Pair<String, String>> map(WorthSource source) {
		ArrayList<Pair<String, String>> rows = new ArrayList<Pair<String, String>>();
		if (source != null && source.getPricePoints() != null) {
			for (PricePoint point : source.getPricePoints()) {
				rows.add(new Pair<String, String>(point.getDate(), point.getPrice()));
			}
		}
		return rows;
	}
}
