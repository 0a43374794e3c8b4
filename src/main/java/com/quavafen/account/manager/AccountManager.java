package com.quavafen.account.manager;

import android.os.Handler;

import com.quavafen.common.HandlerRegistry;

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
    private final HandlerRegistry handlers = new HandlerRegistry();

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

    public void registerHandler(int key, Handler handler) {
        handlers.register(key, handler);
    }

    /**
     * Takes the handler off every key.
     */
    public void unregisterHandler(Handler handler) {
        handlers.unregister(handler);
    }

    private void notifyHandlers(int key, int what) {
        for (Handler handler : handlers.get(key)) {
            handler.sendEmptyMessage(what);
        }
    }
}
