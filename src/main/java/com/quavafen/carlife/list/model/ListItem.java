package com.quavafen.carlife.list.model;

/**
 * A row of the home's reading list. A row of viewType 1 stands for a service item whose
 * style is its id; it is loaded on its own and replaced by the answer.
 */
public class ListItem {

    private int id;
    private int viewType;
    private String title;
    private String image;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
