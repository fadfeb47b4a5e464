/*
 * Writes debug and warning messages through android.util.Log only while the static debugEnabled
 * flag is on. Each message is split into 3000-character chunks so that every Log call gets a short
 * string.
 */
package app.util;

import android.util.Log;

/**
 * <pre>
 *     desc   : 日志输出工具类
 * </pre>
 */
public abstract class LogUtil {

    /**
     * When false, both methods below return without logging.
     */
    public static boolean debugEnabled;

    public static void logDebug(String tag, String msg) {
        if (!debugEnabled) return;
        int segmentSize = 3000;
        int start = 0;
        // For a 7000-character message the loop logs 0–3000 and 3000–6000, and the line after it
        // logs 6000–7000; an empty message still logs one empty line, and a null message throws
        // NullPointerException.
        while (msg.length() > start + segmentSize) {
            // 循环分段打印日志
            Log.d(tag, msg.substring(start, start + segmentSize));
            start += segmentSize;
        }
        Log.d(tag, msg.substring(start)); // 打印剩余日志
    }

    /**
     * The flag is static and shared by both log methods; it starts false, so nothing is logged
     * until this is called with true.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        LogUtil.debugEnabled = debugEnabled;
    }

    public static void logWarning(String tag, String msg){
        if (!debugEnabled) return;
        int segmentSize = 3000;
        int start = 0;
        // Same chunking as logDebug, but at warning level.
        while (msg.length() > start + segmentSize) {
            // 循环分段打印日志
            Log.w(tag, msg.substring(start, start + segmentSize));
            start += segmentSize;
        }
        Log.w(tag, msg.substring(start)); // 打印剩余日志
    }

}
