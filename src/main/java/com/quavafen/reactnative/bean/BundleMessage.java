package com.quavafen.reactnative.bean;

/**
 * What a ReactEvent carries for one task: the task id and the value for it.
 */
public class BundleMessage {

    private final String taskId;
    private final Object payload;

    public BundleMessage(String taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public Object getPayload() {
        return payload;
    }
}
