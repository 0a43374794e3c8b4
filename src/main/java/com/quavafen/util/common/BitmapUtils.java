package com.quavafen.util.common;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Scales the bitmap to the given size; a size of 0 or less keeps the bitmap as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
