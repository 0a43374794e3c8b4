/*
 * Serializable bean for one home service entry, with value equality over every field, including
 * the nested secondary tabs.
 */
package com.quavafen.carlife.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One service entry of the car-life home (an icon, or a tab of the secondary tab bar). value is
 * the launch JSON that the fragments read; equal items have the same content.
 */
public class ServiceItemInfo implements Serializable {

    /**
     * Fixed, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private int key;
    private String title;
    private String icon;
    private String af_icon;
    private String action;
    private String value;
    /**
     * Nested entries for the secondary tab bar, which may be null; two null lists count as equal.
     */
    private ArrayList<ServiceItemInfo> secondary_tab_list;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAf_icon() {
        return af_icon;
    }

    public void setAf_icon(String af_icon) {
        this.af_icon = af_icon;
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

    public ArrayList<ServiceItemInfo> getSecondary_tab_list() {
        return secondary_tab_list;
    }

    public void setSecondary_tab_list(ArrayList<ServiceItemInfo> secondary_tab_list) {
        this.secondary_tab_list = secondary_tab_list;
    }

    @Override
    public boolean equals(Object o) {
        // The same object returns true without comparing any field.
        if (this == o) {
            return true;
        }
        // With instanceof, a subclass instance with the same field values also compares equal.
        if (!(o instanceof ServiceItemInfo)) {
            return false;
        }
        ServiceItemInfo other = (ServiceItemInfo) o;
        // Compares all seven fields; the tab list is compared element by element through
        // ArrayList.equals, which calls each nested item's equals.
        return key == other.key && Objects.equals(title, other.title) && Objects.equals(icon, other.icon)
                && Objects.equals(af_icon, other.af_icon) && Objects.equals(action, other.action)
                && Objects.equals(value, other.value) && Objects.equals(secondary_tab_list, other.secondary_tab_list);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal items always give the same
        // hash.
        return Objects.hash(key, title, icon, af_icon, action, value, secondary_tab_list);
    }
}
