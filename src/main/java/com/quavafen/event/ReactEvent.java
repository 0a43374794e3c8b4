package com.quavafen.event;

/**
 * An event from a React Native package to its host, posted on EventBus. data is a BundleMessage
 * when the event is meant for one task.
 */
public class ReactEvent {

    private final int type;
    private final Object data;

    public ReactEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
