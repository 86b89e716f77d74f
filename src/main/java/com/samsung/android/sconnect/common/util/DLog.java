/*
 * Maps one-letter log calls onto QuickConnectLogger, passing tag, method and message unchanged.
 * The extra overloads of w and e add a throwable or an exception.
 */
package com.samsung.android.sconnect.common.util;

/**
 * Short logging names of the older classes; each hands on to {@link QuickConnectLogger}.
 */
public final class DLog {

    public static void d(String tag, String method, String msg) {
        QuickConnectLogger.logDebug(tag, method, msg);
    }

    public static void i(String tag, String method, String msg) {
        QuickConnectLogger.logInfo(tag, method, msg);
    }

    public static void v(String tag, String method, String msg) {
        QuickConnectLogger.logVerbose(tag, method, msg);
    }

    public static void w(String tag, String method, String msg) {
        QuickConnectLogger.logWarn(tag, method, msg);
    }

    public static void w(String tag, String method, String msg, Throwable t) {
        QuickConnectLogger.logWarningWithThrowable(tag, method, msg, t);
    }

    /**
     * Unlike d, this goes through the masked debug call.
     */
    public static void s(String tag, String method, String msg) {
        QuickConnectLogger.logDebugMasked(tag, method, msg);
    }

    public static void e(String tag, String method, String msg) {
        QuickConnectLogger.logErrorMessage(tag, method, msg);
    }

    /**
     * This overload takes only Exception, while the four-argument w accepts any Throwable.
     */
    public static void e(String tag, String method, String msg, Exception e) {
        QuickConnectLogger.logError(tag, method, msg, e);
    }
}
