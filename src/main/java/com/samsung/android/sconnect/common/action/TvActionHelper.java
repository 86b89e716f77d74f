/*
 * Static helpers that hand TV actions to other components through intents, broadcasts, a registry
 * and a direct Bluetooth send. Setup and the briefing screen start activities, and power-on sends
 * a broadcast. Registering and unregistering go through the RegisteredDeviceHelper obtained from
 * SconnectManager, and playDemoVideo writes a fixed packet to the TV over a Bluetooth socket. No
 * state is kept between calls, and failures caught here are only logged, never passed to the
 * caller.
 */
package com.samsung.android.sconnect.common.action;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.action.bluetooth.BluetoothDataSender;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.discovery.RegisteredDeviceHelper;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.UUID;

public final class TvActionHelper {
    public static final String tvOobSetupAction =
            "com.samsung.android.beaconmanager.TV_OOB_SETUP";
    public static final String briefOnTvAction = "com.samsung.android.app.briefontv.START";
    public static final String ezSetupPackage = "com.samsung.android.app.ezsetup";

    private static final String tag = "TvActionHelper";
    /**
     * The BT_MAC, DEVICE_NAME and WIFI_MAC keys are shared by the briefing and setup intents,
     * while ETH_MAC is written inline.
     */
    private static final String extraBtMac = "BT_MAC";
    private static final String extraDeviceName = "DEVICE_NAME";
    private static final String extraWifiMac = "WIFI_MAC";

    public TvActionHelper() {
        QuickConnectLogger.logVerbose(tag, "TvActionHelper", "");
    }

    /**
     * Execute Brief on TV
     *
     * @param context Context
     * @param device target device
     */
    private static void briefOnTv(Context context, final SconnectDevice device) {
        // A null context returns before any intent is built. device must be non-null, since it is
        // dereferenced in the log below.
        if(context == null) {
            QuickConnectLogger.logWarn(tag, "launchTvSetup", "ERROR - context is null");
            return;
        }

        try {
            QuickConnectLogger.logDebug(tag, "briefOnTv",
                    "target  : " + device.getName()
                            + "   mWifiMac: " + device.getDeviceId().wifiMac
                            + "  BT_MAC :" + device.getDeviceId().btMac
                            + " ETH_MAC : " + device.getDeviceId().ethMac);
            Intent intent = new Intent();
            // The explicit component means only that activity receives the extras. NEW_TASK is
            // needed because the context may not be an activity, and EXCLUDE_FROM_RECENTS keeps
            // the screen out of the recents list.
            intent.setClassName("com.samsung.android.app.withtv",
                    "com.samsung.android.app.withtv.briefontv.AlarmDetail");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(extraWifiMac, device.getDeviceId().wifiMac);
            intent.putExtra(extraDeviceName, device.getName());
            intent.putExtra(extraBtMac, device.getDeviceId().btMac);
            intent.putExtra("ETH_MAC", device.getDeviceId().ethMac);
            // If the target app or activity is missing, startActivity throws
            // ActivityNotFoundException, which is logged and swallowed.
            context.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            QuickConnectLogger.logWarningWithThrowable(tag, "briefOnTv", "ActivityNotFoundException"
                    , e);
        }
    }

    /**
     * Launch new TV set up manager
     *
     * @param context Context
     * @param addr    target device's address
     */
    private static void launchTvSetup(Context context, String addr) {
        if(context == null) {
            QuickConnectLogger.logWarn(tag, "launchTvSetup", "ERROR - context is null");
            return;
        }

        try {
            QuickConnectLogger.logDebug(tag, "launchTvSetup", "target addr : " + addr);
            Intent i = new Intent();
            // This is an implicit intent, so whichever installed activity handles tvOobSetupAction
            // receives the address under BT_MAC. If no activity handles it, the exception below is
            // logged.
            i.setAction(tvOobSetupAction);
            i.putExtra(extraBtMac, addr);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch(ActivityNotFoundException e) {
            QuickConnectLogger.logWarningWithThrowable(tag, "launchTvSetup",
                    "ActivityNotFoundException", e);
        }

    }

    private static void registerTv(Context context, String nsdName, String nsdDeviceGroupUUID,
                                   String btMac, boolean isNsdDeviceGroupNameChanged) {
        // Looks up the registry on each call. A RemoteException from it is logged and not
        // rethrown.
        RegisteredDeviceHelper dm = SconnectManager.getInstance(context).getTvManager();
        try {
            dm.registerTv(nsdName, nsdDeviceGroupUUID, btMac, isNsdDeviceGroupNameChanged);
        } catch(RemoteException e) {
            QuickConnectLogger.logWarningWithThrowable(tag, "doRegiterTv", "RemoteException", e);
        }
    }

    /**
     * Power on TV device
     *
     * @param context      Context
     * @param addr         TV device address.
     * @param powerControl Does quickconnect need to power on TV or not
     */
    public static void powerOnTv(Context context, String addr, boolean powerControl) {
        QuickConnectLogger.logDebug(tag, "powerOnTv", "target addr : " + addr);
        if(context == null) {
            QuickConnectLogger.logWarn(tag, "powerOnTv", "ERROR - context is null");
            return;
        }
        if(addr == null) {
            QuickConnectLogger.logWarn(tag, "powerOnTv", "ERROR - addr is null");
            return;
        }

        // Sent as a broadcast, so every registered receiver for this action gets bd_address and
        // the power_control flag. Nothing reports back whether the TV actually turned on.
        Intent i = new Intent();
        i.setAction("com.samsung.android.becaonmanager.tvmanager.TV_POWER_ON");
        i.putExtra("bd_address", addr);
        i.putExtra("power_control", powerControl);
        context.sendBroadcast(i);
    }

    private static void playDemoVideo(String addr) {
        QuickConnectLogger.logDebug(tag, "playDemoVideo", "target addr : " + addr);

        final byte[] packetPlayToTV = {
                0x75, (byte)0x00, (byte)0x42, (byte)0x04, (byte)0x02, (byte)0x02
        };

        // This is the Serial Port Profile UUID, so the packet goes over an RFCOMM serial channel.
        UUID mySppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        BluetoothDataSender sender = new BluetoothDataSender();
        // getRemoteDevice needs a valid upper-case, colon-separated hardware address and throws
        // IllegalArgumentException otherwise. addr is not null-checked here.
        sender.sendData(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr), mySppUuid,
                packetPlayToTV);
    }

    private static void unregisterTv(Context context, String nsdName) {
        // Uses the same lookup and error handling as registerTv, removing the entry by its NSD
        // name.
        RegisteredDeviceHelper dm = SconnectManager.getInstance(context).getTvManager();
        try {
            dm.unregisterTv(nsdName);
        } catch(RemoteException e) {
            QuickConnectLogger.logWarningWithThrowable(tag, "doRegiterTv", "RemoteException", e);
        }

    }
}
