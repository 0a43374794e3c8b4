package com.quavafen.gift;

/**
 * A headline of the home header. type tells the today list from the chewu list
 * (LiveDataParser.HEADLINE_TYPE_TODAY, HEADLINE_TYPE_CHEWU).
 */
public class HeadlinesBannerInfo {

    private int type;
    private String title;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
