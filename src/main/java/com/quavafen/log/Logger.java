/*
 * Forwards each call unchanged to the common Logger.
 */
package com.quavafen.log;

public class Logger {

    public static void log(String tag, String msg) {
        com.quavafen.common.Logger.log(tag, msg);
    }
}
