package com.facebook.react.bridge;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's context of a running JS app. No JS runs here: the device-event
 * emitter keeps what was emitted, in order, as name and data.
 */
public class ReactContext {

    public final List<String> emittedNames = new ArrayList<String>();
    public final List<Object> emittedData = new ArrayList<Object>();

    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = new DeviceEventManagerModule.RCTDeviceEventEmitter() {
        @Override
        public void emit(String eventName, Object data) {
            emittedNames.add(eventName);
            emittedData.add(data);
        }
    };

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> moduleInterface) {
        if (moduleInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) emitter;
        }
        return null;
    }
}
