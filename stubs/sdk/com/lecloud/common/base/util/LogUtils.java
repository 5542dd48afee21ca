/*
 * Stand-in for the LeCloud video SDK, which can't be had here: its log helper. It keeps no log.
 */
package com.lecloud.common.base.util;

public class LogUtils {

    public static void clearLog() {
    }
}
