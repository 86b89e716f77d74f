/*
 * Keeps one shared list of nearby devices reported by several discovery helpers, and drives
 * scanning, start-up and shut-down of those helpers. Helpers report through discoveryCallback, and
 * reports reach updateScanList, which merges each one into deviceList under the object lock. It
 * then forwards added, removed and changed events to the listener given to startDiscoveryDevice.
 * startDiscovery staggers scans by posting delayed messages to a Handler whose callback is a
 * ScanHandler, followed by a timeout message. getInstance comes first and startCentral before
 * discovery; stopCentral or terminate undo them, and terminate also clears the singleton.
 */
package com.samsung.android.sconnect;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.samsung.android.sconnect.common.action.ActionManager;
import com.samsung.android.sconnect.common.action.TransferStatusListener;
import com.samsung.android.sconnect.common.discovery.BleHelper;
import com.samsung.android.sconnect.common.discovery.BluetoothHelper;
import com.samsung.android.sconnect.common.discovery.ChromecastHelper;
import com.samsung.android.sconnect.common.discovery.P2pHelper;
import com.samsung.android.sconnect.common.discovery.PreDiscoveryHelper;
import com.samsung.android.sconnect.common.discovery.PrintPluginHelper;
import com.samsung.android.sconnect.common.discovery.RegisteredDeviceHelper;
import com.samsung.android.sconnect.common.discovery.DeviceDiscoveryListener;
import com.samsung.android.sconnect.common.discovery.ByteEventListener;
import com.samsung.android.sconnect.common.discovery.SlinkDiscoveryHelper;
import com.samsung.android.sconnect.common.discovery.UpnpHelper;
import com.samsung.android.sconnect.common.discovery.WifiHelper;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.periph.PeriphServiceUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SconnectManager {

    /**
     * Window in milliseconds (40 s) within which startDiscoveryDevice keeps and prunes the
     * previous list instead of clearing it.
     */
    private static final long HOLD_DEVICE_LIST_TIME = 40000;
    /**
     * Event codes taken by updateScanList; that method tests the clear case against the literal 4,
     * which is EVENT_CLEAR's value.
     */
    private static final int EVENT_ADDED = 1;
    private static final int EVENT_CLEAR = 4;
    private static final int EVENT_REMOVED = 2;
    private static final int EVENT_UPDATED = 3;
    /**
     * Message codes posted to handler and handled by its ScanHandler callback;
     * stopReservedDiscovery also posts MSG_SCAN_TIMEOUT to end a scan at once.
     */
    private static final int MSG_SCAN_FAST = 21;
    private static final int MSG_SCAN_SLOW = 20;
    private static final int MSG_SCAN_TIMEOUT = 100;
    private static final int MSG_START_CENTRAL = 13;
    private static final int MSG_START_SCAN_CHROMECAST = 33;
    private static final int MSG_START_SCAN_SIDESYNC = 32;
    private static final int MSG_START_SCAN_SLINK = 41;
    private static final int MSG_START_SCAN_WIFI = 31;
    private static final int MSG_START_SERVICES = 14;
    private static final String TAG = "SconnectManager";
    /**
     * volatile, so that the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    private static volatile SconnectManager instance = null;
    /**
     * Holds SconnectDevice entries in insertion order; findSameDevice returns the first match, so
     * earlier entries win.
     */
    ArrayList deviceList = new ArrayList<>();
    ScanThread scanThread = null;
    private BleHelper preferences = null;
    P2pHelper p2pManager = null;
    PreDiscoveryHelper serviceManager = null;
    private BluetoothHelper btManager = null;
    private WifiHelper wifiManager = null;
    UpnpHelper scanManager = null;
    PrintPluginHelper bleManager = null;
    ChromecastHelper lanManager = null;
    private SlinkDiscoveryHelper slinkManager = null;
    RegisteredDeviceHelper tvManager = null;
    ActionManager centralManager = null;
    DeviceDiscoveryListener discoveryListener = null;
    /**
     * Bit mask of discovery types still waiting to start. startDiscoveryDevice sets it,
     * startDiscovery clears each bit it starts, and both stop paths reset it to 0.
     */
    private int discoveryFlags = 0;
    private boolean centralRunning = false;
    byte reserved = (byte) 0;
    /**
     * When this is 0, stopCentral turns the Bluetooth adapter off and resets it to 1;
     * updateBluetoothState sets 0 when Bluetooth is off.
     */
    int bluetoothRemain = 1;
    /**
     * updateWifiState sets this true when Wi-Fi is off; stopCentral then turns Wi-Fi off unless
     * Wi-Fi, a mobile hotspot or P2P is in use.
     */
    public boolean wifiEnabled = false;
    boolean scanning = false;
    boolean idle = true;
    /**
     * Time of the last startDiscovery call; it starts at 0, so the first startDiscoveryDevice
     * always clears the list.
     */
    private long lastScanTime = 0;
    private Thread deviceListThread = null;
    /**
     * Checked before deviceListThread is interrupted; that thread is only replaced when deviceList
     * is non-empty.
     */
    boolean threadRunning = false;
    /**
     * Set true when startDiscoveryDevice kept and pruned the previous list, false when it cleared
     * it.
     */
    boolean listHeld = false;
    /**
     * XOR checksum of the Bluetooth MAC; isDeregisteredDevice looks for it in a device's extra
     * bytes.
     */
    private byte myBleId = (byte) 0;
    /**
     * These field initializers run before the constructor body, so the helpers built there already
     * receive live listener objects.
     */
    private ByteEventListener centralListener = new SconnectNetworkListener(this);
    public DeviceDiscoveryListener discoveryCallback = new ManagerDiscoveryListener(this);
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    /**
     * Handler(Callback) binds to the Looper of the thread that first calls getInstance, so that
     * thread must have a Looper.
     */
    private Handler handler = new Handler(new ScanHandler(this));
    Context context;

    private SconnectManager(Context context) {
        try {
            String packageName = context.getPackageName();
            // Only the version code and name are read, to tag the logger; a failed lookup is
            // logged and construction goes on.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 8192);
            QuickConnectLogger.setTag(packageInfo.versionCode, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            QuickConnectLogger.logWarningWithThrowable("SconnectManager", "SconnectManager", "NameNotFoundException", e);
        } catch (Exception e) {
            QuickConnectLogger.logWarningWithThrowable("SconnectManager", "SconnectManager", "Exception", e);
        }
        QuickConnectLogger.logInfo("SconnectManager", "SconnectManager", "initiate from " + context);
        // The application context is kept so the singleton does not hold the caller's context;
        // every helper below gets this one.
        this.context = context.getApplicationContext();
        if (FeatureUtil.isTablet()) {
            this.context.setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
        QuickConnectLogger.logNotice("SconnectManager", "SconnectManager", "set getApplicationContext " + this.context);
        registerPackageReceiver();
        this.scanThread = new ScanThread(this);
        this.scanThread.start();
        // preferences and p2pManager must exist before serviceManager, whose constructor takes
        // both.
        this.preferences = new BleHelper(this.context);
        this.p2pManager = new P2pHelper(this.context, this.discoveryCallback, this.centralListener);
        this.serviceManager = new PreDiscoveryHelper(this.context, this.preferences, this.p2pManager, this.discoveryCallback);
        this.btManager = new BluetoothHelper(this.context, this.discoveryCallback, this.centralListener);
        this.wifiManager = new WifiHelper(this.context, this.centralListener);
        this.scanManager = new UpnpHelper(this.context, this.discoveryCallback);
        this.bleManager = new PrintPluginHelper(this.context);
        this.lanManager = new ChromecastHelper(this.context, this.discoveryCallback);
        this.slinkManager = new SlinkDiscoveryHelper(this.context, this.discoveryCallback);
        this.tvManager = new RegisteredDeviceHelper(this.context, this.discoveryCallback);
        this.centralManager = new ActionManager(this.context);
        // If this is 0, isDeregisteredDevice recomputes it before each check.
        this.myBleId = SconnectUtils.xorChecksum(NetUtil.getBtMacAddress());
    }

    /**
     * Empties the list without notifying the listener; a null or empty list is left alone.
     */
    private synchronized void clearDeviceList() {
        if (!(this.deviceList == null || this.deviceList.size() <= 0)) {
            this.deviceList.clear();
        }
    }

    // Keeps held devices only when they were found over BLE or P2P and are not P2P group members.
    private synchronized void pruneDevices() {
        // Iterating a clone lets entries be removed from deviceList inside the loop without a
        // ConcurrentModificationException.
        for (SconnectDevice device : (ArrayList<SconnectDevice>) this.deviceList.clone()) {
            int type = device.getNetType();
            // -11 is every bit except 2 and 8, so any other set bit removes the device. For
            // example, type 8 or 10 passes this test and type 9 does not; a type with bit 2 is
            // also removed when isMyGroupDevice is true.
            if ((type & -11) != 0 || ((type & 2) > 0 && device.isMyGroupDevice())) {
                this.deviceList.remove(device);
                // A removed device is also dropped from the helper tied to its bit: serviceManager
                // for bit 8, p2pManager for bit 2.
                if ((type & 8) > 0 && this.serviceManager != null) {
                    this.serviceManager.removeManagedDevice(device);
                }
                if ((type & 2) > 0 && this.p2pManager != null) {
                    this.p2pManager.removeSconnectDevice(device);
                }
            } else {
                device.markPreviousName();
            }
        }
    }

    /**
     * The package data scheme is needed for PACKAGE_ADDED and PACKAGE_REMOVED broadcasts to match
     * this filter; terminate unregisters the receiver.
     */
    private void registerPackageReceiver() {
        QuickConnectLogger.logDebug("SconnectManager", "registerBroadcast", "--");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        this.context.registerReceiver(this.packageReceiver, filter);
    }

    private void unregisterPackageReceiver() {
        QuickConnectLogger.logDebug("SconnectManager", "unregisterBroadcast", "--");
        this.context.unregisterReceiver(this.packageReceiver);
    }

    /**
     * Only the first device in the ROLE_3 group is handled: its group and setup flag are cleared
     * and a change event is sent; later matches are left as they are.
     */
    final synchronized void clearMirroringState() {
        for (SconnectDevice device : (ArrayList<SconnectDevice>) deviceList) {
            if (device.getDeviceGroup() == CommonConstants.ROLE_3) {
                QuickConnectLogger.logNotice("SconnectManager", "clearMirroringState", "find mirroring device : " + device.getName());
                device.clearMyGroup();
                device.clearSetupFlag();
                notifyDeviceUpdated(device);
                break;
            }
        }
    }

    /**
     * Merges one report into deviceList and returns the list size afterward. EVENT_CLEAR (4)
     * empties the list with no listener call. A null device on any other event is only logged, and
     * unknown event codes change nothing.
     */
    synchronized int updateScanList(SconnectDevice device, int event) {
        if (event == 4) {
            QuickConnectLogger.logNotice("SconnectManager", "updateScanList", "EVENT_DEVICE_CLEAR");
            this.deviceList.clear();
        } else if (device != null) {
            QuickConnectLogger.logNotice("SconnectManager", "updateScanList", eventName(event) + device.getName() + " / " + SconnectUtils.describeFlags(device.getNetType()));
            // pre is the stored entry that equals the report or shares its name. The branches
            // below update pre rather than the incoming object, so change events carry the stored
            // instance.
            SconnectDevice pre = findSameDevice(device);
            switch (event) {
                case EVENT_ADDED /*1*/:
                    if (pre == null) {
                        // A new device of type 5 on net type 8 with mode -128 is not stored; the
                        // log labels this case POWER_OFF.
                        if (!(device.getDeviceType() == 5 && device.getNetType() == 8 && device.getMode() == -128)) {
                            QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "add: " + device.getName());
                            this.deviceList.add(device);
                            notifyDeviceAdded(device);
                            break;
                        }
                        QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "don't add(POWER_OFF): " + device.getName());
                        break;
                    }
                    String preName;
                    // The stored name is copied onto the report when four things hold: the stored
                    // group device has no valid mode, the names differ, and the report's name
                    // equals the stored MAC. This keeps the MAC from replacing the stored name.
                    if (pre.isGroupDevice() && !pre.hasValidMode() && !pre.getName().equals(device.getName()) && pre.getDeviceId().mac.equals(device.getName())) {
                        QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "Power off TV. Name is Mac");
                        device.setName(pre.getName());
                    }
                    preName = pre.getName();
                    // When isSameDevice is true nothing has changed, so no event is sent.
                    if (!pre.isSameDevice(device)) {
                        QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "update: " + device.getName() + "  exist Name: " + preName);
                        boolean wasSmart = pre.isSmartDevice();
                        pre.updateDeviceInfo(device);
                        // Taken unless the stored entry was not smart and the report is smart; in
                        // that case the checks below are skipped and pre is sent as onDeviceAdded
                        // instead of a change.
                        if (wasSmart || !device.isSmartDevice()) {
                            boolean skipNotify = true;
                            // For a stored group device, a type 5 net 8 report goes through the
                            // deregistration check and any other report sets skipNotify false;
                            // non-group entries never reach the action call.
                            if (pre.isGroupDevice()) {
                                if (device.getDeviceType() == 5 && device.getNetType() == 8) {
                                    skipNotify = isDeregisteredDevice(device);
                                } else {
                                    skipNotify = false;
                                }
                                if (skipNotify) {
                                    // When this device's BLE ID is missing from the report's extra
                                    // bytes, action 111 runs on pre and no event is sent.
                                    this.centralManager.doAction(pre, 111, null, -1, null, null);
                                    break;
                                }
                            }
                            // A type 5 group device whose name changed has its new name written to
                            // tvManager under its MAC. Failures are only logged, and the change
                            // event still goes out.
                            if (pre.getDeviceType() == 5 && pre.isGroupDevice() && !preName.equals(pre.getName()) && this.tvManager != null) {
                                try {
                                    QuickConnectLogger.logNotice("SconnectManager", "updateScanList", "change name to " + pre.getName());
                                    RegisteredDeviceHelper tv = this.tvManager;
                                    Context context = this.context;
                                    tv.updateTv(pre.getDeviceId().mac, pre.getName());
                                } catch (RemoteException e) {
                                    QuickConnectLogger.logWarningWithThrowable("SconnectManager", "updateScanList", "doUpdateTv RemoteException", e);
                                } catch (NullPointerException e) {
                                    QuickConnectLogger.logWarningWithThrowable("SconnectManager", "updateScanList", "doUpdateTv NullPointerException", e);
                                }
                            }
                            QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "update: " + wasSmart + " & " + device.isSmartDevice() + ": " + device.getName());
                            notifyDeviceUpdated(pre);
                            break;
                        }
                        QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "***force call onDeviceAdded: " + pre.getName());
                        notifyDeviceAdded(pre);
                        break;
                    }
                    QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "don't add/update: " + pre.getName());
                    break;
                case EVENT_REMOVED /*2*/:
                    if (pre != null) {
                        // clearNetType removes the reported network type from pre. A result of 1
                        // drops the entry, 0 keeps it, and any other result is logged as an error.
                        int result = pre.clearNetType(device.getNetType());
                        if (result == EVENT_ADDED) {
                            QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "remove: " + device.getName());
                            this.deviceList.remove(pre);
                            // The removal event carries the incoming device, not the stored entry.
                            notifyDeviceRemoved(device);
                            break;
                        } else if (result == 0) {
                            // If the report is a group device but the stored entry is not, the
                            // listener gets a removal of the report and then an addition of pre,
                            // which stays in the list. The addition is skipped for a type 5, net
                            // 8, mode -128 report.
                            if (!pre.isGroupDevice() && device.isGroupDevice()) {
                                QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "remove: " + pre.getName());
                                notifyDeviceRemoved(device);
                                if (device.getDeviceType() == 5 && device.getNetType() == 8 && device.getMode() == -128) {
                                    break;
                                }
                                QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "add: " + pre.getName());
                                notifyDeviceAdded(pre);
                                break;
                            }
                            QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "updated: " + pre.getName());
                            notifyDeviceUpdated(pre);
                            break;
                        } else {
                            QuickConnectLogger.logWarn("SconnectManager", "updateScanList", "removeDeviceInfo result -1: " + pre.getName());
                            break;
                        }
                    }
                    break;
                case EVENT_UPDATED /*3*/:
                    if (pre != null) {
                        if (pre.isSameDevice(device)) {
                            QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "don't update: " + pre.getName());
                            break;
                        } else {
                            QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "update: " + pre.getName());
                            pre.updateDeviceInfo(device);
                            notifyDeviceUpdated(pre);
                            break;
                        }
                    }
                    // Unlike EVENT_ADDED, an update for an unknown device adds it without the mode
                    // -128 filter.
                    QuickConnectLogger.logDebug("SconnectManager", "updateScanList", "add: " + device.getName());
                    this.deviceList.add(device);
                    notifyDeviceAdded(device);
                    break;
                default:
                    break;
            }
        } else {
            QuickConnectLogger.logWarn("SconnectManager", "updateScanList", "device is null! event :" + event);
        }
        return this.deviceList.size();
    }

    /**
     * Linear scan in insertion order; the first entry that equals the report or has the same name
     * wins, so two stored devices sharing a name resolve to the earlier one.
     */
    private SconnectDevice findSameDevice(SconnectDevice device) {
        Iterator it = this.deviceList.iterator();
        while (it.hasNext()) {
            SconnectDevice dev = (SconnectDevice) it.next();
            if (dev.equals(device) || dev.isSameName(device)) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Returns the current singleton without creating one; it is null before getInstance and after
     * terminate.
     */
    public static SconnectManager peekInstance() {
        return instance;
    }

    public static SconnectManager getInstance(Context context) {
        // A null context never creates the instance and just returns whatever exists, possibly
        // null. The second check inside the lock stops two threads that both passed the first
        // check from each building a manager.
        if (context != null && instance == null) {
            synchronized (SconnectManager.class) {
                if (instance == null) {
                    instance = new SconnectManager(context);
                    QuickConnectLogger.logNotice("SconnectManager", "getInstance", "make new instance " + instance);
                }
            }
        }
        QuickConnectLogger.logVerbose("SconnectManager", "getInstance", "return existing instance " + instance);
        return instance;
    }

    /**
     * Maps true to 0 and false to 1 in bluetoothRemain, the opposite of what updateBluetoothState
     * stores for the same Bluetooth state.
     */
    private void setEnabledBt(boolean enabled) {
        QuickConnectLogger.logDebug("SconnectManager", "setEnabledBt", "--" + enabled);
        if (enabled) {
            this.bluetoothRemain = 0;
        } else {
            this.bluetoothRemain = 1;
        }
    }

    /**
     * Both methods pass their arguments straight to serviceManager; serviceManager must already be
     * built.
     */
    private void updateServiceList(boolean insync, ArrayList targets) {
        this.serviceManager.setInsyncDevices(insync, targets);
    }

    private void updateServiceDetail(boolean insync, ArrayList targets, String mac, int errorCode) {
        this.serviceManager.setInsyncTarget(insync, targets, mac, errorCode);
    }

    // Each discovery type bit is cleared from discoveryFlags once its scan has been started.
    private void startDiscovery(int flags) {
        long timing = 0;
        // Recorded first, so the 40 s hold window in startDiscoveryDevice counts from this start.
        this.lastScanTime = System.currentTimeMillis();
        // Pending scan-thread work and any earlier timeout are dropped, so a restart does not
        // inherit the previous schedule.
        this.scanThread.cleanMessages();
        this.handler.removeMessages(MSG_SCAN_TIMEOUT);
        this.discoveryCallback.onStart();
        this.idle = false;
        // A running cached-device thread is interrupted; when the list is non-empty, a new
        // CachedDeviceAdder thread starts at priority 10, which is Thread.MAX_PRIORITY.
        if (this.threadRunning) {
            this.deviceListThread.interrupt();
        }
        if (this.deviceList.size() > 0) {
            this.deviceListThread = new Thread(new CachedDeviceAdder(this));
            this.deviceListThread.setPriority(10);
            this.deviceListThread.start();
        }
        if ((flags & 512) > 0) {
            this.tvManager.startDiscovery(this.discoveryCallback);
            // -513 is ~512, so only that bit is cleared. The later masks -4097, -17, -33, -129,
            // -65 and -9 work the same way, and -11 clears bits 2 and 8 together.
            this.discoveryFlags &= -513;
        }
        if ((flags & 4096) > 0) {
            this.btManager.discoverConnectedDevices();
            this.discoveryFlags &= -4097;
        }
        // Each of bits 16, 32 and 128 posts its start message at once, and any of them delays the
        // timed scan below by 300 ms.
        if ((flags & 16) > 0 || (flags & 32) > 0 || (flags & 128) > 0) {
            if ((flags & 16) > 0) {
                this.handler.sendEmptyMessage(MSG_START_SCAN_WIFI);
                this.discoveryFlags &= -17;
            }
            if ((flags & 32) > 0) {
                this.handler.sendEmptyMessage(MSG_START_SCAN_SIDESYNC);
                this.discoveryFlags &= -33;
            }
            if ((flags & 128) > 0) {
                this.handler.sendEmptyMessage(MSG_START_SCAN_CHROMECAST);
                QuickConnectLogger.logNotice("SconnectManager", "start Discovery", "send msg _ MSG_START_SCAN_CHROMECAST_DEVICE");
                this.discoveryFlags &= -129;
            }
            timing = 300;
        }
        // When Slink is available, bit 64 both posts MSG_START_SCAN_SLINK and starts slinkManager
        // directly; when it is not, the bit is still cleared, so it never stays pending.
        if (SlinkDiscoveryHelper.isSlinkAvailable(this.context)) {
            if ((flags & 64) > 0) {
                QuickConnectLogger.logDebug("SconnectManager", "startDiscovery", "DISCOVERY_TYPE_SLINK");
                this.handler.sendEmptyMessage(MSG_START_SCAN_SLINK);
                this.slinkManager.startDiscovery(this.discoveryCallback);
                this.discoveryFlags &= -65;
            }
        } else {
            QuickConnectLogger.logWarn("SconnectManager", "startDiscovery", "DO NOT DISCOVERY_TYPE_SLINK since isSlinkSupport false");
            this.discoveryFlags &= -65;
        }
        // An active mirror adds 2500 ms before the bit 2 and 8 scan and the timeout; the mirror
        // flag is cleared, so only this start pays the delay.
        if (this.centralManager.isMirrorActive()) {
            timing += 2500;
            this.centralManager.clearMirrorActive();
        }
        // Bits 2 and 8 together pick MSG_SCAN_SLOW and bit 8 alone picks MSG_SCAN_FAST; either
        // adds 10100 ms before the timeout. For flags 4858 without mirroring, MSG_SCAN_SLOW is
        // posted at 300 ms and MSG_SCAN_TIMEOUT at 10400 ms; with mirroring they come at 2800 ms
        // and 12900 ms.
        if ((flags & 10) == 10) {
            this.handler.sendEmptyMessageDelayed(MSG_SCAN_SLOW, timing);
            this.discoveryFlags &= -11;
            timing += 10100;
        } else if ((flags & 8) > 0) {
            this.handler.sendEmptyMessageDelayed(MSG_SCAN_FAST, timing);
            this.discoveryFlags &= -9;
            timing += 10100;
        }
        // With none of the timed bits set, timing stays 0 and the timeout is handled as soon as
        // the Looper gets to it.
        this.handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, timing);
    }

    /**
     * Passes the mode straight to serviceManager.
     */
    private void setServiceFlags(boolean on) {
        this.serviceManager.setInsyncMode(on);
    }

    /**
     * Returns true only for a type 5, net type 8 device whose extra bytes lack this device's BLE
     * ID byte; every other device returns false.
     */
    private boolean isDeregisteredDevice(SconnectDevice device) {
        if (device.getDeviceType() != 5 || device.getNetType() != 8) {
            return false;
        }
        // A 0 ID is recomputed and logged as an error before the lookup.
        if (this.myBleId == 0) {
            this.myBleId = SconnectUtils.xorChecksum(NetUtil.getBtMacAddress());
            QuickConnectLogger.logErrorMessage("SconnectManager", "isDeregisteredDevice", "ERROR   - mMyBleID is abnormal(retry): " + (int) this.myBleId);
        }
        if (SconnectUtils.containsByte(device.getExtraBytes(), this.myBleId)) {
            return false;
        }
        QuickConnectLogger.logWarn("SconnectManager", "isDeregisteredDevice", "can't find My ID (" + SconnectUtils.toHexString(new byte[]{this.myBleId}) + ") : " + SconnectUtils.toHexString(device.getExtraBytes()));
        return true;
    }

    /**
     * Builds the log prefix for updateScanList; unknown codes show their number.
     */
    private static String eventName(int event) {
        switch (event) {
            case EVENT_ADDED /*1*/:
                return "[ADDED]";
            case EVENT_REMOVED /*2*/:
                return "[REMOVED]";
            case EVENT_UPDATED /*3*/:
                return "[UPDATED]";
            case EVENT_CLEAR /*4*/:
                return "[CLEAR]";
            default:
                return "UNKNOWN EVENT(" + event + ")";
        }
    }

    /**
     * These calls do nothing while no listener is set, but deviceList still changes, so a listener
     * set later does not get those earlier events through them.
     */
    private void notifyDeviceAdded(SconnectDevice device) {
        if (this.discoveryListener != null) {
            this.discoveryListener.onDeviceAdded(device);
        }
    }

    private void notifyDeviceRemoved(SconnectDevice device) {
        if (this.discoveryListener != null) {
            this.discoveryListener.onDeviceRemoved(device);
        }
    }

    private void notifyDeviceUpdated(SconnectDevice device) {
        if (this.discoveryListener != null) {
            this.discoveryListener.onDeviceChanged(device);
        }
    }

    /**
     * Sets capability bits on serviceManager. Bit 1 is always set, bits 2 and 32 follow feature
     * checks, bit 16 needs the camera package, and bit 8 needs the second package's versionName to
     * start with "4". initServices repeats this logic.
     */
    private void setServiceCapability() {
        this.serviceManager.setFlag(1, true);
        if (FeatureUtil.isWifiShareProfileEnabled(this.context)) {
            QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support Wifi Profile Share");
            this.serviceManager.setFlag(2, true);
        }
        if (FeatureUtil.isFileShare2Supported(this.context)) {
            QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support File share 2");
            this.serviceManager.setFlag(32, true);
        }
        if (AppPackageUtil.isAppInstalled(this.context, "com.samsung.wificamera")) {
            QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support Phone camera");
            this.serviceManager.setFlag(16, true);
        }
        if (AppPackageUtil.isAppInstalled(this.context, "com.sec.android.sidesync30")) {
            try {
                // A NameNotFoundException here is logged and leaves bit 8 unset; a null
                // versionName also leaves it unset.
                String version = this.context.getPackageManager().getPackageInfo("com.sec.android.sidesync30", 0).versionName;
                if (version != null) {
                    QuickConnectLogger.logVerbose("SconnectManager", "setServiceCapability", "SideSync versionName: " + version);
                    if (version.startsWith("4")) {
                        QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support SideSync");
                        this.serviceManager.setFlag(8, true);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                QuickConnectLogger.logWarn("SconnectManager", "setServiceCapability", "" + e);
            }
        }
    }

    /**
     * Same thread restart as in startDiscovery, without starting any scan.
     */
    private void restartListThread() {
        if (this.threadRunning) {
            this.deviceListThread.interrupt();
        }
        if (this.deviceList.size() > 0) {
            this.deviceListThread = new Thread(new CachedDeviceAdder(this));
            this.deviceListThread.setPriority(10);
            this.deviceListThread.start();
        }
    }

    /**
     * Clears scan-thread work and every handler message, then posts MSG_SCAN_TIMEOUT so timeout
     * handling runs right away instead of at its scheduled time.
     */
    private void stopReservedDiscovery() {
        QuickConnectLogger.logDebug("SconnectManager", "stopReservedDiscovery", " ");
        if (this.scanThread != null) {
            this.scanThread.cleanMessages();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessage(MSG_SCAN_TIMEOUT);
        }
    }

    /**
     * stopCentral reads this value; 0 at stop time turns Bluetooth off.
     */
    public final void setHowToControlBluetooth(int bluetoothRemain) {
        QuickConnectLogger.logDebug("SconnectManager", "setHowToControlBluetooth", "mBluetoothRemain = " + bluetoothRemain);
        this.bluetoothRemain = bluetoothRemain;
    }

    /**
     * Slink availability is checked before isSlinkAvailable is read, and Bluetooth and Wi-Fi
     * states are captured before the helpers initiate; stopCentral relies on those captured
     * states.
     */
    public final void startCentral(TransferStatusListener listener, LoaderManager loaderManager) {
        QuickConnectLogger.logVerbose("SconnectManager", "startCentral", "");
        PeriphServiceUtil.startService(this.context, false);
        this.centralRunning = true;
        SlinkDiscoveryHelper.checkSlinkAvailable(this.context);
        updateBluetoothState();
        updateWifiState();
        this.btManager.initiate(null);
        this.wifiManager.initiate(null);
        // Posted rather than run inline; when called on the handler's own thread, ScanHandler
        // handles it after this method returns.
        this.handler.sendEmptyMessage(MSG_START_CENTRAL);
        this.bleManager.initiate(null);
        this.p2pManager.initiate(null);
        this.lanManager.initiate(null);
        if (SlinkDiscoveryHelper.isSlinkAvailable(this.context)) {
            this.slinkManager.initiate(loaderManager);
        }
        this.handler.sendEmptyMessage(MSG_START_SERVICES);
        this.serviceManager.initiate(null);
        this.centralManager.startCentral(listener);
    }

    /**
     * Needs a listener set by an earlier startDiscoveryDevice; without one it returns and nothing
     * scans. Any ongoing scan is stopped first, then every discovery type in 4858 restarts with
     * the given listener.
     */
    public final void refreshDevices(DeviceDiscoveryListener discoveryListener) {
        QuickConnectLogger.logDebug("SconnectManager", "refreshDevices", "[type]4858");
        if (this.discoveryListener == null) {
            QuickConnectLogger.logErrorMessage("SconnectManager", "refreshDevices", "mCentralDiscoveryListener is NULL");
            return;
        }
        if (this.scanning) {
            this.discoveryFlags = 0;
            this.idle = true;
            stopReservedDiscovery();
            if (this.scanManager != null) {
                this.scanManager.stopDiscovery();
            }
            if (this.bleManager != null) {
                this.bleManager.stopDiscovery();
            }
            if (this.lanManager != null) {
                this.lanManager.stopDiscovery();
            }
            if (!(!SlinkDiscoveryHelper.isSlinkAvailable(this.context) || this.slinkManager == null)) {
                this.slinkManager.stopDiscovery();
            }
            if (this.tvManager != null) {
                this.tvManager.stopDiscovery();
            }
        }
        startDiscoveryDevice(discoveryListener, 4858);
    }

    /**
     * Replaces the listener and the pending type mask, then clears or prunes the list. For
     * example, a call 30000 ms after the previous start prunes and keeps the list; a call at 40000
     * ms or later clears it.
     */
    public final void startDiscoveryDevice(DeviceDiscoveryListener callback, int type) {
        QuickConnectLogger.logDebug("SconnectManager", "startDiscoveryDevice", "[type]" + type);
        this.discoveryListener = callback;
        this.discoveryFlags = type;
        if (System.currentTimeMillis() - this.lastScanTime >= HOLD_DEVICE_LIST_TIME) {
            QuickConnectLogger.logDebug("SconnectManager", "startDiscoveryDevice", "exceed HOLD_DEVICE_LIST_TIME - clear device list");
            clearDeviceList();
            this.listHeld = false;
        } else {
            pruneDevices();
            this.listHeld = true;
        }
        startDiscovery(this.discoveryFlags);
    }

    /**
     * Sends a local broadcast with KEY "CONNECTING_ERROR", the address and RES false, then shows a
     * toast with duration 0, which is Toast.LENGTH_SHORT.
     */
    public final void sendConnectingError(String address) {
        Intent intent = new Intent("com.samsung.android.sconnect.central.EVENT_ASKING_ERROR");
        intent.putExtra("KEY", "CONNECTING_ERROR");
        intent.putExtra("ADDRESS", address);
        intent.putExtra("RES", false);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        Toast.makeText(this.context, R.string.connection_failed, 0).show();
    }

    public final void setServiceEnabled(boolean isServiceEnabled, boolean excludePhone) {
        this.serviceManager.setBackgroundScan(isServiceEnabled, excludePhone);
    }

    /**
     * Sets the same capability bits as setServiceCapability but does nothing when serviceManager
     * is null; it also registers the P2P listener on centralManager.
     */
    public final void initServices() {
        if (this.serviceManager != null) {
            this.serviceManager.setFlag(1, true);
            if (FeatureUtil.isWifiShareProfileEnabled(this.context)) {
                QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support Wifi Profile Share");
                this.serviceManager.setFlag(2, true);
            }
            if (FeatureUtil.isFileShare2Supported(this.context)) {
                QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support File share 2");
                this.serviceManager.setFlag(32, true);
            }
            if (AppPackageUtil.isAppInstalled(this.context, "com.samsung.wificamera")) {
                QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support Phone camera");
                this.serviceManager.setFlag(16, true);
            }
            if (AppPackageUtil.isAppInstalled(this.context, "com.sec.android.sidesync30")) {
                try {
                    String version = this.context.getPackageManager().getPackageInfo("com.sec.android.sidesync30", 0).versionName;
                    if (version != null) {
                        QuickConnectLogger.logVerbose("SconnectManager", "setServiceCapability", "SideSync versionName: " + version);
                        if (version.startsWith("4")) {
                            QuickConnectLogger.logDebug("SconnectManager", "setServiceCapability", "Support SideSync");
                            this.serviceManager.setFlag(8, true);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    QuickConnectLogger.logWarn("SconnectManager", "setServiceCapability", "" + e);
                }
            }
            if (this.centralManager != null) {
                this.centralManager.registerP2pListener();
            }
        }
    }

    /**
     * Returns false when p2pManager is null; otherwise it asks whether the address needs
     * disconnecting.
     */
    public final boolean isPeerConnected(String address) {
        if (this.p2pManager != null) {
            return this.p2pManager.needToDisconnect(address);
        }
        return false;
    }

    /**
     * Order: receiver unregistered, central stopped (which also stops discovery), list thread
     * interrupted, helpers updated, scan thread ended. A 300 ms pause then comes before instance
     * is cleared, after which the next getInstance builds a new manager.
     */
    public final void terminate() {
        QuickConnectLogger.logNotice("SconnectManager", "terminate", "--");
        unregisterPackageReceiver();
        stopCentral();
        if (this.threadRunning) {
            this.deviceListThread.interrupt();
        }
        if (this.serviceManager != null) {
            this.serviceManager.onUpdate();
        }
        if (this.preferences != null) {
            this.preferences.onUpdate();
        }
        if (this.p2pManager != null) {
            this.p2pManager.onUpdate();
        }
        if (this.scanThread != null) {
            this.scanThread.terminate();
        }
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * Returns false when p2pManager is null; otherwise it asks p2pManager, using its receiver-side
     * check.
     */
    public final boolean isPeerReachable(String address) {
        if (this.p2pManager != null) {
            return this.p2pManager.needToDisconnectOnReceiver(address);
        }
        return false;
    }

    public final BleHelper getPreferences() {
        return this.preferences;
    }

    /**
     * Matches only the P2P MAC, skipping entries that have none; returns null when nothing
     * matches.
     */
    public final synchronized SconnectDevice getDeviceByAddress(String address) {
        Iterator it = this.deviceList.iterator();
        while (it.hasNext()) {
            SconnectDevice dev = (SconnectDevice) it.next();
            if (dev.getDeviceId().p2pMac != null && dev.getDeviceId().p2pMac.equals(address)) {
                return dev;
            }
        }
        return null;
    }

    public final P2pHelper getP2pManager() {
        return this.p2pManager;
    }

    public final PreDiscoveryHelper getServiceManager() {
        return this.serviceManager;
    }

    public final BluetoothHelper getBtManager() {
        return this.btManager;
    }

    public final WifiHelper getWifiManager() {
        return this.wifiManager;
    }

    public final PrintPluginHelper getBleManager() {
        return this.bleManager;
    }

    public final RegisteredDeviceHelper getTvManager() {
        return this.tvManager;
    }

    /**
     * Returns serviceManager's visibility flags; serviceManager must be non-null.
     */
    public final int getServiceState() {
        return this.serviceManager.getVisibilityFlags();
    }

    public final ActionManager getCentralManager() {
        return this.centralManager;
    }

    public final int getHowToControlBluetooth() {
        QuickConnectLogger.logDebug("SconnectManager", "getHowToControlBluetooth", "mBluetoothRemain == " + this.bluetoothRemain);
        return this.bluetoothRemain;
    }

    /**
     * Always sets wifiEnabled to false, so a later stopCentral will not turn Wi-Fi off.
     */
    public final void setEnabledWifi() {
        QuickConnectLogger.logDebug("SconnectManager", "setEnabledWifi", "--false");
        this.wifiEnabled = false;
    }

    public final boolean isCentralRunning() {
        return this.centralRunning;
    }

    public final boolean isScanning() {
        return this.scanning;
    }

    /**
     * Starts only the peripheral service, serviceManager and the Slink check; it initiates no scan
     * helpers and captures no Bluetooth or Wi-Fi state.
     */
    public final void startCentralByConnector() {
        QuickConnectLogger.logVerbose("SconnectManager", "startCentralByConnector", "");
        PeriphServiceUtil.startService(this.context, false);
        this.serviceManager.initiate(null);
        this.centralRunning = true;
        SlinkDiscoveryHelper.checkSlinkAvailable(this.context);
    }

    /**
     * Returns true and stores 0 when Bluetooth is off, so stopCentral later turns it off; when it
     * is on, stores 1 and returns false.
     */
    public final boolean updateBluetoothState() {
        boolean isNotSupported = true;
        if (!this.btManager.isBluetoothEnabled()) {
            this.bluetoothRemain = 0;
        } else {
            this.bluetoothRemain = 1;
            isNotSupported = false;
        }
        return isNotSupported;
    }

    /**
     * Stores and returns true when Wi-Fi is currently off.
     */
    public final boolean updateWifiState() {
        this.wifiEnabled = !this.wifiManager.isWifiEnabled();
        return this.wifiEnabled;
    }

    /**
     * Acts once per start: stops discovery and disconnects serviceManager, leaving the other
     * helpers and the radio states alone.
     */
    public final void stopCentralByConnector() {
        QuickConnectLogger.logDebug("SconnectManager", "stopCentralByConnector", "mCentralRunning : " + this.centralRunning);
        if (this.centralRunning) {
            this.centralRunning = false;
            stopDiscoveryDevice();
            if (this.serviceManager != null) {
                this.serviceManager.disconnect();
            }
        }
    }

    /**
     * The body runs only while central is running, so a second call only resumes mirroring.
     */
    public final void stopCentral() {
        QuickConnectLogger.logDebug("SconnectManager", "stopCentral", "mCentralRunning : " + this.centralRunning);
        if (this.centralRunning) {
            this.centralRunning = false;
            stopDiscoveryDevice();
            if (getHowToControlBluetooth() == 0) {
                QuickConnectLogger.logDebug("SconnectManager", "stopCentral", "No use bt : will stop bt");
                this.btManager.disableBluetoothAdapter();
                setHowToControlBluetooth(1);
            }
            // Wi-Fi is left on if it is connected, the mobile hotspot is on, or P2P is connected.
            if (this.wifiEnabled) {
                if (this.wifiManager.isWifiConnected()) {
                    QuickConnectLogger.logDebug("SconnectManager", "stopCentral", "wifi running");
                } else if (WifiHelper.isWifiApEnabled(this.context)) {
                    QuickConnectLogger.logDebug("SconnectManager", "stopCentral", "Mobile AP running");
                } else if (this.p2pManager.isWifiP2pConnected()) {
                    QuickConnectLogger.logDebug("SconnectManager", "stopCentral", "p2p connected");
                } else {
                    QuickConnectLogger.logDebug("SconnectManager", "stopCentral", "No use wifi : will stop wifi");
                    this.wifiManager.disableWifi();
                    this.wifiEnabled = false;
                }
            }
            if (this.centralManager != null) {
                this.centralManager.release();
                this.centralManager.clearMirrorActive();
            }
            if (this.btManager != null) {
                this.btManager.disconnect();
            }
            if (this.serviceManager != null) {
                this.serviceManager.disconnect();
            }
            if (this.scanManager != null) {
                this.scanManager.disconnect();
            }
            if (this.bleManager != null) {
                this.bleManager.disconnect();
            }
            if (this.wifiManager != null) {
                this.wifiManager.disconnect();
            }
            if (this.p2pManager != null) {
                this.p2pManager.disconnect();
            }
            if (this.lanManager != null) {
                this.lanManager.disconnect();
            }
            if (SlinkDiscoveryHelper.isSlinkAvailable(this.context) && this.slinkManager != null) {
                this.slinkManager.disconnect();
            }
            if (this.tvManager != null) {
                this.tvManager.disconnect();
            }
        }
        // Runs even when central was not running.
        if (this.centralManager != null) {
            this.centralManager.resumeMirroring();
        }
    }

    /**
     * Runs only Bluetooth connected-device discovery; the list is not cleared or pruned and the
     * flag mask is untouched.
     */
    public final void refreshMyDevices() {
        QuickConnectLogger.logDebug("SconnectManager", "refreshMyDevices", "[type]4096");
        if (this.discoveryListener == null) {
            QuickConnectLogger.logErrorMessage("SconnectManager", "refreshMyDevices", "mCentralDiscoveryListener is NULL");
        } else {
            this.btManager.discoverConnectedDevices();
        }
    }

    /**
     * Resets the flag mask and idle state and cancels scheduled scan messages through
     * stopReservedDiscovery, then stops each helper; slinkManager is stopped only when Slink is
     * available.
     */
    public final void stopDiscoveryDevice() {
        QuickConnectLogger.logDebug("SconnectManager", "stopDiscoveryDevice", "");
        this.discoveryFlags = 0;
        this.idle = true;
        stopReservedDiscovery();
        if (this.serviceManager != null) {
            this.serviceManager.stopDiscovery();
        }
        if (this.scanManager != null) {
            this.scanManager.stopDiscovery();
        }
        if (this.bleManager != null) {
            this.bleManager.stopDiscovery();
        }
        if (this.lanManager != null) {
            this.lanManager.stopDiscovery();
        }
        if (!(!SlinkDiscoveryHelper.isSlinkAvailable(this.context) || this.slinkManager == null)) {
            this.slinkManager.stopDiscovery();
        }
        if (this.tvManager != null) {
            this.tvManager.stopDiscovery();
        }
    }
}
