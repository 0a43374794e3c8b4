/*
 * Forwards dp-to-px conversion unchanged to the display package's DensityUtils.
 */
package com.quavafen.utils.device;

public class DensityUtils {

    public static int dip2px(float dp) {
        return com.quavafen.util.display.DensityUtils.dp2px(dp);
    }
}
