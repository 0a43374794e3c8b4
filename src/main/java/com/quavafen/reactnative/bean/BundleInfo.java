package com.quavafen.reactnative.bean;

/**
 * The server's answer about a package's bundle: its version, whether this app can run it and
 * where to download it.
 */
public class BundleInfo {

    /**
     * This app is too old for the bundle.
     */
    public static final int STATUS_APP_TOO_OLD = 0;

    private final int version;
    private final int status;
    private final String url;

    public BundleInfo(int version, int status, String url) {
        this.version = version;
        this.status = status;
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
