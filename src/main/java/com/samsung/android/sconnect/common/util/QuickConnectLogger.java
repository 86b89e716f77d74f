package com.samsung.android.sconnect.common.util;

import android.util.Log;

import com.samsung.android.compat.DebugCompat;

/**
 * <p/>
 * Logging helper that writes under the QuickConnect tag. Confidential message parts are only
 * written on non-ship builds.
 */
public final class QuickConnectLogger {

    private static final String DEFAULT_TAG = "QuickConnect";

    private static String sTag = DEFAULT_TAG;
    /**
     * Evaluated once at class load. Any result of Debug.isProductShip() other than 1 counts as a
     * non-ship build, and confidential message parts are then printed.
     */
    private static boolean isDebugBuild = DebugCompat.isProductShip() != 1;
    public static boolean enabled = false;
    /**
     * Gates only logVerbose; every other level always logs.
     */
    private static boolean sLogDisabled = false;

    /**
     * Changes the tag for every later log from every caller in the process. Example: setTag(3,
     * "A") gives "QuickConnect[A][3] " with a trailing space.
     */
    public static final void setTag(final int roomId, final String name) {
        sTag = DEFAULT_TAG + "[" + name + "][" + roomId + "] ";
    }

    /**
     * Writes a VERBOSE log unless verbose logging is disabled.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     */
    public static final void logVerbose(final String tag, final String method, final String msg) {
        if (!sLogDisabled) {
            // Every entry body has the form tag.method - msg, e.g. "FeatureUtil.isTablet - x".
            Log.v(sTag, tag + "." + method + " - " + msg);
        }
    }

    /**
     * Writes a DEBUG log with the subLevelName associated to the androidName and the specified
     * message.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     */
    public static final void logDebug(final String tag, final String method, final String msg) {
        Log.d(sTag, tag + "." + method + " - " + msg);

    }

    /**
     * Writes a masked DEBUG log. The confidential message is only appended on non-ship builds.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Confidential message
     */

    public static final void logDebugMasked(final String tag, final String method, final String msg) {
        // The "($)" marker is written in both branches so a masked entry stays recognizable. On
        // ship builds it is all that remains of msg.
        if (isDebugBuild) {
            Log.d(sTag, tag + "." + method + " - " + "($)" + msg);
        } else {
            Log.d(sTag, tag + "." + method + " - " + "($)");
        }
    }

    /**
     * Writes a DEBUG log with the specified message; the details are only appended on non-ship
     * builds.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     * @param detailMsg Message that you want
     */
    public static final void logDebugDetail(final String tag, final String method, final String msg,
            final String detailMsg) {
        // On ship builds msg is still logged in full and only detailMsg is dropped, so nothing
        // confidential may go in msg.
        if (isDebugBuild) {
            Log.d(sTag, tag + "." + method + " - " + msg + " - " + "($)" + detailMsg);
        } else {
            Log.d(sTag, tag + "." + method + " - " + msg + " - " + "($)");
        }
    }

    /**
     * Writes a INFO log with the androidName and the specified message.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     */
    public static final void logInfo(final String tag, final String method, final String msg) {
        Log.i(sTag, tag + "." + method + " - " + msg);
    }

    /**
     * Writes a NOTICE log, at INFO level, with the androidName and the specified message.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     */

    public static final void logNotice(final String tag, final String method, final String msg) {
        // Same output as logInfo; the notice level exists only in the method name.
        Log.i(sTag, tag + "." + method + " - " + msg);
    }

    /**
     * Writes a WARN log with the androidName and the specified message.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     */
    public static final void logWarn(final String tag, final String method, final String msg) {
        Log.w(sTag, tag + "." + method + " - " + msg);
    }

    /**
     * Writes a ERROR log with the androidName and the specified message.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     * @param e Exception that you want
     */
    public static final void logError(final String tag, final String method, final String msg,
            final Exception e) {
        // Passing e to Log.e appends its stack trace to the entry.
        Log.e(sTag, tag + "." + method + " - " + msg, e);
    }

    /**
     * Writes an ERROR log with the androidName and the specified message without exception.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     */
    public static final void logErrorMessage(final String tag, final String method,
            final String msg) {
        Log.e(sTag, tag + "." + method + " - " + msg);
    }

    /**
     * Writes a WARN log with the androidName and exception message.
     * 
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     * @param t Throwable that you want
     */
    public static final void logWarningWithThrowable(final String tag, final String method,
            final String msg, final Throwable t) {
        Log.w(sTag, tag + "." + method + " - " + msg, t);
    }

    /**
     * Writes a WARN log with the androidName and exception message.
     *
     * @param tag Source location such as like class, module, etc.
     * @param method Method name
     * @param msg Message that you want
     * @param t Throwable that you want
     */
    private static void logWarningWithError(final String tag, final String method,
            final String msg, final Error t) {
        Log.w(sTag, tag + "." + method + " - " + msg, t);
    }

    /**
     * Disables or enables logVerbose().
     * 
     * @param logDisabled true to disable verbose logs
     */

    private static void setLogDisabled(boolean logDisabled) {
        sLogDisabled = logDisabled;
    }

    public static final void debug(final String tag, final String method, final String msg) {
        logDebug(tag, method, msg);
    }

    public static final void info(final String tag, final String method, final String msg) {
        logInfo(tag, method, msg);
    }

    public static final void warn(final String tag, final String method, final String msg) {
        logWarn(tag, method, msg);
    }

    public static final void error(final String tag, final String method, final String msg) {
        logErrorMessage(tag, method, msg);
    }

    public static final void logError(final String tag, final String method, final String msg) {
        logErrorMessage(tag, method, msg);
    }

    public static final void verbose(final String tag, final String method, final String msg) {
        logVerbose(tag, method, msg);
    }

    public static final void verbose(final String tag, final String method, final String msg,
            final Exception e) {
        logWarningWithThrowable(tag, method, msg, e);
    }

    public static final void exception(final String tag, final String method, final String msg,
            final Throwable t) {
        logWarningWithThrowable(tag, method, msg, t);
    }

    public static final void logException(final String tag, final String method, final String msg,
            final Exception e) {
        logError(tag, method, msg, e);
    }

    public static final void verboseData(final String tag, final String method, final String msg,
            final String detailMsg) {
        logDebugDetail(tag, method, msg, detailMsg);
    }

    public static final void logDebugDetail(final String tag, final String method, final String msg) {
        logDebug(tag, method, msg);
    }
}
