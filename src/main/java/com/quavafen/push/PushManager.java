package com.quavafen.push;

import android.content.Context;
import android.os.Handler;

import com.quavafen.common.HandlerRegistry;
import com.quavafen.push.data.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the push messages received and hands them to the handlers registered for a message kind.
 * refresh() sends all the stored messages as MSG_STORED_MESSAGES (obj: ArrayList of MessageInfo).
 */
public class PushManager {

    public static final int MSG_STORED_MESSAGES = 61002;
    public static final int MSG_NEW_MESSAGE = 61000;

    private static PushManager instance;

    private final ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();
    private final HandlerRegistry handlers = new HandlerRegistry();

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
     * The push service hands each message received in here. The handlers registered for
     * MSG_NEW_MESSAGE get all the kept messages at once, under "key_all_message_info" in a map.
     */
    public synchronized void addMessage(MessageInfo message) {
        messages.add(message);
        for (Handler handler : handlers.get(MSG_NEW_MESSAGE)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("key_all_message_info", new ArrayList<MessageInfo>(messages));
            handler.obtainMessage(MSG_NEW_MESSAGE, map).sendToTarget();
        }
    }

    public void registerHandler(int what, Handler handler) {
        handlers.register(what, handler);
    }

    /**
     * Takes the handler off every message kind.
     */
    public void unregisterHandler(Handler handler) {
        handlers.unregister(handler);
    }

    /**
     * Each handler gets its own copy of the list, on the handler's looper.
     */
    public synchronized void refresh() {
        for (Handler handler : handlers.get(MSG_STORED_MESSAGES)) {
            handler.obtainMessage(MSG_STORED_MESSAGES, new ArrayList<MessageInfo>(messages)).sendToTarget();
        }
    }
}
