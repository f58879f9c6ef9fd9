package com.dravanex.qnble.utils;

import android.util.Log;

/**
 * Logging of the scale SDK: {@link #log} writes at info level, {@link #debug} at debug level, each
 * only while {@link #logLevel} lets that level through (android.util.Log priorities).
 */
public final class QNLogUtils {

    /** The lowest android.util.Log priority written; Log.ASSERT + 1 silences the SDK. */
    public static int logLevel = Log.INFO;

    private QNLogUtils() {
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /** Writes the pieces one after another under the SDK's own tag. */
    public static void debug(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        write(Log.DEBUG, "QNBle", builder.toString());
    }

    private static void write(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
