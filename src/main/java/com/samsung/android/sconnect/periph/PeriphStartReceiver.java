/*
 * Starts PeriphService on three system broadcasts (boot completed, connectivity change and package
 * replaced), but only while the owner user is current and PeriphServiceUtil.isEnabled allows it.
 * Boot and a replaced sconnect package also send a create broadcast to the beacon manager package,
 * and a replaced beaconmanager package triggers that broadcast alone when enabled. Each
 * replacement of the sconnect package also reinstalls an installed beacon manager through
 * InstallApkService, regardless of user or enabled state.
 */
package com.samsung.android.sconnect.periph;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.UserHandle;

import com.samsung.android.sconnect.common.installer.InstallApkService;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.SconnectUtils;

public class PeriphStartReceiver extends BroadcastReceiver{

	private static String TAG = "PeriphStartReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		QuickConnectLogger.logDebug(TAG, "onReceive", action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// Runs on every boot, before the user and enabled checks.
			SconnectUtils.setScRunning(context, 0);
			if (ActivityManager.getCurrentUser() == UserHandle.USER_OWNER) {
				QuickConnectLogger.logInfo(TAG, "onReceive", "USER_OWNER care ACTION_BOOT_COMPLETED. run P service");
				if (PeriphServiceUtil.isEnabled(context)) {
					// Passing true asks PeriphService to raise the process to foreground priority.
					PeriphServiceUtil.startService(context, true);
					
					Intent i = new Intent("com.samsung.android.beaconmanager.create");
					i.setPackage("com.samsung.android.beaconmanager");
					context.sendBroadcast(i);
					QuickConnectLogger.logNotice(TAG, "onCreate", "START_BEACON MANAGER");
				} else {
					QuickConnectLogger.logInfo(TAG, "onReceive", "no need to start");
				}
			} else {
				QuickConnectLogger.logInfo(TAG, "onReceive", "not USER_OWNER when ACTION_BOOT_COMPLETED");
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {  
			if (ActivityManager.getCurrentUser() == UserHandle.USER_OWNER) {
				QuickConnectLogger.logInfo(TAG, "onReceive", "USER_OWNER care CONNECTIVITY_ACTION. run P service");
				if (PeriphServiceUtil.isEnabled(context)) {
					// A connectivity change only (re)starts the service; unlike boot, it sends no
					// broadcast to the beacon manager.
					PeriphServiceUtil.startService(context, true);
				} else {
					QuickConnectLogger.logInfo(TAG, "onReceive", "no need to start");
				}
			} else {
				QuickConnectLogger.logInfo(TAG, "onReceive", "not USER_OWNER when CONNECTIVITY_ACTION");
			}
		} else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){
			// For a package-replaced broadcast the data is a package: URI, so this matches only
			// when the sconnect app itself was replaced.
			if ("package:com.samsung.android.sconnect".equals(intent.getData().toString())) {
				if (ActivityManager.getCurrentUser() == UserHandle.USER_OWNER) {
					QuickConnectLogger.logInfo(TAG, "onReceive", "USER_OWNER care ACTION_PACKAGE_REPLACED. run P service");
					if (PeriphServiceUtil.isEnabled(context)) {
						PeriphServiceUtil.startService(context, true);
						
						Intent i = new Intent("com.samsung.android.beaconmanager.create");
						i.setPackage("com.samsung.android.beaconmanager");
						context.sendBroadcast(i);
						QuickConnectLogger.logNotice(TAG, "onCreate", "START_BEACON MANAGER");
					} else {
						QuickConnectLogger.logInfo(TAG, "onReceive", "no need to start");
					}
				} else {
					QuickConnectLogger.logInfo(TAG, "onReceive", "not USER_OWNER when ACTION_PACKAGE_REPLACED");
				}
				// The reinstall sits outside the owner check and runs for whichever user is
				// current.
				QuickConnectLogger.logDebug(TAG, "onReceive", "will re-install BeaconManager if exists");
				if (AppPackageUtil.isAppInstalled(context, "com.samsung.android.beaconmanager")) {
					InstallApkService.startInstall(context, "BeaconManager.apk");
				}
			}
			// A separate if rather than else-if, but the two URIs differ, so at most one branch
			// runs per broadcast.
			if ("package:com.samsung.android.beaconmanager".equals(intent
					.getData().toString())) {
				if (PeriphServiceUtil.isEnabled(context)) {
					Intent i = new Intent("com.samsung.android.beaconmanager.create");
					i.setPackage("com.samsung.android.beaconmanager");
					context.sendBroadcast(i);
					QuickConnectLogger.logNotice(TAG, "onCreate", "START_BEACON MANAGER");
				}
			}
		}
	}
}
