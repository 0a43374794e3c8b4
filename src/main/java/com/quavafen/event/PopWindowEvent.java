package com.quavafen.event;

/**
 * A pop-up window of the home changed: type names the window (3: the new-user red packet),
 * state what happened to it (1: closed).
 */
public class PopWindowEvent {

    private int type;
    private int state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
