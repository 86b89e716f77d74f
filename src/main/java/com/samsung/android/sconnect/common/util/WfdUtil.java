/*
 * Static helpers around the platform DisplayManager's Wi-Fi Display features: reading the global
 * setting, scanning, connecting, setup and teardown, pausing and querying the active display, plus
 * classifying Wi-Fi P2P peers by their WFD device type. Each call looks up DisplayManager again
 * and does nothing, or returns -1, false, null or an empty string, when it is unavailable. Two
 * static flags carry state between calls: turnOnWfdSetting must precede turnOffWfdSetting, and
 * scanWifiDisplays must precede stopScanWifiDisplays, or the second call has no effect. Scanning,
 * channel changes and setup are skipped while the active display state equals STATE_CONNECTED.
 */
package com.samsung.android.sconnect.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Parcelable;
import android.provider.Settings;

import com.samsung.android.compat.DisplayManagerCompat;
import com.samsung.android.compat.DisplayManagerCompat.WfdAppState;
import com.samsung.android.compat.WifiDisplayCompat;

public final class WfdUtil {

    public static final String SCAN_CHANNEL_ID = Integer.valueOf(10).toString();

    /**
     * Compared with WifiDisplayStatus.getActiveDisplayState() to gate scanning, channel changes
     * and setup, and to answer isWfdConnected.
     */
    public static final int STATE_CONNECTED = 2;

    /**
     * Compared with WifiDisplayCompat.getConnectedState in isConnected, not with the active
     * display state.
     */
    public static final int STATE_LINKED = 3;

    public static final int EXCEPTION_CODE_A = 4;

    public static final int EXCEPTION_CODE_B = 5;

    public static final int CODE_SEVEN = 7;

    private static final String TAG = "WfdUtil";

    /**
     * Set by scanWifiDisplays and cleared by stopScanWifiDisplays; it is process-wide, so a stop
     * from any caller ends a scan started by another.
     */
    private static boolean scanning = false;

    /**
     * Set only by turnOnWfdSetting and cleared only by turnOffWfdSetting after it issues teardown;
     * teardown is never sent unless setup was issued through this class.
     */
    private static boolean wfdSettingOn = false;

    /**
     * Reads Settings.Global.WIFI_DISPLAY_ON, returning 0 when the setting is absent.
     */
    public static int getWifiDisplaySetting(Context context) {
        int settingValue = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.WIFI_DISPLAY_ON, 0);

        return settingValue;
    }

    /**
     * The caller must pass a WifiDisplay; any other Parcelable makes the cast throw
     * ClassCastException.
     */
    private static String getPrimaryDeviceType(Parcelable parcelable) {
        return WifiDisplayCompat.getPrimaryDeviceType((WifiDisplay)parcelable);
    }

    /**
     * Skips the channel change while a display is connected; the catch turns a NoSuchMethodError
     * from the compat call into a logged warning instead of letting it propagate.
     */
    public static void setScanningChannel(Context context, int channelNum) {
        String methodName = "setScanningChannel";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null
                && manager.getWifiDisplayStatus().getActiveDisplayState() != STATE_CONNECTED) {
            try {
                DisplayManagerCompat.setScanningChannel(manager, channelNum);
                QuickConnectLogger.logDebug(TAG, methodName, "channelNum : " + channelNum);
            } catch (NoSuchMethodError e) {
                QuickConnectLogger.logWarn(TAG, methodName,
                        "catch/avoid NoSuchMethodError : " + methodName);
            }
        }
    }

    /**
     * Passes the address straight to the platform with no state check, unlike scanning and setup.
     */
    public static void connectWifiDisplay(Context context, String deviceAddress) {
        String methodName = "connectWifiDisplay";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null) {
            QuickConnectLogger.logDebug(TAG, methodName, " deviceAddress : " + deviceAddress);

            manager.connectWifiDisplay(deviceAddress);
        }
    }

    private static boolean isSourceDeviceType(int deviceType) {
        // WFD device types 1 (primary sink) and 3 (source or primary sink)
        if (deviceType == 1 || deviceType == 3) {
            return true;
        }
        return false;
    }

    /**
     * True only when the peer carries WFD info that is enabled, reports an available session and
     * has device type 1 or 3; a peer with null wfdInfo gives false, but device itself must be
     * non-null.
     */
    public static boolean isWfdSourceDevice(final WifiP2pDevice device) {
        return (device.wfdInfo != null && device.wfdInfo.isEnabled()
                && device.wfdInfo.isSessionAvailable()
                && (isSourceDeviceType(device.wfdInfo.getDeviceType()))) ? true : false;
    }

    /**
     * While no display is connected, asks the platform for the setup state and records that in
     * wfdSettingOn; when connected neither happens, so a later turnOffWfdSetting does nothing.
     */
    public static void turnOnWfdSetting(Context context) {
        String methodName = "turnOnWfdSetting";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null
                && manager.getWifiDisplayStatus().getActiveDisplayState() != STATE_CONNECTED) {
            DisplayManagerCompat.setActivityState(manager, WfdAppState.SETUP);
            wfdSettingOn = true;
            QuickConnectLogger.logDebug(TAG, methodName, "--");
        }
    }

    private static boolean isSinkDeviceType(int deviceType) {
        // WFD device types 0 (source) and 3 (source or primary sink)
        if (deviceType == 0 || deviceType == 3) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isWfdSourceDevice this does not require isSessionAvailable, so an enabled peer of
     * type 0 or 3 passes even without an available session.
     */
    public static boolean isWfdSinkDevice(final WifiP2pDevice device) {
        return (device.wfdInfo != null && device.wfdInfo.isEnabled() && isSinkDeviceType(device.wfdInfo
                .getDeviceType())) ? true : false;
    }

    /**
     * Leaves wfdSettingOn true when teardown is refused, so a later call can still tear down once
     * the display is neither connecting nor connected and the exceptional case is no longer 3 or
     * 4.
     */
    public static void turnOffWfdSetting(Context context) {
        String methodName = "turnOffWfdSetting";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null && wfdSettingOn == true) {
            int activeState = manager.getWifiDisplayStatus().getActiveDisplayState();
            int exceptionalCase = DisplayManagerCompat.checkExceptionalCase(manager);

            // no teardown while connecting/connected or in exceptional cases 3 and 4
            if (activeState != WifiDisplayStatus.DISPLAY_STATE_CONNECTING
                    && activeState != WifiDisplayStatus.DISPLAY_STATE_CONNECTED
                    && exceptionalCase != 3 && exceptionalCase != 4) {
                QuickConnectLogger.logDebug(TAG, methodName, "--");
                DisplayManagerCompat.setActivityState(manager, WfdAppState.TEARDOWN);
                wfdSettingOn = false;
            }
        }
    }

    public static void scanWifiDisplays(Context context) {
        String methodName = "scanWifiDisplays";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null
                && manager.getWifiDisplayStatus().getActiveDisplayState() != STATE_CONNECTED) {
            manager.startWifiDisplayScan();
            scanning = true;
            QuickConnectLogger.logDebug(TAG, methodName, "DisplayManager." + methodName + "()");
        }
    }

    public static void stopScanWifiDisplays(Context context) {
        String methodName = "stopScanWifiDisplays";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        // Clearing the flag before the platform call means a throw from stopWifiDisplayScan still
        // leaves scanning false.
        if (manager != null && scanning) {
            scanning = false;
            manager.stopWifiDisplayScan();
            QuickConnectLogger.logDebug(TAG, methodName, "");
        }
    }

    /**
     * Returns an empty string, not null, when there is no manager or no active display.
     */
    public static String getActiveDeviceName(Context context) {
        String activeDeviceName = "";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null) {
            WifiDisplay activeDisplay = manager.getWifiDisplayStatus().getActiveDisplay();
            if (activeDisplay != null) {
                activeDeviceName = activeDisplay.getDeviceName();
            }
        }
        return activeDeviceName;
    }

    /**
     * With no active display the chained call throws NullPointerException, which is caught and
     * mapped to an empty string, matching getActiveDeviceName.
     */
    public static String getActiveDeviceAddress(Context context) {
        String activeDeviceAddr = "";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        try {
            if (manager != null) {
                activeDeviceAddr =
                        manager.getWifiDisplayStatus().getActiveDisplay().getDeviceAddress();
            }
        } catch (NullPointerException e) {
            activeDeviceAddr = "";
        }
        return activeDeviceAddr;
    }

    public static boolean isWfdConnected(Context context) {
        String methodName = "isWfdConnected";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);

        if (manager == null) {
            return false;
        }

        if (manager.getWifiDisplayStatus().getActiveDisplayState() == STATE_CONNECTED) {
            QuickConnectLogger.logDebug(TAG, methodName, ">> true");
            return true;
        } else {
            QuickConnectLogger.logDebug(TAG, methodName, " >> false");
        }
        return false;
    }

    /**
     * -1 means the manager is unavailable; otherwise the platform's active display state is
     * returned unchanged, and getScanState and getExceptionalCase follow the same convention.
     */
    public static int getActiveDisplayState(Context context) {
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return -1;
        }
        return manager.getWifiDisplayStatus().getActiveDisplayState();
    }

    public static int getScanState(Context context) {
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return -1;
        }
        return manager.getWifiDisplayStatus().getScanState();
    }

    /**
     * Returns null, not an empty array, when the manager is unavailable, so callers must check for
     * null.
     */
    public static WifiDisplay[] getDisplays(Context context) {
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getWifiDisplayStatus().getDisplays();
    }

    /**
     * Uses the compat connected state compared with STATE_LINKED, whereas isWfdConnected checks
     * the active display state against STATE_CONNECTED.
     */
    public static boolean isConnected(Context context) {
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return false;
        }
        return WifiDisplayCompat.getConnectedState(manager.getWifiDisplayStatus()) == STATE_LINKED;
    }

    public static int getExceptionalCase(Context context) {
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager == null) {
            return -1;
        }
        return DisplayManagerCompat.checkExceptionalCase(manager);
    }

    /**
     * Issued whatever the current state, with no connected check as in pause and resume.
     */
    public static void disconnectWifiDisplay(Context context) {
        String methodName = "disconnectWifiDisplay";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null) {
            QuickConnectLogger.logDebug(TAG, methodName, " -- ");
            manager.disconnectWifiDisplay();
        }
    }

    public static void pauseWifiDisplay(Context context) {
        String methodName = "pauseWifiDisplay";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        // isWfdConnected looks up the manager again and logs its answer, so every pause or resume
        // request writes an extra debug line even when it does nothing.
        if (manager != null && isWfdConnected(context)) {
            QuickConnectLogger.logDebug(TAG, methodName, " -- ");
            manager.pauseWifiDisplay();
        }
    }

    public static void resumeWifiDisplay(Context context) {
        String methodName = "resumeWifiDisplay";
        DisplayManager manager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (manager != null && isWfdConnected(context)) {
            QuickConnectLogger.logDebug(TAG, methodName, " -- ");
            manager.resumeWifiDisplay();
        }
    }

    /**
     * Starts a fixed activity in another package as a new, single-top task excluded from recents,
     * with a fixed wfd URI as its data; if that activity is not installed the
     * ActivityNotFoundException is only logged.
     */
    public static void startWfdPlayer(Context context) {
        String methodName = "startWfdPlayer";
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.app.withtv",
                "com.samsung.android.app.withtv.wifidisplaysink.WifiDisplaySinkPlayer");

        intent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Uri uri = Uri.parse("wfd://192.168.49.1:7236");
        intent.setData(uri);

        try {
            intent.putExtra("launchMode", -1);
        } catch (NoSuchFieldError e) {
            QuickConnectLogger.logDebug(TAG, methodName,
                    "catch/control NoSuchFieldError : CONN_STATE_NORMAL");
            intent.putExtra("launchMode", -1);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            QuickConnectLogger.logErrorMessage(TAG, methodName,
                    "ActivityNotFoundException");
        }
    }
}
