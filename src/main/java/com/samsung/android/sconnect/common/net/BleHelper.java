/*
 * Drives BLE scanning and advertising and routes the advertisements it receives. Scanning only
 * runs once the LE radio from the radio manager is ON: startScan requests a radio reference,
 * GattServiceStateChangeCallback moves mLeRadioState to ON and posts MSG_START_LESCAN to mHandler,
 * and that message rebuilds the advertiser and scans. Each scan result goes through
 * getSConnectDataFromBLE, which extracts the manufacturer payload from the raw record. The result
 * then goes to a registered per-package proxy callback, to the pre-discovery listener, or to the
 * listener's wearable hook. A stop without force is skipped while shouldScanBleBg holds, so every
 * change to the proxy callback table re-applies the scan policy.
 */
package com.samsung.android.sconnect.common.net;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.IBluetoothGatt;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;

import com.broadcom.bt.service.radiomanager.BluetoothRadioManager;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.action.BluetoothActionHelper;
import com.samsung.android.sconnect.common.net.ble.BleAdvertiser;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.Util;
import com.samsung.android.sconnect.extern.IBleProxyCallback;

import java.util.Hashtable;

/**
 * Starts scanning from its constructor; terminate cancels posted handler messages and stops the
 * broadcast.
 */
public class BleHelper {

    private static final String TAG = "BleHelper";

    // byte code of company id
    //  0x0075 : Samsung Electronics Co. Ltd.
    private static final int IDX_PACKET_INFO = 5;
    /**
     * Offsets into the 55-byte buffer from getSConnectDataFromBLE: after two company id bytes, the
     * version byte and two type bytes, byte 5 holds the packet info and byte 6 the target app id.
     */
    private static final int IDX_TARGET_APP_ID = 6;
    /**
     * Packet info value marking app data; only with it does onLeScan route the record by target
     * app id.
     */
    private static final byte PACKET_INFO_APP_DATA = (byte) 0xF0;
    private static final byte TARGET_APP_ID_SIDE_SYNC = (byte) 0x01;
    private static final byte TARGET_APP_ID_GROUP_PLAY = (byte) 0x02;
    private static final byte TARGET_APP_ID_EMEETING = (byte) 0x03;
    private static final byte TARGET_APP_ID_TOGETHER = (byte) 0x04;

    /**
     * What values posted to mHandler: MSG_STOP_BLE_SCAN is a deferred forced stop, MSG_ENABLE_BLE
     * re-requests the LE radio and MSG_START_LESCAN rebuilds the advertiser and scans.
     */
    private static final int MSG_STOP_BLE_SCAN = 0x2;
    private static final int MSG_START_LESCAN = 0x3;
    private static final int MSG_ENABLE_BLE = 0x1;
    /**
     * States of mLeRadioState; only ON lets startScan and stopScan use the adapter, and
     * TURNING_OFF marks a radio-down event as expected rather than one to recover from.
     */
    private static final int LE_RADIO_STATE_OFF = 10;
    private static final int LE_RADIO_STATE_TURNING_ON = 11;
    private static final int LE_RADIO_STATE_ON = 12;
    private static final int LE_RADIO_STATE_TURNING_OFF = 13;

    private BleAdvertiser mBleAdvertiser = null;
    private BluetoothAdapter mBtAdapter = null;
    private Context mContext = null;
    private SconnListener.IPreDiscoveryPacketListener mPreDiscoveryPacketListener = null;
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Wall-clock time in ms set through setLastRespAdvTime; while it lies in the future, stopScan
     * postpones the stop until that moment.
     */
    private long mLastRespAdvTime = 0l;
    private static final long TIMEOUT_SCREENOFF = 0l;

    private int mLeRadioState = LE_RADIO_STATE_OFF;
    /**
     * Static, so shared by all instances; while false the wearable branch of
     * getSConnectDataFromBLE never matches.
     */
    private static boolean mSearchWearable = false;

    /**
     * Proxy callbacks keyed by package name; a non-empty table keeps background scanning on and
     * enables app-id routing in onLeScan.
     */
    private Hashtable<String, IBleProxyCallback> mBleProxyCallbackHash;
    private GattServiceStateChangeCallback mGattServiceStateChangeCallback;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this object.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_BLE_SCAN:
                    stopScan(true);
                    break;
                case MSG_ENABLE_BLE: {
                    BluetoothRadioManager radioManager = BluetoothRadioManager.getRadioManager();
                    if (radioManager != null) {
                        // Marked TURNING_ON before the request so the callback's next up event is
                        // accepted as the radio coming on.
                        mLeRadioState = LE_RADIO_STATE_TURNING_ON;
                        radioManager.addLeRadioReference(mGattServiceStateChangeCallback);
                    }
                    break;
                }
                case MSG_START_LESCAN:
                    if (mBtAdapter == null) {
                        // Recovery in onGattServiceStateChange clears mBtAdapter, so it is fetched
                        // again here.
                        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    }
                    // A fresh advertiser replaces the one dropped on radio loss; the scan starts
                    // only while the screen is on.
                    mBleAdvertiser = new BleAdvertiser(mContext);
                    if (mPowerManager.isScreenOn()) {
                        startScan();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The same instance goes to startLeScan and stopLeScan, so a stop matches the running scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    public BleHelper(Context context) {
        DLog.v(TAG, "BleHelper", "Constructor");
        mBleProxyCallbackHash = new Hashtable<String, IBleProxyCallback>();
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                byte[] sConnectData = null;
                String device_name = null;

                if(device == null) {
                    DLog.w(TAG, "LeScanCallback", "Ignore  device is null");
                    return;
                }

                // The name is used only in logs; the address is logged when the device has no
                // name.
                if (device.getName() != null) {
                    device_name = device.getName(); // device name is not null
                } else {
                    device_name = device.getAddress();
                }

                // Records shorter than 6 bytes are dropped before parsing.
                if (scanRecord.length < 6) {
                    DLog.w(TAG, "LeScanCallback", "Ignore insufficient scanRecord < 6 from "
                            + device_name);
                    return;
                }

                sConnectData = getSConnectDataFromBLE(scanRecord);
                if (sConnectData != null) {
                    // The advertise-data buffer begins with company id 0x00 0x75, while the
                    // wearable buffer begins with the AD length byte, so wearable data normally
                    // takes the else branch; with no listener set, everything comes here instead,
                    // which keeps the else branch from using a null listener.
                    if ((sConnectData[0] == 0 && sConnectData[1] == 0x75) || mPreDiscoveryPacketListener == null) {
                        if (sConnectData.length < 6) {
                            DLog.w(TAG, "LeScanCallback",
                                    "Ignore insufficient sConnectData < 6 from " + device_name);
                            return;
                        }
                        // App-id routing only runs while a proxy callback is registered; a record
                        // with packet info 0xF0 is consumed here even when its app id matches no
                        // case, so it never reaches the listener.
                        if (mBleProxyCallbackHash.size() > 0 ) {
                            DLog.v(TAG, "LeScanCallback", "should find PacketInfo of Samsung Application");
                            if (sConnectData[IDX_PACKET_INFO] == PACKET_INFO_APP_DATA) {
                                // packetinfo is 0xF0
                                // packetinfo는 reserved bitdata parsing에서 삼성앱의 데이터가 전달 되었을 경우임을 의미함.
                                DLog.i(TAG, "LeScanCallback", "this is reserved PacketInfo for Samsung Application");
                                if (sConnectData[IDX_TARGET_APP_ID] == TARGET_APP_ID_SIDE_SYNC) { // SideSync
                                    proxyToAppsCallback("com.sec.android.sidesync30", device, rssi, scanRecord);
                                } else if (sConnectData[IDX_TARGET_APP_ID] == TARGET_APP_ID_GROUP_PLAY) { // GroupPlay
                                    proxyToAppsCallback("com.samsung.groupcast", device, rssi, scanRecord);
                                } else if (sConnectData[IDX_TARGET_APP_ID] == TARGET_APP_ID_EMEETING) {
                                    // Two packages share this app id; only the first one
                                    // registered, in this order, gets the record.
                                    if (mBleProxyCallbackHash.containsKey("com.sec.android.emeeting")) {
                                        proxyToAppsCallback("com.sec.android.emeeting", device, rssi, scanRecord);
                                    } else if ((mBleProxyCallbackHash.containsKey("com.sec.android.emeeting.b2c.hancom"))){
                                        proxyToAppsCallback("com.sec.android.emeeting.b2c.hancom", device, rssi, scanRecord);
                                    }
                                } else if (sConnectData[IDX_TARGET_APP_ID] == TARGET_APP_ID_TOGETHER) {   // Together
                                    proxyToAppsCallback("com.sec.android.app.together", device, rssi, scanRecord);
                                }
                                return;
                            }
                        }
                        // Records not routed to an app reach the pre-discovery listener with the
                        // parsed buffer, not the raw record.
                        if (mPreDiscoveryPacketListener != null) {
                            mPreDiscoveryPacketListener.onReceived(8, device.getName(),
                                    device.getAddress(), sConnectData);
                        }
                    } else {
                        DLog.s(TAG, "LeScanCallback", "Add gear : " + device_name + ", rssi: "
                                + rssi + ", sConnectData : " + Util.byteToString(sConnectData));
                        // Wearable buffers keep the raw AD header from its length byte onward, as
                        // built in getSConnectDataFromBLE.
                        mPreDiscoveryPacketListener.onWearableDeviceAdded(device, sConnectData,
                                rssi);
                    }

                }
            }
        };

        mContext = context;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SCONNECT_WAKE_LOCK");

        mGattServiceStateChangeCallback = new GattServiceStateChangeCallback();

        // When the GATT service is not ready, startScan only requests the LE radio here; the scan
        // follows from the radio callback and MSG_START_LESCAN.
        startScan();
        // mSearchWearable is static, so this resets it for every instance.
        setCentralRunningMode(false);
    }



    /**
     * Receives LE radio up and down events from the radio manager and moves mLeRadioState between
     * its states.
     */
    private class GattServiceStateChangeCallback implements BluetoothRadioManager.BluetoothGattServiceStateChangeCallback {

        @Override
        public void onGattServiceStateChange(boolean up, IBluetoothGatt gattService) {
            DLog.e(TAG, "onGattServiceStateChange", "up = " + up + ", BluetoothGatt is " + gattService);

            if (up) {
                BluetoothRadioManager radioManager = BluetoothRadioManager.getRadioManager();
                if (radioManager != null) {
                    // An up event while the GATT service is still not ready is ignored; a later
                    // event must finish the transition.
                    if (!radioManager.isGattServiceReady()) {
                        DLog.e(TAG, "onGattServiceStateChange","up = " + up + ", isGattServiceReady is false");
                        return;
                    }
                }

                // Only a requested start leads to ON; any pending enable retry is dropped and the
                // scan is posted 300 ms later.
                if (mLeRadioState == LE_RADIO_STATE_TURNING_ON) {
                    DLog.e(TAG, "onGattServiceStateChange", "Radio turned on");
                    mLeRadioState = LE_RADIO_STATE_ON;

                    mHandler.removeMessages(MSG_ENABLE_BLE);
                    mHandler.sendEmptyMessageDelayed(MSG_START_LESCAN, 300);
                }
            } else {
                // down
                if (mLeRadioState == LE_RADIO_STATE_TURNING_OFF) {
                    DLog.e(TAG, "onGattServiceStateChange", "Radio turned off");
                    mLeRadioState = LE_RADIO_STATE_OFF;
                } else if (mLeRadioState != LE_RADIO_STATE_OFF) {
                    DLog.e(TAG, "onGattServiceStateChange", "recover Radio");
                    mLeRadioState = LE_RADIO_STATE_OFF;

                    if (mBleAdvertiser != null) {
                        mBleAdvertiser = null;
                    }

                    if (mBtAdapter != null) {
                        mBtAdapter = null;
                    }

                    mHandler.removeMessages(MSG_ENABLE_BLE);
                    mHandler.sendEmptyMessageDelayed(MSG_ENABLE_BLE, 300);
                }
            }
        }

    }

    /**
     * Cancels every pending message so no scan or radio request fires later. It then stops
     * scanning without force, which leaves running a scan that shouldScanBleBg still wants, and
     * finally stops and drops the advertiser.
     */
    public void terminate() {
        DLog.v(TAG, "terminate", "Destructor");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_ENABLE_BLE);
            mHandler.removeMessages(MSG_STOP_BLE_SCAN);
            mHandler.removeMessages(MSG_START_LESCAN);
        }
        stopScan(false);
        if (mBleAdvertiser != null) {
            mBleAdvertiser.stopBroadcast();
            mBleAdvertiser = null;
        }
    }

    /**
     * Sets the static wearable flag read by getSConnectDataFromBLE; it does not restart scanning.
     */
    public void setCentralRunningMode(boolean val) {
        mSearchWearable = val;
        DLog.v(TAG, "mSearchWearable", String.valueOf(mSearchWearable));
    }

    /**
     * True only in the ON state; TURNING_ON still counts as off.
     */
    public boolean isBleOn() {
        boolean val = false;
        if (mLeRadioState == LE_RADIO_STATE_ON)
            val = true;
        return val;
    }

    /**
     * Marks TURNING_OFF before releasing this object's LE radio reference, so the down event that
     * follows is taken as expected; nothing happens when already OFF or when there is no radio
     * manager.
     */
    public void setUserBackground() {
        if (mLeRadioState != LE_RADIO_STATE_OFF) {
            BluetoothRadioManager radioManager = BluetoothRadioManager.getRadioManager();
            if (radioManager != null) {
                mLeRadioState = LE_RADIO_STATE_TURNING_OFF;
                radioManager.releaseLeRadioReference(mGattServiceStateChangeCallback);
            }
        }
    }

    /**
     * Re-evaluates the scan conditions: the non-forced stop keeps the scan while shouldScanBleBg
     * holds, and startScan then applies the current policy.
     */
    public void applyBleScanPolicy() {
        stopScan(false);
        startScan();
    }

    /**
     * Synchronized with stopScan since it is reached from callers, proxy callback changes and
     * mHandler.
     */
    public synchronized void startScan() {
        BluetoothRadioManager radioManager = BluetoothRadioManager.getRadioManager();
        // With no radio manager, the readiness, advertiser and screen checks are skipped and only
        // the policy check below decides.
        if (radioManager != null) {
            // Both branches request the LE radio and return; the scan then starts from the radio
            // callback via MSG_START_LESCAN, which is why ON is set back to TURNING_ON so that
            // callback fires.
            if (!radioManager.isGattServiceReady()) {
                if (mLeRadioState != LE_RADIO_STATE_ON) {
                    DLog.e(TAG, "startScan", "not isGattServiceReady. Try to BLE On calling addLeRadioReference()");
                    mLeRadioState = LE_RADIO_STATE_TURNING_ON;
                    radioManager.addLeRadioReference(mGattServiceStateChangeCallback);
                    return;
                } else {
                    DLog.e(TAG, "startScan", "not isGattServiceReady. but mLeRadioState is LE_RADIO_STATE_ON");
                    mLeRadioState = LE_RADIO_STATE_TURNING_ON;
                    radioManager.addLeRadioReference(mGattServiceStateChangeCallback);
                    return;
                }
            }

            // A missing advertiser is created and scanning goes on; an existing one whose GATT
            // server is not enabled instead schedules a radio request after 300 ms and returns.
            if (mBleAdvertiser == null) {
                DLog.e(TAG, "startScan", "isGattServiceReady is true but mBleAdvertiser is null");
                mBleAdvertiser = new BleAdvertiser(mContext);
            } else if(mBleAdvertiser.isEnableGattServer() == false) {
                // GATT server not ready yet; retry enabling BLE shortly
                mHandler.removeMessages(MSG_ENABLE_BLE);
                mHandler.sendEmptyMessageDelayed(MSG_ENABLE_BLE, 300);

                DLog.e(TAG, "startScan", "isGattServiceReady is true but GattServier is null");
                return;
            }

            // No scan is started while the screen is off.
            if (!mPowerManager.isScreenOn()) {
                DLog.w(TAG, "startScan", "isGattServiceReady but not isScreenOn");
                return;
            }
        }

        // Cancels a deferred stop so it cannot end the scan about to start.
        mHandler.removeMessages(MSG_STOP_BLE_SCAN);

        // Scanning needs the property to be "0", its default, the Bluetooth action state to differ
        // from 1, and either policy to allow it; for example a property of "1" blocks scanning
        // whatever the policies return.
        String isScanDisabledPropValue = SystemProperties.get("sconnect.scan.disable", "0");
        int BtActionState = BluetoothActionHelper.mState;
        boolean shouldScanBleBg = shouldScanBleBg(mContext);
        boolean shouldScanBleFg = shouldScanBleFg();

        DLog.d(TAG, "startScan", "propDisableScan = " + isScanDisabledPropValue);
        DLog.d(TAG, "startScan", "bluetoothActionState = " + BtActionState);
        DLog.d(TAG, "startScan", "shouldScanBleBg = " + shouldScanBleBg);
        DLog.d(TAG, "startScan", "shouldScanBleFg = " + shouldScanBleFg);
        if (("0".equals(isScanDisabledPropValue) && BtActionState != 1) && (shouldScanBleBg || shouldScanBleFg)){
            // Even when allowed, startLeScan is called only while an adapter is held and the LE
            // radio is ON.
            if (mBtAdapter != null && mLeRadioState == LE_RADIO_STATE_ON) {
                DLog.i(TAG, "startScan", "call startLeScan()");
                mBtAdapter.startLeScan(2496, 256, true, mLeScanCallback);
                DLog.d(TAG, "startScan", "call startLeScan() complete");
            } else {
                DLog.e(TAG, "startScan", "mBtAdapter is null or LE is not ON state");
            }
        }
    }

    public void setLastRespAdvTime(long lastRespAdvTime) {
        mLastRespAdvTime = lastRespAdvTime;
    }

    /**
     * delta is negative while mLastRespAdvTime is in the future; for example a time 500 ms ahead
     * gives delta -500 and posts MSG_STOP_BLE_SCAN 500 ms later, which then stops with force.
     */
    public synchronized void stopScan(boolean isForce) {
        long delta = System.currentTimeMillis() - mLastRespAdvTime;
        if (delta >= 0) {
            boolean shouldScanBleBg = shouldScanBleBg(mContext);
            DLog.d(TAG, "stopScan", "force = " + isForce);
            DLog.d(TAG, "stopScan", "shouldScanBleBg = " + shouldScanBleBg);
            // A non-forced stop is skipped while shouldScanBleBg holds, so background scanning
            // continues.
            if (isForce || !shouldScanBleBg) {
                if (mBtAdapter != null && mLeRadioState == LE_RADIO_STATE_ON) {
                    DLog.i(TAG, "stopScan", "call stopLeScan()");
                    mBtAdapter.stopLeScan(mLeScanCallback);
                    DLog.d(TAG, "stopScan", "call stopLeScan() complete");
                } else {
                    DLog.e(TAG, "stopScan", "mBtAdapter is null or LE is not ON state");
                }
            }
        } else {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_STOP_BLE_SCAN);
                // Replaces any earlier deferred stop, so only the latest response time counts.
                mHandler.sendEmptyMessageDelayed(MSG_STOP_BLE_SCAN, 0 - delta);
            }
        }
    }

    /**
     * Expects advData of at least 24 bytes and scanRespData of at least 29, or the copies throw;
     * the fields pulled out are only logged, and both arrays go unchanged to the advertiser. Does
     * nothing without an advertiser.
     */
    public void startAdv(byte[] advData, byte[] scanRespData) {
        if (mBleAdvertiser != null) {
            byte[] byte_bdname = new byte[13];
            byte[] byte_p2p = new byte[6];
            byte[] byte_resTarget = new byte[6];
            byte[] byte_ackTarget = new byte[16];

            // Bytes 0 to 12 of the scan response hold the name, decoded with the platform default
            // charset.
            System.arraycopy(scanRespData, 0, byte_bdname, 0, 13);
            String strName = new String(byte_bdname);
            int packetInfo = (int) advData[5];

            // advData bytes 18 to 23 and 12 to 17, and scan response bytes 13 to 28, are formatted
            // as addresses for the log only.
            System.arraycopy(advData, 18, byte_resTarget, 0, 6);
            String strResp = NetUtil.parseMacAddressToString(byte_resTarget);

            System.arraycopy(advData, 12, byte_p2p, 0, 6);
            String strP2p = NetUtil.parseMacAddressToString(byte_p2p);

            System.arraycopy(scanRespData, 13, byte_ackTarget, 0, 16);
            String strAck = NetUtil.parseMacAddressToString(byte_ackTarget);

            DLog.s(TAG, "startAdv", "PACKET INFO - name: " + strName + "/PacketInfo :"
                    + packetInfo + "/RESP Target :" + strResp + "/P2P :" + strP2p + "/ACK Target :" +strAck);

            // true selects the advertise payload and false the scan response, the same as in
            // stopAdv.
            mBleAdvertiser.setAdvData(true, advData);
            mBleAdvertiser.setAdvData(false, scanRespData);
            mBleAdvertiser.startBroadcast();
        }
    }

    /**
     * Clears the advertise payload, then the scan response, then stops the broadcast; does nothing
     * without an advertiser.
     */
    public void stopAdv() {
        if (mBleAdvertiser != null) {
            mBleAdvertiser.setAdvData(true, null);
            mBleAdvertiser.setAdvData(false, null);
            mBleAdvertiser.stopBroadcast();
        }
    }

    /**
     * Walks the AD structures of a raw record, each a length byte counting the type byte plus
     * data, then the type, then the data. Returns a 55-byte merge of advertise and scan-response
     * payloads, a wearable header-plus-data copy, or null when nothing matches or a check fails.
     */
    private byte[] getSConnectDataFromBLE(byte[] scanRecord) {
        int idx = 0;
        byte[] sConnectData = null;

        if (scanRecord.length < 1) {
            DLog.w(TAG, "getSConnectDataFromBLE", "length < 1");
            return sConnectData;
        }

        // Stops two bytes before the end so the length and type reads stay in range; a zero
        // length, as in padding, ends the walk.
        while (idx < (scanRecord.length - 2)) {
            idx++;
            int length = scanRecord[idx - 1];
            if (length < 1)
                break;

            byte type = scanRecord[idx];
            // idx now points at the first data byte, so the data is length - 1 bytes long.
            idx++;

            switch (type) {
                case (byte) 0xFF:
                    // buffer[idx + 0] = Company Identifier Code
                    // buffer[idx + 1] = Company Identifier Code
                    // buffer[idx + 2] = sConnect BLE PDU version code (Start
                    // from 1)
                    if (idx + 4 < scanRecord.length
                            && scanRecord[idx + 0] == (byte) 0x00 && scanRecord[idx + 1] == (byte) 0x75) {
                        // Company Id is Samsung Electronics 0x0075
                        if (scanRecord[idx + 2] != (byte) 0x01) {
                            DLog.w(TAG, "getSConnectDataFromBLE", "Unknown BLE version code : "
                                    + scanRecord[idx + 2]);
                            return sConnectData;
                        }

                        // Bytes 3 and 4 equal to 0x00 0x01 mark advertise data; the byte right
                        // after this structure is the next structure's length, read as the
                        // scan-response part.
                        if (scanRecord[idx + 3] == (byte) 0x00) {
                            if (scanRecord[idx + 4] == (byte) 0x01) {
                                // BLE advertise data
                                if (idx + length - 1 >= scanRecord.length || (length - 1) > 26 + 29) {
                                    DLog.w(TAG, "getSConnectDataFromBLE", "invalid adv len : " + length);
                                    return sConnectData;
                                }
                                // packetLen is the next AD structure's length; its data starts
                                // past its length and type bytes, at idx + length + 1.
                                int packetLen = scanRecord[idx + length - 1];
                                if (packetLen > 1 && (idx + length + packetLen > scanRecord.length
                                        || (length - 1) + (packetLen - 1) > 26 + 29)) {
                                    DLog.w(TAG, "getSConnectDataFromBLE", "invalid scan len : " + packetLen);
                                    return sConnectData;
                                }
                                // With length 27 and packetLen 30, 26 advertise bytes fill offsets
                                // 0 to 25 and 29 scan-response bytes fill 26 to 54, exactly the
                                // buffer; smaller sizes leave zero bytes at the end, and a
                                // packetLen of 1 or less copies no scan response.
                                sConnectData = new byte[26 + 29]; // 26(adv payload len) + 29(res payload len)

                                System.arraycopy(scanRecord, idx, sConnectData, 0, length - 1);
                                if (packetLen > 1)
                                    System.arraycopy(scanRecord, idx + length + 1, sConnectData,
                                            length - 1, packetLen - 1);
                                // Sizes other than 26 and 29 are only logged; the partly filled
                                // buffer is still returned.
                                if ((length - 1) != 26 || (packetLen - 1) != 29) {
                                    DLog.w(TAG, "getSConnectDataFromBLE", "invalid data len : adv-"
                                            + length + " // scan-" + packetLen);
                                    return sConnectData;
                                }
                                return sConnectData;
                            } else if (scanRecord[idx + 4] == (byte) 0x02
                                    && mSearchWearable == true && idx + 8 < scanRecord.length) {
                                // For the wearable type, byte 5 must be 0x00, byte 6 non-zero and
                                // byte 7 0x01; a zero byte 6 returns null, while other mismatches
                                // fall through and the walk moves to the next structure.
                                if (scanRecord[idx + 5] == (byte) 0x00) {
                                    if (scanRecord[idx + 6] != (byte) 0x00) { // 0 -> unknown
                                        if (scanRecord[idx + 7] == (byte) 0x1) {
                                            // dataLen counts bytes after a 12-byte header that
                                            // starts at the AD length byte, idx - 2; for example
                                            // dataLen 4 copies 16 bytes. A negative byte value is
                                            // rejected.
                                            int dataLen = scanRecord[idx + 8];
                                            if (dataLen < 0 || idx - 2 + (12) + dataLen > scanRecord.length) {
                                                DLog.w(TAG, "getSConnectDataFromBLE",
                                                        "invalid data len : " + dataLen);
                                                return sConnectData;
                                            }
                                            sConnectData = new byte[(12) + dataLen];
                                            // copy from the AD structure's length byte onwards
                                            System.arraycopy(scanRecord, idx - 2, sConnectData, 0,
                                                             (12) + dataLen);
                                            return sConnectData;
                                        }
                                    } else {
                                        DLog.w(TAG, "getSConnectDataFromBLE",
                                                "Unknown service/deviceID");
                                        return sConnectData;
                                    }
                                }
                            }
                        }
                    }
                    // Skips the data bytes so idx lands on the next length byte.
                    idx += (length - 1);
                    break;
                default:
                    idx += (length - 1);
                    break;
            }
        }
        // Reached only when no structure produced a result, so null is returned.
        DLog.w(TAG, "getSConnectDataFromBLE", "can not resolve length info");
        return sConnectData;
    }

    /**
     * Read on every scan result; while it is null, wearable records fall into the first branch of
     * onLeScan.
     */
    public void setPreDiscoveryPacketListener(SconnListener.IPreDiscoveryPacketListener listener) {
        mPreDiscoveryPacketListener = listener;
    }

    private void acquireWakeLock() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld() == false) {
                DLog.i(TAG, "acquireWakeLock", "EXEC");
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            DLog.w(TAG, "acquireWakeLock", "Exception " + e);
        }
    }

    private void releaseWakeLock() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld() == true) {
                DLog.i(TAG, "releaseWakeLock", "EXEC");
                mWakeLock.release();
            }
        } catch (Exception e) {
            DLog.w(TAG, "releaseWakeLock", "Exception " + e);
        }
    }

    /**
     * Registering a package again replaces its callback. In both cases the scan policy is
     * re-applied, since a non-empty table keeps background scanning on. Hashtable throws on a null
     * package name or callback.
     */
    public void addBleProxyCallback(IBleProxyCallback bleProxyCallback, String packagename) {
        if (mBleProxyCallbackHash.containsKey(packagename)) {
            DLog.w(TAG, "addBleProxyCallback", "update " + packagename + " [IBleProxyCallback]" + bleProxyCallback);
            mBleProxyCallbackHash.remove(packagename);
            mBleProxyCallbackHash.put(packagename, bleProxyCallback);
        } else {
            DLog.d(TAG, "addBleProxyCallback", "add " + packagename + " [IBleProxyCallback]" + bleProxyCallback);
            mBleProxyCallbackHash.put(packagename, bleProxyCallback);
        }
        applyBleScanPolicy();
    }

    /**
     * The scan policy is re-applied even when the package was not registered.
     */
    public void removeBleProxyCallback(String packagename){
        if (!mBleProxyCallbackHash.containsKey(packagename)) {
            DLog.w(TAG, "removeBleProxyCallback", "not exist " + packagename);
        } else {
            DLog.d(TAG, "removeBleProxyCallback", "remove " + packagename);
            mBleProxyCallbackHash.remove(packagename);
        }
        applyBleScanPolicy();
    }

    /**
     * Emptying the table can turn off background scanning through applyBleScanPolicy.
     */
    public void clearBleProxyCallbacks(){
        mBleProxyCallbackHash.clear();
        applyBleScanPolicy();
    }

    /**
     * Runs from the scan callback. A DeadObjectException means the receiving process is gone, so
     * its entry is removed, which also restarts scanning through applyBleScanPolicy; other
     * exceptions are only logged and the entry stays.
     */
    private void proxyToAppsCallback(String appPackageName, BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (mBleProxyCallbackHash.size() > 0) {
            if (mBleProxyCallbackHash.containsKey(appPackageName)) {
                DLog.d(TAG, "proxyToAppsCallback", " to " + appPackageName);
                try {
                    mBleProxyCallbackHash.get(appPackageName).onLeScan(device, rssi, scanRecord);
                } catch (DeadObjectException e) {
                    //remove callback
                    DLog.e(TAG, "proxyToAppsCallback", "DeadObjectException. remove " + appPackageName, e);
                    removeBleProxyCallback(appPackageName);
                } catch (Exception e) {
                    DLog.w(TAG, "proxyToAppsCallback", "Exception", e);
                }
            } else {
                DLog.w(TAG, "proxyToAppsCallback", "no registered callback of " + appPackageName);
            }
        } else {
           DLog.w(TAG, "proxyToAppsCallback", "mBleProxyCallbackHash size  < 1");
        }
    }

    /**
     * Background scanning is wanted when the stored allow-to-connect flag is set, a dialog is
     * showing, or any proxy callback is registered; the checks run in that order and stop at the
     * first true one.
     */
    private boolean shouldScanBleBg(Context context) {
        DLog.v(TAG, "shouldScanBleBg", "");
        if (Util.getFromDb(context.getContentResolver(), Util.KEY_ALLOW_TO_CONNECT)) {
            DLog.i(TAG, "shouldScanBleBg", "ALLOW_TO_CONNECT - true");
            return true;
        } else if (SconnectManager.getInstance() != null && SconnectManager.getInstance().isDialogShowing() == true) {
            DLog.i(TAG, "shouldScanBleBg", "isDialogShowing - true");
            return true;
        } else {
            int callbackCount = mBleProxyCallbackHash.size();
            if (callbackCount > 0) {
                DLog.i(TAG, "shouldScanBleBg", "callbackCount : " + callbackCount);
                return true;
            }
        }
        return false;
    }

    /**
     * Foreground scanning is wanted while the central is running or a dialog is showing; with no
     * manager instance it is false.
     */
    private boolean shouldScanBleFg() {
        DLog.v(TAG, "shouldScanBleFg", "");
        if (SconnectManager.getInstance() != null) {
            if (SconnectManager.getInstance().isCentralRunning() == true
                    || SconnectManager.getInstance().isDialogShowing() == true) {
                DLog.i(TAG, "shouldScanBleFg", "true...isCentralRunning || isDialogShowing");
                return true;
            }
        } else {
            DLog.e(TAG, "shouldScanBleFg", "SconnectManager is null");
        }
        return false;
    }

}
