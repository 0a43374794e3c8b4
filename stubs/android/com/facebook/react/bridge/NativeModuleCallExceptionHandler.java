package com.facebook.react.bridge;

/**
 * Stand-in for React Native's handler of exceptions thrown while starting or running the app.
 */
public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
