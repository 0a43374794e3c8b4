package com.facebook.react.bridge;

/**
 * Stand-in for React Native's map of values passed between native code and JS.
 */
public interface WritableMap {
    void merge(WritableMap source);
}
