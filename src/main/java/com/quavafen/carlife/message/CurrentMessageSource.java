/*
 * Picks from the given messages those of operate type whose page equals the page this source was
 * built with, keeping their order. The result is a new list and the input list is left as it is.
 * The context is not kept.
 */
package com.quavafen.carlife.message;

import android.content.Context;
import android.text.TextUtils;

import com.quavafen.push.data.MessageInfo;
import com.quavafen.push.data.source.MessageSource;

import java.util.ArrayList;

/**
 * The operate messages for one page ("0": the car-life home).
 */
public class CurrentMessageSource implements MessageSource<MessageInfo> {

    private final String page;

    public CurrentMessageSource(String page, Context context) {
        this.page = page;
    }

    @Override
    public ArrayList<MessageInfo> filter(ArrayList<MessageInfo> messages) {
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        for (MessageInfo info : messages) {
            // TextUtils.equals counts two nulls as equal, so a null page matches messages that
            // have no page.
            if (info.getType() == MessageInfo.TYPE_OPERATE && TextUtils.equals(page, info.getPage())) {
                list.add(info);
            }
        }
        return list;
    }
}
