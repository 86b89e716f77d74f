/*
 * Toggles flags on manager.serviceManager from package install and removal broadcasts for two
 * watched package names: flag 16 follows the first, flag 8 the second. Installing the second sets
 * its flag only when its installed versionName starts with "4", while removing it clears the flag
 * with no check.
 */
package com.samsung.android.sconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class PackageChangeReceiver extends BroadcastReceiver
{
    final SconnectManager manager;

    PackageChangeReceiver(SconnectManager sconnectmanager)
    {
        super();
        manager = sconnectmanager;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Only the added and removed package actions are handled; any other action falls through
        // both branches and is ignored.
        String s = intent.getAction();
        if (s.equals("android.intent.action.PACKAGE_ADDED"))
        {
            // For a package: data URI the scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            QuickConnectLogger.logVerbose("SconnectManager", "mPackageReceiver", (new StringBuilder("ACTION_PACKAGE_ADDED ")).append(packageName).toString());
            // Package names are compared ignoring case.
            if ("com.samsung.wificamera".equalsIgnoreCase(packageName))
            {
                manager.serviceManager.setFlag(16, true);
            } else if ("com.sec.android.sidesync30".equalsIgnoreCase(packageName))
            {
                try
                {
                    // Asks the package manager for the currently installed version; a null
                    // versionName leaves flag 8 untouched.
                    String versionName = context.getPackageManager().getPackageInfo("com.sec.android.sidesync30", 0).versionName;
                    if (versionName != null)
                    {
                        QuickConnectLogger.logVerbose("SconnectManager", "mPackageReceiver", (new StringBuilder("SideSync versionName: ")).append(versionName).toString());
                        // Example: versionName "4.2.1" sets flag 8, while "3.9" leaves it as it
                        // was rather than clearing it.
                        if (versionName.startsWith("4"))
                        {
                            manager.serviceManager.setFlag(8, true);
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException namenotfoundexception)
                {
                    // Thrown when the package is no longer installed at lookup time; flag 8 is
                    // then left unchanged.
                    QuickConnectLogger.logWarn("SconnectManager", "mPackageReceiver", (new StringBuilder()).append(namenotfoundexception).toString());
                }
            }
        } else if (s.equals("android.intent.action.PACKAGE_REMOVED"))
        {
            String packageName = intent.getData().getSchemeSpecificPart();
            QuickConnectLogger.logVerbose("SconnectManager", "mPackageReceiver", (new StringBuilder("ACTION_PACKAGE_REMOVED ")).append(packageName).toString());
            if ("com.samsung.wificamera".equalsIgnoreCase(packageName))
            {
                manager.serviceManager.setFlag(16, false);
            } else if ("com.sec.android.sidesync30".equalsIgnoreCase(packageName))
            {
                // Removal clears flag 8 whatever version was installed.
                manager.serviceManager.setFlag(8, false);
            }
        }
    }
}
