/*
 * Runs a short discovery and command exchange with nearby devices. It advertises two byte buffers,
 * a 26-byte advertising block (mAdvData) and a 29-byte scan response (mResData), over BLE and as
 * Wi-Fi P2P probe data, and it parses the same 55-byte layout from received packets. Public calls
 * and broadcast receivers edit these buffers in place and post start and stop messages to
 * PreDiscoveryWorkHandler, whose four running flags decide what keeps advertising after each stop.
 * Incoming packets go through the packet listener to PreDiscoveryReceiveHandler on the same
 * HandlerThread. That handler answers discovery requests, records acknowledgements, reports found
 * or lost devices and turns command packets into accept requests. Peers are identified by the last
 * two bytes of their Bluetooth address, which is also how targets are written into the buffers.
 */
package com.samsung.android.sconnect.common.net;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.RequestDeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceBle;
import com.samsung.android.sconnect.common.device.net.DeviceWearable;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.Hash;
import com.samsung.android.sconnect.common.util.HomeScreenChecker;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.Util;
import com.samsung.android.sconnect.periph.PeriphService;
import com.samsung.android.sconnect.periph.ui.AcceptDialog;
import com.samsung.android.sconnect.periph.ui.GearFoundDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PreDiscoveryHelper implements IDiscoveryAction {

    static final public byte MANUFACTURER_FLAG = -1;
    static final public byte MANUFACTURER_ID_SAMSUNG = 0x75;

    static final public byte SERVICE_ID_SCONNECT = 0x01;
    static final public byte SERVICE_ID_WEARABLE = 0x02;

    // scan response data layout
    // name [len:13]
    public static final int SCAN_IDX_NAME = 0;
    /**
     * Scan-response offsets are relative to mResData. In a received 55-byte packet, add
     * ADV_DATA_LEN (26) to them, so the name starts at byte 26 of the packet.
     */
    public static final int SCAN_LEN_NAME = 13;
    //cmdInfo [len:1]
    static final public byte FLAG_PACKETINFO_CONTACT = 0x01;
    /**
     * Bits of the packet-info byte at ADV_IDX_PACKETINFO. RESPMODE is set when visible to
     * everyone, CMD when the scan response carries a command instead of an ack target, and
     * SCANMODE while a discovery request is advertised.
     */
    static final public byte FLAG_PACKETINFO_RESPMODE = 0x02;
    static final public byte FLAG_PACKETINFO_CMD = 0x04;
    static final public byte FLAG_PACKETINFO_SCANMODE = 0x08;
    public static final int SCAN_LEN_CMDINFO = 1;
    //ack target [len:16]
    public static final int SCAN_IDX_ACK_TARGET = SCAN_IDX_NAME + SCAN_LEN_NAME;
    /**
     * Sixteen bytes hold up to eight two-byte address tails of devices whose responses were seen
     * (see isNewDiscoveryRespDevice). The area runs from offset 13 to 28, filling the scan
     * response.
     */
    public static final int SCAN_LEN_ACKTARGET = 16;
    // command fields share the ack target area
    //cmd id [len:1] + cmd type [len:1] + target [len:12] + cmd data [len:2]
    public static final int SCAN_IDX_CMD_ID = SCAN_IDX_ACK_TARGET;
    /**
     * With the shared area starting at 13, the command id is byte 13, the type byte 14, the target
     * bytes 15..26 and the data bytes 27..28.
     */
    public static final int SCAN_IDX_CMD_TYPE = SCAN_IDX_ACK_TARGET + 1;
    /**
     * For the two commands that carry a BSSID, the target shrinks to 6 bytes (15..20) and the
     * BSSID takes bytes 21..26.
     */
    public static final int SCAN_LEN_CMDBSSID = 6;
    public static final int SCAN_IDX_CMD_TARGET = SCAN_IDX_ACK_TARGET + 2;
    public static final int SCAN_LEN_CMDTARGET = 12;
    public static final int SCAN_IDX_CMD_DATA = SCAN_IDX_ACK_TARGET + 2 + SCAN_LEN_CMDTARGET;
    public static final int SCAN_LEN_CMDDATA = 2;

    // ADV DATA INDEX
    public static final int ADV_IDX_APP_ID = 3;
    public static final int ADV_LEN_APP_ID = 2;
    public static final int ADV_IDX_PACKETINFO = 5;
    public static final int ADV_LEN_PACKETINFO = 1;
    /**
     * Worked layout of the advertising block: packet info 5, hash 6..8, device type 9, service
     * type 10..11, P2P address 12..17, response target 18..23, CRC 24..25, giving 26 bytes in all.
     */
    public static final int ADV_IDX_DEVICE_HASH = ADV_IDX_PACKETINFO + ADV_LEN_PACKETINFO;
    public static final int ADV_LEN_DEVICE_HASH = 3;
    public static final int ADV_IDX_DEVICE_TYPE = ADV_IDX_DEVICE_HASH + ADV_LEN_DEVICE_HASH;
    public static final int ADV_LEN_DEVICE_TYPE = 1;
    public static final int ADV_IDX_SERVICE_TYPE = ADV_IDX_DEVICE_TYPE + ADV_LEN_DEVICE_TYPE;
    public static final int ADV_LEN_SERVICE_TYPE = 2;
    public static final int ADV_IDX_P2P_MAC = ADV_IDX_SERVICE_TYPE + ADV_LEN_SERVICE_TYPE;
    public static final int ADV_LEN_P2P_MAC = 6;
    public static final int ADV_IDX_TARGET = ADV_IDX_P2P_MAC + ADV_LEN_P2P_MAC;
    /**
     * Six bytes make three two-byte tails of requesters this device answers, filled by
     * isNewDiscoveryDevice.
     */
    public static final int ADV_LEN_RESP_TARGET = 6;
    public static final int ADV_IDX_CRC = ADV_IDX_TARGET + ADV_LEN_RESP_TARGET;
    public static final int ADV_LEN_CRC = 2;

    // advData
    // reserved[len:1] + manufacturer id[len:1] + service id[len:1] + app id[len:2]
    // + packet info[len:1] + hash[len:3] + device type[len:1] + service type[len:2]
    // + P2P addr[len:6] + response target[len:6] + CRC[len:2]
    static public final int ADV_LEN_SAMSUNG_INFO = 3;
    /**
     * 26 advertising bytes plus RES_DATA_LEN (29) make 55, the only packet length the receive
     * handler accepts.
     */
    public static final int ADV_DATA_LEN = 26;
    // name + ack target / command
    public static final int RES_DATA_LEN = 29;

    /**
     * High bit of the device-type byte; the low nibble holds the device type itself.
     */
    static final public byte FLAG_DEVICETYPE_P2P_SUPPORT = -128;

    /**
     * Substituted for the received ack area when the packet carries none, so the parsed ack string
     * is built from 16 zero bytes.
     */
    private static final byte[] ACK_TARGET_NONE = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Work-handler message ids. Each START has a matching STOP, which is usually posted with a
     * delay so the advertisement ends by itself.
     */
    private static final int MSG_START_DISCOVERY_REQ_ADV = 1;
    private static final int MSG_STOP_DISCOVERY_REQ_ADV = 2;
    private static final int MSG_START_DISCOVERY_RESP_ADV = 3;
    private static final int MSG_STOP_DISCOVERY_RESP_ADV = 4;
    private static final int MSG_START_CMD_REQ_ADV = 5;
    private static final int MSG_STOP_CMD_REQ_ADV = 6;
    private static final int MSG_START_CMD_RESP_ADV = 7;
    private static final int MSG_STOP_CMD_RESP_ADV = 8;

    /**
     * Filled lazily from SconnectManager by getBleHelper and getP2pHelper.
     */
    private P2pHelper mP2pHelper = null;
    private BleHelper mBleHelper = null;

    private Context mContext = null;

    private static final String TAG = "PreDiscoveryHelper";
    private SconnListener.IDeviceDiscoveryListener mDiscoveryListener = null;

    /**
     * Last two bytes of this device's Bluetooth address, the pair compared with received response
     * and ack targets. It stays null until getBluetoothAddress succeeds.
     */
    private byte[] mMyBtMac = null;
    /**
     * Full Bluetooth address. It is placed in the P2P-address slot of the copy handed to P2P as
     * probe data, because a P2P receiver takes the sender's Bluetooth address from that slot and
     * its P2P address from the frame.
     */
    private byte[] mBtMac = new byte[6];

    /**
     * Bit mask of offered services, advertised high byte first at ADV_IDX_SERVICE_TYPE.
     */
    private int mServiceType = 0;

    /**
     * Only the work handler sets and clears these running flags. stopReqResp and startResp read
     * them to decide what keeps advertising after a change.
     */
    private boolean mIsDiscoveryRespRunning = false;
    private boolean mIsDiscoveryReqRunning = false;

    private boolean mIsCommandReqRunning = false;
    private boolean mIsCommandRespRunning = false;

    public static final byte BLE_PACKET_FORMAT_VERSION = 0x01;

    /**
     * Response target (6 bytes, copied to ADV_IDX_TARGET) and ack target (16 bytes, copied into
     * the scan response), rebuilt from the device lists below.
     */
    private byte[] mDiscoveryRespTarget = null;
    private byte[] mDiscoveryRespAckTarget = null;

    /**
     * Requesters being answered (at most 3), devices whose responses arrived (at most 8, with net
     * types in the parallel list at the same index), and requesters that acknowledged this device
     * (at most 5). Each list is ordered least recently seen first.
     */
    private ArrayList<BtLastMacAddr> mDiscoveryDeviceList = new ArrayList<BtLastMacAddr>();
    private ArrayList<BtLastMacAddr> mDiscoveryRespDeviceList = new ArrayList<BtLastMacAddr>();
    private ArrayList<BtLastMacAddr> mDiscoveryRespAckDeviceList = new ArrayList<BtLastMacAddr>();
    private ArrayList<Integer> mDiscoveryDeviceNetTypeList = new ArrayList<Integer>();

    SconnListener.ICommandListener mCommandListener = null;

    /**
     * Keys of recently handled command requests, formed as the peer's P2P address followed by the
     * command id. At most 10 are kept, and they are used to drop repeats.
     */
    private ArrayList<String> mLastCmd = new ArrayList<String>();

    // 0: visible, 1: contacts only, 2: not visible
    private int mVisibilitySetting = 2;

    /**
     * Every method edits these buffers in place. A change reaches the air only when the work
     * handler next passes them to startAdv or setProbeData.
     */
    byte[] mAdvData = new byte[ADV_DATA_LEN];
    byte[] mResData = new byte[RES_DATA_LEN];

    private PowerManager mPowerManager = null;

    // //////// TIMER ///////////////////////////////
    private Timer mAutoScanTimer = null;
    /**
     * 15 s wait between the end of one discovery request round and the next automatic one.
     */
    private static final int BLE_AUTOSCAN_TIME = 15000;

    // //////// TIMER ///////////////////////////////

    private ArrayList<SconnectDevice> mPreDiscoveryDeviceList = null;
    /**
     * Devices that answered the current request round and those from the previous round. Their
     * difference at MSG_STOP_DISCOVERY_REQ_ADV produces onDeviceRemoved calls.
     */
    private ArrayList<SconnectDevice> mOldPreDiscoveryDeviceList = null;

    /**
     * Set when a new round starts, so only the first MSG_START_DISCOVERY_REQ_ADV of the round
     * starts a P2P find; refreshes from updateDiscAdv skip it.
     */
    private boolean mNeedP2pFind = false;

    /**
     * A command is advertised for 5 s and a discovery request for CMD_PERIOD + 2000 = 7 s. A
     * command request's P2P find may run 30 s, and a discovery response stops 3 s after the last
     * request that re-armed it.
     */
    private static final long CMD_PERIOD = 5000;
    private static final int CMD_REQ_TIMEOUT = 30000;
    private static final int BLE_RESP_PERIOD = 3000;

    /**
     * Whether the sender of the most recently parsed packet set FLAG_DEVICETYPE_P2P_SUPPORT. One
     * value is shared by all peers, so it follows the latest packet.
     */
    private boolean mSupportP2pResponse = true;

    /**
     * Receive-handler message id. It shares the value 1 with MSG_START_DISCOVERY_REQ_ADV, but the
     * two go to different handlers; MSG_SEND_CMD goes to the work handler.
     */
    private static final int MSG_RECEIVE_PREDISCOVERY_PACKET = 1;
    private static final int MSG_SEND_CMD = 10;

    private PreDiscoveryWorkHandler mPreDiscoveryWorkHandler = null;
    private PreDiscoveryReceiveHandler mPreDiscoveryReceiveHandler = null;

    /**
     * One thread serves both handlers, so packet parsing and advertising steps never run at the
     * same time.
     */
    private HandlerThread mHandlerThread = null;

    /**
     * Registers two receivers and a contact observer, so each instance needs a matching terminate.
     */
    public PreDiscoveryHelper(Context context) {
        DLog.v(TAG, "PreDiscoveryHelper", " -- ");

        mContext = context;

        mPowerManager = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);

        // The target arrays must exist before setVisibilityFromSystemDb. Its changeResponseSetting
        // writes into mDiscoveryRespTarget and calls updateAdvData, which already asks
        // SconnectManager for the P2P helper.
        mDiscoveryRespTarget = new byte[6];
        mDiscoveryRespAckTarget = new byte[16];

        setVisibilityFromSystemDb();

        mPreDiscoveryDeviceList = new ArrayList<SconnectDevice>();
        mOldPreDiscoveryDeviceList = new ArrayList<SconnectDevice>();

        initDiscoveryResp();
        initDiscoveryReq();

        setIntentFilter();

        getBluetoothAddress();

        for (int idx = 0; idx < mResData.length; idx++) {
            mResData[idx] = 0;
        }

        // Fills the fixed advertising fields and the name. The hash is refreshed later by the
        // contact observer, and the name by the name-change broadcast.
        initializeAdvData();

        // Both radios report packets to the same listener, which forwards them to the receive
        // handler.
        getBleHelper().setPreDiscoveryPacketListener(mPreDiscoveryPacketListener);
        getP2pHelper().setPreDiscoveryPacketListener(mPreDiscoveryPacketListener);

        mHandlerThread = new HandlerThread("PreDiscoveryWorkThread");
        mHandlerThread.start();

        mPreDiscoveryWorkHandler = new PreDiscoveryWorkHandler(mHandlerThread.getLooper());
        mPreDiscoveryReceiveHandler = new PreDiscoveryReceiveHandler(mHandlerThread.getLooper());
    }

    /**
     * Resets the responding side: zeroes the response target in the advertising block and empties
     * the requester and ack lists.
     */
    private void initDiscoveryResp() {
        for (int idx = 0; idx < mDiscoveryRespTarget.length; idx++) {
            mDiscoveryRespTarget[idx] = 0;
        }

        System.arraycopy(mDiscoveryRespTarget, 0, mAdvData, ADV_IDX_TARGET, mDiscoveryRespTarget.length);

        mDiscoveryDeviceList.clear();

        mDiscoveryRespAckDeviceList.clear();
    }

    /**
     * Resets the requesting side. The zeroed ack target is copied only when no command is pending,
     * because command fields occupy the same 16 scan-response bytes.
     */
    private void initDiscoveryReq() {
        for (int idx = 0; idx < mDiscoveryRespAckTarget.length; idx++) {
            mDiscoveryRespAckTarget[idx] = 0;
        }

        if ((mAdvData[5] & FLAG_PACKETINFO_CMD) == 0) {
            System.arraycopy(mDiscoveryRespAckTarget, 0, mResData, SCAN_IDX_ACK_TARGET, mDiscoveryRespAckTarget.length);
        }

        mDiscoveryRespDeviceList.clear();
        mDiscoveryDeviceNetTypeList.clear();
    }

    /**
     * Restarts the BLE scan (stop, then start) rather than ending it, and cancels the automatic
     * rescans.
     */
    public void stopCentral() {
        DLog.v(TAG, "stopCentral", " -- ");

        if (getBleHelper().isBleOn()) {
            getBleHelper().stopScan(false);
            getBleHelper().startScan();
        }
        stopAutoScanTimer();
    }

    public void stopScanForPopup() {
        DLog.v(TAG, "stopScanForPopup", " -- ");

        getBleHelper().stopScan(false);
        getBleHelper().startScan();
    }

    /**
     * Removes every pending message of both handlers, drops the listeners and receivers, and quits
     * the worker thread. Nothing in this class recreates that thread afterwards.
     */
    public void terminate() {
        DLog.v(TAG, "terminate", " -- ");
        mLastCmd.clear();

        if (mPreDiscoveryWorkHandler != null) {
            mPreDiscoveryWorkHandler.removeMessages(MSG_START_DISCOVERY_REQ_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_DISCOVERY_REQ_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_START_DISCOVERY_RESP_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_DISCOVERY_RESP_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_START_CMD_REQ_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_CMD_REQ_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_START_CMD_RESP_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_CMD_RESP_ADV);
            mPreDiscoveryWorkHandler.removeMessages(MSG_SEND_CMD);

            mPreDiscoveryReceiveHandler.removeMessages(MSG_RECEIVE_PREDISCOVERY_PACKET);
        }

        stopAutoScanTimer();

        mDiscoveryListener = null;
        mCommandListener = null;

        unregisterIntentFilter();

        mPreDiscoveryDeviceList.clear();
        mOldPreDiscoveryDeviceList.clear();

        mHandlerThread.quit();
        mHandlerThread = null;
    }

    /**
     * The helper is fetched from SconnectManager the first time it is needed and then reused.
     */
    private BleHelper getBleHelper() {
        if (mBleHelper == null) {
            mBleHelper = SconnectManager.getInstance().getBleHelper();
        }
        return mBleHelper;
    }

    private P2pHelper getP2pHelper() {
        if (mP2pHelper == null) {
            mP2pHelper = SconnectManager.getInstance().getP2pHelper();
        }
        return mP2pHelper;
    }

    public void setCommandListener(SconnListener.ICommandListener listener) {
        mCommandListener = listener;
    }

    /**
     * Copies up to six parsed bytes into mBtMac, leaving the rest zero when fewer arrive, and
     * keeps bytes 4 and 5 as this device's identifier. When parsing gives null it returns false
     * and leaves mMyBtMac unchanged.
     */
    private boolean getBluetoothAddress() {
        String btMacAddress = NetUtil.getBtMacAddress();

        byte[] btMac = NetUtil.parseMacAddressToByte(btMacAddress);

        if (btMac != null) {
            if (btMac.length < 6) {
                System.arraycopy(btMac, 0, mBtMac, 0, btMac.length);
            } else {
                System.arraycopy(btMac, 0, mBtMac, 0, 6);
            }

            mMyBtMac = new byte[2];
            mMyBtMac[0] = mBtMac[4];
            mMyBtMac[1] = mBtMac[5];

            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets or clears the given bits and rewrites the two-byte field high byte first. For example,
     * adding 0x0102 to an empty mask writes 0x01 then 0x02; the change goes out with the next
     * advertisement.
     */
    public void setServiceType(int type, boolean isAdd) {
        if (isAdd) {
            mServiceType |= type;
        } else {
            mServiceType &= (~type);
        }

        mAdvData[ADV_IDX_SERVICE_TYPE] = (byte) (mServiceType >> 8);
        mAdvData[ADV_IDX_SERVICE_TYPE + 1] = (byte) (mServiceType);
    }

    public int getServiceType() {
        return mServiceType;
    }

    /**
     * Scans in central mode and starts a request round. The P2P helper gets the same listener, so
     * P2P results reach the caller too.
     */
    @Override
    public void startDiscovery(SconnListener.IDeviceDiscoveryListener l) {
        DLog.i(TAG, "startDiscovery", " -- ");

        mDiscoveryListener = l;
        getBleHelper().startScan();
        getBleHelper().setCentralRunningMode(true);
        getP2pHelper().setDiscoveryListener(l);
        getP2pHelper().setDeviceSelectMode(false);

        startDiscAdv();

        DLog.s(TAG, "startDiscovery Hash ***", Util.byteToString(hash_byte) + " : " + Util.byteToString(hash2_byte));
    }

    /**
     * Ends the request advertisement only if one is running. A response or command in progress is
     * left to its own stop timers.
     */
    @Override
    public void stopDiscovery() {
        DLog.i(TAG, "stopDiscovery", " -- ");

        stopDiscAdv();
        getBleHelper().setCentralRunningMode(false);
        getP2pHelper().clearDiscoveryListener();

        mDiscoveryListener = null;
    }

    @Override
    public ArrayList<SconnectDevice> getDeviceList() {
        return null;
    }

    @Override
    public boolean checkEnabledNetwork() {
       return true;
    }

    /**
     * Scheduled only while the screen is on and central mode runs. It fires 15 s after a request
     * round ends and starts another 7 s round, whose stop restarts this timer, so rounds repeat
     * about every 22 s. The Timer thread is a daemon that posts to the work handler.
     */
    private void startAutoScanTimer() {
        if (mPowerManager.isScreenOn() && SconnectManager.getInstance() != null
                && SconnectManager.getInstance().isCentralRunning()) {
            stopAutoScanTimer();
            DLog.d(TAG, "startAutoScanTimer", BLE_AUTOSCAN_TIME / 1000 + " seconds");
            mAutoScanTimer = new Timer(true);
            mAutoScanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    DLog.i(TAG, "TimerTask", "RUN BLE DISCOVERY by AUTO-SCAN TIMER");
                    initDiscoveryReq();
                    mPreDiscoveryDeviceList.clear();

                    mNeedP2pFind = true;

                    mPreDiscoveryWorkHandler.removeMessages(MSG_START_DISCOVERY_REQ_ADV);
                    mPreDiscoveryWorkHandler.sendEmptyMessage(MSG_START_DISCOVERY_REQ_ADV);

                    mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_DISCOVERY_REQ_ADV);
                    mPreDiscoveryWorkHandler.sendEmptyMessageDelayed(MSG_STOP_DISCOVERY_REQ_ADV,
                            (CMD_PERIOD + 2000));
                }
            }, BLE_AUTOSCAN_TIME);
        }
    }

    private void stopAutoScanTimer() {
        if (mAutoScanTimer != null) {
            mAutoScanTimer.cancel();
            mAutoScanTimer = null;
        }
    }

    /**
     * Starts a fresh round. Command data is cleared unless a command is still advertising, ack
     * state and both device lists are reset, and start is posted now with stop 7 s later. Because
     * the old list is empty too, nothing is reported removed after this round.
     */
    private void startDiscAdv() {
        stopAutoScanTimer();

        clearCmdData();
        initDiscoveryReq();
        mPreDiscoveryDeviceList.clear();
        mOldPreDiscoveryDeviceList.clear();

        mNeedP2pFind = true;

        mPreDiscoveryWorkHandler.removeMessages(MSG_START_DISCOVERY_REQ_ADV);
        mPreDiscoveryWorkHandler.sendEmptyMessage(MSG_START_DISCOVERY_REQ_ADV);

        mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_DISCOVERY_REQ_ADV);
        mPreDiscoveryWorkHandler.sendEmptyMessageDelayed(MSG_STOP_DISCOVERY_REQ_ADV,
                (CMD_PERIOD + 2000));
    }

    /**
     * Re-posts only the start, so the request is advertised again with the current ack target
     * while the pending stop keeps its original time.
     */
    private void updateDiscAdv() {
        mPreDiscoveryWorkHandler.removeMessages(MSG_START_DISCOVERY_REQ_ADV);
        mPreDiscoveryWorkHandler.sendEmptyMessage(MSG_START_DISCOVERY_REQ_ADV);
    }

    private void stopDiscAdv() {

        if (mIsDiscoveryReqRunning) {
            mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_DISCOVERY_REQ_ADV);
            mPreDiscoveryWorkHandler.sendEmptyMessage(MSG_STOP_DISCOVERY_REQ_ADV);
        }

    }

    /**
     * Handles in-app broadcasts. A waiting-cancel becomes a cancel command to the listed
     * addresses, and an accept result becomes a confirm command back to the requester.
     */
    private final BroadcastReceiver mLocalBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.samsung.android.sconnect.central.WAITING_CANCEL".equals(action)) {
                DLog.w(TAG, "mLocalBleReceiver", "ACTION_C_WAITING_CANCEL");

                String id = intent.getStringExtra("KEY");
                ArrayList<String> addr = intent.getStringArrayListExtra("ADDRESSLIST");
                if (addr != null) {
                    sendCancelCommand(id, addr);
                }
            } else if ("com.samsung.android.sconnect.periph.ACCEPT_RESULT".equals(action)) {
                DLog.i(TAG, "mLocalBleReceiver", "ACTION_P_ACCEPT_RESULT");
                boolean result = intent.getBooleanExtra("RES", false);
                String id = intent.getStringExtra("KEY");
                String address = intent.getStringExtra("ADDRESS");

                // For an accepted request the P2P side is prepared before confirming. A rejected
                // request goes straight to a confirm carrying 0.
                if (result) {
                    int cmd = intent.getIntExtra("CMD", 0);
                    if (cmd == 17) {
                        //Emeeting Request.
                        DLog.d(TAG, "mLocalBleReceiver", "ACTION_P_ACCEPT_RESULT : ACTION_ASK_TO_EMEET");
                    } else if ((cmd == 80 && getP2pHelper().needToDisconnectOnPeriph(
                            intent.getStringExtra("ADDRESS")))
                            || getP2pHelper().needToDisconnect(intent.getStringExtra("ADDRESS"))) {
                        // When an existing P2P group must be dropped first, the confirm is posted
                        // as MSG_SEND_CMD 1.5 s later and this path returns, so only that delayed
                        // message sends it.
                        DLog.d(TAG, "mLocalBleReceiver", "ACTION_P_ACCEPT_RESULT : removeGroup");
                        getP2pHelper().removeGroup(false);

                        Message msg2 = mPreDiscoveryWorkHandler.obtainMessage(MSG_SEND_CMD);
                        msg2.obj = intent;
                        if (mPreDiscoveryWorkHandler == null) {
                            DLog.w(TAG, "mLocalBleReceiver", "mAdvActHandler==null");
                        } else {
                            mPreDiscoveryWorkHandler.sendMessageDelayed(msg2, 1500);
                        }
                        return;
                    } else if (!getP2pHelper().checkConnected(address)) {
                        DLog.d(TAG, "mLocalBleReceiver", "ACTION_P_ACCEPT_RESULT : waitingPeer");
                        getP2pHelper().waitingPeer();
                    }
                }
                sendConfirmCommand(id, address, result);
            }
        }
    };

    /**
     * Screen off cancels automatic rescans, a device-name change rebuilds the advertising block,
     * and a settings change rereads visibility.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopAutoScanTimer();
            } else if ("com.android.settings.DEVICE_NAME_CHANGED".equals(action)) {
                initializeAdvData();
            } else if (action.equals("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED")) {
                DLog.d(TAG, "mReceiver", "com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
                setVisibilityFromSystemDb();
            }

        }
    };

    /**
     * new Handler() binds to the Looper of the thread running the constructor, so that thread must
     * have one. A contact change empties the contact cache, whose hash-to-number results may be
     * stale, and recomputes this device's own hash.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            DLog.d(TAG, "mContentObserver", "Contact Data changed");
            mContactCache.clear();
            updateMyDeviceInfo();
        }
    };

    /**
     * Registers two receivers and one observer. unregisterIntentFilter undoes all three and is
     * reached only from terminate.
     */
    private void setIntentFilter() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.samsung.android.sconnect.central.WAITING_CANCEL");
        localIntentFilter.addAction("com.samsung.android.sconnect.periph.ACCEPT_RESULT");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocalBleReceiver,
                localIntentFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.android.settings.DEVICE_NAME_CHANGED");
        intentFilter.addAction("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED");
        mContext.registerReceiver(mBleReceiver, intentFilter);

        mContext.getContentResolver().registerContentObserver(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, true,
                mContentObserver);
    }

    private void unregisterIntentFilter() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalBleReceiver);
        mContext.unregisterReceiver(mBleReceiver);
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    // mDiscoveryDeviceList
    private boolean isNewDiscoveryDevice(byte[] btMac) {
        // Keeps up to three requesters, least recently seen first. A new one evicts the oldest
        // when the list is full and rewrites the response target; for example [A,B,C] plus D gives
        // [B,C,D] and the target B4 B5 C4 C5 D4 D5. A known one moves to the end, and the method
        // returns false without rewriting.
        boolean toBeUpdate = false;
        BtLastMacAddr lBtLastMacAddr = new BtLastMacAddr(
                btMac[4], btMac[5]);

        int lPos = mDiscoveryDeviceList.indexOf(lBtLastMacAddr);
        if (lPos == -1) { // new device
            DLog.d(TAG, "isNewDiscoveryDevice", "indexOf : not exist");
            if (mDiscoveryDeviceList.size() >= 3) {
                DLog.w(TAG, "isNewDiscoveryDevice", "indexOf : not exist && 3");
                mDiscoveryDeviceList.remove(0);
            }
            mDiscoveryDeviceList.add(lBtLastMacAddr);
            toBeUpdate = true;
        } else {
            DLog.d(TAG, "isNewDiscoveryDevice", "indexOf : exist");
            if (mDiscoveryDeviceList.size() > 3) {
                DLog.w(TAG, "isNewDiscoveryDevice", "indexOf : exist && 3");
            }

            mDiscoveryDeviceList.remove(lPos);
            mDiscoveryDeviceList.add(lBtLastMacAddr);
        }

        if (toBeUpdate) {
            int i = 0;
            for (BtLastMacAddr target : mDiscoveryDeviceList) {
                byte[] targetbyte = target.get2Byte();
                for (Byte addr : targetbyte) {
                    mDiscoveryRespTarget[i++] = addr;
                }
            }

            updateRespTarget();
            return true;
        } else {
            return false;
        }
    }

    /**
     * check if this packet is for me.
     *
     * @param target response target of the received packet
     * @return true if it is my packet
     */
    private boolean checkForRespTarget(byte[] target) {
        if (target == null) {
            return false;
        } else if (Util.byteToString(target).equals("ffffffffffff")) {
            DLog.i(TAG, "checkForRespTarget", "not contact only");
            return true;
        } else if (mMyBtMac != null || getBluetoothAddress()) {
            for (int i = 0; i < 6; i += 2) {
                if ((mMyBtMac[0] == target[i]) && (mMyBtMac[1] == target[i + 1])) {
                    DLog.i(TAG, "checkForRespTarget", "my addr!!!");
                    return true;
                }
            }
        }
        return false;
    }

    // mDiscoveryRespDeviceList
    private int isNewDiscoveryRespDevice(byte[] btMac, int netType, String name) {
        // Returns 1 for a device not yet listed, 2 for a listed device first seen over BLE, and 0
        // otherwise. A new device evicts the oldest when eight are held and rewrites the 16-byte
        // ack target at two bytes per device. A known one moves to the end together with its net
        // type.
        BtLastMacAddr lBtLastMacAddr = new BtLastMacAddr(
                btMac[4], btMac[5]);

        int lPos = mDiscoveryRespDeviceList.indexOf(lBtLastMacAddr);

        if (lPos == -1) { // new device
            DLog.d(TAG, "isNewDiscoveryRespDevice", "indexOf : not exist");

            if (mDiscoveryRespDeviceList.size() >= 8) {
                DLog.w(TAG, "isNewDiscoveryRespDevice", "indexOf : not exist && 8");

                mDiscoveryRespDeviceList.remove(0);
                mDiscoveryDeviceNetTypeList.remove(0);
            }
            mDiscoveryRespDeviceList.add(lBtLastMacAddr);
            mDiscoveryDeviceNetTypeList.add(netType);

            int i = 0;
            for (BtLastMacAddr target : mDiscoveryRespDeviceList) {
                byte[] targetbyte = target.get2Byte();
                for (Byte addr : targetbyte) {
                    mDiscoveryRespAckTarget[i++] = addr;
                }
            }
            updateAckTarget();

            return 1;
        } else {
            DLog.d(TAG, "isNewDiscoveryRespDevice", "indexOf : exist");
            if (mDiscoveryRespDeviceList.size() > 8) {
                DLog.w(TAG, "isNewDiscoveryRespDevice", "indexOf : exist && 8");
            }

            int res = 0;
            // found over BLE before: a P2P packet carrying a name updates it
            if (mDiscoveryDeviceNetTypeList.get(lPos) == 8) {
                // Once a named P2P packet has replaced the stored BLE type with 2, later hits
                // return 0, so the name update is reported only once.
                res = 2;
                if (netType == 2 && name != null) {
                    mDiscoveryDeviceNetTypeList.set(lPos, netType);
                }
            }

            // Moves the net type to the end in step with the address below, keeping both lists
            // index-aligned.
            mDiscoveryDeviceNetTypeList.add(mDiscoveryDeviceNetTypeList.remove(lPos));
            mDiscoveryRespDeviceList.remove(lPos);
            mDiscoveryRespDeviceList.add(lBtLastMacAddr);
            return res;
        }
    }

    /**
     * True when every requester being answered appears among the acks. An empty requester list
     * also gives true.
     */
    private boolean isReceiveAllAck() {
        boolean res = false;
        DLog.e(TAG, "isReceiveAllAck", "mDiscoveryDeviceList : " + mDiscoveryDeviceList);
        DLog.e(TAG, "isReceiveAllAck", "mDiscoveryRespAckDeviceList : " + mDiscoveryRespAckDeviceList);
        for (BtLastMacAddr addr : mDiscoveryDeviceList) {
            if (mDiscoveryRespAckDeviceList.indexOf(addr) == -1) {
                res = true;
            }
        }

        return !res;
    }

    /**
     * Looks for this device's tail in any of the eight two-byte slots; the target must hold at
     * least 16 bytes.
     */
    private boolean checkForAckTarget(byte[] target) {

        if (mMyBtMac == null) {
            if (getBluetoothAddress() == false) {
                return false;
            }
        }

        for (int i = 0; i < 16; i += 2) {
            if ((mMyBtMac[0] == target[i]) && (mMyBtMac[1] == target[i + 1])) {
                DLog.i(TAG, "checkForAckTarget", "my addr!!!");
                return true;
            }
        }

        return false;
    }

    // mDiscoveryRespAckDeviceList
    private void addDiscoveryRespAckDevice(byte[] btMac) {
        // Keeps up to five acknowledging requesters, least recently seen first. A repeat moves to
        // the end, and a new one evicts the oldest when the list is full.
        BtLastMacAddr lBtLastMacAddr = new BtLastMacAddr(
                btMac[4], btMac[5]);

        int lPos = mDiscoveryRespAckDeviceList.indexOf(lBtLastMacAddr);

        if (lPos == -1) { // new device
            DLog.d(TAG, "isNewDiscoveryRespAckDevice",
                    "indexOf : not exist");

            if (mDiscoveryRespAckDeviceList.size() >= 5) {
                DLog.w(TAG, "isNewDiscoveryRespAckDevice",
                        "indexOf : not exist && 5");

                mDiscoveryRespAckDeviceList.remove(0);
            }
            mDiscoveryRespAckDeviceList.add(lBtLastMacAddr);
        } else {
            DLog.d(TAG, "isNewDiscoveryRespAckDevice", "indexOf : exist");
            if (mDiscoveryRespAckDeviceList.size() > 5) {
                DLog.w(TAG, "isNewDiscoveryRespAckDevice",
                        "indexOf : exist && 5");
            }

            mDiscoveryRespAckDeviceList.remove(lPos);
            mDiscoveryRespAckDeviceList.add(lBtLastMacAddr);
        }
    }

    public void sendGroupVoiceTalkCommand(String id, String target, String roomId) {
        // roomId => BSSID
        byte[] bssid = NetUtil.parseMacAddressToByte(roomId);
        // The BSSID bytes are the command data, and updateCmdData writes them directly after the
        // target for this command type.
        sendCommand(id, target, 8, bssid);
    }

    public void sendGroupShareCommand(String id, String target, String bssidAddr, int contentType) {
        // Command data is the BSSID followed by one content-type byte, and nothing is sent if
        // bssidAddr does not parse. With a target that parses to 6 bytes, the BSSID lands on bytes
        // 21..26 and the type on byte 27, where the receiver reads it.
        byte[] bssid = NetUtil.parseMacAddressToByte(bssidAddr);
        byte[] cmdData = null;
        if (bssid != null) {
            cmdData = new byte[bssid.length + 1];
            System.arraycopy(bssid, 0, cmdData, 0, bssid.length);
            cmdData[bssid.length] = (byte) contentType;
            sendCommand(id, target, 14, cmdData);
        } else {
            DLog.e(TAG, "sendGroupShareCommand", "bssid data is null");;
        }
    }

    public void sendEmeetCommand(String id, String target) {
        sendCommand(id, target, 17, null);
    }

    public void sendSideSyncReqCommand(String id, String target) {
        sendCommand(id, target, 16, null);
    }

    public void sendRVFCommand(String id, String target) {
        sendCommand(id, target, 4, null);
    }

    /**
     * Two data bytes hold the type and the count capped at 255. For example, 300 files go out as
     * 255, which the receiver reads back unsigned. The target joins the last three octets of each
     * 17-character address with colons, and the first malformed entry stops the loop, keeping only
     * the addresses before it.
     */
    public void sendFileShareCommand(String id, ArrayList<String> targetList, int type, int count, boolean isGroupOwner) {
        byte[] data = new byte[2];
        int cnt = count;
        if (cnt > 255) {
            cnt = 255;
        }
        data[0] = (byte) type;
        data[1] = (byte) cnt;

        String target = null;
        for (String device : targetList) {
            if (device != null && device.length() == 17) {
                if (target == null) {
                    // For AA:BB:CC:DD:EE:FF this keeps DD:EE:FF; a second device appends its own
                    // three octets after another colon.
                    target = device.substring(device.length() - 8, device.length());
                } else {
                    target += ":" +
                            device.substring(device.length() - 8, device.length());
                }
            } else {
                DLog.w(TAG, "sendFileShareCommand", "Invalid target");
                break;
            }
        }

        // The group-owner flag only chooses type 80 or 0; the receiver builds the same request for
        // both.
        if (isGroupOwner) {
            // It is File share req from mobile GO Device.
            sendCommand(id, target, 80, data);
        } else {
            sendCommand(id, target, 0, data);
        }
    }

    /**
     * Builds the target as sendFileShareCommand does and sends type 99 with no data, through the
     * command-response path.
     */
    public void sendCancelCommand(String id, ArrayList<String> addressList) {

        String target = null;
        for (String device : addressList) {
            if (device != null && device.length() == 17) {
                if (target == null) {
                    target = device.substring(device.length() - 8, device.length());
                } else {
                    target += ":" +
                            device.substring(device.length() - 8, device.length());
                }
            } else {
                DLog.w(TAG, "sendFileShareCommand", "Invalid target");
                break;
            }
        }

        sendCommand(id, target, 99, null);
    }

    /**
     * One data byte, 1 for accepted and 0 for rejected; the receiver treats only 1 as accepted.
     */
    public void sendConfirmCommand(String id, String target, boolean res) {
        byte [] data = new byte[1];
        if (res) {
            data[0] = 1;
        } else {
            data[0] = 0;
        }
        sendCommand(id, target, 98, data);
    }

    /**
     * The pending stop is removed before the buffers change, so an earlier command's stop cannot
     * clear the new data, and the start message then re-arms the stop CMD_PERIOD later. A second
     * command within that window overwrites the first in the scan response.
     */
    private void sendCommand(String id, String target, int cmd, byte[] cmdData) {
        // cancel and confirm are sent as command responses
        if (cmd == 99 || cmd == 98) {
            mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_CMD_RESP_ADV);
            updateCmdData(id, cmd, cmdData, target);
            mPreDiscoveryWorkHandler.sendEmptyMessage(MSG_START_CMD_RESP_ADV);
        } else {
            mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_CMD_REQ_ADV);
            updateCmdData(id, cmd, cmdData, target);
            mPreDiscoveryWorkHandler.sendEmptyMessage(MSG_START_CMD_REQ_ADV);
        }

    }

    public void stopCmdRequest() {
        getP2pHelper().clearProbeData();
    }

    /**
     * Rebuilds the fixed fields of the advertising block and the name in the scan response. The
     * packet-info byte is overwritten as a whole, so RESPMODE and CMD are cleared here, and
     * RESPMODE returns at the next updateAdvData.
     */
    private void initializeAdvData() {
        DLog.d(TAG, "initializeAdvData", "");
        String deviceName = Util.getDeviceName(mContext);
        byte[] name = null;
        int idx = 0;
        int len = deviceName.length();
        if (len > 13) {
            len = 13;
        }

        // shorten the name until its encoded form fits into 13 bytes
        do {
            // Each pass drops one more character from the end until the encoding fits 13 bytes. In
            // UTF-8, the Android default, a 13-character name with one three-byte character takes
            // 15 bytes; cutting two ASCII characters from the end brings it to 13.
            name = deviceName.substring(0, (len - idx)).getBytes();
            DLog.v(TAG, "initializeAdvData", "name: " + new String(name) + "(" + name.length + ")");
            idx++;
        } while (name.length > 13);

        DLog.d(TAG, "initializeAdvData", "name selected: " + new String(name) + "(" + name.length + ")");

        // The phone number's hash and check bytes let contacts recognise this device. Without a
        // number, the previous static values stay.
        String phoneNumber = Util.getMyMobileNumber(mContext);
        if (phoneNumber != null) {
            String myNumber = Util.cutNumber(phoneNumber);
            hash_byte = Hash.getSipHashByte(myNumber);
            hash2_byte = Hash.getDataCheckByte(myNumber);
            DLog.s(TAG, "initializeAdvData Hash ***", phoneNumber + ":" + Util.byteToString(hash_byte) + " : " + Util.byteToString(hash2_byte));
        }

        byte[] address = NetUtil.parseMacAddressToByte(NetUtil.getP2pMacAddress(mContext));

        idx = 0;
        // Bytes 0..4 hold the reserved byte, the manufacturer id, the service id and the two-byte
        // app id 0x0001.
        mAdvData[idx++] = 0;
        mAdvData[idx++] = MANUFACTURER_ID_SAMSUNG;
        mAdvData[idx++] = SERVICE_ID_SCONNECT;
        mAdvData[ADV_IDX_APP_ID] = 0;
        mAdvData[ADV_IDX_APP_ID + 1] = 1;

        if (mIsDiscoveryReqRunning) {
            mAdvData[ADV_IDX_PACKETINFO] = FLAG_PACKETINFO_SCANMODE;
        } else {
            mAdvData[ADV_IDX_PACKETINFO] = 0;
        }

        if (hash_byte != null) {
            System.arraycopy(hash_byte, 0, mAdvData, ADV_IDX_DEVICE_HASH, ADV_LEN_DEVICE_HASH);
        } else {
            DLog.v(TAG, "initializeAdvData Hash ***", "hash is null");
        }

        int scTypes = getServiceType();

        // For Phone:1 / For Tablet:2
        if (SystemProperties.get("ro.build.characteristics").contains("tablet")) {
            mAdvData[ADV_IDX_DEVICE_TYPE] = 2;
        } else {
            mAdvData[ADV_IDX_DEVICE_TYPE] = 1;
        }

        mAdvData[ADV_IDX_SERVICE_TYPE] = (byte) (scTypes >> 8);
        mAdvData[ADV_IDX_SERVICE_TYPE + 1] = (byte) (scTypes);

        // The BLE advertisement carries this device's own P2P address; the P2P copies replace it
        // with mBtMac.
        if (address != null) {
            System.arraycopy(address, 0, mAdvData, ADV_IDX_P2P_MAC, ADV_LEN_P2P_MAC);
        } else {
            DLog.v(TAG, "initializeAdvData", "address is null");
        }

        if (hash2_byte != null) {
            System.arraycopy(hash2_byte, 0, mAdvData, ADV_IDX_CRC, ADV_LEN_CRC);
        } else {
            DLog.v(TAG, "initializeAdvData", "hash2 is null");
        }

        // The name field is zeroed first, so a shorter name ends in zero bytes, which the receiver
        // treats as its end.
        for (int i = 0; i < SCAN_LEN_NAME; i++) {
            mResData[i + SCAN_IDX_NAME] = 0;
        }

        if (name.length > 13) {
            System.arraycopy(name, 0, mResData, SCAN_IDX_NAME, SCAN_LEN_NAME);
        } else {
            System.arraycopy(name, 0, mResData, SCAN_IDX_NAME, name.length);
        }

    }

    // when contact data changed, update sip hash
    private void updateMyDeviceInfo() {
        // Only the buffer bytes change here; the new hash goes out with the next advertisement.
        String phoneNumber = Util.getMyMobileNumber(mContext);
        if (phoneNumber != null) {
            String myNumber = Util.cutNumber(phoneNumber);
            hash_byte = Hash.getSipHashByte(myNumber);
            hash2_byte = Hash.getDataCheckByte(myNumber);
            DLog.s(TAG, "updateMyDeviceInfo Hash ***", phoneNumber + ":" + Util.byteToString(hash_byte) + " : " + Util.byteToString(hash2_byte));
        }

        if (hash_byte != null) {
            System.arraycopy(hash_byte, 0, mAdvData, ADV_IDX_DEVICE_HASH, ADV_LEN_DEVICE_HASH);
        } else {
            DLog.v(TAG, "updateMyDeviceInfo Hash ***", "hash is null");
        }

        if (hash2_byte != null) {
            System.arraycopy(hash2_byte, 0, mAdvData, ADV_IDX_CRC, ADV_LEN_CRC);
        } else {
            DLog.v(TAG, "initializeAdvData", "hash2 is null");
        }
    }

    /**
     * Acts only when neither a command request nor a command response is advertising. It zeroes
     * the 16 command bytes, which also zeroes the ack target sharing them, and clears the CMD
     * flag. The stop messages clear their running flag first, so the call takes effect there.
     */
    private void clearCmdData() {
        if (!mIsCommandReqRunning && !mIsCommandRespRunning) {
            DLog.d(TAG, "clearCmdData", "reset");
            for (int i = 0; i < SCAN_LEN_ACKTARGET; i++) {
                mResData[i + SCAN_IDX_CMD_ID] = 0;
            }

            mAdvData[ADV_IDX_PACKETINFO] &= ~(FLAG_PACKETINFO_CMD);
        }
    }

    /**
     * Writes a command into the shared 16-byte area, sets the CMD flag and sets or clears the P2P
     * support bit. The id string must parse as a byte (-128..127), or Byte.valueOf throws
     * NumberFormatException.
     */
    private void updateCmdData(String id, int cmd, byte[] cmdData, String target) {
        int cmdDataLen = 0;
        int addrLen = 0;

        DLog.d(TAG, "updateCmdData", id + "(" + cmd + ")");

        if (cmdData != null) {
            cmdDataLen = cmdData.length;
        }

        byte[] address = NetUtil.parseMacAddressToByte(target);

        // The target field holds 12 bytes, so a longer list keeps its first four tails.
        if (address != null) {
            addrLen = Math.min(address.length, SCAN_LEN_CMDTARGET);
        }

        mAdvData[ADV_IDX_PACKETINFO] |= FLAG_PACKETINFO_CMD;
        if (getP2pHelper().isPossibleP2pProbe()) {
            mAdvData[ADV_IDX_DEVICE_TYPE] |= FLAG_DEVICETYPE_P2P_SUPPORT;
        } else {
            mAdvData[ADV_IDX_DEVICE_TYPE] &= (~FLAG_DEVICETYPE_P2P_SUPPORT);
        }

        mResData[SCAN_IDX_CMD_ID] = Byte.valueOf(id);
        mResData[SCAN_IDX_CMD_TYPE] = (byte) cmd;
        if (address != null) {
            System.arraycopy(address, 0, mResData, SCAN_IDX_CMD_TARGET, addrLen);
        }

        // group voice talk and group play carry the BSSID right after the target
        if (cmd != 8 &&
                cmd != 14) {
            // For the other commands the unused target bytes are zeroed, so three tails (9 bytes)
            // leave bytes 24..26 at zero, and the data goes to bytes 27..28.
            for (int i = addrLen; i < 12; i++) {
                mResData[i + SCAN_IDX_CMD_TARGET] = 0;
            }
            if (cmdDataLen > 0) {
                System.arraycopy(cmdData, 0, mResData, SCAN_IDX_CMD_DATA, cmdDataLen);
            }
        } else {
            if (cmdDataLen > 0) {
                System.arraycopy(cmdData, 0, mResData, addrLen + SCAN_IDX_CMD_TARGET, cmdDataLen);
            }
        }
    }

    /**
     * Derives three flags from the current state: SCANMODE from the request flag, RESPMODE when
     * visible to everyone, and the P2P support bit. It is called after each flag change and before
     * each advertisement restart.
     */
    private void updateAdvData() {
        DLog.v(TAG, "updateAdvData", "");
        if (mIsDiscoveryReqRunning) {
            mAdvData[5] |= FLAG_PACKETINFO_SCANMODE;
        } else {
            mAdvData[5] &= (~FLAG_PACKETINFO_SCANMODE);
        }

        if (mVisibilitySetting == 0) {
            mAdvData[5] |= FLAG_PACKETINFO_RESPMODE;
        } else {
            mAdvData[5] &= (~FLAG_PACKETINFO_RESPMODE);
        }

        if (getP2pHelper().isPossibleP2pProbe()) {
            mAdvData[ADV_IDX_DEVICE_TYPE] |= FLAG_DEVICETYPE_P2P_SUPPORT;
        } else {
            mAdvData[ADV_IDX_DEVICE_TYPE] &= (~FLAG_DEVICETYPE_P2P_SUPPORT);
        }
    }

    private void updateRespTarget() {
        DLog.v(TAG, "updateRespTarget", "");
        System.arraycopy(mDiscoveryRespTarget, 0, mAdvData, ADV_IDX_TARGET, mDiscoveryRespTarget.length);

    }

    private void updateAckTarget() {
        DLog.v(TAG, "updateAckTarget", "");
        // Skipped while a command is pending, since the command owns those bytes.
        if ((mAdvData[5] & FLAG_PACKETINFO_CMD) == 0) {
            System.arraycopy(mDiscoveryRespAckTarget, 0, mResData, SCAN_IDX_CMD_ID, mDiscoveryRespAckTarget.length);
        }
    }

    /**
     * Runs for every parsed packet, before the screen check, and acts only when the sender set the
     * CMD flag. Command bytes sit at 26 plus their scan-response offset, so the id is byte 39 and
     * the type byte 40. Cancels and confirms are handled directly; other commands become an
     * AcceptDialog intent handed to the command listener.
     */
    private void handleCmdData(String bdname, String btMacAddr, int deviceType, String p2pMac,
            byte[] sConnectData, String number) {
        if ((sConnectData[ADV_IDX_PACKETINFO] & FLAG_PACKETINFO_CMD) == 0) {
            return;
        }

        // command fields follow the advertising data in the received packet
        byte id = sConnectData[ADV_DATA_LEN + SCAN_IDX_CMD_ID];
        byte cmd = sConnectData[ADV_DATA_LEN + SCAN_IDX_CMD_TYPE];
        String bssidAddr = null;
        String cmdTargetAddr = null;

        // Commands other than the two BSSID ones read all 12 target bytes. Those two read 6 target
        // bytes and then a 6-byte BSSID.
        if (cmd != 8 && cmd != 14) {
            byte[] cmdTarget = new byte[SCAN_LEN_CMDTARGET];
            System.arraycopy(sConnectData, ADV_DATA_LEN + SCAN_IDX_CMD_TARGET, cmdTarget, 0, SCAN_LEN_CMDTARGET);
            cmdTargetAddr = NetUtil.parseMacAddressToString(cmdTarget);
        } else {
            byte[] cmdTarget = new byte[6];
            System.arraycopy(sConnectData, ADV_DATA_LEN + SCAN_IDX_CMD_TARGET, cmdTarget, 0, 6);
            cmdTargetAddr = NetUtil.parseMacAddressToString(cmdTarget);

            byte[] bssid = new byte[SCAN_LEN_CMDBSSID];
            System.arraycopy(sConnectData, ADV_DATA_LEN + SCAN_IDX_CMD_TARGET + cmdTarget.length, bssid, 0,
                    SCAN_LEN_CMDBSSID);
            bssidAddr = NetUtil.parseMacAddressToString(bssid);
        }

        String myP2pMac = NetUtil.getP2pMacAddress(mContext);
        // the target holds only the last three bytes of each P2P address
        if (cmdTargetAddr == null || (myP2pMac != null && !cmdTargetAddr.contains(myP2pMac.substring(9)))) {
            DLog.w(TAG, "handleCmdData", "Ignore CMD- not for me " + cmdTargetAddr);
            return;
        }

        // A cancel carrying the id of this device's pending command clears it, if no command is
        // still advertising. The cancel is then forwarded in-app as REQUEST_CANCEL with the id as
        // its key.
        if (cmd == 99) {
            if (id == mResData[SCAN_IDX_CMD_ID]) {
                clearCmdData();
            }
            DLog.w(TAG, "handleCmdData", "ACTION_CANCEL : " + Util.byteToString(sConnectData));
            Intent cancel = new Intent("com.samsung.android.sconnect.periph.REQUEST_CANCEL");
            cancel.putExtra("KEY", Byte.toString(id));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(cancel);
        } else if (cmd == 98) {
            if (mCommandListener != null) {
                // Data byte 1 means accepted and any other value means rejected. Either result is
                // reported with the sender's P2P address.
                if (sConnectData[ADV_DATA_LEN + SCAN_IDX_CMD_DATA] == 1) {
                    DLog.d(TAG, "handleCmdData", "ACTION_CONFIRM - OK :" + Byte.toString(id));
                    mCommandListener.onConfirmed(Byte.toString(id), p2pMac);
                } else {
                    DLog.d(TAG, "handleCmdData", "ACTION_CONFIRM - REJECT : " + Byte.toString(id));
                    mCommandListener.onRejected(Byte.toString(id), p2pMac);
                }
            } else {
                DLog.w(TAG, "handleCmdData", "ACTION_CONFIRM - No listener : ");
            }

            if (id == mResData[SCAN_IDX_CMD_ID]) {
                clearCmdData();
            }
        } else {
            // A request stays on air for its whole period, so it can arrive many times, and only
            // the first copy per peer and id passes. The key list keeps the last 10, dropping the
            // oldest.
            if (mLastCmd != null) {
                if (mLastCmd.contains(p2pMac + Byte.toString(id))) {
                    DLog.w(TAG, "handleCmdData", "Ignore duplicated CMD : " + id);
                    return;
                }
                if (mLastCmd.size() == 10) {
                    mLastCmd.remove(0);
                    DLog.d(TAG, "handleCmdData", "mLastCmd size 5, remove(0)");
                }
                mLastCmd.add(p2pMac + Byte.toString(id));
                DLog.d(TAG, "handleCmdData", "add mLastCmd(" + id + ")");
            }

            DLog.w(TAG, "handleCmdData", "CMD packet ");
            // The dialog intent carries the id, the type, the sender's P2P address and one
            // RequestDeviceInfo for the sender. It is handed to the listener rather than started
            // here.
            Intent intent = new Intent(mContext, AcceptDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("KEY", Byte.toString(id));
            intent.putExtra("CMD", (int) cmd);
            intent.putExtra("ADDRESS", p2pMac);

            RequestDeviceInfo info = new RequestDeviceInfo(bdname, p2pMac, number, deviceType);
            ArrayList<RequestDeviceInfo> requestList = new ArrayList<RequestDeviceInfo>();
            requestList.add(info);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("DEVICE_INFO", requestList);
            intent.putExtras(bundle);

            switch (cmd) {
                case 0:
                case 80: {
                    // The content type is read signed, while the count is read as 0..255, matching
                    // the cap in sendFileShareCommand.
                    int contentType = sConnectData[ADV_DATA_LEN + SCAN_IDX_CMD_DATA];
                    int contentCount = sConnectData[ADV_DATA_LEN + SCAN_IDX_CMD_DATA + 1] & 0xff;
                    intent.putExtra("CONTENTTYPE", contentType);
                    intent.putExtra("COUNT", contentCount);
                    DLog.d(TAG, "handleCmdData", Byte.toString(id) + " ACTION_SEND_CURRENT_CONTENTS " + bdname
                            + " : " + contentType + "(" + contentCount + ")");
                    break;
                }
                case 4:
                    DLog.d(TAG, "handleCmdData", Byte.toString(id) + " ACTION_REMOTE_VIEW_FINDER " + bdname
                            + "(" + deviceType + ")");
                    break;
                case 8:
                    intent.putExtra("BSSID", bssidAddr);
                    DLog.d(TAG, "handleCmdData", Byte.toString(id) + " ACTION_GROUPVOICE_TALK_CREATE_ROOM "
                            + bdname + "(" + bssidAddr + ")");
                    break;
                case 14: {
                    int type = sConnectData[ADV_DATA_LEN + SCAN_IDX_CMD_DATA];
                    DLog.d(TAG, "handleCmdData", Byte.toString(id) + " ACTION_JOIN_TO_GROUP_PLAY " + bdname
                            + "(" + bssidAddr + ") [type]" + type);
                    intent.putExtra("BSSID", bssidAddr);
                    intent.putExtra("CONTENT_TYPE", type);
                    break;
                }
                case 16:
                    DLog.d(TAG, "handleCmdData", Byte.toString(id) + " ACTION_SIDESYNC_CONTROL from " + btMacAddr);
                    break;
                case 17:
                    DLog.d(TAG, "handleCmdData", Byte.toString(id) + " ACTION_ASK_TO_EMEET from " + btMacAddr);
                    intent.putExtra("BT_MAC_ADDRESS", btMacAddr);
                    break;
                // Unknown types return before reaching the listener, though their key is already
                // stored in mLastCmd.
                default:
                    DLog.d(TAG, "handleCmdData", "UNKNOWN CMD " + bdname + "(" + deviceType + ")");
                    return;
            }

            DLog.d(TAG, "handleCmdData", "onLeScan - cmd: " + cmd);
            if (mCommandListener != null) {
                mCommandListener.onRequestReceived(intent);
            }
        }
    }

    /**
     * Maps hash plus CRC in hex to the matched contact number, or to null for no match, so misses
     * are cached too. It is emptied when it holds more than 49 entries and on any contact change.
     */
    private HashMap<String, String> mContactCache = new HashMap<String, String>();

    /**
     * Parses one 55-byte packet per message and drives discovery responses, ack bookkeeping and
     * device reports from it.
     */
    class PreDiscoveryReceiveHandler extends Handler {

        public PreDiscoveryReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECEIVE_PREDISCOVERY_PACKET: {
                    PreDiscoveryPacket packet = (PreDiscoveryPacket) msg.obj;

                        int netType = packet.netType;
                        String deviceName = packet.name;
                        String addr = packet.addr;
                        byte[] sConnectData = packet.data;

                        // netType 8: BLE, 2: Wi-Fi P2P
                        if (netType == 8) {
                            DLog.i(TAG, "PreDiscoveryPacketListener", "netType : BLE");
                        } else {
                            DLog.i(TAG, "PreDiscoveryPacketListener", "netType : P2P");
                        }

                        String bdname = null;
                        String number = null;
                        int deviceType = 0;
                        String respTarget = null;
                        String ackTarget = null;
                        String p2pMac = null;
                        // Accepts only the full layout: 26 advertising bytes plus 29 scan-response
                        // bytes.
                        if (sConnectData.length != 55) {
                            DLog.w(TAG, "PreDiscoveryPacketListener", "data len " + sConnectData.length);
                            break;
                        }

                        byte packetInfo = sConnectData[5];

                        byte[] device_hash = new byte[3];
                        System.arraycopy(sConnectData, ADV_IDX_DEVICE_HASH, device_hash, 0, 3);

                        // For a device-type byte of 0x81 this gives type 1 and P2P support true.
                        // Masking with ~0x7f after promotion to int keeps only the sign bits,
                        // which equal -128 exactly when the high bit is set.
                        deviceType = (int) (sConnectData[ADV_IDX_DEVICE_TYPE] & 0x0f);
                        mSupportP2pResponse = (sConnectData[ADV_IDX_DEVICE_TYPE] & ~0x7f)
                                == FLAG_DEVICETYPE_P2P_SUPPORT ? true : false;

                        byte[] Servicetype = new byte[2];
                        System.arraycopy(sConnectData, ADV_IDX_SERVICE_TYPE, Servicetype, 0, 2);

                        byte[] mac = new byte[6];
                        System.arraycopy(sConnectData, ADV_IDX_P2P_MAC, mac, 0, 6);

                        // Over BLE the P2P address comes from the payload. Over P2P the frame
                        // address is the P2P address, and the payload slot carries the sender's
                        // Bluetooth address.
                        if (netType == 8) {
                            p2pMac = NetUtil.parseMacAddressToString(mac);
                        } else {
                            p2pMac = addr;
                        }

                        byte[] target = new byte[6];
                        System.arraycopy(sConnectData, ADV_IDX_TARGET, target, 0, 6);

                        respTarget = NetUtil.parseMacAddressToString(target);

                        byte[] device_hash2 = new byte[2];
                        System.arraycopy(sConnectData, ADV_IDX_CRC, device_hash2, 0, 2);

                        // A P2P packet that carries a name uses it. Otherwise the 13-byte name
                        // field is read and cut at the first zero byte.
                        if (netType == 8 || deviceName == null) {
                            byte[] name = new byte[13];
                            System.arraycopy(sConnectData, ADV_DATA_LEN + SCAN_IDX_NAME, name, 0, SCAN_LEN_NAME);

                            bdname = new String(name);

                            try {
                                for (int i = 0; i < name.length; i++) {
                                    String value = String.valueOf(name[i]);
                                    if (value.equals("0")) {
                                        bdname = new String(name, 0, i);
                                        DLog.d(TAG, "PreDiscoveryPacketListener", "Name changed to " + bdname);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                DLog.w(TAG, "PreDiscoveryPacketListener", "" + e);
                            }

                            // A name that filled all 13 bytes may have been shortened by the
                            // sender, so it is shown as 12 characters plus three dots.
                            if (bdname.length() == 13) {
                                bdname = bdname.substring(0, 12) + "...";
                            }
                        } else {
                            bdname = deviceName;
                        }

                        byte[] byte_ackTarget = new byte[16];
                        // The 16 bytes hold an ack target only when SCANMODE is set and CMD is
                        // clear. For packet info 0x08 they are read; for 0x0C or 0x00 the zero
                        // constant is used instead.
                        if ((packetInfo & (FLAG_PACKETINFO_CMD | FLAG_PACKETINFO_SCANMODE)) == FLAG_PACKETINFO_SCANMODE) {
                            int idx = ADV_DATA_LEN + SCAN_IDX_ACK_TARGET;
                            System.arraycopy(sConnectData, idx, byte_ackTarget, 0, byte_ackTarget.length);
                            ackTarget = NetUtil.parseMacAddressToString(byte_ackTarget);
                        } else {
                            System.arraycopy(ACK_TARGET_NONE, 0, byte_ackTarget, 0, ACK_TARGET_NONE.length);
                            ackTarget = NetUtil.parseMacAddressToString(byte_ackTarget);
                        }

                        String strHash = Util.byteToString(device_hash);
                        String strCRC = Util.byteToString(device_hash2);

                        String data = null; // for retrieve from ContactCache by using Hash & CRC
                        // Matching a hash against contacts queries the database, so results are
                        // cached by hash plus CRC.
                        if (mContactCache.containsKey(strHash + strCRC)) {
                            DLog.i(TAG, "PreDiscoveryPacketListener", "Find in ContactCache");
                            data = mContactCache.get(strHash + strCRC);
                        } else { // for updating connet cache data
                            DLog.i(TAG, "PreDiscoveryPacketListener", "Not Find in ContactCache");
                            data = Hash.retrieveDB(mContext, strHash, strCRC);

                            if (mContactCache.size() > 49) {
                                DLog.i(TAG, "PreDiscoveryPacketListener", "ContactCache Clear");
                                mContactCache.clear();
                            }
                            mContactCache.put(strHash + strCRC, data);
                            DLog.i(TAG, "PreDiscoveryPacketListener", "ContactCache size : " + mContactCache.size());
                        }

                        if (data == null) {
                            DLog.s(TAG, "PreDiscoveryPacketListener*****  find Contact (fail) :", data);
                        } else {
                            number = data;
                            DLog.s(TAG, "PreDiscoveryPacketListener*****  find Contact (Success) :", data);
                        }

                        DLog.s(TAG, "PreDiscoveryPacketListener", "PACKET INFO - name: " + bdname + "/PacketInfo :" + packetInfo
                                + "/RESP Target :" + respTarget + "/P2P :" + p2pMac + "/Number :" + number + "/ACK Target :" + ackTarget);

                        // Commands are handled even while the screen is off; the discovery steps
                        // below are not.
                        handleCmdData(bdname, addr, deviceType, p2pMac, sConnectData, number);

                        if (!mPowerManager.isScreenOn()) {
                            DLog.w(TAG, "PreDiscoveryPacketListener", "LCD OFF!! ignore Packet");
                            break;
                        }

                        // Peers are keyed by Bluetooth address, taken from the frame over BLE and
                        // from the payload's P2P slot over P2P.
                        byte[] btMac = null;
                        if (netType == 8) {
                            btMac = NetUtil.parseMacAddressToByte(addr);
                        } else {
                            btMac = mac;
                        }

                        if (btMac == null) {
                            DLog.w(TAG, "PreDiscoveryPacketListener", "btMac is Null");
                            break;
                        }

                        // The sender is running a discovery request. Unless central mode runs
                        // here, hidden mode ignores it, and contacts-only mode ignores senders
                        // whose hash matched no contact.
                        if ((packetInfo & FLAG_PACKETINFO_SCANMODE) != 0) {
                            DLog.i(TAG, "PreDiscoveryPacketListener", "FLAG_PACKETINFO_SCANMODE found!!");
                            boolean acceptRequest = true;

                            if (SconnectManager.getInstance().isCentralRunning() == false) {
                                if (mVisibilitySetting == 2) {
                                    DLog.i(TAG, "PreDiscoveryPacketListener",
                                            "ignore discovery, SETTING_NOT_VISIBLE!!");
                                    acceptRequest = false;
                                } else if (mVisibilitySetting == 1) {
                                    if (number == null) {
                                        DLog.i(TAG, "PreDiscoveryPacketListener",
                                                "ignore discovery, SETTING_ONLY_CONTACTS & not exist in my contact!!");
                                        acceptRequest = false;
                                    }
                                }
                            } else {
                                DLog.i(TAG, "PreDiscoveryPacketListener",
                                        "Accept discovery, Central Running!!");
                            }

                            if (acceptRequest) {

                                // Each accepted request re-arms the response stop. A response
                                // therefore ends BLE_RESP_PERIOD (3 s) after the last request, or
                                // at once when every requester has acked.
                                mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_DISCOVERY_RESP_ADV);

                                if (mIsDiscoveryRespRunning) {
                                    // The requester listed this device in its ack target, so it
                                    // already has the response. The ack is recorded, and the
                                    // response stops once every answered requester has acked.
                                    if (checkForAckTarget(byte_ackTarget)) {
                                        addDiscoveryRespAckDevice(btMac);

                                        if (isReceiveAllAck()) {
                                            mPreDiscoveryWorkHandler
                                                    .sendEmptyMessage(MSG_STOP_DISCOVERY_RESP_ADV);
                                        } else {
                                            mPreDiscoveryWorkHandler
                                                    .sendEmptyMessageDelayed(
                                                            MSG_STOP_DISCOVERY_RESP_ADV,
                                                            BLE_RESP_PERIOD);
                                        }

                                    } else {
                                        // A requester already listed only re-arms the stop. A new
                                        // one was just written into the response target; in the
                                        // restricted modes the response restarts at once so the
                                        // new target goes out, and in visible mode only the stop
                                        // is re-armed.
                                        if (!isNewDiscoveryDevice(btMac)) {
                                            // already scanning
                                            mPreDiscoveryWorkHandler.sendEmptyMessageDelayed(
                                                    MSG_STOP_DISCOVERY_RESP_ADV, BLE_RESP_PERIOD);
                                        } else {
                                            if (mVisibilitySetting == 0) {
                                                mPreDiscoveryWorkHandler.sendEmptyMessageDelayed(
                                                        MSG_STOP_DISCOVERY_RESP_ADV, BLE_RESP_PERIOD);
                                            } else {
                                                mPreDiscoveryWorkHandler
                                                        .sendEmptyMessage(MSG_START_DISCOVERY_RESP_ADV);
                                            }

                                            DLog.i(TAG, "PreDiscoveryPacketListener",
                                                    "mIsDiscoveryRespRunning - new Discovery Request device!!!");
                                        }
                                    }
                                } else {
                                    // Not responding yet: a response starts for a requester that
                                    // has not acked this device and is new to the list.
                                    if (!checkForAckTarget(byte_ackTarget)) { // not for me
                                        if (isNewDiscoveryDevice(btMac)) {
                                            mPreDiscoveryWorkHandler
                                                    .sendEmptyMessage(MSG_START_DISCOVERY_RESP_ADV);
                                            DLog.i(TAG, "PreDiscoveryPacketListener",
                                                    "new Discovery Request device!!!");
                                        }
                                    }
                                }

                            }

                        }

                        // The remaining steps need a packet addressed here (this device's tail in
                        // its response target, or all-ff) or one carrying RESPMODE or SCANMODE.
                        if ((!checkForRespTarget(target)) && ((packetInfo & FLAG_PACKETINFO_RESPMODE) == 0)
                                && ((packetInfo & FLAG_PACKETINFO_SCANMODE) == 0)) {
                            DLog.w(TAG, "PreDiscoveryPacketListener", "Ignore - not for me");
                            break;
                        }

                        int result = isNewDiscoveryRespDevice(btMac, netType, deviceName);

                        // A result of 1 reports a new device. For 2, only a P2P packet with a name
                        // produces an update.
                        if (result == 1 || result == 2) { // new device or update btmac device
                            DeviceBle deviceBle = null;
                            int scTypeInt = 0;
                            // The service type is rebuilt high byte first; for example, bytes 0x01
                            // and 0x82 give 0x0182.
                            scTypeInt |= ((Servicetype[0] << 8) & 0xff00);
                            scTypeInt |= (Servicetype[1] & 0xff);
                            deviceBle = new DeviceBle(bdname, addr, p2pMac, number, scTypeInt, deviceType);

                            final SconnectDevice sconnDevice = new SconnectDevice(mContext);
                            sconnDevice.setDeviceInfo(deviceBle);

                            // While requesting, the request is advertised again so the new ack
                            // target reaches the responder. Otherwise request state is reset,
                            // which also empties the response list, so the next packet from the
                            // same peer counts as new.
                            if (result == 1) {
                                if (mIsDiscoveryReqRunning) {
                                    // write Discovery Req again - for update response address.
                                    updateDiscAdv();
                                } else {
                                    initDiscoveryReq();
                                }

                                DLog.i(TAG, "PreDiscoveryPacketListener",
                                        "new Discovery Response device!!! " + bdname);
                                // Devices that also answered the previous round are reported as
                                // updated instead of added.
                                if (mOldPreDiscoveryDeviceList.indexOf(sconnDevice) == -1) {
                                    if (mDiscoveryListener != null) {
                                        mDiscoveryListener.onDeviceAdded(sconnDevice);
                                    }
                                } else {
                                    if (mDiscoveryListener != null) {
                                        mDiscoveryListener.onDeviceUpdated(sconnDevice);
                                    }
                                }

                                mPreDiscoveryDeviceList.add(sconnDevice);
                            } else if (netType == 2 && deviceName != null) {

                                // P2P response, Pubname Overwrite. P2P:Pubname / BLE:Nickname
                                if (mDiscoveryListener != null) {
                                    mDiscoveryListener.onDeviceUpdated(sconnDevice);
                                }
                            }
                        }
                    break;
                }
            }
        }
    }

    /**
     * Turns start and stop messages into radio actions and owns the four running flags. After any
     * stop, stopReqResp resumes whatever is still running.
     */
    class PreDiscoveryWorkHandler extends Handler {

        public PreDiscoveryWorkHandler(Looper looper) {
            super(looper);
        }

        /**
         * Called after advertising has been stopped, it hands P2P fresh probe data. BLE
         * advertising resumes if a request runs, or if a response runs and P2P cannot carry it.
         * With nothing running, P2P pre-discovery stops, except after a command request, whose
         * find started with CMD_REQ_TIMEOUT is left to its own timeout.
         */
        private void stopReqResp(boolean isReqCmd) {
            byte[] bAdvData = new byte[ADV_DATA_LEN];
            System.arraycopy(mAdvData, 0, bAdvData, 0, ADV_DATA_LEN);
            System.arraycopy(mBtMac, 0, bAdvData, ADV_IDX_P2P_MAC, ADV_LEN_P2P_MAC);
            getP2pHelper().setProbeData(bAdvData, mResData);

            // check request or response
            if (mIsDiscoveryReqRunning || mIsCommandReqRunning) {
                // a request is still running => keep advertising
                getBleHelper().startAdv(mAdvData, mResData);
            } else if (mIsDiscoveryRespRunning || mIsCommandRespRunning) {
                if (!getP2pHelper().isPossibleP2pProbe() || !mSupportP2pResponse) {
                    getBleHelper().startAdv(mAdvData, mResData);
                }
            } else {
                if (!isReqCmd) {
                    getP2pHelper().stopPreDiscovery();
                }
            }
        }

        /**
         * Starts a response. While a request also runs, BLE keeps advertising and P2P finds
         * (commands, 5 s) or listens (discovery, 7 s). Otherwise BLE is used alone when P2P cannot
         * carry the response; when it can, commands use both radios and discovery responses use
         * only a P2P listen.
         */
        private void startResp(boolean isCmd) {
            byte[] bAdvData = new byte[ADV_DATA_LEN];
            System.arraycopy(mAdvData, 0, bAdvData, 0, ADV_DATA_LEN);
            System.arraycopy(mBtMac, 0, bAdvData, ADV_IDX_P2P_MAC, ADV_LEN_P2P_MAC);
            getP2pHelper().setProbeData(bAdvData, mResData);

            // check request or response
            if (mIsDiscoveryReqRunning || mIsCommandReqRunning) {
                // a request is still running => keep advertising
                getBleHelper().startAdv(mAdvData, mResData);

                if (getP2pHelper().isPossibleP2pProbe()) {
                    if (isCmd) {
                        getP2pHelper().startFindP2p(CMD_PERIOD, true, false);
                    } else {
                        getP2pHelper().startListenP2p(CMD_PERIOD + 2000, true);
                    }
                }
            } else if (!getP2pHelper().isPossibleP2pProbe() || !mSupportP2pResponse) {
                getBleHelper().startAdv(mAdvData, mResData);
            } else {
                if (isCmd) {
                    getBleHelper().startAdv(mAdvData, mResData);
                    getP2pHelper().startFindP2p(CMD_PERIOD, true, false);
                } else {
                    getP2pHelper().startListenP2p(CMD_PERIOD + 2000, true);
                }
            }
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            byte[] bAdvData = new byte[ADV_DATA_LEN];

            switch (msg.what) {
                case MSG_START_DISCOVERY_REQ_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_START_DISCOVER_REQ_ADV");

                    // Set before updateAdvData so the block carries SCANMODE.
                    mIsDiscoveryReqRunning = true;

                    updateAdvData();
                    // Stopping and then starting re-registers the advertisement with the current
                    // buffer contents.
                    getBleHelper().stopAdv();
                    getBleHelper().startAdv(mAdvData, mResData);

                    // The P2P copy swaps in the Bluetooth address, while mAdvData itself keeps the
                    // P2P address.
                    System.arraycopy(mAdvData, 0, bAdvData, 0, ADV_DATA_LEN);
                    System.arraycopy(mBtMac, 0, bAdvData, ADV_IDX_P2P_MAC, ADV_LEN_P2P_MAC);
                    getP2pHelper().setProbeData(bAdvData, mResData);
                    // Only the first start of a round runs a P2P find; refreshes from
                    // updateDiscAdv skip it.
                    if (mNeedP2pFind) {
                        getP2pHelper().startFindP2p(CMD_PERIOD + 2000, true, true);
                        mNeedP2pFind = false;
                    }
                    break;

                case MSG_STOP_DISCOVERY_REQ_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_STOP_DISCOVER_REQ_ADV");

                    mIsDiscoveryReqRunning = false;

                    // Ack state is reset and SCANMODE cleared before stopReqResp decides what
                    // still advertises.
                    initDiscoveryReq();
                    updateAdvData();
                    getBleHelper().stopAdv();

                    stopReqResp(false);

                    // report devices that did not answer this time as removed
                    if (mDiscoveryListener != null) {
                        for (SconnectDevice device : mOldPreDiscoveryDeviceList) {
                            if (mPreDiscoveryDeviceList.indexOf(device) == -1) {
                                mDiscoveryListener.onDeviceRemoved(device);
                            }
                        }
                    }

                    // The clone becomes the baseline for the next round. mPreDiscoveryDeviceList
                    // itself is emptied when that round starts.
                    mOldPreDiscoveryDeviceList = (ArrayList<SconnectDevice>) mPreDiscoveryDeviceList.clone();

                    // Begins the cycle of automatic rounds if the screen is on and central mode
                    // runs.
                    startAutoScanTimer();
                    break;

                case MSG_START_DISCOVERY_RESP_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_START_DISCOVER_RESP_ADV");
                    getBleHelper().setLastRespAdvTime(System.currentTimeMillis());

                    mIsDiscoveryRespRunning = true;

                    updateAdvData();
                    getBleHelper().stopAdv();
                    startResp(false);

                    if (mPreDiscoveryWorkHandler != null) {
                        mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_DISCOVERY_RESP_ADV);
                        // A response lasts at most 3 s unless later requests re-arm this stop.
                        mPreDiscoveryWorkHandler.sendEmptyMessageDelayed(
                                MSG_STOP_DISCOVERY_RESP_ADV,
                                BLE_RESP_PERIOD);
                    }

                    break;

                case MSG_STOP_DISCOVERY_RESP_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_STOP_DISCOVER_RESP_ADV");

                    mIsDiscoveryRespRunning = false;

                    initDiscoveryResp();
                    updateAdvData();
                    getBleHelper().stopAdv();

                    stopReqResp(false);

                    break;

                case MSG_START_CMD_REQ_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_START_CMD_REQ_ADV");

                    mIsCommandReqRunning = true;

                    getBleHelper().stopAdv();
                    getBleHelper().startAdv(mAdvData, mResData);

                    System.arraycopy(mAdvData, 0, bAdvData, 0, ADV_DATA_LEN);
                    System.arraycopy(mBtMac, 0, bAdvData, ADV_IDX_P2P_MAC, ADV_LEN_P2P_MAC);
                    getP2pHelper().setProbeData(bAdvData, mResData);
                    if (getP2pHelper().isPossibleP2pProbe()) {
                        // This P2P find may run 30 s, longer than the 5 s advertisement, and
                        // stopReqResp(true) does not stop pre-discovery.
                        getP2pHelper().startFindP2p(CMD_REQ_TIMEOUT, true, false);
                    }

                    if (mPreDiscoveryWorkHandler != null) {
                        mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_CMD_REQ_ADV);
                        mPreDiscoveryWorkHandler.sendEmptyMessageDelayed(MSG_STOP_CMD_REQ_ADV,
                                CMD_PERIOD);
                    }

                    break;

                case MSG_STOP_CMD_REQ_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_STOP_CMD_REQ_ADV");

                    // The flag is cleared before clearCmdData, which clears only when no command
                    // is advertising.
                    mIsCommandReqRunning = false;

                    clearCmdData();
                    getBleHelper().stopAdv();

                    stopReqResp(true);
                    break;

                case MSG_START_CMD_RESP_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_START_CMD_RESP_ADV");

                    mIsCommandRespRunning = true;

                    getBleHelper().stopAdv();
                    startResp(true);

                    if (mPreDiscoveryWorkHandler != null) {
                        mPreDiscoveryWorkHandler.removeMessages(MSG_STOP_CMD_RESP_ADV);
                        mPreDiscoveryWorkHandler.sendEmptyMessageDelayed(MSG_STOP_CMD_RESP_ADV,
                                CMD_PERIOD);
                    }

                    break;

                case MSG_STOP_CMD_RESP_ADV:
                    DLog.e(TAG, "AdvHandler", "MSG_STOP_CMD_RESP_ADV");

                    mIsCommandRespRunning = false;

                    clearCmdData();
                    getBleHelper().stopAdv();

                    stopReqResp(false);

                    break;

                // Delayed confirm posted by mLocalBleReceiver after a P2P group was dropped.
                case MSG_SEND_CMD:
                    Intent intent = (Intent) msg.obj;
                    if (intent != null) {
                        DLog.e(TAG, "AdvHandler", "MSG_SEND_CMD: ");
                        boolean result = intent.getBooleanExtra("RES", false);
                        String id = intent.getStringExtra("KEY");
                        String address = intent.getStringExtra("ADDRESS");
                        sendConfirmCommand(id, address, result);
                    }
                    break;
            }
        }
    }

    /**
     * A peer is identified only by the last two bytes of its Bluetooth address, the same pair
     * written into targets. Equality also needs the same outer instance, and hashCode follows
     * equals.
     */
    private class BtLastMacAddr {

        byte fifthAddr = 0;
        byte sixthAddr = 0;

        public BtLastMacAddr(byte fifthAddr, byte sixthAddr) {
            super();
            this.fifthAddr = fifthAddr;
            this.sixthAddr = sixthAddr;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            BtLastMacAddr other = (BtLastMacAddr) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (fifthAddr != other.fifthAddr)
                return false;
            if (sixthAddr != other.sixthAddr)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = getOuterType().hashCode();
            // The bytes are sign-extended here, which stays consistent with equals comparing them
            // directly.
            result = 31 * result + fifthAddr;
            result = 31 * result + sixthAddr;
            return result;
        }

        private PreDiscoveryHelper getOuterType() {
            return PreDiscoveryHelper.this;
        }

        @Override
        public String toString() {
            // Four hex digits; bytes 0x1a and 0x2b print as 1a2b. The list logs in isReceiveAllAck
            // use this form.
            return String.format("%02x", fifthAddr)
                    + String.format("%02x", sixthAddr);
        }

        /**
         * Returns a new two-byte array in address order, the form written into targets.
         */
        public byte[] get2Byte() {
            byte[] array = { fifthAddr, sixthAddr };
            return array;
        }
    }

    /**
     * Maps two settings to a visibility value: connections not allowed gives 2, allowed for
     * contacts only gives 1, and allowed for everyone gives 0. The value is then applied to the
     * advertising buffers.
     */
    private void setVisibilityFromSystemDb() {
        DLog.d(TAG, "setVisibilityFromSystemDb", "--");
        boolean isAllowToConnect = Util.getFromDb(mContext.getContentResolver(), Util.KEY_ALLOW_TO_CONNECT);
        boolean isContactOnly = Util.getFromDb(mContext.getContentResolver(), Util.KEY_CONTACT_ONLY);
        if (isAllowToConnect == false) {
            mVisibilitySetting = 2;
        } else if (isAllowToConnect == true && isContactOnly == true) {
            mVisibilitySetting = 1;
        } else {
            mVisibilitySetting = 0;
        }

        DLog.d(TAG, "setVisibilityFromSystemDb", "isAllowToConnect : " + isAllowToConnect
                + ", isContactOnly : " + isContactOnly
                + ", visibilitySetting : " + mVisibilitySetting);

        changeResponseSetting();
    }

    /**
     * In contacts-only and hidden modes, the response target and requester list are cleared, so
     * the advertisement addresses no one. In every mode updateAdvData then sets RESPMODE only when
     * visible to everyone.
     */
    public void changeResponseSetting() {
        DLog.d(TAG, "changeResponseSetting", "changed: " + mVisibilitySetting);
        if (mVisibilitySetting == 2
                || mVisibilitySetting == 1) {
            for (int idx = 0; idx < 6; idx++) {
                mDiscoveryRespTarget[idx] = 0;
            }
            mDiscoveryDeviceList.clear();

            updateRespTarget();
        }
        updateAdvData();
    }

    /**
     * Packets are forwarded to the receive handler, while wearable reports are handled directly in
     * the caller's thread.
     */
    private SconnListener.IPreDiscoveryPacketListener mPreDiscoveryPacketListener =
            new SconnListener.IPreDiscoveryPacketListener() {
                @Override
                public void onReceived(int netType, String name, String addr, byte[] sConnectData) {
                    // The packet goes to the worker thread as received; all parsing happens in
                    // PreDiscoveryReceiveHandler.
                    Message msg = mPreDiscoveryReceiveHandler.obtainMessage(MSG_RECEIVE_PREDISCOVERY_PACKET);
                    PreDiscoveryPacket packet = new PreDiscoveryPacket(netType, name, addr, sConnectData);
                    msg.obj = packet;
                    mPreDiscoveryReceiveHandler.sendMessage(msg);
                }

                @Override
                public void onWearableDeviceAdded(BluetoothDevice device, byte [] wearableData, int rssi) {

                    String bdname = null;
                    if (device.getName() != null) {
                        bdname = device.getName();
                    } else {
                        bdname = device.getAddress();
                    }
                    int wearableDeviceType = 0;
                    String packageName = null;
                    boolean findWearable = false;
                    int rssiOffset = 0;

                    if (wearableData == null || wearableData.length < 11) {
                        DLog.w(TAG, "onWearableDeviceAdded", "ignore...invalid data length");
                    } else if (wearableData[7] == 0) {
                        if (wearableData[8] == 0) {
                            DLog.w(TAG, "onWearableDeviceAdded", "ignore...unknown Device Type");
                        } else {
                            //get Device Type
                            if (wearableData[9] == 1) {
                                wearableDeviceType = wearableData[8];
                                //find packageName from gearData
                                byte packageLength = wearableData[10];
                                // Rejects a negative length or one that runs past the data; with
                                // 20 bytes, a length of up to 9 fits.
                                if (packageLength < 0 || 11 + packageLength > wearableData.length) {
                                    DLog.w(TAG, "onWearableDeviceAdded", "ignore...invalid package length");
                                } else {
                                    byte [] gearData = new byte [packageLength];
                                    System.arraycopy(wearableData, 11, gearData, 0, packageLength);
                                    packageName = new String(gearData);
                                    //get rssi offset
                                    rssiOffset = wearableData[wearableData.length - 1];
                                    findWearable = true;
                                    DLog.s(TAG, "onWearableDeviceAdded##" + bdname, " ,gearData size" + (2 + packageLength) +
                                            " ,packageName:" + packageName + ",rssiOffset:" + rssiOffset);
                                }
                            }
                        }
                    }

                    if (findWearable) {

                        // The reported RSSI is the measured value plus the sender's offset; for
                        // example, -60 with offset 15 gives -45, inside the -50..0 popup window.
                        DeviceWearable deviceBt = new DeviceWearable(bdname, device.getAddress(),
                                            wearableDeviceType, (short) (rssi+rssiOffset), packageName, wearableData);

                        final SconnectDevice sconnDevice = new SconnectDevice(mContext);
                        // add SconnectDevice
                        sconnDevice.setDeviceInfo(deviceBt);

                        // will checking rssi and do popup
                        if ((deviceBt.mRSSI > -50 && deviceBt.mRSSI < 0)
                                && Util.isScreenLocked(mContext) == false
                                && PeriphService.mFoundDevice.contains(device.getAddress()) == false) {
                            // A popup appears only on the home screen and only when the per-type
                            // setting (Wearable0005 for type 5) is missing or 0. The address is
                            // added to PeriphService.mFoundDevice, so each device pops up once.
                            if (HomeScreenChecker.checkHomeScreen(mContext)) {
                                //check automatic setup popup
                                DLog.d(TAG, "onWearableDeviceAdded", "## Show - " + device.getName());
                                String KEY = null;
                                int useType = 0;
                                try {
                                        KEY = "Wearable" + String.format("%04d", wearableDeviceType);
                                        useType = Settings.System.getInt(mContext.getContentResolver(), KEY);
                                        DLog.s(TAG, "onWearableDeviceAdded##"+bdname, "KEY:" + KEY + " :" + useType);

                                } catch (Settings.SettingNotFoundException e) {
                                        DLog.i(TAG, "onWearableDeviceAdded##"+bdname, "KEY:" + KEY + "  ettingNotFoundException");
                                        useType = 0;
                                }

                                if (useType == 0) {
                                    PeriphService.mFoundDevice.add(device.getAddress());
                                    Intent intent = new Intent(mContext, GearFoundDialog.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.putExtra("NAME", device.getName());
                                    intent.putExtra("MAC", device.getAddress());
                                    intent.putExtra("MANAGER", packageName);
                                    intent.putExtra("DATA", wearableData);
                                    mContext.startActivity(intent);
                                } else {
                                    DLog.s(TAG, "onWearableDeviceAdded  ## This device type is already founded!" +" - "+device.getName()+" useType:"+useType,
                                            ", Mac : " + device.getAddress());
                                }
                            }
                        }

                        // The device is reported whether or not a popup was shown.
                        if (mDiscoveryListener != null) {
                            mDiscoveryListener.onDeviceAdded(sconnDevice);
                        }
                    }

                }


            };

    /**
     * Static, so shared by all instances. They keep their initial values until a phone number is
     * found, and are then overwritten by initializeAdvData and updateMyDeviceInfo.
     */
    private static byte[] hash_byte = {0, 0, 0};
    private static byte[] hash2_byte = {0, 0};
}
