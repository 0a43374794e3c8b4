/*
 * Forwards dp-to-px conversion to the display package's DensityUtils, which does the rounding.
 */
package com.quavafen.util.common;

public class DensityUtils {

    public static int dip2px(float dp) {
        return com.quavafen.util.display.DensityUtils.dp2px(dp);
    }
}
