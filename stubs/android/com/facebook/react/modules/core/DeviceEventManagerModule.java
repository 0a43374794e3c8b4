package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's device-event module, through which native code emits events to JS.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
