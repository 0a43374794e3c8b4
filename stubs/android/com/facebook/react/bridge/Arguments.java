package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for React Native's factory of the maps passed to JS.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new HashWritableMap();
    }

    static class HashWritableMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public void merge(WritableMap source) {
            if (source instanceof HashWritableMap) {
                putAll((HashWritableMap) source);
            }
        }
    }
}
