/*
 * Picks from the given messages those of system type, keeping their order, into a new list; the
 * input list is not changed.
 */
package com.quavafen.carlife.message;

import android.content.Context;

import com.quavafen.push.data.MessageInfo;
import com.quavafen.push.data.source.MessageSource;

import java.util.ArrayList;

/**
 * The system messages: the badges of the home's entries.
 */
public class SystemMessageSource implements MessageSource<MessageInfo> {

    public SystemMessageSource(Context context) {
    }

    @Override
    public ArrayList<MessageInfo> filter(ArrayList<MessageInfo> messages) {
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        for (MessageInfo info : messages) {
            // Unlike CurrentMessageSource, the message's page is not checked.
            if (info.getType() == MessageInfo.TYPE_SYSTEM) {
                list.add(info);
            }
        }
        return list;
    }
}
