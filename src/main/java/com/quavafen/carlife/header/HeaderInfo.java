package com.quavafen.carlife.header;

import com.quavafen.reactnative.bean.RnLaunchParams;

/**
 * The home header's React Native block: whether it is shown as React Native, and its launch
 * params, which also carry the pull text.
 */
public class HeaderInfo {

    private final boolean rn;
    private final RnLaunchParams launchParams;

    public HeaderInfo(boolean isRn, RnLaunchParams params) {
        this.rn = isRn;
        this.launchParams = params;
    }

    public boolean isRn() {
        return rn;
    }

    public RnLaunchParams getLaunchParams() {
        return launchParams;
    }

    public RnLaunchParams getPullInfo() {
        return launchParams;
    }
}
