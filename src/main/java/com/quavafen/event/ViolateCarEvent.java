package com.quavafen.event;

/**
 * The user's cars for violation queries changed; TYPE_CAR_LIST: cars were added or removed.
 */
public class ViolateCarEvent {

    public static final int TYPE_CAR_LIST = 1;

    private final int type;

    public ViolateCarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
