package com.quavafen.common;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers registered under keys, as the app's managers keep them to tell their listeners.
 */
public class HandlerRegistry {

    private final SparseArray<List<Handler>> handlers = new SparseArray<List<Handler>>();

    public synchronized void register(int key, Handler handler) {
        List<Handler> list = handlers.get(key);
        if (list == null) {
            list = new ArrayList<Handler>();
            handlers.put(key, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /**
     * Takes the handler off every key.
     */
    public synchronized void unregister(Handler handler) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).remove(handler);
        }
    }

    /**
     * A copy of the handlers registered under the key.
     */
    public synchronized List<Handler> get(int key) {
        List<Handler> list = handlers.get(key);
        return list == null ? new ArrayList<Handler>() : new ArrayList<Handler>(list);
    }

    public synchronized int[] keys() {
        int[] keys = new int[handlers.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = handlers.keyAt(i);
        }
        return keys;
    }
}
