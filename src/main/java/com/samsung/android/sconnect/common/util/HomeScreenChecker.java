/*
 * Polls on a background thread until the device's home screen is in the foreground. getInstance
 * gives one shared object, and initialize must hand it the Context and Handler before start,
 * because the worker thread reads both fields from it. start replaces any running
 * HomeScreenCheckerTask with a new one, and cancel sets the cancelled flag and interrupts that
 * thread, which cuts its wait short. Detection compares the top activity name from SconnectUtils
 * with the activities that resolve the MAIN action in the HOME category.
 */
package com.samsung.android.sconnect.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.util.List;

public final class HomeScreenChecker
{
    /**
     * These values match the 500 ms and 3000 ms waits that the task uses as literals.
     */
    public static final int INITIAL_DELAY_MS = 500;
    public static final int INTERVAL_MS = 3000;
    private static final String TAG = "HomeScreenChecker";
    private static HomeScreenChecker instance = null;
    Context context;
    Handler handler;
    /**
     * Read by the task after each poll to decide whether to keep looping.
     */
    public boolean cancelled = false;
    private HomeScreenCheckerTask checkerTask = null;

    private HomeScreenChecker()
    {
        QuickConnectLogger.logVerbose("HomeScreenChecker", "HomeScreenChecker", "");
    }

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static HomeScreenChecker getInstance()
    {
        if (instance == null)
            instance = new HomeScreenChecker();
        return instance;
    }

    /**
     * Returns false when the top name is null or no home activity matches. When the top activity
     * name equals the name of any activity resolving MAIN with HOME, it returns true.
     */
    public static boolean isHomeScreenActive(Context paramContext)
    {
        String topActivity = SconnectUtils.getTopActivityName(paramContext);
        QuickConnectLogger.logDebug("HomeScreenChecker", "checkHomeScreen", "topActivity = " + topActivity);
        if (topActivity != null)
        {
            Intent localIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
            List localList = paramContext.getPackageManager().queryIntentActivities(localIntent, 0);
            if (localList != null)
            {
                int j = localList.size();
                for (int k = 0; k < j; k++)
                {
                    String homeActivity = ((ResolveInfo)localList.get(k)).activityInfo.name;
                    QuickConnectLogger.logDebug("HomeScreenChecker", "checkHomeScreen", k + 1 + ") " + homeActivity);
                    if (topActivity.equals(homeActivity))
                    {
                        QuickConnectLogger.logNotice("HomeScreenChecker", "checkHomeScreen", "this is home screen!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as isHomeScreenActive, but it matches the top process name against each home
     * activity's package name.
     */
    private static boolean isHomeScreenProcessActive(Context paramContext)
    {
        String topProcess = SconnectUtils.getTopProcessName(paramContext);
        QuickConnectLogger.logDebug("HomeScreenChecker", "checkHomeScreenByProcess", "topProcess = " + topProcess);
        if (topProcess != null)
        {
            Intent localIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
            List localList = paramContext.getPackageManager().queryIntentActivities(localIntent, 0);
            if (localList != null)
            {
                int j = localList.size();
                for (int k = 0; k < j; k++)
                {
                    String homePackage = ((ResolveInfo)localList.get(k)).activityInfo.packageName;
                    QuickConnectLogger.logDebug("HomeScreenChecker", "checkHomeScreenByProcess", k + 1 + ") " + homePackage);
                    if (topProcess.equals(homePackage))
                    {
                        QuickConnectLogger.logNotice("HomeScreenChecker", "checkHomeScreenByProcess", "this is home screen process!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setCancelled(boolean paramBoolean)
    {
        this.cancelled = paramBoolean;
    }

    public final void cancel()
    {
        // Does nothing when no task is held. Clearing the field makes a second cancel a no-op.
        if (this.checkerTask != null)
        {
            QuickConnectLogger.logDebug("HomeScreenChecker", "cancelHomeScreenCheck", "Home screen check cancelled");
            setCancelled(true);
            this.checkerTask.interrupt();
            this.checkerTask = null;
        }
    }

    public final void initialize(Context paramContext, Handler paramHandler)
    {
        QuickConnectLogger.logVerbose("HomeScreenChecker", "initialize", "");
        this.context = paramContext;
        this.handler = paramHandler;
        this.checkerTask = null;
    }

    public final void start()
    {
        // Cancelling first keeps at most one task from this object polling. The flag is reset
        // afterwards because cancel sets it to true.
        cancel();
        setCancelled(false);
        this.checkerTask = new HomeScreenCheckerTask(this, (byte) 0);
        this.checkerTask.start();
        QuickConnectLogger.logDebug("HomeScreenChecker", "startHomeScreenCheck", "Home screen check started");
    }
}
