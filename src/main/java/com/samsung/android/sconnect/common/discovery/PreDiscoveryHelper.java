/*
 * Drives a pre-connection exchange with nearby peers. It keeps the payload held by bleAdvertiser
 * in step with which peers it is asking and which have answered, and turns received command
 * packets into a local cancel broadcast, accept/reject callbacks or an intent handed to
 * askListener. Outgoing commands (share, sidesync, insync, cancel, confirm) are first stored in
 * bleAdvertiser and then posted as messages to advHandler, which runs on workThread's looper
 * together with workHandler. Peers are tracked in short ordered lists keyed on bytes 4 and 5 of
 * their data, and those lists are copied into fixed byte arrays that are pushed to the advertiser.
 * The constructor registers a receiver and a contacts observer and starts workThread; onUpdate
 * undoes all three, so it must be the last call.
 */
package com.samsung.android.sconnect.common.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.DeviceEntry;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.periph.ui.AcceptDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public final class PreDiscoveryHelper implements HelperLifecycle, DeviceDiscovery, EventCallback { 
    private static final int RESPONSE_TIMEOUT_MS = 7000; 
    private static final int ACK_TIMEOUT_MS = 3000; 
    private static final int SCAN_INTERVAL_MS = 10000; 
    /**
     * Value of visibilitySetting when contacts-only is on; loadVisibilityFromSettings yields 2
     * when connecting is not allowed and 0 otherwise.
     */
    public static final int VISIBILITY_CONTACTS_ONLY = 1; 
    private static final int MODE_NONE = 0; 
    private static final int MODE_ON = 1; 
    public static final int CMD_START_SIDESYNC = 6; 
    private static final String TAG = "PreDiscoveryHelper"; 
    private static final int MSG_SCAN_REFRESH = 1; 
    private static final int MSG_AUTO_SCAN = 2; 
    private static final int MSG_SEND_FILE = 3; 
    private static final int MSG_SEND_CONFIRM = 4; 
    private static final int MSG_SEND_PACKET = 5; 
    private static final int MSG_SEND_SIDESYNC = 6; 
    /**
     * Capacity of lastCmds; when it is full, the oldest key is dropped before a new one is added.
     */
    private static final int MAX_CMD_HISTORY = 10; 
    private static final int FLAG_RESPONSE_ENABLED = 1; 
    private static final int FLAG_ACK_ENABLED = 2; 
    private static final int FLAG_SCAN_ENABLED = 1; 
    P2pHelper peerManager = null; 
    BleHelper centralController = null; 
    InsyncHelper cmdQueue = null; 
    Context context = null; 
    DeviceDiscoveryListener deviceListener = null; 
    /**
     * The last two bytes of myAddress, compared against two-byte pairs in received target lists.
     * It stays null until loadMyAddress succeeds, so the checks call loadMyAddress lazily.
     */
    byte[] myAddrPrefix = null; 
    private byte[] myAddress = new byte[6]; 
    /**
     * Bit mask pushed to bleAdvertiser by setFlag; setInsyncMode toggles bit 4.
     */
    int visibilityFlags = 0; 
    boolean pending = false; 
    boolean isAdvertising = false; 
    boolean suspended = false; 
    /**
     * Six bytes mirroring discoveryDevices back to back, sent with setRespTarget; zeroed by the
     * clear methods.
     */
    private byte[] discoveryAddrs = null; 
    /**
     * Ten bytes mirroring respDevices, at most five entries, sent with setDiscoveredDevices.
     */
    byte[] respDeviceBytes = null; 
    private ArrayList discoveryDevices = new ArrayList(); 
    ArrayList respDevices = new ArrayList(); 
    ArrayList respAckDevices = new ArrayList(); 
    IntentListener askListener = null; 
    /**
     * Keys of recent incoming commands, each being the sender's p2p address followed by the
     * decimal command id, for example "…" + "12". handleCommand uses it to ignore repeats.
     */
    ArrayList lastCmds = new ArrayList(); 
    /**
     * 2 until loadVisibilityFromSettings runs in the constructor; see VISIBILITY_CONTACTS_ONLY for
     * the meaning of each value.
     */
    int visibilitySetting = 2; 
    Timer autoScanTimer = null; 
    ArrayList discoveredDevices = null; 
    ArrayList<DeviceEntry> managedDevices = null; 
    boolean scanRestart = false; 
    boolean enabled = true; 
    boolean backgroundScanEnabled = false; 
    PowerManager powerManager = null; 
    private HandlerThread workThread = null; 
    AdvertiseHandler advHandler = null; 
    PreDiscoveryPacketHandler workHandler = null; 
    HashMap<String, String> sessionMap = new HashMap<String, String>(); 
    PreDiscoveryPacket bleAdvertiser = null; 
    boolean insyncMode = false; 
    boolean ready = false; 
    boolean cancelled = false; 
    long lastScanTime = 0; 
    boolean ackReceived = false; 
    
    private final int invalidRssi = -100;
    boolean initialScan = true;
    
    private InsyncListener discoveryCallback = new PreDiscoveryInsyncListener(this);
    private ResultListener scanCallback = new PreDiscoveryStateListener(this);
    
    private final BroadcastReceiver screenReceiver = new PreDiscoveryReceiver(this);
    private ContentObserver contactObserver = new ContactObserver(this, new Handler());
    private BluetoothListener peerCallback = new PreDiscoveryPacketListener(this);
    
    
    ArrayList insyncDevices = null;
    private String insyncGroup = null;
    private int insyncType = 0;

    /**
     * Order matters here: discoveryAddrs, respDeviceBytes and bleAdvertiser must exist before
     * loadVisibilityFromSettings and the two clear methods write into them. advHandler is created
     * last, so nothing called earlier in the constructor may post messages.
     */
    public PreDiscoveryHelper(Context context, BleHelper centralController, P2pHelper peerManager, DeviceDiscoveryListener deviceListener) { 
    	QuickConnectLogger.logVerbose("PreDiscoveryHelper", "PreDiscoveryHelper", "()");
        this.context = context; 
        this.centralController = centralController; 
        this.peerManager = peerManager; 
        this.cmdQueue = new InsyncHelper(discoveryCallback); 
        this.powerManager = (PowerManager)this.context.getSystemService("power");
        
        discoveryAddrs = new byte[6]; 
        respDeviceBytes = new byte[10]; 
        bleAdvertiser = new PreDiscoveryPacket(this.context, isAdvertising); 
        loadVisibilityFromSettings(); 
        discoveredDevices = new ArrayList(); 
        managedDevices = new ArrayList(); 
        clearDiscoveryLists(); 
        clearRespLists();  

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.android.settings.DEVICE_NAME_CHANGED");
        intentFilter.addAction("com.samsung.settings.DEVICE_NAME_CHANGED");
        intentFilter.addAction("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
        intentFilter.addAction("com.sec.android.wfd.WIFI_DISPLAY_SINK_PLAYER_STATE");
        // The receiver and observer registered here are released only in onUpdate; a second
        // registration without it would leave the earlier pair in place.
        this.context.registerReceiver(screenReceiver, intentFilter);
        this.context.getContentResolver().registerContentObserver(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, true, contactObserver);
        
        loadMyAddress(); 
        this.deviceListener = deviceListener; 
        centralController.setDataListener(scanCallback); 
        centralController.setGearListener(peerCallback); 
        peerManager.setWfdListener(peerCallback); 
        // Both handlers share this one thread, so advertising messages and packet handling run one
        // after another, never in parallel.
        workThread = new HandlerThread("PreDiscoveryWorkThread"); 
        workThread.start(); 
        advHandler = new AdvertiseHandler(this, workThread.getLooper()); 
        workHandler = new PreDiscoveryPacketHandler(this, workThread.getLooper()); 
    } 
    
    /**
     * Runs an incoming command packet only if its target names this device. A cancel (type 5) is
     * turned into a local broadcast, and a confirm (type 4) becomes an askListener callback. Any
     * other type is checked against the recent-command history, packed into an intent and handed
     * to askListener.handleIntent.
     */
    void handleCommand(PreDiscoveryPacket packet) { 
        Intent intent = null; 
        String deviceName    = packet.getName(); 
        byte   cmdId         = packet.getCmdId(); 
        byte   cmdType       = packet.getCmdType(); 
        String cmdTargetAddr = packet.getCmdTarget(); 
        byte[] cmdData       = packet.getCmdData(); 
        String p2pMac        = packet.getP2pAddress(); 

        if (packet instanceof PreDiscoveryAdvOnlyPacket) { 
        	QuickConnectLogger.logDebugMasked("PreDiscoveryHelper", "handleCmdData", 
        			"Adv only packet - cmdType: " + cmdType + ", cmdTargetAddr: " + cmdTargetAddr + 
        			", cmdData: " + ((cmdData != null && cmdData.length > 0) ? (new BigInteger(cmdData)).toString(16) : "") + 
        			", p2pMac: " + p2pMac); 
        } 
        
        // With wifiMac "aa:bb:cc:dd:ee:ff", substring(9) is "dd:ee:ff", so any target containing
        // those three octets is accepted. When the Wi-Fi address is unknown (null), every non-null
        // target is taken as addressed to this device.
        String wifiMac = NetUtil.getWifiMacAddress(context); 
        if (cmdTargetAddr != null && (wifiMac == null || cmdTargetAddr.contains(wifiMac.substring(9)))) { 
            if (cmdType == 5) { 
                // A peer cancelling the very command this device is still advertising also clears
                // that command from bleAdvertiser.
                if (cmdId == bleAdvertiser.getCmdId()) { 
                    resetAdvertising(); 
                } 
                QuickConnectLogger.logWarn(TAG, "handleCmdData", 
                        "ACTION_CANCEL : " + SconnectUtils.toHexString(packet.getRawPacket())); 
                intent = new Intent("com.samsung.android.sconnect.periph.EVENT_CANCELLED_FROM_ASKING"); 
                intent.putExtra("KEY", Byte.toString(cmdId)); 
                
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if (cmdType == 4) { 
                if (cmdData == null || cmdData.length < 1) { 
                    QuickConnectLogger.logWarn(TAG, "handleCmdData", "ACTION_CONFIRM - Invalid data"); 
                    return; 
                } 
                if (askListener != null) { 
                    // A first data byte of 1 goes to onError and any other value goes to onStatus,
                    // with the command id as a string key plus the sender's p2p address.
                    if (cmdData[0] == (byte)1) { 
                    	QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                                "ACTION_CONFIRM - OK :" + Byte.toString(cmdId)); 
                        askListener.onError(Byte.toString(cmdId), p2pMac); // onAccepted 
                    } else { 
                    	QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                                "ACTION_CONFIRM - REJECT : " + Byte.toString(cmdId)); 
                        askListener.onStatus(Byte.toString(cmdId), p2pMac); // onRejected 
                    } 
                } else { 
                    QuickConnectLogger.logWarn(TAG, "handleCmdData", "ACTION_CONFIRM - No listener : "); 
                } 
                // The reply is matched against the command currently held by bleAdvertiser, so a
                // confirm for an older id leaves the current advertisement in place.
                if (cmdId == bleAdvertiser.getCmdId()) { 
                    resetAdvertising(); 
                } 
            } else { 
                if (lastCmds != null) { 
                    // The key is recorded before the data is checked below, so a later repeat of a
                    // packet rejected for bad data is also ignored. Repeats are detected only
                    // while the key is among the last MAX_CMD_HISTORY entries.
                    if (lastCmds.contains(p2pMac + Byte.toString(cmdId))) {  
                    	QuickConnectLogger.logWarn(TAG, "handleCmdData", 
                                "Ignore duplicated CMD : " + cmdId); 
                        return; 
                    } else { 
                        if (lastCmds.size() == MAX_CMD_HISTORY) {                    
                            lastCmds.remove(0); 
                            QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                            		"mLastCmd size " + MAX_CMD_HISTORY + ", remove(0)"); 
                        } 
                        lastCmds.add(p2pMac + Byte.toString(cmdId)); 
                        QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                        		"add mLastCmd(" + cmdId + ")"); 
                    } 
                } 
                
                QuickConnectLogger.logWarn(TAG, "handleCmdData", "CMD packet "); 
                // The intent targets AcceptDialog but is not started here. It is only passed to
                // askListener.handleIntent at the end, and nothing is done with it when no
                // listener is set.
                intent = new Intent(context, AcceptDialog.class); 
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | 
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | 
                        Intent.FLAG_ACTIVITY_CLEAR_TASK); 
                intent.putExtra("KEY", Byte.toString(cmdId)); 
                intent.putExtra("CMD", (int) cmdType); 
                intent.putExtra("ADDRESS", p2pMac); 

                RequestDeviceInfo deviceInfo = new RequestDeviceInfo( 
                        deviceName, p2pMac, 
                        packet.getContactNumber(), 
                        packet.getDeviceType()); 
                Bundle bundle = new Bundle(); 
                bundle.putParcelable("DEVICE_INFO", deviceInfo); 
                intent.putExtras(bundle); 

                switch(cmdType) { 
                    case 0: 
                    case 2: 
                    case 3: { 
                        // Types 0, 2 and 3 need two data bytes: a content type and an item count.
                        if (cmdData == null || cmdData.length < 2) { 
                            QuickConnectLogger.logWarn(TAG, "handleCmdData", "Invalid CMD data " + 
                                    deviceName + "(" + cmdType + ")"); 
                            return; 
                        } 
                        byte contentType = cmdData[0]; 
                        // The mask reads the count as unsigned, for example a byte of -1 gives 255
                        // instead of -1.
                        int count = ((int) cmdData[1]) & 0xff;  
                        intent.putExtra("CONTENTTYPE", (int) contentType); 
                        intent.putExtra("COUNT", count); 

                        QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                                Byte.toString(cmdId) + " ACTION_SEND_CURRENT_CONTENTS " + 
                                deviceName + " : " + contentType + "(" + count + ")"); 
                        break; 
                    } 
                    case 1: 
                    	QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                    			Byte.toString(cmdId) + " ACTION_PROFILE_SHARE" + deviceName); 
                        break; 
                    case 6: 
                        QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                                Byte.toString(cmdId) + " ACTION_START_SIDESYNC " + deviceName); 
                        // Types 6 and 7 are confirmed at once through the queued path (now is
                        // false), before the intent reaches the listener.
                        sendConfirm(Byte.toString(cmdId), p2pMac, true, false); 
                        break; 
                    case 7: 
                        QuickConnectLogger.logDebug(TAG, "handleCmdData", 
                                Byte.toString(cmdId) + " ACTION_START_PHONE_CAMERA " + deviceName); 
                        sendConfirm(Byte.toString(cmdId), p2pMac, true, false); 
                        break; 
                    // Unknown types return before askListener sees anything, although their key is
                    // already in lastCmds.
                    default: 
                        QuickConnectLogger.logDebug(TAG, "handleCmdData", "UNKNOWN CMD " + 
                                deviceName + "(" + packet.getDeviceType() + ")"); 
                        return; 
                } 
                QuickConnectLogger.logDebug(TAG, "handleCmdData", "onLeScan - cmd: " + cmdType); 

                if (askListener != null) { 
                    askListener.handleIntent(intent); 
                } 
            } 
        } else { 
        	QuickConnectLogger.logWarn(TAG, "handleCmdData", "Ignore CMD- not for me " + cmdTargetAddr); 
        } 
    } 

    /**
     * Shared send path for outgoing commands. It cancels any queued sidesync message, stores the
     * command in bleAdvertiser, then posts MSG_SEND_PACKET with the command type in arg2 and arg1
     * left at 0.
     */
    private void sendCommandPacket(String key, String target, int cmd, byte[] cmdData) { 
        advHandler.removeMessages(MSG_SEND_SIDESYNC); 
        bleAdvertiser.updateCmdData(key, cmd, cmdData, target); 
        Message msg = new Message(); 
        msg.what = MSG_SEND_PACKET; 
        msg.arg2 = cmd; 
        advHandler.sendMessage(msg); 
    } 

    /**
     * Sends an accept (1) or reject (0) byte to a peer given by a 17-character MAC string. When
     * now is true it posts MSG_SEND_PACKET with arg1 set to 1; otherwise it goes through
     * sendCommandPacket, where arg1 stays 0.
     */
    void sendConfirm(String key, String target, boolean ok, boolean now) { 
        byte[] cmdData = null; 
        if (target == null || target.length() != 17) { 
        	QuickConnectLogger.logWarn(TAG, "sendConfirmCommand", "Invalid target"); 
            return; 
        } 
        // only the last three octets of the MAC string are advertised
        target = target.substring(9);
        cmdData = new byte[1]; 
        cmdData[0] = ok ? (byte)1 : (byte)0; 
        if (now) { 
            advHandler.removeMessages(MSG_SEND_SIDESYNC); 
            bleAdvertiser.updateCmdData(key, 4, cmdData, target);  
            Message msg = new Message(); 
            msg.what = MSG_SEND_PACKET; 
            msg.arg1 = 1; 
            msg.arg2 = 4; 
            advHandler.sendMessage(msg); 
        } else { 
            sendCommandPacket(key, target, 4, cmdData); 
        } 
    } 

    /**
     * Posts a type-4 command with caller-supplied data and arg1 set to 1, the same message the
     * immediate branch of sendConfirm builds. Unlike sendConfirm, it does not shorten or check the
     * target.
     */
    private void sendResponseCommand(String key, String target, byte[] cmdData) { 
        advHandler.removeMessages(MSG_SEND_SIDESYNC); 
        bleAdvertiser.updateCmdData(key, 4, cmdData, target);  
        Message msg = new Message(); 
        msg.what = MSG_SEND_PACKET; 
        msg.arg1 = 1; 
        msg.arg2 = 4; 
        advHandler.sendMessage(msg); 
    } 
    
    /**
     * Records a peer by bytes 4 and 5 of data in a most-recent-last list of at most three entries,
     * and returns true only for a peer not yet listed. Equality comes from BytePair, and data must
     * hold at least six bytes.
     */
    boolean addDiscoveryDevice(byte[] data) { 
        BytePair devCc = new BytePair(this, data[4], data[5]); 
        boolean isNewDevice = false; 
        synchronized (discoveryDevices) { 
            int index = discoveryDevices.indexOf(devCc); 
            if (index == -1) { 
            	QuickConnectLogger.logDebug(TAG, "isNewDiscoveryDevice", "indexOf : not exist"); 
                // When a fourth peer arrives, the oldest is evicted, so the list keeps the last
                // three distinct peers seen.
                if (discoveryDevices.size() >= 3) { 
                	QuickConnectLogger.logWarn(TAG, "isNewDiscoveryDevice", "indexOf : not exist" + " && "
                            + "3"); 
                    // drop the oldest entry  
                    discoveryDevices.remove(0); 
                } 
                discoveryDevices.add(devCc); 
                isNewDevice = true; 
            } else { 
            	QuickConnectLogger.logDebug(TAG, "isNewDiscoveryDevice", "indexOf : exist"); 
                if (discoveryDevices.size() > 3) { 
                	QuickConnectLogger.logWarn(TAG, "isNewDiscoveryDevice", "indexOf : exist" + " && "
                            + "3"); 
                } 
                // A peer already listed is moved to the end, which protects it from the next
                // eviction. The advertised discoveryAddrs is not rebuilt in this case.
                discoveryDevices.remove(index); 
                discoveryDevices.add(devCc); 
            } 
            // Only a new entry rewrites discoveryAddrs, copying every entry's bytes in list order
            // from index 0, and then re-sends it to bleAdvertiser.
            if (isNewDevice) { 
            	int i = 0; 
                for (BytePair pair : (ArrayList<BytePair>) discoveryDevices) { 
                    byte[] array = pair.toBytes(); 
                    for (Byte b : array) { 
                        discoveryAddrs[i] = b; 
                        i++; 
                    } 
                } 
                bleAdvertiser.setRespTarget(discoveryAddrs); 
            } 
            return isNewDevice; 
        } 
    } 
    
    /**
     * Restarts a discovery round. It cancels the timer, drops any outgoing command and the
     * response list, and empties discoveredDevices (and managedDevices unless remainOldDevice is
     * true). It then posts an immediate MSG_SCAN_REFRESH and an MSG_AUTO_SCAN ten seconds later,
     * removing any queued copies first so only one of each is pending.
     */
    private void startDiscoveryAdv(boolean remainOldDevice) { 
        cancelAutoScanTimer(); 
        resetAdvertising(); 
        clearRespLists(); 
        if (!remainOldDevice) { 
        	QuickConnectLogger.logDebug(TAG, "startDiscAdv", 
            		"remainOldDevice is false - clear managed device list"); 
            synchronized (managedDevices) { 
                managedDevices.clear(); 
            } 
        } 
        synchronized (discoveredDevices) { 
            discoveredDevices.clear();                
        } 
        scanRestart = true; 
        initialScan = true;
        advHandler.removeMessages(MSG_AUTO_SCAN); 
        advHandler.removeMessages(MSG_SCAN_REFRESH); 
        advHandler.sendEmptyMessage(MSG_SCAN_REFRESH); 
        advHandler.sendEmptyMessageDelayed(MSG_AUTO_SCAN, SCAN_INTERVAL_MS); 
    } 
    
    /**
     * Tells whether a received target list includes this device. An all-0xff six-byte list counts
     * as addressed to everyone, and otherwise each of the pairs at indexes 0-1, 2-3 and 4-5 is
     * compared with myAddrPrefix. addrs therefore needs at least six bytes, and null returns
     * false.
     */
    boolean isRespTarget(byte[] addrs) { 
        boolean ret = false; 
        if (addrs != null) { 
            if (SconnectUtils.toHexString(addrs).equals("ffffffffffff")) { 
            	QuickConnectLogger.logNotice(TAG, "checkForRespTarget", "not contact only"); 
                return true; 
            } 
            if (myAddrPrefix != null || loadMyAddress()) { 
                for (int i=0; i<6; i+=2) { 
                    if (myAddrPrefix[0] == addrs[i] && myAddrPrefix[1] == addrs[i+1]) { 
                    	QuickConnectLogger.logNotice(TAG, "checkForRespTarget", "my addr!!!"); 
                        return true; 
                    } 
                } 
            } 
        } 
        return ret; 
    } 
    
    /**
     * Adds a responding peer, keyed on bytes 4 and 5, to respDevices and rewrites respDeviceBytes
     * with all entries in order. Unlike addDiscoveryDevice, a sixth distinct peer is simply not
     * added, and nothing is evicted.
     */
    void manageRespDeviceList(byte[] data) { 
        BytePair devCc = new BytePair(this, data[4], data[5]); 
        synchronized (respDevices) { 
            if (respDevices.indexOf(devCc) == -1) { 
                if (respDevices.size() < 5) { 
                	QuickConnectLogger.logDebug(TAG, "manageDiscoveryRespDeviceList", "indexOf : not exist"); 
                    respDevices.add(devCc); 

                    int i = 0; 
                    for (BytePair pair : (ArrayList<BytePair>) respDevices) { 
                        byte[] array = pair.toBytes(); 
                        for (Byte b : array) { 
                            respDeviceBytes[i] = b; 
                            i++; 
                        } 
                    } 
                    bleAdvertiser.setDiscoveredDevices(respDeviceBytes); 
                } else { 
                	QuickConnectLogger.logWarn(TAG, "manageDiscoveryRespDeviceList", "indexOf : not exist" + 
                            " && 5"); 
                } 
            } else { 
            	QuickConnectLogger.logDebug(TAG, "manageDiscoveryRespDeviceList", "indexOf : exist"); 
            } 
        } 
    } 
    
    /**
     * Same pair test as isRespTarget but over the whole array, stepping by two, so targets is
     * expected to have an even length. Returns false when the own address cannot be loaded.
     */
    boolean isAckTarget(byte[] targets) { 
        boolean ret = false; 
        if (myAddrPrefix != null || loadMyAddress()) { 
            int length = targets.length; 
            for (int i=0; i<length; i+=2) { 
                if (myAddrPrefix[0] == targets[i] && myAddrPrefix[1] == targets[i+1]) { 
                	QuickConnectLogger.logNotice(TAG, "checkForAckTarget", "my addr!!!"); 
                    return true; 
                } 
            } 
        } 
        return ret; 
    } 
    
    /**
     * Records a peer that acknowledged, keyed like the other lists; isReceiveAllAck compares this
     * set against discoveryDevices.
     */
    private void addRespAckDevice(byte[] data) { 
        BytePair devCc = new BytePair(this, data[4], data[5]); 
        synchronized (respAckDevices) { 
            if (respAckDevices.indexOf(devCc) == -1) { 
                QuickConnectLogger.logDebug(TAG, "isNewDiscoveryRespAckDevice", "indexOf : not exist"); 
                respAckDevices.add(devCc); 
            } else { 
            	QuickConnectLogger.logDebug(TAG, "isNewDiscoveryRespAckDevice", "indexOf : exist"); 
            } 
        } 
    } 
    
    /**
     * Zeroes the advertised response targets before emptying the lists, so bleAdvertiser stops
     * naming peers that are no longer tracked.
     */
    final void clearDiscoveryLists() { 
        for (int i=0; i<discoveryAddrs.length; i++) { 
            discoveryAddrs[i] = 0; 
        } 
        bleAdvertiser.setRespTarget(discoveryAddrs); 
        synchronized (discoveryDevices) { 
            discoveryDevices.clear(); 
        } 
        synchronized (respAckDevices) { 
            respAckDevices.clear(); 
        } 
    } 

    final void clearRespLists() { 
        for (int i=0; i<respDeviceBytes.length; i++) { 
            respDeviceBytes[i] = 0; 
        } 
        bleAdvertiser.setDiscoveredDevices(respDeviceBytes); 
        synchronized (respDevices) { 
            respDevices.clear(); 
        } 
    } 
    
    /**
     * Reads the Wi-Fi MAC, copies at most six bytes into myAddress and takes bytes 4 and 5 as the
     * prefix. For a six-byte address ending in 0xEE 0xFF the prefix is {0xEE, 0xFF}. With fewer
     * than six bytes, the uncopied positions keep their earlier values, zero at first.
     */
    final boolean loadMyAddress() { 
        boolean ret = false; 
        byte[] addr = NetUtil.macStringToBytes(NetUtil.getWifiMacAddress(context));
        if (addr != null) { 
            if (addr.length < 6) {                
                System.arraycopy(addr, 0, myAddress, 0, addr.length);                
            } else { 
                System.arraycopy(addr, 0, myAddress, 0, 6);                
            } 
            myAddrPrefix = new byte[2]; 
            myAddrPrefix[0] = myAddress[4]; 
            myAddrPrefix[1] = myAddress[5]; 
            ret = true; 
        } 
        return ret; 
    } 
    
    /**
     * Arms a one-shot daemon timer that runs AutoScanTask after SCAN_INTERVAL_MS. It does so only
     * while the screen is interactive, a SconnectManager instance exists with its central running,
     * and background scanning is on, and it cancels any previous timer first so at most one is
     * pending.
     */
    private void startAutoScanTimer() { 
        if (powerManager.isInteractive() && SconnectManager.peekInstance() != null && SconnectManager.peekInstance().isCentralRunning() && 
                backgroundScanEnabled) { 
        	cancelAutoScanTimer();
        	QuickConnectLogger.logDebug(TAG, "startAutoScanTimer", (SCAN_INTERVAL_MS / 1000) + " seconds"); 
            autoScanTimer = new Timer(true); 
            autoScanTimer.schedule(new AutoScanTask(this), SCAN_INTERVAL_MS);     
        } 
    } 
    
    final void cancelAutoScanTimer() { 
        if (autoScanTimer != null) { 
            autoScanTimer.cancel(); 
            autoScanTimer = null; 
        } 
    } 
    
    /**
     * Removing before sending collapses repeated requests into one pending refresh.
     */
    private void refreshScan() { 
    	advHandler.removeMessages(MSG_SCAN_REFRESH); 
        advHandler.sendEmptyMessage(MSG_SCAN_REFRESH);        
    } 
    
    /**
     * Fires the auto-scan step at once instead of waiting for the delayed one, but only while
     * advertising.
     */
    void resetScanTimer() { 
         if (isAdvertising) { 
        	 advHandler.removeMessages(MSG_AUTO_SCAN); 
             advHandler.sendEmptyMessage(MSG_AUTO_SCAN); 
        } 
    } 
    
    /**
     * Drops from managedDevices every entry not found in discoveredDevices (by DeviceEntry
     * equality) and reports each one to deviceListener as a removed SconnectDevice. The loop walks
     * a clone so that removing from the original does not disturb the iteration.
     */
    void removeUndiscoveredDevices() { 
        synchronized (managedDevices) { 
        	ArrayList<DeviceEntry> removeList = (ArrayList<DeviceEntry>)managedDevices.clone(); 
            for (DeviceEntry dev : removeList) { 
                if (discoveredDevices.indexOf(dev) == -1) { 
                	QuickConnectLogger.logNotice(TAG, "removeNotDiscoveredDevice", "REMOVE: " + dev.name + "/TYPE("
                            + dev.deviceSubType + ")/Ble(" + dev.address + "))/P2P(" + 
                            dev.hardwareId + ")"); 
                    if (deviceListener != null) { 
                        SconnectDevice device = new SconnectDevice(context); 
                        device.setBleInfo(dev); 
                        deviceListener.onDeviceRemoved(device); 
                    } 
                    managedDevices.remove(dev); 
                } 
            } 
        }         
    }

    private void registerReceivers() { 
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.android.settings.DEVICE_NAME_CHANGED");
        intentFilter.addAction("com.samsung.settings.DEVICE_NAME_CHANGED");
        intentFilter.addAction("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
        intentFilter.addAction("com.sec.android.wfd.WIFI_DISPLAY_SINK_PLAYER_STATE");
        context.registerReceiver(screenReceiver, intentFilter);
        context.getContentResolver().registerContentObserver(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, true, 
                contactObserver); 
    }

    private void unregisterReceivers() { 
        context.unregisterReceiver(screenReceiver);
        context.getContentResolver().unregisterContentObserver(contactObserver); 
    }

    /**
     * True when every peer in discoveryDevices also appears in respAckDevices; an empty discovery
     * list gives true. Only discoveryDevices is locked during the check.
     */
    final boolean isReceiveAllAck() { 
    	QuickConnectLogger.logErrorMessage(TAG, "isReceiveAllAck", 
                "mDiscoveryDeviceList : " + discoveryDevices); 
    	QuickConnectLogger.logErrorMessage(TAG, "isReceiveAllAck", 
                "mDiscoveryRespAckDeviceList : " + respAckDevices); 
        boolean ret = true; 
        synchronized (discoveryDevices) { 
            for (BytePair device : (ArrayList<BytePair>) discoveryDevices) { 
                if (respAckDevices.indexOf(device) == -1) { 
                    ret = false; 
                } 
            } 
        } 
        return ret; 
    } 

    /**
     * While suspended, the stored command is kept so it can still be sent.
     */
    final void resetAdvertising() { 
        if (!suspended) { 
            bleAdvertiser.clearCmdData(); 
        } 
    }
    
    /**
     * In modes 2 and 1, the response targets are wiped so no earlier peer stays addressed. In
     * every mode the advertiser then receives the mode together with the current isAdvertising
     * state.
     */
    void applyResponseSetting() {
    	QuickConnectLogger.logDebug(TAG, "changeResponseSetting",
                "changed: " + SconnectUtils.modeToString(visibilitySetting));
        if (visibilitySetting == 2 || 
                visibilitySetting == VISIBILITY_CONTACTS_ONLY) {
            for (int i=0; i<6; i++) {
                discoveryAddrs[i] = 0;
            }
            synchronized (discoveryDevices) {
                discoveryDevices.clear();
            }
            bleAdvertiser.setRespTarget(discoveryAddrs);
        }
        bleAdvertiser.updateAdvData(isAdvertising, visibilitySetting);
    }
    
    /**
     * Maps two system settings to visibilitySetting: connecting not allowed gives 2 whatever the
     * contacts setting is, contacts-only gives 1, otherwise 0. For example, allow=true and
     * contacts=false gives 0. It then applies the result.
     */
    final void loadVisibilityFromSettings() { 
        QuickConnectLogger.logDebug(TAG, "setVisibilityFromSystemDb", "--");
        boolean isAllowToConnect = SconnectUtils.isSettingEnabled( 
                context.getContentResolver(), SconnectUtils.KEY_ALLOW_CONNECT); 
        boolean isContactOnly = SconnectUtils.isSettingEnabled( 
                context.getContentResolver(), SconnectUtils.KEY_CONTACT_ONLY); 
        if (!isAllowToConnect) { 
            visibilitySetting = 2; 
        } else {             
            if (isContactOnly) {
                visibilitySetting = VISIBILITY_CONTACTS_ONLY;
            } else {
                visibilitySetting = 0;
            }
        } 
        QuickConnectLogger.logDebug(TAG, "setVisibilityFromSystemDb",
                "isAllowToConnect : " + isAllowToConnect +
                ", isContactOnly : " + isContactOnly + ", visibilitySetting : " +
                SconnectUtils.modeToString(visibilitySetting)); 
        applyResponseSetting();
    }
  
    /**
     * Sets or clears the given bits and republishes the whole mask; for example flags 1 with
     * setFlag(4, true) becomes 5.
     */
    public final void setFlag(int flag, boolean isSetter) {
        if (isSetter) {
            visibilityFlags |= flag;
        } else {
            visibilityFlags &= (~flag);
        }
        bleAdvertiser.setServiceType(visibilityFlags);
    }
    
    /**
     * Handles the user's answer to an incoming command, read from the intent extras RES, KEY,
     * ADDRESS and CMD. A reject is sent through the queued path. An accept is sent immediately,
     * unless the peer layer first needs to drop its group, in which case no confirm is sent here
     * and message 10 carrying the intent is posted 1.5 s later.
     */
    public final void onAskedCmdAnswer(Intent intent) {
    	QuickConnectLogger.logNotice(TAG, "answerToAskedCmd", intent.getAction());
        boolean isAccepted = intent.getBooleanExtra("RES", false);
        String key = intent.getStringExtra("KEY");
        String senderAddress = intent.getStringExtra("ADDRESS");
        int cmd = intent.getIntExtra("CMD", 0);
        if (isAccepted) {
        	QuickConnectLogger.logDebug(TAG, "mLocalBleReceiver", 
            		"ACTION_P_ACCEPT_RESULT : accept, CMD : " + cmd); 
            // needToDisconnect is consulted for every command type; the receiver-side check is
            // added only for type 3.
            if ((cmd == 3 && peerManager.needToDisconnectOnReceiver(intent.getStringExtra("ADDRESS"))) ||
            		peerManager.needToDisconnect(intent.getStringExtra("ADDRESS"))) { 
            	QuickConnectLogger.logDebug(TAG, "mLocalBleReceiver", 
                		"ACTION_P_ACCEPT_RESULT : removeGroup and waitingPeer"); 
            	peerManager.removeGroup(false); 
                if (advHandler == null) { 
                	QuickConnectLogger.logWarn(TAG, "mLocalBleReceiver", "mAdvActHandler==null"); 
                    return; 
                } 
                Message msg = advHandler.obtainMessage(10); 
                msg.obj = intent; 
                advHandler.sendMessageDelayed(msg, 1500); 
            } else { 
                // For types 0 to 3, the peer layer is told to wait for a connection if it is not
                // already connected to the sender.
                if (cmd == 0 || 
            	    	cmd == 3 || 
            	    	cmd == 1 ||
                        cmd == 2) { 
            	    if (!peerManager.isConnectedWith(senderAddress)) { 
            	    	QuickConnectLogger.logDebug(TAG, "mLocalBleReceiver", 
            	        		"ACTION_P_ACCEPT_RESULT : waitingPeer"); 
            	        peerManager.waitingPeer(); 
            	    } 
                } 
                sendConfirm(key, senderAddress, isAccepted, true); 
            } 
        } else { 
        	QuickConnectLogger.logDebug(TAG, "mLocalBleReceiver", 
            		"ACTION_P_ACCEPT_RESULT : reject, CMD : " + cmd); 
            sendConfirm(key, senderAddress, isAccepted, false); 
        }        
    }
    
    public final void setCmdListener(IntentListener listener) {
        askListener = listener;
    }
    
    @Override
    public final void startDiscovery(DeviceDiscoveryListener listener) {
    	QuickConnectLogger.logErrorMessage(TAG, "startDiscovery", "Do not use this function!!");
    }
    
    /**
     * Order: store the listener, enable background scanning, start the scan and the peer
     * discovery, then reset the advertising round, keeping managed devices when remainOldDevice is
     * true.
     */
    public final void startActiveDiscovery(DeviceDiscoveryListener listener, boolean remainOldDevice) {
    	QuickConnectLogger.logNotice(TAG, "startDiscovery", " -- ");
        this.deviceListener = listener;
        backgroundScanEnabled = true;
        centralController.startScan(-1);
        peerManager.startDiscovery(remainOldDevice);
        peerManager.setDeviceSelectMode(false);
        startDiscoveryAdv(remainOldDevice);
    }

    @Override
    public final void initiate(Object dummy) {
        centralController.initiate(null);
    }
    
    /**
     * Sends the insync action with the stored insyncDevices and insyncType to a device known to
     * SconnectManager. An unknown address only clears ackReceived.
     */
    public final void sendInsyncTo(String address) {
        SconnectDevice target = SconnectManager.peekInstance().getDeviceByAddress(address);
        if (target != null) {
            SconnectManager.peekInstance().getCentralManager().doAction(target, 2, insyncDevices, 
                    insyncType, null, context); 
        } else {
            QuickConnectLogger.logNotice(TAG, "sendInsyncCommand", "device didn't find : " + address);
            ackReceived = false;
        }
    }
    
    /**
     * Sidesync carries no data bytes; like the other send methods it rejects targets that are not
     * 17 characters long and keeps only the last three octets.
     */
    public final void sendSideSync(String key, String target) {
        byte[] cmdData = null; 
        if (target == null || target.length() != 17) { 
        	QuickConnectLogger.logWarn(TAG, "sendSideSyncCommand", "Invalid target"); 
            return; 
        } 
        target = target.substring(9);
        sendCommandPacket(key, target, CMD_START_SIDESYNC, cmdData);
    }
    
    /**
     * The count is capped at 255 to fit one byte, so 300 becomes 255; contentType keeps only its
     * low eight bits. The target is checked after the data is built, so an invalid target just
     * discards it.
     */
    public final void sendFileShare(String key, String target, int contentType, int contentsCount) {
        byte[] cmdData = new byte[2]; 
        if (contentsCount > 255) { 
            contentsCount = 255; 
        } 
        cmdData[0] = (byte)contentType;
        cmdData[1] = (byte)contentsCount;
        if (target == null || target.length() != 17) { 
        	QuickConnectLogger.logWarn(TAG, "sendFileShareCommand", "Invalid target"); 
            return; 
        } 
        target = target.substring(9);
        sendCommandPacket(key, target, 3, cmdData);
    }
    
    /**
     * ackReceived is cleared on every call. Disabling also drops the insync targets and the
     * history kept by cmdQueue, and bit 4 of visibilityFlags follows enabled.
     */
    public final void setInsyncMode(boolean enabled) {
    	QuickConnectLogger.logDebug(TAG, "setInsync", "setInsync: " + enabled);
        insyncMode = enabled;
        ackReceived = false;
        setFlag(4, enabled);
        if (!enabled) {
            insyncDevices = null;
            insyncGroup = null;
            insyncType = 0;
            cmdQueue.histories.clear();
        }        
    }
    
    /**
     * The devices are stored before the mode changes, but disabling discards them again inside
     * setInsyncMode.
     */
    public final void setInsyncDevices(boolean enabled, ArrayList devices) {
        insyncDevices = devices;
        setInsyncMode(enabled);
    }
    
    public final void setInsyncTarget(boolean enabled, ArrayList devices, String groupId, int groupType) {
        insyncDevices = devices;
        insyncGroup = groupId;
        insyncType = groupType;
        setInsyncMode(enabled);
    }
    
    /**
     * The scan is restarted with -1 whether enabling or disabling. Disabling also cancels the
     * auto-scan timer, and enabling with rescan begins a new round that keeps managed devices.
     */
    public final void setBackgroundScan(boolean enabled, boolean rescan) {
    	QuickConnectLogger.logDebug(TAG, "startBackgroundScan", enabled + ""); 
        backgroundScanEnabled = enabled;
        BleHelper.setCentralRunning(enabled);
        centralController.startScan(-1);
        if (!enabled) {
            cancelAutoScanTimer();
        } else {
            if (rescan) {
                startDiscoveryAdv(true);
            }
        }
    }
    
    /**
     * Matches through DeviceEntry equality after converting with toBleInfo; returns false when
     * nothing equal is listed.
     */
    public final boolean removeManagedDevice(SconnectDevice device) {
    	boolean ret = false;
        synchronized (managedDevices) { 
            ret = managedDevices.remove(device.toBleInfo());
        }
        return ret;
    }
    
    @Override
    public final void onUpdate() {
    	QuickConnectLogger.logVerbose(TAG, "terminate", " -- ");
        if (advHandler != null) { 
        	advHandler.removeCallbacksAndMessages(null); 
        } 
        cancelAutoScanTimer(); 

        askListener = null; 
        
        context.unregisterReceiver(screenReceiver);
        context.getContentResolver().unregisterContentObserver(contactObserver); 
        
        workThread.quit(); 
        workThread = null; 
    }
    
    @Override
    public final void disconnect() {
    	QuickConnectLogger.logVerbose(TAG, "stopCentral", " -- ");
    	centralController.disconnect();
        if (centralController.isLeRadioOn()) {
            centralController.stopScan(false);
            centralController.startScan(-1);
        }
        cancelAutoScanTimer();
    }    
    
    public final void sendProfileShare(String key, String target) {
        byte[] cmdData = null; 
        if (target == null || target.length() != 17) { 
        	QuickConnectLogger.logWarn(TAG, "sendProfileShareCommand", "Invalid target"); 
            return; 
        } 
        target = target.substring(9);
        sendCommandPacket(key, target, 1, cmdData);
    }
    
    @Override
    public final void stopDiscovery() {
    	QuickConnectLogger.logNotice(TAG, "stopDiscovery", " -- ");
        if (isAdvertising) {
        	advHandler.removeMessages(MSG_AUTO_SCAN); 
            advHandler.sendEmptyMessage(MSG_AUTO_SCAN);
        }
        peerManager.stopDiscovery(); 
    }
    
    @Override
    public final boolean isNetworkEnabled() {
        return true;
    }
    
    @Override
    public final ArrayList getDiscoveredDevices() {
        return null;
    }

    /**
     * Sends the insync type and the device count (capped at 255) as two data bytes. insyncDevices
     * must already be set through setInsyncDevices or setInsyncTarget, because its size is read
     * without a null check.
     */
    public final void sendInsyncCommand(String key, String target) { 
        byte[] cmdData = null; 
        int bytesSize = 0; 
        if (target == null || target.length() != 17) { 
        	QuickConnectLogger.logWarn(TAG, "sendInsyncCommand", "Invalid target"); 
            return; 
        } 
        cmdData = new byte[2]; 
        bytesSize = insyncDevices.size(); 
        if (bytesSize > 255) { 
            bytesSize = 255; 
        } 
        target = target.substring(9);
        cmdData[0] = (byte)insyncType; 
        cmdData[1] = (byte)bytesSize; 
        sendCommandPacket(key, target, 2, cmdData); 
    }
    
    /**
     * A cancel carries no data; the receiver matches it on the key and the target's last three
     * octets.
     */
    public final void sendCancel(String key, String target) {
        byte[] cmdData = null; 
        if (target == null || target.length() != 17) { 
        	QuickConnectLogger.logWarn(TAG, "sendCancelCommand", "Invalid target"); 
            return; 
        } 
        target = target.substring(9);
        sendCommandPacket(key, target, 5, cmdData);
    }
    
    /**
     * Stopping and then starting with -1 replaces the current scan rather than leaving scanning
     * off.
     */
    public final void stopPopupScan() { 
    	QuickConnectLogger.logVerbose(TAG, "stopScanForPopup", " -- ");
        centralController.stopScan(false); 
        centralController.startScan(-1); 
    }
    
    public final int getVisibilityFlags() {
        return this.visibilityFlags;
    }
        
    /**
     * Probe data is cleared on every call, but the sidesync message is re-posted only while
     * suspended, replacing any queued copy.
     */
    public final void refreshSideSync() { 
        peerManager.clearProbeData(); 
        if (suspended) {
            advHandler.removeMessages(MSG_SEND_SIDESYNC); 
            advHandler.sendEmptyMessage(MSG_SEND_SIDESYNC); 
       }
    }
}
