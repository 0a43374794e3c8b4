/*
 * Plain bean for one product of the home's product list. LiveDataParser.parseProducts fills it
 * from each object of the answer's array, matching the object's field names to these setters.
 */
package com.quavafen.carlife.list.model;

/**
 * A product of the home's product list.
 */
public class AdItem {

    /**
     * Stays 0 when the object has no id field.
     */
    private int id;
    private String title;
    private String image;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
