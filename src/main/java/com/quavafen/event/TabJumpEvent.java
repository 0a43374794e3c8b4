package com.quavafen.event;

/**
 * Asks the secondary tabs to switch to the tab with this key.
 */
public class TabJumpEvent {

    private final int tabKey;

    public TabJumpEvent(int tabKey) {
        this.tabKey = tabKey;
    }

    public int getTabKey() {
        return tabKey;
    }
}
