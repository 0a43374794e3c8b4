/*
 * Picks from the given messages those of notify type, keeping their order, into a new list; the
 * input list is not changed.
 */
package com.quavafen.carlife.message;

import android.content.Context;

import com.quavafen.push.data.MessageInfo;
import com.quavafen.push.data.source.MessageSource;

import java.util.ArrayList;

/**
 * The notify messages, shown in the home's search bar.
 */
public class NotifyMessageSource implements MessageSource<MessageInfo> {

    public NotifyMessageSource(Context context) {
    }

    @Override
    public ArrayList<MessageInfo> filter(ArrayList<MessageInfo> messages) {
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        for (MessageInfo info : messages) {
            // Unlike CurrentMessageSource, the message's page is not checked.
            if (info.getType() == MessageInfo.TYPE_NOTIFY) {
                list.add(info);
            }
        }
        return list;
    }
}
