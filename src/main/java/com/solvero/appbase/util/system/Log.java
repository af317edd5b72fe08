/*
 * Debug-only logging under one fixed tag, with each message prefixed by the caller's thread, file,
 * line and method. Two instances exist, differing only in their prefix string. The public static
 * fields are aliases for one of the two. Every method checks DEBUG_ENABLED, which is read once
 * from AppBase when the class loads, and does nothing when it is false.
 */
package com.solvero.appbase.util.system;

import com.solvero.appbase.AppBase;

import java.io.Serializable;

/**
 * 日志打印输出工具
 */
public class Log {

    private static final String TAG = "clcwapp";

    private static final String PREFIX_PRIMARY = "@falcon@";

    private static final String PREFIX_SECONDARY = "@harbor@";

    private static final boolean DEBUG_ENABLED = AppBase.isDebug();

    public static Log primaryLog = new Log(PREFIX_PRIMARY);

    public static Log secondaryLog = new Log(PREFIX_SECONDARY);

    /**
     * Each alias below points to the same instance as primaryLog or secondaryLog, so aliases of
     * one instance log identically.
     */
    public static Log logger = primaryLog;
    public static Log infoLog = primaryLog;
    public static Log debugLog = primaryLog;
    public static Log appLog = primaryLog;
    public static Log instance = primaryLog;
    public static Log common = primaryLog;
    public static Log moonLog = secondaryLog;
    public static Log negroLog = secondaryLog;

    private String prefix;

    private Log(String prefix) {
        this.prefix = prefix;
    }

    private String getCallerLocation() {
        String localtion = null;
        StackTraceElement[] elems = Thread.currentThread().getStackTrace();

        if (elems == null) {
            return localtion;
        }

        // Walks the stack from the top and takes the first frame that is not native, not in Thread
        // and not in this class. This skips getStackTrace and this class's own frames, including
        // the log-to-debug delegation. The result looks like "@falcon@[ main: Foo.java:42 bar ]".
        for (StackTraceElement elem : elems) {
            if (!elem.isNativeMethod() && !elem.getClassName().equals(Thread.class.getName())
                    && !elem.getClassName().equals(this.getClass().getName())) {
                localtion = prefix + "[ " + Thread.currentThread().getName() + ": " + elem.getFileName()
                        + ":" + elem.getLineNumber() + " " + elem.getMethodName() + " ]";
                return localtion;
            }
        }

        return localtion;
    }

    public void info(final Serializable info) {
        if (DEBUG_ENABLED) {
            String location = getCallerLocation();
            // When no frame qualifies, only info.toString() is logged, and that throws for a null
            // info. The located branch prints "null" instead.
            if (location != null) {
                android.util.Log.i(TAG, location + " - " + info);
            } else {
                android.util.Log.i(TAG, info.toString());
            }
        }
    }

    public void debug(final Object info) {
        if (DEBUG_ENABLED) {
            String location = getCallerLocation();
            if (location != null) {
                android.util.Log.d(TAG, location + " - " + info);
            } else {
                android.util.Log.d(TAG, info.toString());
            }
        }
    }

    public void verbose(final Serializable info) {
        if (DEBUG_ENABLED) {
            String location = getCallerLocation();
            if (location != null) {
                android.util.Log.v(TAG, location + " - " + info);
            } else {
                android.util.Log.v(TAG, info.toString());
            }
        }
    }

    public void warn(final Object info) {
        if (DEBUG_ENABLED) {
            String location = getCallerLocation();
            if (location != null) {
                android.util.Log.w(TAG, location + " - " + info);
            } else {
                android.util.Log.w(TAG, info.toString());
            }
        }
    }

    public void error(final Object info) {
        if (DEBUG_ENABLED) {
            String location = getCallerLocation();
            if (location != null) {
                android.util.Log.e(TAG, location + " - " + info);
            } else {
                android.util.Log.e(TAG, info.toString());
            }
        }
    }

    public void log(final String msg) {
        // The one-argument form logs at debug level; the two-argument form goes to logException.
        debug(msg);
    }

    public void log(final String msg, final Throwable e) {
        logException(msg, e);
    }

    public void logException(final String msg, final Throwable e) {
        if (DEBUG_ENABLED) {
            String location = getCallerLocation();
            // Unlike the other levels, location is not checked for null here, so a missing
            // location prints as "null". The throwable's stack trace is attached to the entry.
            android.util.Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}[" + prefix + location + ":] " + msg + "\n", e);
        }
    }
}
