/*
 * Runs Wi-Fi Direct peer discovery, listening, group creation, peer connection and Wi-Fi Display
 * scanning and connection, and reports found peers to a DeviceDiscoveryListener as SconnectDevice
 * wrappers. Three lists hold the shared state: targetList has peers asked for, requestList has
 * addresses whose framework connect was issued, and deviceList has what has been reported. A
 * connect starts in connectPeer, which queues a target and calls requestPeerList(true), whose
 * results go to a P2pPeerListListener; connectDevice then moves the address from targetList to
 * requestList and calls the framework connect with a 50 s timeout. Finds go from startFindP2p to
 * discoverP2p and end in stopDiscoverP2p, with numbered messages on handler acting as timeouts.
 * onUpdate tears everything down and must be the last call.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.WifiDisplay;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pConfigList;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.samsung.android.compat.WifiP2pDeviceCompat;
import com.samsung.android.compat.WifiP2pManagerCompat;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ui.MirrorDialogHelper;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.P2pDeviceType;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.common.util.WfdUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wifi Direct Handler
 */
public final class P2pHelper implements HelperLifecycle, EventCallback {

    /** Max Wi-Fi Direct clients limit **/
    public static final int MAX_CLIENTS = WifiP2pManagerCompat.MAX_CLIENT_SUPPORT;

    /** Tag for logging. **/
    private static final String TAG = "P2pHelper";

    // Values
    public static final int CONNECT_TIMEOUT_MS = 50000;

    private static final int CODE_7236 = 7236;
    private static final int CODE_50 = 50;
    private static final int CODE_102 = 102;
    private static final int TIMEOUT_105000 = 105000;

    /**
     * The handler code below posts bare numbers equal to these values: 1 ends a find or listen, 2
     * is posted by removeGroup, 4 is the connect timeout, and 5 and 6 are posted by connectPeer
     * for display targets.
     */
    private static final int MSG_FIND_TIMEOUT = 1;
    private static final int MSG_WAITING_PEER = 2;
    private static final int MSG_CONNECT_TIMEOUT = 4;
    private static final int MSG_WFD_CONNECT = 5;
    private static final int MSG_WFD_SCAN = 6;

    private static final int MODE_1B = 1;
    private static final int MODE_2B = 2;

    Context context;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private Handler mainHandler = null;

    /**
     * Peers seen in the current find. startFindP2p empties it at the start of each find, and
     * removeStaleDevices drops deviceList entries that are absent from it.
     */
    ArrayList foundPeers = null;

    /**
     * P2pDeviceType entries already reported to deviceListener. Whether an entry is present
     * decides between onDeviceAdded and onDeviceChanged, and the methods here change the list only
     * while holding its monitor.
     */
    ArrayList deviceList = null;

    /* notified when a device is found, lost or updated */
    DeviceDiscoveryListener deviceListener = null;
    ByteEventListener peerListener = null;

    BluetoothListener wfdListener = null;

    /**
     * startFindP2p sets discovering and startListenP2p sets listening. stopDiscoverP2p clears
     * both, and discoverP2p issues nothing unless discovering is true.
     */
    boolean discovering = false;
    boolean listening = false;
    /**
     * discoverPending and discoverFlush record a find that was requested while Wi-Fi Direct was
     * disabled. startFindP2p sets them before enableP2p, with discoverFlush holding its
     * background-scan flag. discoverP2p and stopDiscoverP2p clear discoverPending.
     */
    boolean discoverPending = false;
    boolean discoverFlush = false;
    boolean discoveryActive = false;

    /* Android API - Wi-Fi Direct */
    WifiP2pManager wifiP2pManager = null;
    WifiP2pManager.Channel wifiP2pChannel = null;

    /**
     * Peers waiting to be connected. connectDevice and connectWfdDevice take an address out of
     * this list. While this list or requestList is non-empty, new finds and framework discovery
     * stops are skipped, and stopDiscoverP2p defers itself.
     */
    PeerList targetList = new PeerList();
    PeerEntry currentTarget = null;

    ArrayList requestList = new ArrayList();

    boolean waitingPeerFlag = false;

    private boolean receiverRegistered = false;
    WifiP2pGroup groupInfo = null;

    // Background Thread
    private HandlerThread findThread = null;
    P2pScanHandler findHandler = null;

    /**
     * True from the createGroup request until removeGroup or clearGroupCreating resets it.
     * isGroupFormed counts it as a formed group, and finds and discovery stops are skipped while
     * it is set.
     */
    boolean groupCreating = false;

    /**
     * Lets isConnectable accept group-owner peers even when this device has formed no group. It is
     * reset to false whenever targetList becomes empty.
     */
    boolean ignoreGoDevice = false;

    /**
     * discoverP2p sets this when WFD is unsupported or WfdUtil reports a non-zero exceptional
     * case. While it is true, finds use a flushing peer scan instead of a display scan, addDevice
     * skips the mirroring flags, and type-9 entries are not reported.
     */
    boolean wfdActive = false;

    PeerEntry wfdTarget = null;

    /**
     * Set from the requestScan argument of startListenP2p and startFindP2p. isPossibleP2pProbe
     * allows probing during an active find or listen only while it is true, and resetDiscovery
     * stops discovery only when it is set.
     */
    boolean scanRequested = false;

    /**
     * When true, discoverP2p always takes the plain discoverPeers path, even for a find that asks
     * for the flush path.
     */
    private boolean deviceSelectMode = false;

    /**
     * When true, listen requests, discovery stops and display-scan stops are skipped and
     * isPossibleP2pProbe returns false. This matches the effect of the Wi-Fi Direct settings
     * picker being on top.
     */
    boolean wifiDirectBusy = false;

    /**
     * Reused messages passed to WifiP2pManagerCompat.callSECApi, with their what codes set in the
     * constructor. probeMsgA and probeMsgB carry the data set by setProbeData or clearProbeData,
     * and stopPeerDiscoveryNoFlush sends stopProbeMsg.
     */
    private Message probeMsgA = new Message();
    private Message probeMsgB = new Message();
    private Message stopProbeMsg = new Message();

    // WFD Display Dialog
    MirrorDialogHelper wfdDisplayUiA = null;
    MirrorDialogHelper wfdDisplayUiB = null;

    /**
     * initiate sets centralRunning and disconnect clears it. Background finds run only while it or
     * connectRequested is true.
     */
    private boolean centralRunning = false;
    /**
     * connectPeer sets this for targets that are not display targets, and initiate clears it.
     * While it is true, discoverP2p uses the flushing peer scan instead of a display scan.
     */
    private boolean wfdScanBlocked = false;

    String localAddress = null;

    boolean connectRequested = false;

    /**
     * The time a display connect was issued. stopDiscoverP2p holds off for 10 s after it and then
     * resets it to 0.
     */
    private long mirroringStartTime = 0L;

    /**
     * Recorded each time discoverP2p starts a Wi-Fi Display scan.
     */
    long discoverStartTime = 0L;

    /**
     * Changed through setSinkPlayerRunning. While it is true, discovery stops are skipped and
     * isPossibleP2pProbe returns false.
     */
    boolean sinkPlayerRunning = false;

    /**
     * Receives the result of every requestPeers call that requestPeerList makes.
     */
    private WifiP2pManager.PeerListListener peerListListener = new P2pPeerListListener(this);

    private final BroadcastReceiver wifiReceiver = new P2pHelperReceiver(this);

    /**
     * Built with the looper of the constructing thread and handles the numbered timeout and WFD
     * messages. onUpdate clears it and sets it to null; stopDiscoverP2p and cancelAllConnectPeers
     * check it for null before using it.
     */
    Handler handler = new Handler(new P2pHandlerCallback(this));

    /**
     * P2p Handler constructor.
     *
     * @param context Context.
     * @param deviceListener DeviceDiscoveryListener.
     * @param peerListener Event byte listener.
     */
    public P2pHelper(Context context, DeviceDiscoveryListener deviceListener, ByteEventListener peerListener) {
        QuickConnectLogger.verbose("P2pHelper", "P2pHelper", "EXEC");

        this.context = context;

        mainHandler = new Handler(Looper.getMainLooper());

        this.deviceListener = deviceListener;
        this.peerListener = peerListener;

        // The channel is bound to the main looper, so framework callbacks such as the connect,
        // group and cancel listeners run on the main thread.
        wifiP2pManager = (WifiP2pManager) this.context.getSystemService("wifip2p");
        wifiP2pChannel = wifiP2pManager.initialize(this.context, this.context.getMainLooper(), null);

        this.localAddress = NetUtil.getWifiMacAddress(context);

        // Init P2p Find Background Work Thread
        this.findThread = new HandlerThread("P2pFindWorkThread");
        this.findThread.start();
        this.findHandler = new P2pScanHandler(this, this.findThread.getLooper());

        // Registers for Wi-Fi Direct state, peer and connection changes, display status, probe
        // requests and the settings broadcast. canStartDiscovery refuses to start a find while
        // this receiver is unregistered.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
            intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
            intentFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");

            intentFilter.addAction("android.net.wifi.p2p.SCONNECT_PROBE_REQ");
            // for entering Wi-Fi Direct settings.
            intentFilter.addAction("com.android.settings.wifi.p2p.SETTINGS_STRATED");
            this.context.registerReceiver(this.wifiReceiver, intentFilter);
        }

        foundPeers = new ArrayList();
        deviceList = new ArrayList();

        // Only the message codes are fixed here; the probe messages get their data later from
        // setProbeData or clearProbeData.
        probeMsgA.what = 139405;
        probeMsgB.what = 139406;
        stopProbeMsg.what = 139407;

        wfdDisplayUiA = new MirrorDialogHelper();
        wfdDisplayUiB = new MirrorDialogHelper();
    }

    /**
     * Method to create Group if needed.
     */
    void createGroupIfNeeded() {
        // Starts or refreshes a find with a 50 s timeout first. A group is requested only when
        // more than one peer is waiting. For example, two targets, no ownership and no pending
        // request lead to createGroup, while a single target never does.
        startFindP2p(CONNECT_TIMEOUT_MS, false, false);
        if (targetList.size() > 1) {
            if ((groupInfo != null) && (groupInfo.isGroupOwner())) {
                QuickConnectLogger.info("P2pHelper", "createGroup", "skip - isGroupOwner");
            } else if (groupCreating) {
                QuickConnectLogger.info("P2pHelper", "createGroup", "skip - Requesting CreateGroup");
            } else {
                QuickConnectLogger.info("P2pHelper", "createGroup", "new Group");
                // The flag is set before the asynchronous call so repeated calls skip. It is
                // cleared when createGroup fails, through clearGroupCreating or by removeGroup.
                groupCreating = true;
                wifiP2pManager.createGroup(wifiP2pChannel, new CreateGroupListener(this));
            }
        }
    }

    /**
     * Drops the WFD target without dismissing dialogs or showing a message, unlike clearWfdTarget.
     */
    static void resetWfdTarget(P2pHelper helper) {
        helper.wfdTarget = null;
    }

    /**
     * Asks the framework for the current group, and P2pGroupInfoListener receives the answer. The
     * call is skipped after onUpdate has set the manager to null.
     */
    void requestGroupInfo() {
        if (this.wifiP2pManager != null)
            this.wifiP2pManager.requestGroupInfo(this.wifiP2pChannel, new P2pGroupInfoListener(this));
    }


    /**
     * True when the top activity's name contains the Wi-Fi Direct settings picker class. Together
     * with wifiDirectBusy it keeps this helper from issuing listen or stop calls while that screen
     * is in front.
     */
    private boolean isDummyPickerActive() {
        return SconnectUtils.getTopActivityName(context)
                .contains("com.android.settings.wifi.p2p.WifiP2pDummyPickerActivity");
    }

    private void unregisterWifiReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            if (this.context != null) {
                context.unregisterReceiver(this.wifiReceiver);
            }
        }
    }

    /**
     * Add group devices.
     */
    void addGroupDevices() {
        // Without group info there are no members to report.
        if (groupInfo == null) {
            return;
        }
        // Holds the groupInfo monitor, the same one startFindP2p takes for the identical walk over
        // group members.
        synchronized (groupInfo) {
            boolean wfdConnected = false;
            // While a display session is connected, members are reported directly as my-group
            // entries with no mirroring flags, and deviceList is not touched. Otherwise addDevice
            // with forceAdd marks each member as my group and removes duplicates.
            wfdConnected = WfdUtil.isWfdConnected(this.context);
            /* add group clients */
            if (groupInfo.isGroupOwner()) {
                for (WifiP2pDevice p2pDevice : groupInfo.getClientList()) {
                    QuickConnectLogger.info("P2pHelper", "addGroupDevices", " client : " + p2pDevice.deviceName);
                    if (wfdConnected) {
                        P2pDeviceType p2pInfo = new P2pDeviceType(
                                p2pDevice.deviceName, p2pDevice.deviceAddress,
                                p2pDevice.primaryDeviceType, false, false, true);
                        final SconnectDevice deviceWrapper = new SconnectDevice(context);
                        deviceWrapper.setP2pInfo(p2pInfo);
                        // Only the client whose address matches the active display, compared
                        // ignoring case, gets the setup flag.
                        if (WfdUtil.getActiveDeviceAddress(this.context).equalsIgnoreCase(p2pDevice.deviceAddress)) {
                            deviceWrapper.setSetupFlag();
                        }
                        deviceListener.onDeviceAdded(deviceWrapper);
                    } else {
                        //add client
                        addDevice(p2pDevice, true);
                    }
                }
            } else {
                // As a group client, only the owner is reported, and it always gets the setup flag
                // while WFD is connected.
                WifiP2pDevice p2pDevice = groupInfo.getOwner();

                QuickConnectLogger.info("P2pHelper", "addGroupDevices", " owner : " + p2pDevice.deviceName);
                if (wfdConnected) {
                    P2pDeviceType p2pInfo = new P2pDeviceType(
                            p2pDevice.deviceName, p2pDevice.deviceAddress,
                            p2pDevice.primaryDeviceType, false, false, true);
                    final SconnectDevice deviceWrapper = new SconnectDevice(context);
                    deviceWrapper.setP2pInfo(p2pInfo);
                    deviceWrapper.setSetupFlag();
                    deviceListener.onDeviceAdded(deviceWrapper);
                } else {
                    //add owner
                    addDevice(p2pDevice,  true);
                }
            }
        }
    }

    private void acquireWakeLock() {
        QuickConnectLogger.debug("P2pHelper", "acquireWakeLock", "EXEC");
        // The power manager and a partial wake lock are created on first use and reused
        // afterwards.
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService("power");
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QC_P2P_WAKE_LOCK");
        }

        try {
            // The lock is acquired without a timeout and only if it is not already held, so
            // repeated finds hold it once. stopDiscoverP2p releases it.
            if ((wakeLock != null) && (!wakeLock.isHeld())) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            QuickConnectLogger.warn("P2pHelper", "acquireWakeLock", "Exception " + e);
        }
    }

    private void releaseWakeLock() {
        try {
            if ((wakeLock != null) && (wakeLock.isHeld())) {
                QuickConnectLogger.debug("P2pHelper", "releaseWakeLock", "EXEC");
                wakeLock.release();
            }
        } catch (Exception e) {
            QuickConnectLogger.warn("P2pHelper", "releaseWakeLock", "Exception " + e);
        }
    }

    static WifiP2pConfig createP2pConfig(WifiP2pDevice p2pDevice) {
        return createConfig(p2pDevice);
    }

    void connectConfigList(WifiP2pConfigList configList) {
        // A null or empty list is ignored. Otherwise the display scan stops, the GO override is
        // cleared when no targets remain, and every config is connected in one call whose listener
        // has no single address.
        if ((configList != null) && (configList.getAllCount() > 0)) {
            stopDiscoveryForConnection();
            if (targetList.isEmpty()) {
                setIgnoreGoDevice(false);
            }
            QuickConnectLogger.info("P2pHelper", "connect", "configList " + configList.getAllCount());
            WifiP2pManagerCompat.connect(wifiP2pManager, wifiP2pChannel, configList, new ConnectActionListener(this, null));
            handler.removeMessages(4);
            // The timeout grows with the size of requestList; for example, three pending requests
            // give 3 × 50000 = 150000 ms. With an empty request list the delay is 0 and the
            // message is delivered at once.
            handler.sendEmptyMessageDelayed(4, CONNECT_TIMEOUT_MS * requestList.size());
        }
    }

    void connectDevice(WifiP2pDevice p2pDevice, WifiP2pConfig p2pConfig) {
        // Under the target lock, the matching PeerEntry becomes currentTarget and leaves
        // targetList. The address is then added to requestList only once, so a repeated connect
        // for the same address adds no duplicate.
        synchronized (this.targetList) {
            int index = this.targetList.indexOf(p2pDevice.deviceAddress);
            if (index >= 0) {
                this.currentTarget = (PeerEntry)this.targetList.get(index);
            }
            this.targetList.remove(p2pDevice.deviceAddress);
        }
        synchronized (this.requestList) {
            if (!this.requestList.contains(p2pDevice.deviceAddress)) {
                this.requestList.add(p2pDevice.deviceAddress);
            }
        }
        if (this.targetList.isEmpty()) {
            setIgnoreGoDevice(false);
        }
        stopDiscoveryForConnection();
        QuickConnectLogger.info("P2pHelper", "connect", " " + p2pDevice.deviceAddress + "TargetList.size = " + this.targetList.size() + "RequestList.size = " + this.requestList.size());
        // A config supplied by the caller is used as given; otherwise createConfig picks the WPS
        // method from the peer's capabilities.
        if (p2pConfig == null) {
            wifiP2pManager.connect(wifiP2pChannel, createConfig(p2pDevice), new ConnectActionListener(this, p2pDevice.deviceAddress));
        } else {
            wifiP2pManager.connect(wifiP2pChannel, p2pConfig, new ConnectActionListener(this, p2pDevice.deviceAddress));
        }
        // Re-arms the single connect timeout (message 4) at 50 s, so each connect call restarts it
        // instead of adding another.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 50000L);
    }

    void addDevice(WifiP2pDevice p2pDevice, boolean forceAdd) {
        boolean update = false;
        boolean add = false;

        // Peers with no name or no address are dropped before any list changes.
        if (p2pDevice == null) {
            QuickConnectLogger.warn("P2pHelper", "DeviceAdd", "peer == null");
            return;
        }

        if ((p2pDevice.deviceName == null) || (p2pDevice.deviceName.isEmpty())) {
            QuickConnectLogger.warn("P2pHelper", "DeviceAdd", "name is null");
            return;
        }

        if (p2pDevice.deviceAddress == null) {
            QuickConnectLogger.warn("P2pHelper", "DeviceAdd", "P2pMac == null, name : " + p2pDevice.deviceName);
            return;
        }

        boolean isSinkMirroring = false;
        boolean isSourceMirroring = false;
        // The mirroring sink and source flags are read only for peers with no group-client info
        // and only while wfdActive is false. A peer already in a group is reported with both flags
        // false.
        if (WifiP2pDeviceCompat.isGroupClient(p2pDevice) == null) {
            if (!this.wfdActive) {
                isSinkMirroring = WfdUtil.isWfdSinkDevice(p2pDevice);
            }
            if (!this.wfdActive) {
                isSourceMirroring = WfdUtil.isWfdSourceDevice(p2pDevice);
            }
        } else {
            QuickConnectLogger.info("P2pHelper", "DeviceAdd", "peer is already connected, name : " + p2pDevice.deviceName);
        }

        boolean myGroup = false;
        // forceAdd, which addGroupDevices and startFindP2p pass for group members, marks the entry
        // as my group without calling isConnectedWith.
        if (forceAdd) {
            myGroup = true;
        } else {
            myGroup = isConnectedWith(p2pDevice.deviceAddress);
        }

        P2pDeviceType p2pInfo = new P2pDeviceType(p2pDevice.deviceName,
                                                  p2pDevice.deviceAddress,
                                                  p2pDevice.primaryDeviceType,
                                                  isSinkMirroring,
                                                  isSourceMirroring,
                                                  myGroup
                                                  );

        // An equal entry found by indexOf is replaced only when matchesExactly fails, so
        // rescanning an unchanged peer fires no callback. A new entry is appended.
        synchronized (deviceList) {
            int idx = deviceList.indexOf(p2pInfo);
            if (idx != -1) {
                update = ((P2pDeviceType)deviceList.get(idx)).matchesExactly(p2pInfo) ^ true;
                if (update) {
                    deviceList.set(idx, p2pInfo);
                }
            } else {
                add = true;
                deviceList.add(p2pInfo);
            }

        }

        // The listener is notified outside the deviceList lock, and a NullPointerException from
        // building or reporting the wrapper is logged instead of thrown.
        if (update) {
            try {
                QuickConnectLogger.debug("P2pHelper", "DeviceAdd", "UPDATE: " + p2pInfo.name +
                                                       "/TYPE(" + p2pInfo.deviceType +
                                                       ")/P2p(" + p2pInfo.address +
                                                       ")/MirrorSink(" + p2pInfo.mirrorSink +
                                                       ")/MirrorSource(" + p2pInfo.mirrorSource +
                                                       ")/MyGroup(" + p2pInfo.isMyGroup + ")"
                                                       );
                SconnectDevice deviceWrapper = new SconnectDevice(context);
                deviceWrapper.setP2pInfo(p2pInfo);
                deviceListener.onDeviceChanged(deviceWrapper);
            } catch (NullPointerException e) {
                QuickConnectLogger.exception("P2pHelper", "DeviceAdd", "NullPointerException", e);
            }
        } else if (add) {
            try {
                // By this point the entry is already in deviceList. A type-9 peer found while
                // wfdActive is set therefore stays recorded but is never reported as added.
                if ((p2pInfo.deviceType == 9) && (this.wfdActive)) {
                    QuickConnectLogger.warn("P2pHelper", "DeviceAdd", "Do not add mirroring player on wfd exceptional case");
                    return;
                }

                QuickConnectLogger.debug("P2pHelper", "DeviceAdd", "ADD: " + p2pInfo.name + "/TYPE(" + p2pInfo.deviceType + ")/P2p(" + p2pInfo.address + ")/MirrorSink(" + p2pInfo.mirrorSink + ")/MirrorSource(" + p2pInfo.mirrorSource + ")/MyGroup(" + p2pInfo.isMyGroup + ")");
                final SconnectDevice deviceWrapper = new SconnectDevice(context);
                deviceWrapper.setP2pInfo(p2pInfo);
                deviceListener.onDeviceAdded(deviceWrapper);
            } catch (NullPointerException e) {
                QuickConnectLogger.exception("P2pHelper", "DeviceAdd", "NullPointerException", e);
            }
        }
    }

    /**
     * Static forwarders take the helper as an explicit argument and call the matching instance
     * method.
     */
    static void connectConfigList(P2pHelper helper, WifiP2pConfigList configList) {
        helper.connectConfigList(configList);
    }

    static void connectDevice(P2pHelper helper, WifiP2pDevice p2pDevice, WifiP2pConfig p2pConfig) {
        helper.connectDevice(p2pDevice, p2pConfig);
    }

    static void addDevice(P2pHelper helper, WifiP2pDevice p2pDevice, boolean forceAdd) {
        helper.addDevice(p2pDevice, forceAdd);
    }

    static void removeDevice(P2pHelper helper, P2pDeviceType p2pDeviceInfo) {
        helper.removeDevice(p2pDeviceInfo);
    }

    void removeDevice(P2pDeviceType p2pDeviceInfo) {
        if (p2pDeviceInfo == null) {
            QuickConnectLogger.warn("P2pHelper", "DeviceRemove", "device == null");
            return;
        }

        // The listener is notified inside the deviceList lock, before the entry is removed from
        // the list.
        synchronized (this.deviceList) {
            QuickConnectLogger.debug("P2pHelper", "DeviceRemove", "REMOVE: " + p2pDeviceInfo.name + "/TYPE(" + p2pDeviceInfo.deviceType + ")/P2p(" + p2pDeviceInfo.address + ")/MirrorSink(" + p2pDeviceInfo.mirrorSink + ")/MirrorSource(" + p2pDeviceInfo.mirrorSource + ")/MyGroup(" + p2pDeviceInfo.isMyGroup + ")");
            SconnectDevice deviceWrapper = new SconnectDevice(this.context);
            deviceWrapper.setP2pInfo(p2pDeviceInfo);
            this.deviceListener.onDeviceRemoved(deviceWrapper);
            this.deviceList.remove(p2pDeviceInfo);
        }
    }

    private void connectPeers(ArrayList p2pAddressList) {
        QuickConnectLogger.info("P2pHelper", "connectPeer", "p2pAddressList : " + p2pAddressList.size());
        Iterator iter = p2pAddressList.iterator();
        Object p2pAddress;
        while (iter.hasNext()) {
            p2pAddress = iter.next();
            if (!this.targetList.contains((String)p2pAddress)) {
                QuickConnectLogger.info("P2pHelper", "connectPeer", " mTargetList add " + p2pAddress);
                synchronized (this.targetList) {
                    this.targetList.add(new PeerEntry((String)p2pAddress, 1));
                }
            }
        }

        if (!WifiP2pManagerCompat.isWifiP2pEnabled(wifiP2pManager)) {
            enableP2p();
            QuickConnectLogger.info("P2pHelper", "connectPeer", "waiting devices");
        } else {
            startFindP2p(CONNECT_TIMEOUT_MS, false, false);
            if (targetList.size() > 1) {
                if ((groupInfo != null) && (groupInfo.isGroupOwner())) {
                    QuickConnectLogger.info("P2pHelper", "createGroup", "skip - isGroupOwner");
                } else if (groupCreating) {
                    QuickConnectLogger.info("P2pHelper", "createGroup", "skip - Requesting CreateGroup");
                } else {
                    QuickConnectLogger.info("P2pHelper", "createGroup", "new Group");
                    groupCreating = true;
                    wifiP2pManager.createGroup(wifiP2pChannel, new CreateGroupListener(this));
                }
            }
        }
    }

    void discoverP2p(boolean findPeerWithFlush, PeerEntry peer) {
        int channel = 0;
        boolean needFixedPartialScan = false;

        // discoverPending is cleared on every call, even when the discovering check below issues
        // nothing.
        discoverPending = false;
        // A peer hint supplies the channel. A type-3 peer that has not been discovered forces the
        // plain scan instead of the flush or display path; for example, channel 6 gives
        // discoverPeers on channel 6 only.
        if (peer != null) {
            channel = peer.channel;
            if ((peer.type == 3) && (!peer.discovered)) {
                QuickConnectLogger.debug("P2pHelper", "discoverP2p", "needFixedPartialScan = true");
                needFixedPartialScan = true;
            }
        }

        // Nothing is issued unless a find is in progress. From here the wake lock stays held until
        // stopDiscoverP2p.
        if (discovering) {
            acquireWakeLock();
            // The plain path scans every channel when the channel is 0, otherwise only the hinted
            // channel, and requests the current peer list right away.
            if ((!findPeerWithFlush) || (deviceSelectMode) || (needFixedPartialScan)) {
                QuickConnectLogger.debug("P2pHelper", "discoverP2p", "discoverPeers");
                if (channel == 0) {
                    QuickConnectLogger.info("P2pHelper", "discoverP2p", "discoverPeers all channel");
                    wifiP2pManager.discoverPeers(wifiP2pChannel, null);
                } else {
                    QuickConnectLogger.info("P2pHelper", "discoverP2p", "discoverPeers " + channel + " channel");
                    WifiP2pManagerCompat.discoverPeers(wifiP2pManager, wifiP2pChannel, channel, null);
                }
                requestPeerList(false);
            } else {
                // wfdActive is recomputed on every flush-path find. It becomes true when WFD is
                // unsupported or when any non-zero exceptional case is reported. A toast is posted
                // to the main thread only while SconnectManager is scanning.
                this.wfdActive = false;

                if (!FeatureUtil.isSupportWFD(this.context)) {
                    QuickConnectLogger.info("P2pHelper", "discoverP2p", "not support WFD");
                    this.wfdActive = true;
                }

                if (!this.wfdActive) {
                    int wfdState = WfdUtil.getExceptionalCase(this.context);
                    if (wfdState == 3) {
                        this.wfdActive = true;
                        if (SconnectManager.peekInstance().isScanning()) {
                            mainHandler.post(new P2pToastRunnable(this, R.string.error_wifi_display_cause_hdmi));
                        }
                    }
                    else if (wfdState == 4) {
                        this.wfdActive = true;
                        if (SconnectManager.peekInstance().isScanning()) {
                            mainHandler.post(new P2pToastRunnable(this, R.string.mirroring_warning_dialog_msg));
                        }
                    }
                    else if (wfdState == 5) {
                        this.wfdActive = true;
                        if (SconnectManager.peekInstance().isScanning()) {
                            mainHandler.post(new P2pToastRunnable(this, R.string.error_wifi_display_cause_power_save));
                        }
                    }
                    else if (wfdState == 7) {
                        this.wfdActive = true;
                        if (SconnectManager.peekInstance().isScanning()) {
                            mainHandler.post(new P2pToastRunnable(this, R.string.unable_to_scan_mirroring_device_msg));
                        }
                    }
                    else if (wfdState == 2) {
                        this.wfdActive = true;
                        if (SconnectManager.peekInstance().isScanning()) {
                            mainHandler.post(new P2pToastRunnable(this, R.string.unable_to_scan_mirroring_device_msg));
                        }
                    }
                    else if (wfdState != 0) {
                        this.wfdActive = true;
                        if (SconnectManager.peekInstance().isScanning()) {
                            mainHandler.post(new P2pToastRunnable(this, R.string.unable_to_scan_mirroring_device_msg));
                        }
                    }
                }

                // If WFD is unavailable, blocked by connectPeer, or the active display state is 1,
                // a flushing peer scan on all channels runs instead of a display scan.
                if ((this.wfdActive) || (this.wfdScanBlocked) || (WfdUtil.getActiveDisplayState(this.context) == 1)) {
                    QuickConnectLogger.debug("P2pHelper", "discoverP2p", "discoverPeersWithFlush");
                    WifiP2pManagerCompat.discoverPeersWithFlush(this.wifiP2pManager, this.wifiP2pChannel, 0, null);
                }
                else {
                    this.wfdActive = false;
                    // Otherwise the display setting is turned on unless it is already 1, the scan
                    // channel is set when a hint gave one, and the display scan starts with its
                    // start time recorded.
                    if (WfdUtil.getWifiDisplaySetting(this.context) != 1) {
                        WfdUtil.turnOnWfdSetting(this.context);
                    }
                    if (channel != 0) {
                        WfdUtil.setScanningChannel(this.context, channel);
                    }

                    WfdUtil.scanWifiDisplays(this.context);
                    this.discoverStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    static boolean isConnectable(P2pHelper helper, WifiP2pDevice p2pDevice) {
        return helper.isConnectable(p2pDevice);
    }

    static boolean connectWfdDevice(P2pHelper helper, PeerEntry peerEntry) {
        return helper.connectWfdDevice(peerEntry);
    }

    static WifiP2pConfig createConfig(WifiP2pDevice p2pDevice) {
        // WPS setup follows the WpsInfo values: PBC (0) when push-button is supported, otherwise
        // keypad (2), otherwise display (1), otherwise 0. For example, a peer with keypad and
        // display but no PBC gets 2.
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = p2pDevice.deviceAddress;
        if (!p2pDevice.wpsPbcSupported()) {
            if (p2pDevice.wpsKeypadSupported()) {
                config.wps.setup = 2;
            } else if (p2pDevice.wpsDisplaySupported()) {
                config.wps.setup = 1;
            } else {
                config.wps.setup = 0;
            }
        } else {
            config.wps.setup = 0;
        }
        // A group-owner intent of 10 on the 0–15 scale leans toward this device becoming the group
        // owner.
        config.groupOwnerIntent = 10;
        return config;
    }

    static void removeDeviceForPeer(P2pHelper helper, WifiP2pDevice p2pDevice) {
        helper.removeDeviceForPeer(p2pDevice);
    }

    static void discoverP2p(P2pHelper helper, boolean findPeerWithFlush) {
        helper.discoverP2p(findPeerWithFlush, null);
    }

    boolean connectWfdDevice(PeerEntry peerEntry) {
        WifiDisplay[] availableDisplays;
        boolean result = false;

        // Proceeds only while a WFD target is set, but it connects the address from the peerEntry
        // argument.
        if (wfdTarget != null) {
            String address = peerEntry.address;
            QuickConnectLogger.info("P2pHelper", "connectWfdDevice", peerEntry.name + "/" + address);
            // A scan state other than 1 is only logged, while an active display state other than 0
            // ends the attempt.
            if (WfdUtil.getScanState(this.context) != 1) {
                QuickConnectLogger.verbose("P2pHelper", "connectWfdDevice", "scan state is : " + WfdUtil.getScanState(this.context));
            }
            if (WfdUtil.getActiveDisplayState(this.context) != 0) {
                QuickConnectLogger.warn("P2pHelper", "connectWfdDevice", "wfd state is : " + WfdUtil.getActiveDisplayState(this.context));
            } else {
                availableDisplays = WfdUtil.getDisplays(this.context);
                if (availableDisplays != null) {
                    // The first display whose address matches, ignoring case, decides the result.
                    // An available display is connected, and an unavailable one returns false
                    // without checking later entries.
                    for (WifiDisplay wifiDisplay : availableDisplays) {
                        if (!address.equalsIgnoreCase(wifiDisplay.getDeviceAddress())) {
                            continue;
                        }
                        QuickConnectLogger.verbose("P2pHelper", "connectWfdDevice ", "wfd WifiDisplay found!");
                        boolean isAvailable = wifiDisplay.isAvailable();
                        if (isAvailable) {
                            QuickConnectLogger.info("P2pHelper", "connectWfdDevice", "connecting...");
                            // The address leaves targetList before connecting, and
                            // mirroringStartTime makes stopDiscoverP2p hold off for 10 s.
                            synchronized (this.targetList) {
                                this.targetList.remove(address);
                            }
                            stopDiscoveryForConnection();

                            this.mirroringStartTime = System.currentTimeMillis();

                            // When the entry carried a channel, the scanning channel is set to -1
                            // before the connect.
                            if (peerEntry.channel != 0) {
                                WfdUtil.setScanningChannel(this.context, -1);
                            }

                            WfdUtil.connectWifiDisplay(this.context, address);

                            if (this.wfdDisplayUiB.isShowing()) {
                                this.wfdDisplayUiB.dismiss();
                            }

                            result = true;
                        }
                        else {
                            QuickConnectLogger.warn("P2pHelper", "connectWfdDevice ", "device is not available.");
                        }
                        break;
                    }
                }
            }
        }

        return result;
    }

    static void clearWfdTarget(P2pHelper helper, boolean showFailMessage) {
        helper.clearWfdTarget(showFailMessage);
    }

    boolean isConnectable(WifiP2pDevice p2pDevice) {
        // A peer must be AVAILABLE. It must also be either a non-owner with a group-owner name or
        // group-client info, or an owner accepted because this device has formed or is creating a
        // group or ignoreGoDevice is set. For example, an available owner is not connectable while
        // no group exists and ignoreGoDevice is false.
        return (p2pDevice.status == WifiP2pDevice.AVAILABLE) &&
                ((((WifiP2pDeviceCompat.getGOdeviceName(p2pDevice) != null) || (WifiP2pDeviceCompat.isGroupClient(p2pDevice) != null))
                        && (!p2pDevice.isGroupOwner()))
                 || ((isGroupFormed() || ignoreGoDevice) && (p2pDevice.isGroupOwner())));
    }

    void removeDeviceForPeer(WifiP2pDevice p2pDevice) {
        if (p2pDevice == null) {
            QuickConnectLogger.warn("P2pHelper", "DeviceRemove", "peer == null");
            return;
        }

        if ((p2pDevice.deviceName == null) || (p2pDevice.deviceName.isEmpty())) {
            QuickConnectLogger.warn("P2pHelper", "DeviceRemove", "name is null");
            return;
        }

        if (p2pDevice.deviceAddress == null) {
            QuickConnectLogger.warn("P2pHelper", "DeviceRemove", "P2pMac == null, name : " + p2pDevice.deviceName);
            return;
        }

        // The probe carries only the address. The indexOf lookup depends on P2pDeviceType equality
        // accepting it, and the stored entry it finds is the one reported and removed.
        P2pDeviceType p2pInfo = new P2pDeviceType("", p2pDevice.deviceAddress, null, false, false, false);

        synchronized (deviceList) {
            int idx = deviceList.indexOf(p2pInfo);
            if (idx != -1) {
                p2pInfo = (P2pDeviceType)deviceList.get(idx);
                QuickConnectLogger.debug("P2pHelper", "DeviceRemove", "REMOVE: " + p2pInfo.name + "/TYPE(" + p2pInfo.deviceType + ")/P2p(" + p2pInfo.address + ")/MirrorSink(" + p2pInfo.mirrorSink + ")/MirrorSource(" + p2pInfo.mirrorSource + ")/MyGroup(" + p2pInfo.isMyGroup + ")");
                SconnectDevice deviceWrapper = new SconnectDevice(this.context);
                deviceWrapper.setP2pInfo(p2pInfo);
                this.deviceListener.onDeviceRemoved(deviceWrapper);
                this.deviceList.remove(p2pInfo);
            } else {
                QuickConnectLogger.warn("P2pHelper", "DeviceRemove", "device not found : " + p2pDevice.deviceName);
            }
        }
    }

    void clearWfdTarget(boolean showFailMessage) {
        // Dialogs are dismissed and the failure toast is shown before wfdTarget is set to null,
        // because showPowerOnFail reads the target's name or address.
        if (wfdTarget != null) {
            // Type 3 dismisses dialog B, with an optional toast, and always dismisses A. Type 2
            // handles only B, and other types only clear the target.
            if (wfdTarget.type == 3) {
                if (wfdDisplayUiB.isShowing()) {
                    wfdDisplayUiB.dismiss();
                    if (showFailMessage)
                        showPowerOnFail();
                }

                wfdDisplayUiA.dismiss();
            }
            if (wfdTarget.type == 2) {
                if (wfdDisplayUiB.isShowing()) {
                    wfdDisplayUiB.dismiss();
                    if (showFailMessage)
                        showPowerOnFail();
                }
            }
            wfdTarget = null;
        }
    }

    private boolean isTargeted(String address) {

        return (address != null) &&
                ((targetList.contains(address)) ||
                 (requestList.contains(address))
                );
    }

    final void requestPeerList(boolean isRequestConnect) {
        if (isRequestConnect) {
            QuickConnectLogger.info("P2pHelper", "requestPeerList", " isRequestConnect : " + isRequestConnect);
            // connectRequested is set to true only here and in setRequesting. It lets background
            // finds run while central is stopped.
            connectRequested = isRequestConnect;
        }
        // Every call sends its result to peerListListener, whether or not the connect flag was
        // passed.
        wifiP2pManager.requestPeers(wifiP2pChannel, peerListListener);
    }

    final void removeP2pConfirm(boolean forceConfirm) {
        if (wifiP2pManager == null) {
            QuickConnectLogger.warn("P2pHelper", "removeP2pConfirm", "invalid manager: " + forceConfirm);
            return;
        }
        // Skipped while this device is the group owner. Otherwise the compat NFC connect request
        // is sent with the given flag, and NfcConnectListener receives the answer.
        if ((groupInfo != null) && (groupInfo.isGroupOwner())) {
            QuickConnectLogger.warn("P2pHelper", "removeP2pConfirm", "isGroupOwner");
        } else {
            QuickConnectLogger.info("P2pHelper", "removeP2pConfirm", "skip: " + forceConfirm);
            WifiP2pManagerCompat.requestNfcConnect(wifiP2pManager, wifiP2pChannel, forceConfirm, new NfcConnectListener(this));
        }
    }

    static void removeP2pConfirmForced(P2pHelper helper) {
        helper.removeP2pConfirm(true);
    }

    static void requestPeerList(P2pHelper helper) {
        helper.requestPeerList(false);
    }

    static void requestGroupInfo(P2pHelper helper) {
        helper.requestGroupInfo();
    }

    static void clearGroupCreating(P2pHelper helper) {
        helper.groupCreating = false;
    }

    private boolean canStartDiscovery() {
        // Manager, channel and receiver registration must all be present. After onUpdate the first
        // check fails, so startFindP2p does nothing.
        boolean result = true;
        if (wifiP2pManager == null) {
            QuickConnectLogger.error("P2pHelper", "startDiscovery", " mManager == null");
            result = false;
        } else if (wifiP2pChannel == null) {
            QuickConnectLogger.error("P2pHelper", "startDiscovery", " mChannel == null");
            result = false;
        } else if (!receiverRegistered) {
            QuickConnectLogger.error("P2pHelper", "startDiscovery", " mRegisterIntent == false");
            result = false;
        }
        return result;
    }

    private boolean isWifiEnabled() {
        boolean result = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager != null) {
            result = wifiManager.isWifiEnabled();
        }
        return result;
    }

    private void stopPeerDiscoveryNoFlush() {
        // Skipped while the settings picker is on top or Wi-Fi Direct is busy.
        if ((isDummyPickerActive()) || wifiDirectBusy) {
            QuickConnectLogger.warn("P2pHelper", "stopPeerDiscoveryNoFlush", "ignore : wifi-direct activity");
            return;
        }
        // With a connect request or group creation pending, discovery is left running.
        if ((requestList.isEmpty()) && (!groupCreating)) {
            if (sinkPlayerRunning) {
                QuickConnectLogger.warn("P2pHelper", "stopPeerDiscoveryNoFlush", "ignore : sink player is running");
                return;
            }
            QuickConnectLogger.info("P2pHelper", "stopPeerDiscoveryNoFlush", "P2P_STOP_DISCOVERY_NO_FLUSH");
            // Stops through the compat message instead of the framework stopPeerDiscovery.
            WifiP2pManagerCompat.callSECApi(wifiP2pManager, wifiP2pChannel, stopProbeMsg);
        } else {
            QuickConnectLogger.info("P2pHelper", "stopPeerDiscoveryNoFlush", "During connecting request -skipped");
        }
    }

    final void stopDiscoveryForConnection() {
        // Stops only the Wi-Fi Display scan and leaves peer discovery running, except while the
        // picker is on top or Wi-Fi Direct is busy.
        if ((isDummyPickerActive()) || wifiDirectBusy) {
            QuickConnectLogger.warn("P2pHelper", "stopDiscoveryForConnection", "ignore : wifi-direct activity");
        } else {
            WfdUtil.stopScanWifiDisplays(this.context);
        }
    }

    private void stopPeerDiscovery() {
        if ((isDummyPickerActive()) || wifiDirectBusy) {
            QuickConnectLogger.warn("P2pHelper", "stopPeerDiscovery", "ignore : wifi-direct activity");
            return;
        }
        // Unlike the no-flush variant, the sink-player check comes before the pending-request
        // check, and the framework stopPeerDiscovery is used.
        if (sinkPlayerRunning) {
            QuickConnectLogger.warn("P2pHelper", "stopPeerDiscovery", "ignore : sink player is running");
            return;
        }
        if ((requestList.isEmpty()) && (!groupCreating)) {
            QuickConnectLogger.info("P2pHelper", "stopPeerDiscovery", "P2P_STOP_DISCOVERY");
            wifiP2pManager.stopPeerDiscovery(wifiP2pChannel, null);
        } else {
            QuickConnectLogger.info("P2pHelper", "stopPeerDiscovery", "During connecting request -skipped");
        }
    }

    private void enableP2p() {
        // Exceptions from the compat enable call are logged and swallowed. startFindP2p and
        // waitingPeer set their pending flags before calling this.
        if (!WifiP2pManagerCompat.isWifiP2pEnabled(wifiP2pManager)) {
            try {
                QuickConnectLogger.info("P2pHelper", "enable", "enableP2p");
                WifiP2pManagerCompat.enableP2p(wifiP2pManager, wifiP2pChannel);
            } catch (Exception e) {
                QuickConnectLogger.info("P2pHelper", "enable", "Exception");
            }
        } else {
            QuickConnectLogger.info("P2pHelper", "enableP2p", "already enabled");
        }
    }

    private void showPowerOnFail() {
        if (wfdTarget != null) {
            String toastString = wfdTarget.name;
            // Falls back to the address when the target has no name. A toast duration of 1 is
            // Toast.LENGTH_LONG.
            if (toastString == null) {
                toastString = wfdTarget.address;
            }
            Toast.makeText(this.context, this.context.getString(R.string.power_on_fail, toastString), 1).show();
        }
    }

    private void createGroup() {
        if (groupInfo != null && (groupInfo.isGroupOwner())) {
            QuickConnectLogger.info("P2pHelper", "createGroup", "skip - isGroupOwner");
        } else if (groupCreating) {
            QuickConnectLogger.info("P2pHelper", "createGroup", "skip - Requesting CreateGroup");
        } else {
            QuickConnectLogger.info("P2pHelper", "createGroup", "new Group");
            groupCreating = true;
            wifiP2pManager.createGroup(wifiP2pChannel, new CreateGroupListener(this));
        }
    }

    public final void setSinkPlayerRunning(int mode) {
        // Only mode 1 sets the flag; any other value, such as 0 or 2, clears it.
        if (mode == 1) {
            sinkPlayerRunning = true;
        } else {
            sinkPlayerRunning = false;
        }
    }

    public final void startListenP2p(long duration, boolean requestScan) {
        scanRequested = requestScan;
        // Any pending find or listen timeout (message 1) is removed and posted again after
        // duration, so each call restarts the timer.
        handler.removeMessages(1);
        // During a find, only the timer changes. Otherwise listening is set, even when the listen
        // request is skipped because Wi-Fi Direct is busy.
        if (discovering) {
            QuickConnectLogger.debug("P2pHelper", "startListenP2p", "updtate discoverPeers timeout");
        } else {
            listening = true;
            if ((isDummyPickerActive()) || wifiDirectBusy) {
                QuickConnectLogger.warn("P2pHelper", "startListenP2p", "ignore : wifi-direct activity");
            } else {
                QuickConnectLogger.debug("P2pHelper", "startListenP2p", "requestP2pListen");
                WifiP2pManagerCompat.requestP2pListen(wifiP2pManager, wifiP2pChannel, null);
                acquireWakeLock();
            }
        }
        handler.sendEmptyMessageDelayed(1, duration);
    }

    public final void startFindP2p(long timeoutMs, boolean requestScan, boolean isBackgroundScan, PeerEntry... requestlist) {
        // Background finds need central running or a connect request, while foreground finds
        // always proceed.
        if ((isBackgroundScan) && (!centralRunning) && (!connectRequested)) {
            QuickConnectLogger.info("P2pHelper", "startFindP2p", "not CentralRunning - Skip Find");
            return;
        }

        // foundPeers is emptied before anything else, so a later removeStaleDevices compares
        // against this find only.
        synchronized (foundPeers) {
            foundPeers.clear();
        }

        // A hint is taken only when exactly one PeerEntry is passed. This local variable does not
        // change the currentTarget field.
        PeerEntry currentTarget = null;
        if ((requestlist != null) && (requestlist.length == 1)) {
            currentTarget = requestlist[0];
        }

        if (canStartDiscovery()) {
            scanRequested = requestScan;

            // Current group members are reported again first, the same way addGroupDevices does
            // it.
            if (groupInfo != null) {
                synchronized (groupInfo) {
                    boolean wfdConnected = false;
                    wfdConnected = WfdUtil.isWfdConnected(this.context);
                    /* add group clients */
                    if (groupInfo.isGroupOwner()) {
                        for (WifiP2pDevice p2pDevice : groupInfo.getClientList()) {
                            QuickConnectLogger.info("P2pHelper", "addGroupDevices", " client : " + p2pDevice.deviceName);
                            if (wfdConnected) {
                                P2pDeviceType p2pInfo = new P2pDeviceType(
                                        p2pDevice.deviceName, p2pDevice.deviceAddress,
                                        p2pDevice.primaryDeviceType, false, false, true);
                                final SconnectDevice deviceWrapper = new SconnectDevice(context);
                                deviceWrapper.setP2pInfo(p2pInfo);
                                if (WfdUtil.getActiveDeviceAddress(this.context).equalsIgnoreCase(p2pDevice.deviceAddress)) {
                                    deviceWrapper.setSetupFlag();
                                }
                                deviceListener.onDeviceAdded(deviceWrapper);
                            } else {
                                //add client
                                addDevice(p2pDevice, true);
                            }
                        }
                    } else {
                        WifiP2pDevice p2pDevice = groupInfo.getOwner();

                        QuickConnectLogger.info("P2pHelper", "addGroupDevices", " owner : " + p2pDevice.deviceName);
                        if (wfdConnected) {
                            P2pDeviceType p2pInfo = new P2pDeviceType(
                                    p2pDevice.deviceName, p2pDevice.deviceAddress,
                                    p2pDevice.primaryDeviceType, false, false, true);
                            final SconnectDevice deviceWrapper = new SconnectDevice(context);
                            deviceWrapper.setP2pInfo(p2pInfo);
                            deviceWrapper.setSetupFlag();
                            deviceListener.onDeviceAdded(deviceWrapper);
                        } else {
                            //add owner
                            addDevice(p2pDevice,  true);
                        }
                    }
                }
            }

            // A new find starts only when there is no connect request and no group creation;
            // otherwise the call only refreshes the peer list.
            if ((requestList.isEmpty()) && (!groupCreating)) {
                handler.removeMessages(1);

                this.discovering = true;
                this.listening = false;

                // If Wi-Fi Direct is off, the find is recorded as pending with isBackgroundScan as
                // its flush flag, and enabling is requested. When it is on, the background flag is
                // passed to discoverP2p as findPeerWithFlush.
                if (!WifiP2pManagerCompat.isWifiP2pEnabled(this.wifiP2pManager)) {
                    discoverPending = true;
                    discoverFlush = isBackgroundScan;
                    enableP2p();
                } else {
                    discoverP2p(isBackgroundScan, currentTarget);

                    // A Wi-Fi reconnect flagged on the shared Wi-Fi manager runs once, after the
                    // find starts.
                    if (SconnectManager.peekInstance().getWifiManager().getNeedReconnect()) {
                        SconnectManager.peekInstance().getWifiManager().clearNeedReconnect();
                        SconnectManager.peekInstance().getWifiManager().doReconnect();
                    }
                }
                // Message 1 fires after timeoutMs, also when only enabling was requested.
                handler.sendEmptyMessageDelayed(1, timeoutMs);
            } else {
                QuickConnectLogger.debug("P2pHelper", "startFindP2p", "During connecting request -skipped");
                requestPeerList(false);
            }
        }
    }

    public final void connectPeer(PeerEntry addedPeer) {
        // Only a new address is added. Types 2 and 3 become the WFD target and stop the display
        // scan. An undiscovered one triggers a flushing peer scan and message 6, and a discovered
        // type 3 posts message 5.
        if (!this.targetList.contains(addedPeer.address)) {
            if ((addedPeer.type == 2) || (addedPeer.type == 3)) {
                this.wfdTarget = addedPeer;
                stopDiscoveryForConnection();

                if (!addedPeer.discovered) {
                    WifiP2pManagerCompat.discoverPeersWithFlush(this.wifiP2pManager, this.wifiP2pChannel, 0, null);
                    this.handler.sendEmptyMessage(6);
                }
                else if (addedPeer.type == 3) {
                    this.handler.sendEmptyMessage(5);
                }
            } else {
                // Any other type sets wfdScanBlocked until initiate clears it, so later finds use
                // peer scans instead of display scans.
                QuickConnectLogger.info("P2pHelper", "connectPeer", "prevent wfd scan");
                this.wfdScanBlocked = true;
                WfdUtil.stopScanWifiDisplays(this.context);
            }
            synchronized (this.targetList) {
                this.targetList.add(addedPeer);
            }
            QuickConnectLogger.info("P2pHelper", "connectPeer", " TargetList add " + addedPeer.address + ", TargetList.size = " + this.targetList.size());
        }

        // With Wi-Fi Direct off, only enabling is requested and no timeout is armed.
        if (!WifiP2pManagerCompat.isWifiP2pEnabled(this.wifiP2pManager)) {
            enableP2p();
            QuickConnectLogger.info("P2pHelper", "connectPeer", "waiting " + addedPeer.address);
        } else {
            // A discovered type-2 target is connected as a display directly. If that does not
            // start, the peer list is requested with the connect flag and the 50 s connect timeout
            // is armed again.
            if ((this.wfdTarget != null) && (this.wfdTarget.type == 2) && (addedPeer.discovered)) {
                if (connectWfdDevice(this.wfdTarget)) {
                    return;
                }
            }

            requestPeerList(true);
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 50000L);
        }
    }

    public final void setProbeData(PreDiscoveryPacket packet) {
        if (packet != null) {
            String data;
            QuickConnectLogger.verboseData("P2pHelper", "setProbeData", "PACKET INFO - " + packet, packet.describe());
            // The data string is a fixed prefix followed by the hex of the advertising data and of
            // the command packet, and both probe messages share it.
            data = "7500" + SconnectUtils.toHexString(packet.getAdvData()) + SconnectUtils.toHexString(packet.getCmdPacket());

            probeMsgA.obj = data;
            probeMsgB.obj = data;
        }

        // Both messages are sent even when packet is null, which resends whatever data they last
        // held.
        WifiP2pManagerCompat.callSECApi(wifiP2pManager, wifiP2pChannel, probeMsgA);
        WifiP2pManagerCompat.callSECApi(wifiP2pManager, wifiP2pChannel, probeMsgB);
    }

    public final void setWfdListener(BluetoothListener listener) {
        wfdListener = listener;
    }

    @Override
    public final void initiate(Object data) {
        QuickConnectLogger.info("P2pHelper", "startCentral", " -- ");
        // Starting central allows background finds and lifts the display-scan block set by
        // connectPeer.
        centralRunning = true;
        wfdScanBlocked = false;
    }

    public final void cancelConnectPeer(String p2pAddress) {
        QuickConnectLogger.info("P2pHelper", "cancelConnectPeer", " mTargetList clear " + p2pAddress);

        // A framework cancel is issued only if the address had a connect in flight. The connect
        // timeout is removed once no request remains.
        if (this.requestList.contains(p2pAddress)) {
            synchronized (this.requestList) {
                this.requestList.remove(p2pAddress);
            }
            cancelP2pConnectRequest();
        }
        if (this.requestList.isEmpty()) {
            handler.removeMessages(4);
        }

        synchronized (this.targetList) {
            this.targetList.remove(p2pAddress);
        }

        // When no targets remain, the GO override is reset and the find timeout is replaced by an
        // immediate message 1.
        if (this.targetList.isEmpty()) {
            setIgnoreGoDevice(false);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    public final void setRequesting(boolean requested) {
        connectRequested = requested;
    }

    public final void setDeviceSelectMode(boolean selectMode) {
        QuickConnectLogger.info("P2pHelper", "setDeviceSelectMode", "mode : " + selectMode);
        this.deviceSelectMode = selectMode;
    }

    public final boolean removeSconnectDevice(SconnectDevice sconnectDevice) {
        boolean result = false;
        synchronized (deviceList) {
            // Removes by the P2P info converted from the wrapper, without notifying the listener,
            // and returns whether an entry was removed.
            result = deviceList.remove(sconnectDevice.toP2pInfo());
        }
        return result;
    }

    @Override
    public final void onUpdate() {
        QuickConnectLogger.info("P2pHelper", "terminate", " -- ");

        // Main-thread posts are dropped first, and mainHandler is null afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;

        // Connects are cancelled and discovery is stopped while the manager, channel and handler
        // still exist, because both paths use them; only afterwards are those fields set to null.
        cancelAllConnectPeers();
        stopDiscoverP2p(true);
        if (receiverRegistered) {
            receiverRegistered = false;
            if (this.context != null) {
                context.unregisterReceiver(wifiReceiver);
            }
        }
        wifiP2pManager = null;
        wifiP2pChannel = null;

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        if (this.findHandler != null) {
            this.findHandler.removeCallbacksAndMessages(null);
            this.findHandler = null;
        }

        // Quitting the find thread ends findHandler's looper. After this, canStartDiscovery
        // refuses every new find.
        if (this.findThread != null) {
            this.findThread.quit();
            this.findThread = null;
        }
    }

    @Override
    public final void disconnect() {
        QuickConnectLogger.info("P2pHelper", "stopCentral", " -- ");
        // Background finds stop once central is off, but the display scan keeps running while a
        // WFD target is pending.
        centralRunning = false;
        if (wfdTarget == null) {
            WfdUtil.stopScanWifiDisplays(this.context);
        }
    }

    public final void stopDiscoverP2p(boolean checkActiveConnection) {
        // With the check, shutdown is deferred by posting message 1 again in 10 s while targets or
        // requests exist or within 10 s of a display connect; for example, mirroring started 4 s
        // ago gives another 10 s wait. With no handler, the deferral is skipped.
        if (checkActiveConnection) {
            if (handler != null) {
                handler.removeMessages(1);
                if ((targetList.size() > 0) || (requestList.size() > 0)) {
                    QuickConnectLogger.debug("P2pHelper", "stopDiscoverP2p", "exist target!!!");
                    handler.sendEmptyMessageDelayed(1, 10000L);

                    return;
                }
                if ((mirroringStartTime != 0L) && (System.currentTimeMillis() < mirroringStartTime + 10000L)) {
                    QuickConnectLogger.debug("P2pHelper", "stopDiscoverP2p", "trying ScreenMirroring!!!");
                    handler.sendEmptyMessageDelayed(1, 10000L);

                    return;
                }
            }
            // Only a listen with central no longer running uses the framework stop. A find uses
            // the no-flush stop and also ends the display scan.
            if ((discovering) || (listening)) {
                if ((!discovering) && (!SconnectManager.peekInstance().isCentralRunning())) {
                    stopPeerDiscovery();
                }
                else {
                    stopPeerDiscoveryNoFlush();
                    WfdUtil.stopScanWifiDisplays(this.context);
                }
            }
        }
        // The flags are reset and the wake lock is released even without the check, and
        // removeP2pConfirm(false) is sent every time.
        discovering = false;
        listening = false;
        scanRequested = false;
        discoverPending = false;
        mirroringStartTime = 0L;

        removeP2pConfirm(false);

        try {
            if ((wakeLock != null) && (wakeLock.isHeld())) {
                QuickConnectLogger.debug("P2pHelper", "releaseWakeLock", "EXEC");
                wakeLock.release();
            }
        } catch (Exception e) {
            QuickConnectLogger.warn("P2pHelper", "releaseWakeLock", "Exception " + e);
        }
    }

    public final boolean isConnectedWith(String p2pAddress) {
        boolean result = false;

        // False whenever Wi-Fi Direct is not connected or the group info is not known.
        if (!WifiP2pManagerCompat.isWifiP2pConnected(wifiP2pManager)) {
            QuickConnectLogger.info("P2pHelper", "isConnectedWith", "P2p not connected");
            return false;
        }
        else if (groupInfo != null) {
            // As owner, the address must exactly equal a client's address (case-sensitive); as
            // client, it must equal the owner's. For example, a client asking about its owner's
            // address gets true.
            if (groupInfo.isGroupOwner()) {
                QuickConnectLogger.info("P2pHelper", "isConnectedWith", "isGroupOwner");
                Iterator iter = groupInfo.getClientList().iterator();
                while (iter.hasNext()) {
                    WifiP2pDevice client = (WifiP2pDevice)iter.next();
                    if (client.deviceAddress.equals(p2pAddress)) {
                        QuickConnectLogger.info("P2pHelper", "isConnectedWith", "Connected with client : " + client.deviceName);
                        result = true;
                        break;
                    }
                }
            } else {
                WifiP2pDevice owner = groupInfo.getOwner();
                if (owner.deviceAddress.equals(p2pAddress)) {
                    QuickConnectLogger.info("P2pHelper", "isConnectedWith", "connected with owner : " + owner.deviceName);
                    result = true;
                }
            }
        }

        if (!result) {
            QuickConnectLogger.info("P2pHelper", "isConnectedWith", "not connected with : " + p2pAddress);
        }
        return result;
    }

    public final void removeGroup(boolean noWaitingPeer) {
        QuickConnectLogger.info("P2pHelper", "removeGroup", "current " + groupInfo);
        // Local group state is cleared at once without waiting for the framework result, so
        // isGroupFormed returns false immediately.
        wifiP2pManager.removeGroup(wifiP2pChannel, null);
        groupInfo = null;
        groupCreating = false;
        // Unless noWaitingPeer is set, message 2 is posted after 1.5 s.
        if (!noWaitingPeer) {
            QuickConnectLogger.info("P2pHelper", "removeGroup", "MSG_WAITING_PEER ");
            handler.sendEmptyMessageDelayed(2, 1500L);
        }

    }

    public final boolean isCentralRunning() {
        return centralRunning;
    }

    public final boolean canAcceptClient(String p2pAddress) {
        return getClientCount() >= MAX_CLIENTS && !isConnectedWith(p2pAddress);
    }

    public final void setIgnoreGoDevice(boolean ignoreGoDevice) {
        if (ignoreGoDevice != this.ignoreGoDevice) {
            QuickConnectLogger.info("P2pHelper", "setIgnoreGoDevice", "set " + ignoreGoDevice);
            this.ignoreGoDevice = ignoreGoDevice;
        }
    }

    public final boolean isPossibleP2pProbe() {
        boolean result = false;
        // Probing needs Wi-Fi Direct enabled but not connected, no hotspot or IBSS, no picker on
        // top, not busy, Wi-Fi on and no sink player.
        if (!WifiP2pManagerCompat.isWifiP2pEnabled(wifiP2pManager)) {
            return false;
        }
        if (WifiP2pManagerCompat.isWifiP2pConnected(wifiP2pManager)) {
            return false;
        }
        if (WifiHelper.isWifiApEnabled(this.context)) {
            return false;
        }
        if (isDummyPickerActive()) {
            return false;
        }
        if (wifiDirectBusy) {
            return false;
        }
        if (WifiHelper.isWifiIbssEnabled(this.context)) {
            return false;
        }

        WifiManager wifiManager = (WifiManager) this.context.getSystemService("wifi");
        if (wifiManager != null) {
            result = wifiManager.isWifiEnabled();
        }

        if (!result) {
            return false;
        }

        if (sinkPlayerRunning) {
            return false;
        }
        // When idle, probing is possible; during a find or listen, only if a scan was requested.
        if ((!discovering) && (!listening)) {
            QuickConnectLogger.debug("P2pHelper", "isPossibleP2pProbe", " possible P2p");
            return true;
        }
        if (this.scanRequested) {
            return true;
        }
        return false;
    }

    public final boolean needToDisconnect(String p2pAddress) {
        boolean result = false;
        // True only when this device is a group client and is asked about a non-null address other
        // than its owner's. As owner, or with no group, the result is false.
        if ((groupInfo != null) && (!groupInfo.isGroupOwner())) {
            WifiP2pDevice owner = groupInfo.getOwner();
            if ((p2pAddress != null) &&
                    (!owner.deviceAddress.equals(p2pAddress))) {
                result = true;
                QuickConnectLogger.info("P2pHelper", "needToDisconnect", "isGroupClient - owner:" + owner.deviceName);
            }
        }
        return result;
    }

    public final void resetDiscovery() {
        // Stops discovery only for a find or listen started with requestScan, but probe data is
        // always cleared.
        if (this.scanRequested) {
            this.scanRequested = false;
            stopDiscoverP2p(true);
        }
        clearProbeData();
    }

    public final void startDiscovery(boolean needClear) {
        QuickConnectLogger.info("P2pHelper", "startDiscovery", "--");
        this.discoveryActive = true;

        if (!needClear) {
            synchronized (this.deviceList) {
                this.deviceList.clear();
            }
        }
    }

    public final boolean needToDisconnectOnReceiver(String p2pAddress) {
        boolean result = false;
        // As owner, the result is true unless the address is a current client; as client, true
        // unless it is the owner; with no group, false. For example, an owner with two clients
        // asked about a third address returns true.
        if (groupInfo != null) {
            if (groupInfo.isGroupOwner()) {
                result = true;
                Iterator connectedClients = groupInfo.getClientList().iterator();
                while (connectedClients.hasNext()) {
                    WifiP2pDevice connectedClient = (WifiP2pDevice)connectedClients.next();
                    if (connectedClient.deviceAddress.equals(p2pAddress)) {
                        result = false;
                        QuickConnectLogger.info("P2pHelper", "needToDisconnectOnReceiver",
                                "isGroupOwner - client:" + connectedClient.deviceName);
                        break;
                    }
                }
            } else {
                WifiP2pDevice owner = groupInfo.getOwner();
                if (!owner.deviceAddress.equals(p2pAddress)) {
                    result = true;
                    QuickConnectLogger.info("P2pHelper", "needToDisconnectOnReceiver",
                            "isGroupClient - owner:" + owner.deviceName);
                }
            }
        }
        return result;
    }

    public final void clearProbeData() {
        QuickConnectLogger.debug("P2pHelper", "clearProbeData", "Clear Probe-Data");
        // Both probe messages are overwritten with a fixed value and sent, so the data set by
        // setProbeData is no longer sent.
        probeMsgA.obj = "0000";
        WifiP2pManagerCompat.callSECApi(this.wifiP2pManager, this.wifiP2pChannel, probeMsgA);
        probeMsgB.obj = "0000";
        WifiP2pManagerCompat.callSECApi(this.wifiP2pManager, this.wifiP2pChannel, probeMsgB);
    }

    public final void removeStaleDevices() {
        // Iterates over a copy because removeDevice removes from deviceList. An entry is dropped
        // when the current find's foundPeers lacks it and it is not marked as my group.
        for (P2pDeviceType p2pDeviceInfo : ((ArrayList<P2pDeviceType>)deviceList.clone())) {
            if (foundPeers.indexOf(p2pDeviceInfo) == -1 &&
                    !p2pDeviceInfo.isMyGroup) {
                removeDevice(p2pDeviceInfo);
            }
        }
    }

    public final void waitingPeer() {
        QuickConnectLogger.info("P2pHelper", "waitingPeer", " ");
        // With Wi-Fi Direct off, waitingPeerFlag records the wait and enabling is requested.
        // Otherwise any find is stopped, and the device listens for 105 s with a forced confirm
        // request.
        if (!WifiP2pManagerCompat.isWifiP2pEnabled(wifiP2pManager)) {
            waitingPeerFlag = true;
            enableP2p();
            QuickConnectLogger.info("P2pHelper", "waitingPeer", "waiting ");
        } else {
            if (discovering) {
                stopDiscoverP2p(true);
            }
            startListenP2p(TIMEOUT_105000, false);
            removeP2pConfirm(true);
        }
    }

    public final ArrayList getTargetAddresses() {
        // Builds a new list of addresses, copied under the target lock.
        ArrayList result = new ArrayList();
        synchronized (this.targetList) {
            for (PeerEntry target : (Iterable<PeerEntry>) this.targetList) {
                result.add(target.address);
            }
            return result;
        }
    }

    public final ArrayList getRequestList() {
        // Returns the live list, which this helper changes while holding the list's own monitor.
        return this.requestList;
    }

    public final void cancelP2pConnectRequest() {
        // The cancel is sent only while Wi-Fi Direct is enabled and not yet connected, so an
        // established connection is left alone.
        if ((WifiP2pManagerCompat.isWifiP2pEnabled(wifiP2pManager)) && (!WifiP2pManagerCompat.isWifiP2pConnected(wifiP2pManager))) {
            QuickConnectLogger.info("P2pHelper", "cancelP2pConnectRequest", "cancelConnect");
            wifiP2pManager.cancelConnect(wifiP2pChannel, new CancelConnectListener(this));
        }
    }

    public final void cancelAllConnectPeers() {
        QuickConnectLogger.info("P2pHelper", "cancelConnectPeer", " mTargetList clear all ");

        // The WFD target is cleared first, with the failure toast if its dialog is showing.
        clearWfdTarget(true);

        synchronized (this.targetList) {
            this.targetList.clear();
        }

        synchronized (this.requestList) {
            this.requestList.clear();
        }

        cancelP2pConnectRequest();
        removeP2pConfirm(false);
        setIgnoreGoDevice(false);

        // Removes the connect timeout and replaces any find timeout with an immediate message 1.
        // This is skipped after onUpdate has set the handler to null.
        if (this.handler != null) {
            handler.removeMessages(4);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    public final boolean isWifiP2pEnabled() {
        return WifiP2pManagerCompat.isWifiP2pEnabled(this.wifiP2pManager);
    }

    public final boolean isWifiP2pConnected() {
        return WifiP2pManagerCompat.isWifiP2pConnected(this.wifiP2pManager);
    }

    public final int getClientCount() {
        // Zero unless this device owns the group.
        return this.groupInfo != null && this.groupInfo.isGroupOwner() ?
                this.groupInfo.getClientList().size() : 0;
    }

    public final boolean isGroupFormed() {
        // A pending createGroup counts as formed, so isConnectable accepts owners from the moment
        // the request is made.
        return ((this.groupInfo != null) && (this.groupInfo.isGroupOwner())) || (this.groupCreating);
    }

    public final boolean hasPendingTargets() {
        return (!this.targetList.isEmpty()) || (!this.requestList.isEmpty());
    }

    public final void stopDiscovery() {
        QuickConnectLogger.info("P2pHelper", "stopDiscovery", " -- ");
        // Only clears discoveryActive. It stops no scan; stopDiscoverP2p does that.
        this.discoveryActive = false;
    }
}
