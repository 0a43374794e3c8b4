/*
 * Lets the image loader put an image into a TextView's right compound drawable instead of an
 * ImageView. The loader reads the fixed width and height passed to the constructor as the target
 * size. Each bitmap or drawable it delivers is bounded to exactly that size and placed to the
 * right of the text.
 */
package com.quavafen.worth.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片加载目标：把图片以给定大小放在TextView文字的右边
 */
public class CompoundDrawableTarget implements ImageAware {

	private final TextView textView;
	private final int width;
	private final int height;

	public CompoundDrawableTarget(TextView textView, int width, int height) {
		this.textView = textView;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.FIT_INSIDE;
	}

	@Override
	public View getWrappedView() {
		return textView;
	}

	@Override
	public boolean isCollected() {
		return false;
	}

	@Override
	public int getId() {
		// The TextView's hashCode serves as the id, so two targets built on the same TextView
		// share an id.
		return textView.hashCode();
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			// setCompoundDrawables needs bounds already set on the drawable, so the requested size
			// is applied here; a null drawable simply clears the right slot.
			drawable.setBounds(0, 0, width, height);
		}
		textView.setCompoundDrawables(null, null, drawable, null);
		return true;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		return setImageDrawable(new BitmapDrawable(textView.getResources(), bitmap));
	}
}
