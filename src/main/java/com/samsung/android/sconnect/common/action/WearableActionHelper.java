/*
 * Routes wearable requests by device type to four handlers, and launches, connects or disconnects
 * devices through their manager apps. startCentral creates and starts the handlers, which
 * onDeviceAction, stopCentral and isManagerInstalled (for types 18 and 20) use, so startCentral
 * must come first. stopCentral releases the handlers and drops them. The handlers reach the
 * platform through the package-private context field. Connection requests go through
 * launchWearableManager, which picks a broadcast by the installed stub's version code and
 * disconnects the device when that stub is absent.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.action.ActionCallback;
import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.Locale;

public final class WearableActionHelper implements ActionCallback {
    private final static String logTag = "WearableActionHelper";

    private GearsWearableHelper gearHandler;
    private GearFitHandler   gearFitHandler;
    private GearCircleHandler gearCircleHandler;
    private SamsungLevelsHelper levelHandler;
    /**
     * Package-private so GearCircleHandler and GearFitHandler can bind services and build their
     * monitor with it.
     */
    Context context;

    public WearableActionHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns false only when the stub package is not installed, and the caller then disconnects.
     * Otherwise it returns true even when no branch matches, such as version 50 with an unbonded
     * address; in that case nothing is broadcast.
     */
    private boolean startAction(final String btAddress, String pkgName, byte[] data) {
        try {
            int versionCode = context.getPackageManager()
                    .getPackageInfo("com.samsung.android.app.watchmanagerstub", 0).versionCode;

            QuickConnectLogger.logDebugMasked(logTag, "startAction",
                    "versionCode : " + versionCode + ", packageName : " + pkgName + ", Data : "
                            + SconnectUtils.toHexString(data));

            // Covers 101 to 199, or any version while the Bt manager reports the address
            // bonded. The bond check wins over the ranges below, e.g. version 250 with a
            // live link takes this branch.
            if ((versionCode >= 101 && versionCode < 200) ||
                    (SconnectManager.getInstance(context).getBtManager().isBondedAddress(btAddress))) {
                Intent eventIntent = new Intent(
                        "com.samsung.android.sconnect.action.CONNECT_WEARABLE");
                eventIntent.putExtra("MAC", btAddress);
                eventIntent.putExtra("WM_MANAGER", pkgName);
                context.sendBroadcast(eventIntent);

            } else if ((versionCode >= 200 && versionCode <= 299)) {
                // This branch is reached for versions 200 to 299 only when the address is not
                // bonded. The raw data is sent under DATA.
                Intent eventIntent = new Intent("com.samsung.android.wmanger.action.CONNECT_WEARABLE");
                eventIntent.putExtra("MAC", btAddress);
                eventIntent.putExtra("DATA", data);
                // WM_MANAGER is added only when SconnectUtils.toHexString yields null for data.
                // Otherwise the receiver gets MAC and DATA without a package name.
                if (SconnectUtils.toHexString(data) == null) {
                    eventIntent.putExtra("WM_MANAGER", pkgName);
                    QuickConnectLogger.logDebug(logTag, "startAction", "Gear is scanned by BT");
                }
                context.sendBroadcast(eventIntent);

            } else if (300 <= versionCode) {
                // Any version of 300 or more whose address is not bonded, for example 310, sends
                // MAC and DATA with no package name.
                Intent eventIntent = new Intent("com.samsung.android.action.BLUETOOTH_DEVICE");
                eventIntent.putExtra("MAC", btAddress);
                eventIntent.putExtra("DATA", data);
                context.sendBroadcast(eventIntent);

            }
        } catch (PackageManager.NameNotFoundException e) {
            QuickConnectLogger.logErrorMessage(logTag, "startAction",
                    "WearableInstaller is not preloaded! - " + e + "  Try to connect to device");
            return false;
        }
        return true;
    }

    /**
     * When startAction returns false, the address is passed to the central connect helper to
     * disconnect, so a missing stub ends the connection attempt.
     */
    private void launchWearableManager(final String btAddress, String pkgName, byte[] data) {
        QuickConnectLogger.logVerbose(logTag, "launchWearableManager", "[packageName]" + pkgName);

        if (!startAction(btAddress, pkgName, data)) {
            SconnectManager.peekInstance().getCentralManager().getConnectHelper().disconnectDevice(btAddress);
        }
    }

    /**
     * Creates the handler of each wearable type and starts them.
     */
    public final void startCentral() {
        QuickConnectLogger.logVerbose(logTag, "startCentral", "");

        // Each handler receives this helper so it can read context. All four are created before
        // any of them is started.
        gearHandler = new GearsWearableHelper(this);
        gearFitHandler = new GearFitHandler(this);
        gearCircleHandler = new GearCircleHandler(this);
        levelHandler = new SamsungLevelsHelper(this);

        //Start Clients here
        gearHandler.bindHostManagerService();
        gearFitHandler.initStatusManager();
        gearCircleHandler.bindRemoteService();
        levelHandler.registerReceiver();
    }

    /**
     * Requests the battery status from the handler of the device's type.
     *
     * @param callback   action callback
     * @param wearableDevice   target {@link com.samsung.android.sconnect.common.device.SconnectDevice}
     */
    @Override
    public final void onDeviceAction(DeviceInfoCallback callback,
                                     SconnectDevice wearableDevice) {
        // callback must be non-null, since its toString is logged first.
        QuickConnectLogger.logVerbose(logTag, "requestInfo", callback.toString());
        // Types 18 to 21 each go to one handler, and any other type is only logged. Answers come
        // back through callback: immediately for type 20, later from the monitor's listener for
        // type 19.
        switch(wearableDevice.getDeviceType()) {
        case 18:
            gearHandler.requestWearableInfo(callback, wearableDevice);
            break;

        case 19:
            gearFitHandler.requestBatteryStatus(callback, wearableDevice);
            break;

        case 20:
            gearCircleHandler.getBatteryLevel(callback, wearableDevice);
            break;

        case 21:
            levelHandler.requestLevelInfo(callback, wearableDevice);
            break;

        default:
            QuickConnectLogger.logWarn(logTag, "requestInfo", "UN-KNOWN type");
            break;
        }
    }

    /**
     * Starts the manager app that fits the device's type.
     *
     * @param device target {@link com.samsung.android.sconnect.common.device.SconnectDevice}
     */
    public final void startManager(SconnectDevice device) {
        QuickConnectLogger.logVerbose(logTag, "startManager", "");
        String pkgName;

        // Checks run in this order: no Bluetooth info, then Bluetooth type 21, then a positive
        // extraInt with an extraString package, then name matching. Type 21 therefore wins even
        // when the extras are set.
        if(device.toBtInfo() == null) {
            QuickConnectLogger.logErrorMessage(logTag, "startManager", "NO bluetooth device !");
        } else if(device.toBtInfo().sconnDeviceType == 21) {
            pkgName = "com.sec.samsungsoundphone";
            PackageManager manager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the app is missing or has no launcher
            // activity, so that case is logged instead of started.
            Intent i = manager.getLaunchIntentForPackage(pkgName);
            if(i != null) {
                try {
                    context.startActivity(i);
                } catch(ActivityNotFoundException e) {
                    QuickConnectLogger.logErrorMessage(logTag, "startManager", "SAMSUNG_LEVEL ActivityNotFoundException");
                }
            } else {
                QuickConnectLogger.logErrorMessage(logTag, "startManager", "getLaunchIntentForPackage is null !");
            }

        } else if((device.getExtraInt() > 0) && (device.getExtraString() != null)) {
            // This method needs extraInt above 0, whereas connectViaManager accepts 0. An extraInt
            // of 0 therefore falls to name matching only here.
            launchWearableManager(device.getDeviceId().btMac, device.getExtraString(), device.getDeviceData());

        } else {
            QuickConnectLogger.logWarn(logTag, "startManager", "identify legacy..." +
                    device.getName().toLowerCase(Locale.ENGLISH));
            // Matching is case-insensitive on the English-lowercased name, and the watch strings
            // are checked before "gear fit". A name whose lowercase form contains "gear s" uses
            // watchmanager even if it also contains "gear fit".
            if(device.getName().toLowerCase(Locale.ENGLISH).contains("galaxy gear")
                    || device.getName().toLowerCase(Locale.ENGLISH).contains("gear 2")
                    || device.getName().toLowerCase(Locale.ENGLISH).contains("gear 3")
                    || device.getName().toLowerCase(Locale.ENGLISH).contains("gear s")) {
                // pkgName holds a short label rather than a full package name. It travels as the
                // WM_MANAGER extra in some startAction branches.
                pkgName = "watchmanager";
                launchWearableManager(device.getDeviceId().btMac, pkgName, device.getDeviceData());
            } else if(device.getName().toLowerCase(Locale.ENGLISH).contains("gear fit")) {
                pkgName = "wms";
                launchWearableManager(device.getDeviceId().btMac, pkgName, device.getDeviceData());
            } else {
                QuickConnectLogger.logErrorMessage(logTag, "startManager", "NO proper manager exists");
            }
        }
    }

    /**
     * Requires startCentral to have run, since each handler is dereferenced without a check. The
     * handlers are released in the reverse of their start order and each field is nulled.
     */
    public final void stopCentral() {
        QuickConnectLogger.logVerbose(logTag, "stopCentral", "");

        //Stop Clients here
        levelHandler.unregisterReceiver();
        levelHandler = null;
        gearCircleHandler.unbindRemoteService();
        gearCircleHandler = null;
        gearFitHandler.releaseStatusManager();
        gearFitHandler = null;
        gearHandler.unbindHostManagerService();
        gearHandler = null;
    }

    /**
     * Connects the device through the manager app that fits it.
     *
     * @param device target {@link com.samsung.android.sconnect.common.device.SconnectDevice}
     */
    public final void connectViaManager(SconnectDevice device) {
        QuickConnectLogger.logVerbose(logTag, "connectViaManager", "");
        String wearableType = device.getName();

        // A device with an extraInt of zero or more and a non-null extraString uses extraString as
        // the package. Otherwise the device name chooses a label, with the same order of checks as
        // startManager.
        if(device.getExtraInt() >= 0 && device.getExtraString() != null) {
            launchWearableManager(device.getDeviceId().btMac, device.getExtraString(), device.getDeviceData());
        } else {
            if(wearableType != null && !wearableType.isEmpty()) {
                String pkgName;
                QuickConnectLogger.logWarn(logTag, "connectViaManager", "identify legacy..." + wearableType.toLowerCase(Locale.ENGLISH));
                if(wearableType.toLowerCase(Locale.ENGLISH).contains("galaxy gear")
                        || wearableType.toLowerCase(Locale.ENGLISH).contains("gear 2")
                        || wearableType.toLowerCase(Locale.ENGLISH).contains("gear 3")
                        || wearableType.toLowerCase(Locale.ENGLISH).contains("gear s")) {
                    pkgName = "watchmanager";
                    launchWearableManager(device.getDeviceId().btMac, pkgName, device.getDeviceData());
                } else if(wearableType.toLowerCase(Locale.ENGLISH).contains("gear fit")) {
                    pkgName = "wms";
                    launchWearableManager(device.getDeviceId().btMac, pkgName, device.getDeviceData());
                } else {
                    QuickConnectLogger.logErrorMessage(logTag, "connectViaManager", "NO proper manager exists");
                }
            } else {
                // A null or empty name with no usable extras cannot be mapped, so only the extras
                // are logged.
                QuickConnectLogger.logErrorMessage(logTag, "connectViaManager",
                        "I dont know who you are [WearableType]" + device.getExtraInt() + " [WearableInfo]" + device.getExtraString());
            }
        }
    }

    /**
     * Determines whether the disconnect action is supported for the device.
     *
     * @param device target {@link com.samsung.android.sconnect.common.device.SconnectDevice}
     * @return true if supported
     */
    public final boolean isDisconnectWearableSupported(SconnectDevice device) {
        QuickConnectLogger.logVerbose(logTag, "isDisconnectWearableSupported", "");
        boolean isSupported = false;
        String pkgName = "com.samsung.android.wms";
        String versionStr;
        String versionCode;
        String command;
        int version;

        // Only type 19 is checked, and every other type reports false.
        if(device.getDeviceType() == 19) {
            try {
                versionStr = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
                // Takes the text between the first and last dot of versionName. For "2.114.7" that
                // is "114", which parses to 114 and passes the check, while "2.113.7" gives 113
                // and false.
                versionCode = versionStr.substring(versionStr.indexOf(".") + 1, versionStr.lastIndexOf("."));
                command = "wms version : " + versionStr + ", check versionCode : " + versionCode + " > 114";

                QuickConnectLogger.logNotice(logTag, "isDisconnectWearableSupported", command);

                version = Integer.parseInt(versionCode);

                if(version >= 114) {
                    isSupported = true;
                }
            } catch(PackageManager.NameNotFoundException e) {
                QuickConnectLogger.logErrorMessage(logTag, "isDisconnectWearableSupported", pkgName + "- version not found");
            }
        }

        return isSupported;
    }

    /**
     * Asks the manager app of the device's type to disconnect the device.
     *
     * @param device target {@link com.samsung.android.sconnect.common.device.SconnectDevice}
     */
    public final void disconnectWearableDevice(SconnectDevice device) {
        QuickConnectLogger.logVerbose(logTag, "disconnectWearableDevice", "");

        // Only type 19 sends a request, and other types return without a log. The broadcast
        // carries the requesting module and the Bluetooth address to receivers of
        // EXTERNALDISCONNECT.
        if(device.getDeviceType() == 19) {
            Intent i = new Intent("com.samsung.android.wms.service.EXTERNALDISCONNECT");
            i.putExtra("Req_Module", "QUICK_CONNECT");
            i.putExtra("BT_MAC", device.getDeviceId().btMac);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the manager app even while it
            // is in the stopped state, where broadcasts would otherwise skip it.
            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(i);
            QuickConnectLogger.logNotice(logTag, "disconnectWearableDevice", "send external disconnect intent to wms to disconnect : " + device.getDisplayName());
        }
    }

    /**
     * Checks whether the manager app of the device's type is installed.
     *
     * @param device target {@link com.samsung.android.sconnect.common.device.SconnectDevice}
     * @return true if installed
     */
    public final boolean isManagerInstalled(SconnectDevice device) {
        boolean installed;
        int type = device.getDeviceType();
        // Types 18 and 20 share the host manager package that gearHandler reports, so startCentral
        // must have run first. Each known type returns true at once when its app is installed, and
        // every other outcome falls through to the log and false.
        switch(type) {
        case 18:
        case 20:
            installed = AppPackageUtil.isAppInstalled(context, gearHandler.getHostManagerPackage());
            if(installed) {
                QuickConnectLogger.logDebug(logTag, "isManagerInstalled", "SAMSUNG_GEAR installed");
                return true;
            }
            break;

        case 19:
            installed = AppPackageUtil.isAppInstalled(context, "com.samsung.android.wms");
            if(installed) {
                QuickConnectLogger.logDebug(logTag, "isManagerInstalled", "SAMSUNG_GEAR_FIT installed");
                return true;
            }
            break;

        case 21:
            installed = AppPackageUtil.isAppInstalled(context, "com.sec.samsungsoundphone");
            if(installed) {
                QuickConnectLogger.logDebug(logTag, "isManagerInstalled", "SAMSUNG_LEVEL installed");
                return true;
            }
            break;

        default:
            break;
        }
        QuickConnectLogger.logDebug(logTag, "isManagerInstalled", type + " device manager is not installed");
        return false;
    }
}
