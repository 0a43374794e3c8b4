package com.quavafen.worth.utils;

import com.quavafen.base.net.BaseNetRequest;

public class WorthUrlUtils {

    /**
     * The URL of a worth service: the base URL followed by its path.
     */
    public static String buildUrl(String path) {
        return BaseNetRequest.getBaseUrl() + path;
    }
}
