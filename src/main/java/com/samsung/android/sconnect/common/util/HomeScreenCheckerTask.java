/*
 * The worker thread behind HomeScreenChecker. It waits on its own monitor, then checks for the
 * home screen. On a match it sends the checker's handler a message with what 0 and arg1 3006, and
 * broadcasts the home-screen-resumed action through LocalBroadcastManager. An interrupt from
 * cancel throws out of the wait, so the thread logs the exception and ends.
 */
package com.samsung.android.sconnect.common.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class HomeScreenCheckerTask extends Thread
{
    /**
     * The shared owner; context, handler and cancelled are read from it on every pass.
     */
    final HomeScreenChecker checker;

    private HomeScreenCheckerTask(HomeScreenChecker paramHomeScreenChecker)
    {
        this.checker = paramHomeScreenChecker;
    }

    // Package-level entry point to the private constructor; the byte argument is ignored.
    HomeScreenCheckerTask(HomeScreenChecker paramHomeScreenChecker, byte marker)
    {
        this(paramHomeScreenChecker);
    }

    @Override
    public final void run()
    {
        // First check after a short delay; reports the home screen but keeps polling.
        synchronized (this)
        {
            try
            {
                // Nothing in this class calls notify, so the timed wait acts as a sleep that an
                // interrupt can cut short.
                wait(500L);
            }
            catch (Exception localException)
            {
                QuickConnectLogger.logWarn("HomeScreenChecker", "HomeScreenCheckerTask", "" + localException);
                return;
            }
            if (HomeScreenChecker.isHomeScreenActive(this.checker.context))
            {
                // A null handler skips only the message; the broadcast is still sent.
                if (this.checker.handler != null)
                {
                    this.checker.handler.sendMessage(this.checker.handler.obtainMessage(0, 3006, 0));
                }
                Intent localIntent = new Intent("com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED");
                LocalBroadcastManager.getInstance(this.checker.context).sendBroadcast(localIntent);
            }
        }
        // Poll until the home screen shows up, the task is interrupted or cancelled.
        do
        {
            synchronized (this)
            {
                try
                {
                    // Each later check comes 3000 ms after the previous one.
                    wait(3000L);
                }
                catch (Exception localException)
                {
                    QuickConnectLogger.logWarn("HomeScreenChecker", "HomeScreenCheckerTask", "" + localException);
                    break;
                }
                if (HomeScreenChecker.isHomeScreenActive(this.checker.context))
                {
                    if (this.checker.handler != null)
                    {
                        this.checker.handler.sendMessage(this.checker.handler.obtainMessage(0, 3006, 0));
                    }
                    Intent localIntent = new Intent("com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED");
                    LocalBroadcastManager.getInstance(this.checker.context).sendBroadcast(localIntent);
                    break;
                }
            }
        }
        while (!this.checker.cancelled);
    }
}
