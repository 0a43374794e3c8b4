package com.quavafen.account.manager;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the logged-in user and tells the handlers registered under a key when it changes: a login
 * sends 11001 to the handlers of key 1, a logout 11010 to those of key 3.
 */
public class AccountManager {

    public static final int KEY_LOGIN = 1;
    public static final int KEY_LOGOUT = 3;
    public static final int MSG_LOGIN = 11001;
    public static final int MSG_LOGOUT = 11010;

    private static AccountManager instance;

    private User user;
    private final SparseArray<List<Handler>> handlers = new SparseArray<List<Handler>>();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /**
     * The sign-in service hands the user in; null logs out.
     */
    public void setUser(User user) {
        this.user = user;
        if (user != null) {
            notifyHandlers(KEY_LOGIN, MSG_LOGIN);
        } else {
            notifyHandlers(KEY_LOGOUT, MSG_LOGOUT);
        }
    }

    public synchronized void registerHandler(int key, Handler handler) {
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
    public synchronized void unregisterHandler(Handler handler) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).remove(handler);
        }
    }

    private synchronized void notifyHandlers(int key, int what) {
        List<Handler> list = handlers.get(key);
        if (list != null) {
            for (Handler handler : list) {
                handler.sendEmptyMessage(what);
            }
        }
    }
}
