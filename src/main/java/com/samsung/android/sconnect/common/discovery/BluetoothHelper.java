/*
 * Finds paired Bluetooth devices that are currently connected and reports them as SconnectDevice
 * objects through a DeviceDiscoveryListener, classifying each one by manufacturer data bytes,
 * device name and service UUIDs. initiate snapshots the adapter state and registers
 * BluetoothStateReceiver, and disconnect unregisters it. discoverConnectedDevices needs the
 * adapter on and the connect helper's profiles ready; otherwise it waits for the receiver's
 * STATE_ON or retries through BluetoothHandler every 100 ms. The receiver writes mBtState back
 * into this object and calls notifyUpdatedDevice on per-profile connection changes. The class also
 * turns the adapter on or off on request and answers bond queries from a refreshed address list.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothUuid;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;

import com.samsung.android.compat.BluetoothDeviceCompat;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.action.BluetoothActionHelper;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.MyBluetoothDevice;
import com.samsung.android.sconnect.common.device.info.MyGearDevice;
import com.samsung.android.sconnect.common.device.info.MySlinkDevice;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class BluetoothHelper implements HelperLifecycle {

    private static final String TAG = "BluetoothHelper";

    private static final int PROFILE_CONNECTED = 4;
    private static final int PROFILE_DISCONNECTED = 5;

    private static final int NOTIFY_CONNECTED = 1;
    private static final int NOTIFY_DISCONNECTED = -1;

    /**
     * A device that fails both gear tests is reported as a plain Bluetooth device only if it
     * offers one of these UUIDs; with none of them createSconnectDevice returns null and the
     * device is never reported.
     */
    private static ParcelUuid[] SUPPORTED_PROFILE_UUIDS = {
            BluetoothUuid.A2DP_SINK,
            BluetoothUuid.HSP,
            BluetoothUuid.HFP,
            BluetoothUuid.HID,
            BluetoothUuid.HOGP};

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // SLD signature check
    // /////////////////////////////////////////////////////////////////////////////////////////////
    private static final int MARKER_A = 2;
    private static final int MARKER_B = 1;
    private static final int MARKER_C = 1;

    private static final byte[] GEAR_PREFIX_BYTE = {(byte) 0xFF};
    /**
     * Each offset adds the previous one to a constant's length: GEAR_PREFIX_LENGTH = 1 + 1 = 2,
     * then GEAR_HEADER_END = 4, GEAR_FLAG_END = 5 and GEAR_TYPE_END = 7.
     */
    private static final int GEAR_PREFIX_LENGTH = GEAR_PREFIX_BYTE.length + MARKER_C;

    private static final byte[] GEAR_HEADER_BYTES = {(byte) 0x75, (byte) 0x00};
    private static final int GEAR_HEADER_END = GEAR_PREFIX_LENGTH + GEAR_HEADER_BYTES.length;

    private static final byte[] GEAR_FLAG_BYTES = {(byte) 0x01};
    private static final int GEAR_FLAG_END = GEAR_HEADER_END + GEAR_FLAG_BYTES.length;

    private static final byte[] GEAR_TYPE_BYTES = {(byte) 0x00, (byte) 0x02};
    private static final int GEAR_TYPE_END = GEAR_FLAG_END + GEAR_TYPE_BYTES.length;

    private static final byte[] GEAR_MODEL_BYTES = {(byte) 0x00, (byte) 0xFF};
    /**
     * The trailing MARKER_B skips one byte, giving 7 + 2 + 1 = 10, so the kind byte is read at
     * index 10 and index 9 is left out of the comparison.
     */
    private static final int GEAR_MODEL_END = GEAR_TYPE_END + GEAR_MODEL_BYTES.length + MARKER_B;

    private static final byte[] GEAR_KIND_A = {(byte) 0x03};
    private static final byte[] GEAR_KIND_B = {(byte) 0x04};


    /**
     * Last known adapter state, set by initiate and overwritten by BluetoothStateReceiver on every
     * ACTION_STATE_CHANGED broadcast; discoverConnectedDevices reads it to decide between scanning
     * and waiting. Stays STATE_OFF until initiate runs.
     */
    int mBtState = BluetoothAdapter.STATE_OFF;
    //==============================================================================================
    // Member fields
    //==============================================================================================
    // Context
    private Context mContext;
    /**
     * Taken from getDefaultAdapter and null on hardware without Bluetooth; getState then returns
     * -1, and the enable, disable and bond helpers return false or leave their state unchanged.
     */
    private BluetoothAdapter mBluetoothAdapter;
    // Event Listener
    DeviceDiscoveryListener mCallback;
    // BT State Monitoring
    private boolean mIsBtStateReceiver = false;
    // Bluetooth State Receiver
    private final BroadcastReceiver mBtStateReceiver = new BluetoothStateReceiver(this);
    // Waiting State ON
    boolean mWaitingForStateOn = false;
    /**
     * Addresses of bonded devices as strings, rebuilt by refreshBondedAddresses before every
     * isBondedAddress lookup.
     */
    private ArrayList mBondedAddresses = new ArrayList();
    //==============================================================================================
    // Handler
    //==============================================================================================
    private Handler mRetryHandler = new BluetoothHandler(this);
    /**
     * Told of adapter transitions by BluetoothStateReceiver: onCommand on STATE_TURNING_ON and
     * onResponse on STATE_TURNING_OFF, both with CommonConstants.BYTE_FLAG_1.
     */
    ByteEventListener mListener;

    /**
     * Must run on a thread that has a Looper, because the field initializer builds
     * BluetoothHandler through Handler's no-argument constructor, which binds to the constructing
     * thread's Looper; delayed retries then run on that thread.
     */
    public BluetoothHelper(Context context, DeviceDiscoveryListener callback, ByteEventListener listener) {
        QuickConnectLogger.logNotice(TAG, "BluetoothHelper", "");

        mContext = context;
        mCallback = callback;
        mListener = listener;

        // Only the adapter is fetched here; the state receiver is not registered until initiate.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Picks exactly one kind per device, in this order: manufacturer-data signature, then
     * isGearProfile, then the supported-UUID test. Returns null when none applies, and both
     * callers skip a null result.
     */
    private SconnectDevice createSconnectDevice(BluetoothDevice device) {
        SconnectDevice sconnectDevice = null;

        // get basic information
        String devName = device.getName();
        String devAlias = device.getAlias();
        String devAddress = device.getAddress();
        // An unnamed device takes its address as its name, so the name handed on is never null.
        if (devName == null) {
            devName = devAddress;
        }

        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // -1 marks a device that reports no BluetoothClass.
        int devClass = -1;
        if (bluetoothClass != null) {
            devClass = bluetoothClass.getDeviceClass();
        }

        boolean isConnected = device.isConnected();
        QuickConnectLogger.logDebug(TAG, "getSconnectDevice", devName + " [Address]"
                + devAddress + " [Class]"
                + devClass + " [BondState]"
                + device.getBondState() + " [isConnected]"
                + isConnected + " [Type]"
                + device.getType());
        //==========================================================================================
        // Gear or not
        //==========================================================================================
        sconnectDevice = new SconnectDevice(mContext);

        // /////////////////////////////////////////////////////////////////////////////////////////
        // SLD check
        // /////////////////////////////////////////////////////////////////////////////////////////
        boolean isMySLD;
        // Requires more than GEAR_MODEL_END (10) bytes so that index 10 exists, then compares
        // indices 1 to 8 and 10 with the constants; index 0 is never examined.
        byte[] data = getGearData(device);
        isMySLD = (data != null
                && data.length > GEAR_MODEL_END
                && data[MARKER_B] == GEAR_PREFIX_BYTE[0]
                && data[GEAR_PREFIX_LENGTH] == GEAR_HEADER_BYTES[0]
                && data[GEAR_PREFIX_LENGTH + MARKER_B] == GEAR_HEADER_BYTES[MARKER_B]
                && data[GEAR_HEADER_END] == GEAR_FLAG_BYTES[0]
                && data[GEAR_FLAG_END] == GEAR_TYPE_BYTES[0]
                && data[GEAR_FLAG_END + MARKER_B] == GEAR_TYPE_BYTES[MARKER_B]
                && data[GEAR_TYPE_END] == GEAR_MODEL_BYTES[0]
                && data[GEAR_TYPE_END + MARKER_B] == GEAR_MODEL_BYTES[MARKER_B]
                && (data[GEAR_MODEL_END] == GEAR_KIND_A[0]
                || data[GEAR_MODEL_END] == GEAR_KIND_B[0]));

        // This branch has to come first: any data that passes the signature test also has more
        // than 8 bytes with 1, 0, 2 at indices 4, 5, 6, so isGearProfile would otherwise claim it.
        if (isMySLD) {
            QuickConnectLogger.logNotice(TAG, "getSconnectDevice", "my SLD");
            // The data, id and manager name each come from a fresh getGearData call, so the
            // manufacturer data is read and logged again for every argument.
            MySlinkDevice slDevice = new MySlinkDevice(devName,
                    devAlias,
                    devAddress,
                    devClass,
                    isConnected,
                    getGearData(device),
                    getGearDeviceId(device),
                    getGearManagerName(device));
            sconnectDevice.setMySldInfo(slDevice);
        } else if (isGearProfile(device)) {
            QuickConnectLogger.logNotice(TAG, "getSconnectDevice", "my Gear");
            MyGearDevice gearDevice = new MyGearDevice(devName,
                    devAlias,
                    devAddress,
                    devClass,
                    isConnected,
                    getGearData(device),
                    getGearDeviceId(device),
                    getGearManagerName(device));
            sconnectDevice.setMyGearInfo(gearDevice);
        } else {
            QuickConnectLogger.logNotice(TAG, "getSconnectDevice", "my BT");
            // Reached only by devices that fail both gear tests.
            ParcelUuid[] parcelUuids = device.getUuids();

            // The checks below only log which profile families are present; any match in
            // SUPPORTED_PROFILE_UUIDS yields the same MyBluetoothDevice.
            if (BluetoothUuid.containsAnyUuid(parcelUuids, SUPPORTED_PROFILE_UUIDS)) {
                if (BluetoothUuid.containsAnyUuid(parcelUuids, new ParcelUuid[]{BluetoothUuid.A2DP_SINK})) {
                    QuickConnectLogger.logDebug(TAG, "getSconnectDevice", "my BT-AudioSink");
                }

                if (BluetoothUuid.containsAnyUuid(parcelUuids, new ParcelUuid[]{BluetoothUuid.HSP})
                        || BluetoothUuid.containsAnyUuid(parcelUuids, new ParcelUuid[]{BluetoothUuid.HFP})) {
                    QuickConnectLogger.logDebug(TAG, "getSconnectDevice", "my BT-Handsfree");
                }

                if (BluetoothUuid.containsAnyUuid(parcelUuids, new ParcelUuid[]{BluetoothUuid.HID})
                        || BluetoothUuid.containsAnyUuid(parcelUuids, new ParcelUuid[]{BluetoothUuid.HOGP})) {
                    QuickConnectLogger.logDebug(TAG, "getSconnectDevice", "my BT-Hid");
                }

                MyBluetoothDevice btDevice = new MyBluetoothDevice(devName,
                        devAlias,
                        devAddress,
                        devClass,
                        isConnected);
                sconnectDevice.setBtInfo(btDevice);
            } else {
                QuickConnectLogger.logErrorMessage(TAG, "getSconnectDevice", "NO my bluetooth profile");
                // Drops the SconnectDevice already built so the caller sees null and reports
                // nothing.
                sconnectDevice = null;
            }
        }

        return sconnectDevice;
    }

    /**
     * connectionState follows NOTIFY_CONNECTED (1) and NOTIFY_DISCONNECTED (-1), which
     * BluetoothStateReceiver passes as literals; any other value, or a device createSconnectDevice
     * rejects, produces no callback. The device is rebuilt from its current properties, so a
     * removal is classified the same way an addition would be.
     */
    void notifyUpdatedDevice(BluetoothDevice device, int connectionState) {
        QuickConnectLogger.logDebug(TAG, "notifyUpdatedDevice", "[name]"
                + device.getAlias() + " [notifyType]" + connectionState);
        SconnectDevice sDevice = createSconnectDevice(device);
        if (sDevice != null) {
            if (connectionState == NOTIFY_CONNECTED) {
                // call Bluetooth Event Callback to notify
                mCallback.onDeviceAdded(sDevice);
            } else if (connectionState == NOTIFY_DISCONNECTED) {
                // call Bluetooth Event Callback
                mCallback.onDeviceRemoved(sDevice);
            }
        }
    }

    /**
     * True for the name-prefix test or for manufacturer data of at least 8 bytes holding 1, 0, 2
     * at indices 4, 5, 6; false for a null device. Example: 8 bytes with those values pass here
     * but fail the signature test, which needs more than 10.
     */
    private static boolean isGearProfile(BluetoothDevice device) {
        boolean result = false;
        if (device != null) {
            if (isGalaxyGearName(device)) {
                result = true;
            } else {
                byte[] data = getGearData(device);
                if (data != null && data.length >= 8
                        && data[4] == 1
                        && data[5] == 0
                        && data[6] == 2) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Retrieve Gear device ID
     */
    private static int getGearDeviceId(BluetoothDevice dev) {
        // Returns the byte at index 8 when the data has more than 8 bytes, else 1 for a
        // name-prefix match, else 0; since Java bytes are signed, values above 0x7F come out
        // negative.
        int id = 0;
        if (dev == null) {
            QuickConnectLogger.logErrorMessage(TAG, "getGearDeviceID", "dev is NULL");
        } else {
            byte[] data = getGearData(dev);
            if (data != null && data.length > 8) {
                id = data[8];
                QuickConnectLogger.logDebug(TAG, "getGearDeviceID", "return " + id);
            } else if (isGalaxyGearName(dev)) {
                id = 1;
            }
        }
        return id;
    }

    /**
     * Returns null for a null device and below API 21, where no lookup is made; from API 21 the
     * bytes come from BluetoothDeviceCompat.getGearManagerName, and every gear test in this class
     * parses them.
     */
    private static byte[] getGearData(BluetoothDevice dev) {
        byte[] manufacturerData = null;

        if (dev == null) {
            QuickConnectLogger.logErrorMessage(TAG, "getGearData", "dev is NULL");
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                QuickConnectLogger.logDebug(TAG, "getGearData", "call getGearManagerName() on [BluetoothDevice]" + dev.getAddress());
                manufacturerData = BluetoothDeviceCompat.getGearManagerName(dev);
            }
            QuickConnectLogger.logDebug(TAG, "getGearData", "[manufacturerData]" + SconnectUtils.toHexString(manufacturerData));
        }

        return manufacturerData;
    }

    /**
     * Reads a length-prefixed string from the manufacturer data and falls back to matching the
     * device name; returns null for a null device or when neither source yields a value.
     */
    private static String getGearManagerName(BluetoothDevice dev) {
        String sapName = null;
        if (dev == null) {
            QuickConnectLogger.logErrorMessage(TAG, "getGearManagerName", "dev is NULL");
        } else {
            String str = null;
            try {
                byte[] data = getGearData(dev);
                // Before reading it needs more than 10 bytes, a byte at index 0 no larger than the
                // length, a non-negative count at index 10 and enough bytes after it. Example:
                // data[10] = 3 needs at least 14 bytes and reads indices 11 to 13.
                if (data != null && data.length > 10 && data.length >= data[0]
                        && data[10] >= 0 && data.length >= 11 + data[10]) {
                    StringBuilder sb = new StringBuilder(data[10]);
                    for (int i = 0; i < data[10]; i++) {
                        // Each byte is widened straight to a char: 0 to 127 keep their code point,
                        // and a negative byte becomes a char between U+FF80 and U+FFFF.
                        sb.append((char) data[i + 11]);
                    }
                    str = sb.toString();
                    // A result of 0 or 1 characters counts as absent and the name fallback runs
                    // instead.
                    if (str.length() > 1) {
                        QuickConnectLogger.logDebug(TAG, "getGearManagerName", "return " + str);
                        return str;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                //do nothing
            }
            // Reached whenever no string was returned above, including the caught out-of-bounds
            // case.
            if (dev != null && dev.getName() != null && !dev.getName().isEmpty()) {
                // Locale.ENGLISH keeps lowercasing independent of the device locale, so the ASCII
                // fragments below compare reliably.
                String watchName = dev.getName().toLowerCase(Locale.ENGLISH);
                // The fragments are tested in order, so a name matching both groups gets
                // "watchmanager"; a name matching neither leaves null.
                if (watchName.contains("galaxy gear") || watchName.contains("gear 2")
                        || watchName.contains("gear 3") || watchName.contains("gear s")
                        || watchName.contains("gear circle")) {
                    QuickConnectLogger.logDebug(TAG, "getGearManagerName", "return watchmanager");
                    sapName = "watchmanager";
                } else if (watchName.contains("gear fit")) {
                    QuickConnectLogger.logDebug(TAG, "getGearManagerName", "return wms");
                    sapName = "wms";
                }
            }
        }
        return sapName;
    }

    /**
     * Name-only test used by isGearProfile, getGearDeviceId and isGearAddress; it never looks at
     * manufacturer data.
     */
    private static boolean isGalaxyGearName(BluetoothDevice btDevice) {
        boolean isGearDevice = false;
        if (btDevice != null && btDevice.getName() != null && !btDevice.getName().isEmpty()) {
            // Case-sensitive prefix; other spellings can still match the lowercase tests in
            // getGearManagerName.
            isGearDevice = btDevice.getName().startsWith("GALAXY Gear (");

        }
        return isGearDevice;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Bluetooth State Receiver
    // /////////////////////////////////////////////////////////////////////////////////////////////
    private void registerStateReceiver() {
        // Registers once: the flag blocks a second registration of the same receiver and is set
        // only after registerReceiver succeeds, so a failed attempt is tried again on the next
        // initiate.
        QuickConnectLogger.logDebug(TAG, "registerStateReceiver", "mIsBtStateReceiver = " + mIsBtStateReceiver);

        if (mIsBtStateReceiver == false) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // These action strings must match those compared in BluetoothStateReceiver.onReceive;
            // an action listed in only one place is either never delivered or delivered and
            // dropped.
            intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.aoble.profile.action.CONNECTION_STATE_CHANGED");

            try {
                mContext.registerReceiver(mBtStateReceiver, intentFilter);
                mIsBtStateReceiver = true;
            } catch (Exception e) {
                QuickConnectLogger.logError(TAG, "registerStateReceiver", "Exception", e);
            }
        }
    }

    /**
     * Check SLD
     */
    private static boolean isSldDevice(BluetoothDevice dev) {
        // Same signature test as in createSconnectDevice; false for a null device or missing data.
        boolean isMySLD = false;

        if (dev != null) {
            byte[] data = getGearData(dev);
            isMySLD = (data != null
                    && data.length > GEAR_MODEL_END
                    && data[MARKER_B] == GEAR_PREFIX_BYTE[0]
                    && data[GEAR_PREFIX_LENGTH] == GEAR_HEADER_BYTES[0]
                    && data[GEAR_PREFIX_LENGTH + MARKER_B] == GEAR_HEADER_BYTES[MARKER_B]
                    && data[GEAR_HEADER_END] == GEAR_FLAG_BYTES[0]
                    && data[GEAR_FLAG_END] == GEAR_TYPE_BYTES[0]
                    && data[GEAR_FLAG_END + MARKER_B] == GEAR_TYPE_BYTES[MARKER_B]
                    && data[GEAR_TYPE_END] == GEAR_MODEL_BYTES[0]
                    && data[GEAR_TYPE_END + MARKER_B] == GEAR_MODEL_BYTES[MARKER_B]
                    && (data[GEAR_MODEL_END] == GEAR_KIND_A[0]
                    || data[GEAR_MODEL_END] == GEAR_KIND_B[0]));
        }

        return isMySLD;
    }

    private void unregisterStateReceiver() {
        // Unregisters only while the flag shows an active registration, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered; if it fails the
        // flag stays true.
        QuickConnectLogger.logDebug(TAG, "unregisterStateReceiver", "mIsBtStateReceiver = " + mIsBtStateReceiver);

        if (mIsBtStateReceiver == true) {
            try {
                mContext.unregisterReceiver(mBtStateReceiver);
                mIsBtStateReceiver = false;
            } catch (Exception e) {
                QuickConnectLogger.logError(TAG, "unregisterStateReceiver", "Exception", e);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Connection Check
    // /////////////////////////////////////////////////////////////////////////////////////////////
    private boolean hasConnectedDevice() {
        // The adapter counts as busy when any profile is connected or connecting; a missing
        // adapter counts as nothing connected.
        boolean result = true;

        if ((mBluetoothAdapter == null)
                || ((BluetoothProfile.STATE_CONNECTED != mBluetoothAdapter.getConnectionState())
                && (BluetoothProfile.STATE_CONNECTING !=
                mBluetoothAdapter.getConnectionState()))) {
            result = false;
            QuickConnectLogger.logDebug(TAG, "hasConnectedDevice", "false");

        } else {
            QuickConnectLogger.logNotice(TAG, "hasConnectedDevice", "true");
        }

        return result;
    }

    /**
     * Rebuilds mBondedAddresses from the adapter's bonded set. Without an adapter the list keeps
     * its old contents; with a null set it ends up empty. isBondedAddress ignores the returned
     * set.
     */
    private Set refreshBondedAddresses() {
        Set mPairedSets = null;
        if (mBluetoothAdapter != null) {
            mPairedSets = mBluetoothAdapter.getBondedDevices();
            mBondedAddresses.clear();

            if (mPairedSets != null) {
                for (Iterator iterator = mPairedSets.iterator(); iterator.hasNext(); ) {
                    BluetoothDevice dev = (BluetoothDevice) iterator.next();
                    mBondedAddresses.add(dev.getAddress());
                }
            }
        }

        return mPairedSets;
    }

    /**
     * Returns the adapter's STATE_* value, or -1 without an adapter, which matches none of them.
     */
    public final int getState() {
        int result = -1;
        if (mBluetoothAdapter != null) {
            result = mBluetoothAdapter.getState();
        }
        return result;
    }

    @Override
    public final void initiate(Object obj) {
        QuickConnectLogger.logVerbose(TAG, "startCentral", "");

        // Read before the receiver is registered so discoverConnectedDevices has a value even if
        // no state broadcast ever arrives; later broadcasts overwrite it.
        mBtState = getState();

        registerStateReceiver();
    }

    public final boolean isBondedAddress(String address) {
        // Refreshed on every call, so a bond made since the last query is found; the match is
        // exact string equality on the address.
        refreshBondedAddresses();
        return mBondedAddresses.contains(address);
    }

    @Override
    public final void disconnect() {
        QuickConnectLogger.logVerbose(TAG, "stopCentral", "");

        unregisterStateReceiver();
    }

    public final boolean isGearAddress(String address) {
        // Applies only the name-prefix test, so a device recognised only through manufacturer data
        // gives false here.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        return isGalaxyGearName(device);
    }

    // 직접적으로 Bluetooth On
    public final boolean enableBluetoothAdapter() {
        QuickConnectLogger.logVerbose(TAG, "enableBluetoothAdapter", "");

        // True only when the adapter exists, was off and enable() accepted the request; an adapter
        // that is already on gives false.
        boolean result = false;
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            QuickConnectLogger.logDebug(TAG, "enableBluetoothAdapter", "call actually");
            result = mBluetoothAdapter.enable();
        }
        return result;
    }

    /**
     * Reports, through onDeviceAdded, each bonded device the connect helper calls connected, once
     * per call. Before STATE_ON it only sets mWaitingForStateOn so the receiver calls back on
     * STATE_ON; while profiles are not ready it reposts message 1, which BluetoothHandler turns
     * into another call here.
     */
    public final void discoverConnectedDevices() {
        QuickConnectLogger.logVerbose(TAG, "discoverConnectedDevices", "");

        if (mBtState == BluetoothAdapter.STATE_ON) {
            if (SconnectManager.peekInstance().getCentralManager()
                    .getConnectHelper().isAllProfileReady()) {
                Set bondedDevices = mBluetoothAdapter.getBondedDevices();
                if (bondedDevices != null) {
                    QuickConnectLogger.logDebug(TAG, "discoverConnectedDevices", "getBondedDevices size is " + bondedDevices.size());

                    BluetoothActionHelper helper = SconnectManager.peekInstance().getCentralManager().getConnectHelper();
                    for (Iterator iterator = bondedDevices.iterator(); iterator.hasNext(); ) {
                        BluetoothDevice btDevice = (BluetoothDevice) iterator.next();
                        // Bonded but idle devices are skipped, as are devices createSconnectDevice
                        // rejects.
                        if (helper.isConnected(btDevice)) {
                            SconnectDevice sconnectDevice = createSconnectDevice(btDevice);
                            if (sconnectDevice != null) {
                                mCallback.onDeviceAdded(sconnectDevice);
                            }
                        }
                    }
                } else {
                    QuickConnectLogger.logDebug(TAG, "discoverConnectedDevices", "getBondedDevices is NULL");
                }

            } else {
                QuickConnectLogger.logDebug(TAG, "discoverConnectedDevices", "isAllProfileReady is FALSE, retry in 100 msec");
                // Repeats every 100 ms while the state stays STATE_ON and the profiles stay
                // unready; after a state change the next attempt takes the waiting path instead.
                mRetryHandler.sendEmptyMessageDelayed(1, 100);
            }
        } else {
            QuickConnectLogger.logDebug(TAG, "discoverConnectedDevices", "Waiting STATE_ON...mState is " + mBtState);
            mWaitingForStateOn = true;
        }
    }

    public final boolean isBluetoothEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    // 직접적으로 Bluetooth Off
    public final boolean disableBluetoothAdapter() {
        QuickConnectLogger.logVerbose(TAG, "disableBluetoothAdapter", "");

        boolean result = false;
        // Refuses to turn the adapter off while any device is connected or connecting, so false
        // also covers that case besides a missing or already-off adapter.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            if (hasConnectedDevice() == false) {
                QuickConnectLogger.logDebug(TAG, "disableBluetoothAdapter", "call actually");
                result = mBluetoothAdapter.disable();
            }
        }
        return result;
    }

    @Override
    protected final void finalize() throws Throwable {
        QuickConnectLogger.logVerbose(TAG, "finalize", "");

        // Cleanup when the object is collected; the flag makes this do nothing after disconnect.
        unregisterStateReceiver();

        mBluetoothAdapter = null;
        mContext = null;

        super.finalize();
    }
}
