/*
 * A vertical LinearLayout that rebuilds itself on each setData call, with one horizontal row per
 * (name, value) pair. The padding and text-size setters only store values, and setData reads them
 * while it builds the rows. They must therefore be called before setData to take effect, and rows
 * that were already built keep their old look.
 */
package com.quavafen.worth.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 价格表单：每行一个名称(日期)和一个值(价格)
 */
public class WorthPriceForm extends LinearLayout {

	private int rowPaddingTop;
	private int rowPaddingBottom;
	private int rowNamePaddingBottom;
	private int columnPaddingLeft;
	private int columnPaddingRight;
	private int valuePaddingLeft;
	private int valuePaddingRight;
	private float textSize;

	public WorthPriceForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setRowPaddingTop(int padding) {
		rowPaddingTop = padding;
	}

	public void setRowPaddingBottom(int padding) {
		rowPaddingBottom = padding;
	}

	public void setRowNamePaddingBottom(int padding) {
		rowNamePaddingBottom = padding;
	}

	public void setColumnPaddingLeft(int padding) {
		columnPaddingLeft = padding;
	}

	public void setColumnPaddingRight(int padding) {
		columnPaddingRight = padding;
	}

	public void setValuePaddingLeft(int padding) {
		valuePaddingLeft = padding;
	}

	public void setValuePaddingRight(int padding) {
		valuePaddingRight = padding;
	}

	/** 文字大小, 单位px */
	public void setTextSize(float size) {
		textSize = size;
	}

	public void setData(List<Pair<String, String>> rows) {
		// The old rows are removed first, so a null list leaves the form empty instead of showing
		// the previous data.
		removeAllViews();
		if (rows == null) {
			return;
		}
		for (Pair<String, String> row : rows) {
			LinearLayout rowView = new LinearLayout(getContext());
			rowView.setPadding(0, rowPaddingTop, 0, rowPaddingBottom);

			TextView name = newCell(row.first);
			// Only the name cell gets the extra rowNamePaddingBottom; the value cell has no
			// vertical padding.
			name.setPadding(columnPaddingLeft, 0, columnPaddingRight, rowNamePaddingBottom);
			// Width 0 with weight 1 lets the name take all the width the value leaves, which
			// pushes each value to the right edge of its row.
			rowView.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			TextView value = newCell(row.second);
			value.setPadding(valuePaddingLeft, 0, valuePaddingRight, 0);
			rowView.addView(value, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		// A size of 0 or less, which is the unset default, keeps the TextView's own default text
		// size.
		if (textSize > 0) {
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		return cell;
	}
}
