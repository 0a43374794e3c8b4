/*
 * A mutable holder with a getter and setter per field and no checks; values pass through
 * unchanged, null or empty included.
 */
package com.quavafen.reactnative.bean;

/**
 * What starts a React Native block: its package and module, the component, the title, the pull
 * text, extra data and the main block JSON.
 */
public class RnLaunchParams {

    /**
     * Only the default constructor exists, so every field starts null until its setter runs.
     */
    private String title;
    private String moduleName;
    private String pkgName;
    private String component;
    private String pullText;
    private String extra;
    private String mainBlockJson;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getPullText() {
        return pullText;
    }

    public void setPullText(String pullText) {
        this.pullText = pullText;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMainBlockJson() {
        return mainBlockJson;
    }

    public void setMainBlockJson(String mainBlockJson) {
        this.mainBlockJson = mainBlockJson;
    }
}
