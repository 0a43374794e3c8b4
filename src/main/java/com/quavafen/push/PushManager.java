package com.quavafen.push;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.quavafen.push.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push messages received and hands them to the handlers registered for a message kind.
 * refresh() sends all the stored messages as MSG_STORED_MESSAGES (obj: ArrayList of MessageInfo).
 */
public class PushManager {

    public static final int MSG_STORED_MESSAGES = 61002;

    private static PushManager instance;

    private final ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();
    private final SparseArray<List<Handler>> handlers = new SparseArray<List<Handler>>();

    /**
     * The messages are kept in memory, so the context is not needed.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * The push service hands each message received in here.
     */
    public synchronized void addMessage(MessageInfo message) {
        messages.add(message);
    }

    public synchronized void registerHandler(int what, Handler handler) {
        List<Handler> list = handlers.get(what);
        if (list == null) {
            list = new ArrayList<Handler>();
            handlers.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /**
     * Takes the handler off every message kind.
     */
    public synchronized void unregisterHandler(Handler handler) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).remove(handler);
        }
    }

    /**
     * Each handler gets its own copy of the list, on the handler's looper.
     */
    public synchronized void refresh() {
        List<Handler> list = handlers.get(MSG_STORED_MESSAGES);
        if (list != null) {
            for (Handler handler : list) {
                handler.obtainMessage(MSG_STORED_MESSAGES, new ArrayList<MessageInfo>(messages)).sendToTarget();
            }
        }
    }
}
