package com.quavafen.worth.main.model;

import java.util.ArrayList;

/**
 * A worth tag of the home: its name for the tag bar, its items so far, and the offset of
 * its next page (0 when its items end).
 */
public class WorthTag {

    private int id;
    private String name;
    private int offset;
    private ArrayList<WorthItem> items = new ArrayList<WorthItem>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ArrayList<WorthItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<WorthItem> items) {
        this.items = items;
    }
}
