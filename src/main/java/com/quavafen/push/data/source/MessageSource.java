package com.quavafen.push.data.source;

import java.util.ArrayList;

/**
 * Picks the messages of one kind out of all the push messages.
 */
public interface MessageSource<T> {

    ArrayList<T> filter(ArrayList<T> messages);
}
