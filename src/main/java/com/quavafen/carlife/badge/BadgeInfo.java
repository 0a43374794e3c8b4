package com.quavafen.carlife.badge;

/**
 * A badge on a service icon or a main tab: type 1 is a red point, 2 shows text. A badge belongs
 * to the entry with the same action and value.
 */
public class BadgeInfo {

    private int type;
    private String text;
    private String action;
    private String value;
    /**
     * True for a badge of the tab badge list, false for one of an icon.
     */
    private boolean mainTab;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isMainTab() {
        return mainTab;
    }

    public void setMainTab(boolean mainTab) {
        this.mainTab = mainTab;
    }
}
