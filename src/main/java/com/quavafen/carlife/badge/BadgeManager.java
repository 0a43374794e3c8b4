package com.quavafen.carlife.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.quavafen.common.HandlerRegistry;
import com.quavafen.push.data.MessageInfo;
import com.quavafen.quavafen.application.QuavafenApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The badges of the main tabs and the service icons, from the home answer and from the system
 * messages. A consumed badge is kept in SharedPreferences and not given again. Each change of the
 * badges sends its key to the handlers registered under it.
 */
public class BadgeManager {

    public enum BadgeType {
        MAIN_TAB, ICON
    }

    /**
     * The key under which a view registers to hear that the badges changed.
     */
    public static final int MSG_BADGES_CHANGED = 29184;

    private static final String PREFS_NAME = "badge_prefs";
    private static final String KEY_CONSUMED = "consumed";

    private static BadgeManager instance;

    private final SharedPreferences prefs;
    private final ArrayList<BadgeInfo> badges = new ArrayList<BadgeInfo>();
    private final ArrayList<BadgeInfo> messageBadges = new ArrayList<BadgeInfo>();
    private final HandlerRegistry handlers = new HandlerRegistry();

    private BadgeManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized BadgeManager getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeManager(context == null ? QuavafenApplication.getAppContext()
                    : context.getApplicationContext());
        }
        return instance;
    }

    public static BadgeManager getInstance() {
        return getInstance(null);
    }

    /**
     * The badges of the home answer; replace drops the ones it gave before.
     */
    public void setBadges(ArrayList<BadgeInfo> list, boolean replace) {
        if (replace) {
            badges.clear();
        }
        if (list != null) {
            badges.addAll(list);
        }
        notifyHandlers();
    }

    /**
     * The badges of the system messages, in place of those of the messages before; a message for a
     * main tab's launch badges that tab.
     */
    public void setBadges(ArrayList<MessageInfo> messages) {
        messageBadges.clear();
        if (messages != null) {
            for (MessageInfo message : messages) {
                BadgeInfo badge = new BadgeInfo();
                badge.setType(TextUtils.isEmpty(message.getContent()) ? 1 : 2);
                badge.setText(message.getContent());
                badge.setAction(message.getAction());
                badge.setValue(message.getValue());
                badge.setMainTab("launch_main_tab".equals(message.getAction()));
                messageBadges.add(badge);
            }
        }
        notifyHandlers();
    }

    /**
     * The badge to show on the entry of this action and value, or null.
     */
    public BadgeInfo getBadge(BadgeType type, String action, String value) {
        Set<String> consumed = prefs.getStringSet(KEY_CONSUMED, new HashSet<String>());
        ArrayList<BadgeInfo> all = new ArrayList<BadgeInfo>(badges);
        all.addAll(messageBadges);
        for (BadgeInfo badge : all) {
            if (badge.isMainTab() == (type == BadgeType.MAIN_TAB) && TextUtils.equals(action, badge.getAction())
                    && TextUtils.equals(value, badge.getValue()) && !consumed.contains(keyOf(badge))) {
                return badge;
            }
        }
        return null;
    }

    /**
     * The user has seen the badge: it is not given again. Gives what is left to show: nothing.
     */
    public BadgeInfo consumeBadge(BadgeType type, BadgeInfo badge) {
        if (badge != null) {
            Set<String> consumed = new HashSet<String>(prefs.getStringSet(KEY_CONSUMED, new HashSet<String>()));
            consumed.add(keyOf(badge));
            prefs.edit().putStringSet(KEY_CONSUMED, consumed).apply();
            notifyHandlers();
        }
        return null;
    }

    private static String keyOf(BadgeInfo badge) {
        return badge.isMainTab() + "|" + badge.getAction() + "|" + badge.getValue() + "|" + badge.getType() + "|"
                + badge.getText();
    }

    public void registerHandler(int key, Handler handler) {
        handlers.register(key, handler);
    }

    public void unregisterHandler(Handler handler) {
        handlers.unregister(handler);
    }

    private void notifyHandlers() {
        for (int key : handlers.keys()) {
            for (Handler handler : handlers.get(key)) {
                handler.sendEmptyMessage(key);
            }
        }
    }
}
