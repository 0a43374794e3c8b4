package com.quavafen.push.thread;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one thread on which push messages are handed to their handlers.
 */
public class PushLooperHolder {

    private static PushLooperHolder instance;

    private final HandlerThread thread;

    private PushLooperHolder() {
        thread = new HandlerThread("push");
        thread.start();
    }

    public static synchronized PushLooperHolder getInstance() {
        if (instance == null) {
            instance = new PushLooperHolder();
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
