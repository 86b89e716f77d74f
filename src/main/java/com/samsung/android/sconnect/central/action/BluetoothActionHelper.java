/*
 * Pairs with a Bluetooth device given by its MAC address and connects its headset, A2DP and HID
 * profiles, then resumes BLE scanning. bondAndConnectDevice marks the shared static state as
 * working, starts a 30-second timer and pauses BLE scan and discovery. If the device is already
 * bonded, it connects the profiles at once; otherwise it starts bonding and leaves the rest to a
 * bond receiver. The bond receiver waits for both the bonded event and the UUID event, then hands
 * over to a profile receiver and calls connectAllProfile. The profile receiver ticks off each
 * profile as it reports connected; bond failure, full success and timer expiry each end in the
 * idle state with BLE scanning restarted.
 */
package com.samsung.android.sconnect.central.action;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothInputDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothUuid;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelUuid;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.action.BtProfile.A2dpProfile;
import com.samsung.android.sconnect.central.action.BtProfile.HeadsetProfile;
import com.samsung.android.sconnect.central.action.BtProfile.HidProfile;
import com.samsung.android.sconnect.central.action.BtProfile.ProfileHelper;
import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

/**
 * Both receivers and the timer belong to each instance and are registered on mContext, but mState
 * is static, so every instance reads and writes the same working/idle state.
 */
public class BluetoothActionHelper {
    private static final String TAG = "BluetoothActionHelper";

    private Context mContext = null;
    /**
     * Set by whichever of the two bond-receiver events (BOND_BONDED, ACTION_UUID) arrives first;
     * the second event finds it true and triggers the profile connection. bondAndConnectDevice
     * resets it before bonding, and it is reset again after connecting.
     */
    private boolean mIsReadyToConnect = false;
    /**
     * The one address both receivers act on, compared ignoring case; each register method
     * overwrites it, even when its receiver is already registered.
     */
    private String mTargetBtMacAddr = null;
    /**
     * Names (HSP, A2DP, HID) of profiles that connect was requested for and that have not yet
     * broadcast STATE_CONNECTED; the profile receiver treats an empty list as success.
     */
    private ArrayList<String> mTryingProfiles = new ArrayList<String>();

    private BluetoothAdapter mBluetoothAdapter = null;
    private ParcelUuid[] mLocalUuids = null;
    /**
     * Refreshed on each ACTION_UUID for the target; connectAllProfile only checks it for null and
     * logs, and reads the UUIDs from the device itself.
     */
    private ParcelUuid[] mRemoteUuids = null;

    private ProfileHelper helper = null;
    private A2dpProfile mA2dp = null;
    private HeadsetProfile mHeadset = null;
    private HidProfile mHid = null;

    /**
     * 30 000 ms; after this long the timer's onFinish drops both receivers and returns to idle
     * unless a success or failure path cancels it first.
     */
    private static final int BT_WORK_TIMEOUT = 30 * 1000;

    public static final int STATE_BT_IDLE = 0;
    public static final int STATE_BT_WORKING = 1;
    /**
     * Set to working only by setState, and back to idle by bond failure, full profile success or
     * timer expiry.
     */
    public static int mState = STATE_BT_IDLE;

    /**
     * These strings are the entries of mTryingProfiles, so the add and remove calls must use the
     * same constants.
     */
    public static final String A2DP = "A2DP";
    public static final String HSP = "HSP";
    public static final String HID = "HID";

    /* Constructor */
    public BluetoothActionHelper(Context appContext) {
        DLog.v(TAG, "BluetoothActionHelper", "");
        mContext = appContext;
        initProfiles();
    }

    public void terminte() {
        DLog.v(TAG, "terminte", "nothing to do");
    }

    /**
     * With no adapter, mBluetoothAdapter and mLocalUuids stay null, yet the profile objects are
     * still created. The null checks keep existing objects if this runs again.
     */
    private void initProfiles() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            DLog.e(TAG, "initProfiles", "Device does not support Bluetooth");
        } else {
            mLocalUuids = mBluetoothAdapter.getUuids();
        }

        if (helper == null) {
            helper = new ProfileHelper(mContext);
        }

        if (mA2dp == null) {
            mA2dp = new BtProfile.A2dpProfile(mContext);
        }

        if (mHeadset == null) {
            mHeadset = new BtProfile.HeadsetProfile(mContext);
        }

        if (mHid == null) {
            mHid = new BtProfile.HidProfile(mContext);
        }
    }

    /**
     * Callers register the profile receiver before calling this, so that state broadcasts caused
     * by these connect calls reach it. The list is filled in the order HSP, A2DP, HID.
     */
    private void connectAllProfile(BluetoothDevice dev) {
        if (dev == null) {
            DLog.e(TAG, "connectAllProfile", "dev is null");
            return;
        }
        DLog.v(TAG, "connectAllProfile", dev.toString());

        // Both UUID fields are only checked for logging; a null in either does not stop the
        // connection attempt.
        if (mLocalUuids == null) {
            DLog.w(TAG, "connectAllProfile", "mUuids is null. but keep going...");
        }

        if (mRemoteUuids == null) {
            DLog.w(TAG, "connectAllProfile", "mRemoteUuids is null. but keep going...");
        }

        // The device's own UUIDs decide which profiles to try. When they are null, there is
        // nothing to match, so the profile receiver is dropped; the state stays working and the
        // timer is left running until it finishes.
        ParcelUuid[] remoteUuids = dev.getUuids();
        if (remoteUuids == null) {
            DLog.e(TAG, "connectAllProfile", "remoteUuids is null. STOP!!!");
            unregisterProfileReceiver();
            return;
        }

        // DEBUG
        for (ParcelUuid uuid : remoteUuids) {
            DLog.d(TAG, "connectAllProfile", "remoteUuids has " + uuid.toString());
        }

        mTryingProfiles.clear();

        // HSP
        if (BluetoothUuid.isUuidPresent(remoteUuids, BluetoothUuid.HSP)
                || BluetoothUuid.isUuidPresent(remoteUuids, BluetoothUuid.Handsfree)) {
            boolean ret = helper.connect(dev, mHeadset);
            DLog.i(TAG, "connectAllProfile",
                    "Headset connected in remoteUuids " + ret);
            // The name is added whatever connect returned, so a failed request still has to be
            // cleared by a broadcast or by the timeout.
            mTryingProfiles.add(HSP);
        } else {
            DLog.w(TAG, "connectAllProfile", "no Headset in remoteUuids");
        }

        // A2DP
        if (BluetoothUuid.isUuidPresent(remoteUuids, BluetoothUuid.AudioSink)) {
            boolean ret = helper.connect(dev, mA2dp);
            DLog.i(TAG, "connectAllProfile",
                    "A2DP connected in remoteUuids " + ret);
            mTryingProfiles.add(A2DP);
        } else {
            DLog.w(TAG, "connectAllProfile", "no A2DP in remoteUuids");
        }

        // HID
        if (BluetoothUuid.isUuidPresent(remoteUuids, BluetoothUuid.Hid)) {
            boolean ret = helper.connect(dev, mHid);
            DLog.i(TAG, "connectAllProfile",
                    "HID connected in remoteUuids " + ret);
            mTryingProfiles.add(HID);
        } else {
            DLog.w(TAG, "connectAllProfile", "no HID in remoteUuids");
        }

        // When the device matches no profile, no broadcast would ever empty the list, so the
        // receiver is removed here; the idle state and scan restart come only from the timer.
        if (mTryingProfiles.isEmpty()) {
            unregisterProfileReceiver();
        }
    }
    /**
     * Disconnects only the profiles the helper reports as connected, in the order A2DP, headset,
     * HID. Receivers, the timer and mState are not touched.
     */
    private void disconnectAllProfile(BluetoothDevice dev) {
        if (dev == null) {
            DLog.e(TAG, "disconnectAllProfile", "dev is null");
            return;
        }
        DLog.v(TAG, "disconnectAllProfile", dev.toString());

        // A2DP
        if (helper.isConnected(dev, mA2dp)) {
            boolean ret = helper.disconnect(dev, mA2dp);
            DLog.i(TAG, "disconnectAllProfile",
                    "A2DP disconnected " + ret);
        }

        // HSP
        if (helper.isConnected(dev, mHeadset)) {
            boolean ret = helper.disconnect(dev, mHeadset);
            DLog.i(TAG, "disconnectAllProfile",
                    "Headset disconnected " + ret);
        }

        // HID
        if (helper.isConnected(dev, mHid)) {
            boolean ret = helper.disconnect(dev, mHid);
            DLog.i(TAG, "disconnectAllProfile",
                    "HID disconnected " + ret);
        }
    }

    /**
     * Checks A2DP, then headset, then HID, stops at the first connected one and returns true; a
     * null device, such as one from an invalid address, gives false.
     */
    public boolean isConnected(BluetoothDevice dev) {
        boolean connected = false;

        if (dev != null) {
            if (helper.isConnected(dev, mA2dp)) {
                connected = true;
                DLog.i(TAG, "isConnectedDev",
                        dev.getAddress() + " mA2dp connected");
            } else if (helper.isConnected(dev, mHeadset)) {
                connected = true;
                DLog.i(TAG, "isConnectedDev",
                        dev.getAddress() + " mHeadset connected");
            } else if (helper.isConnected(dev, mHid)) {
                connected = true;
                DLog.i(TAG, "isConnectedDev",
                        dev.getAddress() + " mHid connected");
            }
        }

        return connected;
    }

    /**
     * Returns null for a null, empty or invalid address. Upper-casing with Locale.ENGLISH is
     * needed because checkBluetoothAddress accepts only upper-case hex; for example
     * "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF" and is accepted.
     */
    public static BluetoothDevice getDevice(String btMacAddr) {
        if (btMacAddr == null) {
            DLog.e(TAG, "getDevice", "btMacAddr is null");
            return null;
        } else if ("".equals(btMacAddr)) {
            DLog.e(TAG, "getDevice", "btMacAddr is empty");
            return null;
        }
        BluetoothDevice device = null;
        String upperedBtMacAddr = btMacAddr.toUpperCase(Locale.ENGLISH);
        if (BluetoothAdapter.checkBluetoothAddress(upperedBtMacAddr)) {
            DLog.d(TAG, "getDevice", "getRemoteDevice " + upperedBtMacAddr);
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(upperedBtMacAddr);
        } else {
            DLog.e(TAG, "getDevice", btMacAddr + " address NOT EXIST");
        }
        return device;
    }

    /**
     * Runs the whole pair-and-connect sequence. It returns before any connection completes; the
     * outcome arrives through the receivers or the timer.
     */
    public void bondAndConnectDevice(String btMacAddr) {
        DLog.i(TAG, "bondConnectDevice",
                "getHowToControlBluetooth == "
                + SconnectManager.getInstance().getHowToControlBluetooth());
        // A mode of 0 is switched to 2; the bond receiver disables the adapter on bond failure
        // only when the mode is 2.
        if (SconnectManager.getInstance().getHowToControlBluetooth() == 0) {
            SconnectManager.getInstance().setHowToControlBluetooth(2);
        }

        // Starts the 30-second timer first, so every path after this ends either through a
        // receiver or through the timeout.
        setState(STATE_BT_WORKING);

        DLog.d(TAG, "bondAndConnectDevice",
                "stopLeScan&cancelDiscovery + wait 1 second for better Bluetooth performance");
        // Scanning and discovery are stopped, then the calling thread sleeps for one second. An
        // interrupt only cuts the wait short; it is logged and the sequence continues.
        SconnectManager.getInstance().getBleHelper().stopScan(true);
        SconnectManager.getInstance().getBluetoothHelper().stopDiscovery();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            DLog.w(TAG, "bondAndConnectDevice", "InterruptedException", e);
        }

        // When already bonded, the profile receiver is registered before connectAllProfile so that
        // no state broadcast is missed.
        if (isBonded(btMacAddr)) {
            DLog.d(TAG, "bondConnectDevice", "already paired...so just connect to " + btMacAddr);
            registerProfileReceiver(btMacAddr);
            connectAllProfile(getDevice(btMacAddr));
        } else {
            // The flag is cleared so that both bond events are needed again, and the bond receiver
            // is registered before bondDevice so the state change is caught.
            mIsReadyToConnect = false;
            registerBondReceiver(btMacAddr);
            boolean ret = helper.bondDevice(getDevice(btMacAddr));
            DLog.i(TAG, "bondConnectDevice", "Bonding to " + btMacAddr + " " + ret);
        }
    }
    /**
     * An invalid address yields a null device: disconnectAllProfile then returns early and the
     * unbond call logs a null address. No state, timer or receiver changes are made.
     */
    public void disconnectAndUnbondDevice(String btMacAddr) {
        BluetoothDevice btDevice = getDevice(btMacAddr);
        disconnectAllProfile(btDevice);
        unbondDevice(btDevice);
    }
    private void unbondDevice(BluetoothDevice dev) {
        boolean ret = helper.unbondDevice(dev);
        DLog.i(TAG, "unbondDeviceDev",
                "Unbonding to " + (dev == null ? null : dev.getAddress()) + " " + ret);
    }
    /**
     * Same as the device overload, but resolves the address through getDevice and logs the address
     * text instead.
     */
    private void unbondDevice(String btMacAddr) {
        boolean ret = helper.unbondDevice(getDevice(btMacAddr));
        DLog.i(TAG, "unbondDeviceAddr", "Unbonding to " + btMacAddr + " " + ret);
    }

    /**
     * Scans every bonded device and returns true on the first address match; a null set gives
     * false.
     */
    public boolean isBonded(String btMacAddr) {
        Set<BluetoothDevice> bondedList = mBluetoothAdapter.getBondedDevices();

        if (bondedList == null) {
            DLog.e(TAG, "isBonded", "getBondedDevices() is null");
            return false;
        }

        for (BluetoothDevice bondedDevice : bondedList) {
            // Case is ignored, because the adapter reports upper-case addresses.
            if (btMacAddr.equalsIgnoreCase(bondedDevice.getAddress())) {
                return true;
            }
        }

        return false;
    }
    /**
     * Resolves the address through getDevice; a bad address gives a null device and so false.
     */
    public boolean isConnected(String btMacAddr) {
        return isConnected(getDevice(btMacAddr));
    }

    /**
     * Tracks registration so that register and unregister can each be called repeatedly and act
     * only when the flag says they should.
     */
    private boolean mIsBtBondReceiver = false;
    /**
     * Handles bond-state and UUID broadcasts for the target device. A connection starts only once
     * both a bonded transition and a UUID event have been seen, in either order.
     */
    private BroadcastReceiver mBtBondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (extras == null) {
                DLog.e(TAG, "mBtBondReceiver", "getExtras() is null");
                return;
            }
            // Events for any other address are ignored, so broadcasts from other devices cannot
            // move the flag or the state.
            BluetoothDevice device = (BluetoothDevice) extras.get(BluetoothDevice.EXTRA_DEVICE);
            if (!device.getAddress().equalsIgnoreCase(mTargetBtMacAddr)) {
                // if not use target device, just return.
                return;
            }

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = extras.getInt(BluetoothDevice.EXTRA_BOND_STATE);
                int prevState = extras.getInt(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE);
                DLog.i(TAG, "mBtBondReceiver",
                        "ACTION_BOND_STATE_CHANGED : " + device.getAddress()
                                + " state[" + prevState + " >> " + state);
                // Both BONDING to BONDED and NONE to BONDED count. Trace: BONDED arrives and the
                // flag goes from false to true; ACTION_UUID then finds it true, swaps receivers,
                // connects and clears it. The reverse order gives the same result.
                if ((state == BluetoothDevice.BOND_BONDED)
                        && ((prevState == BluetoothDevice.BOND_BONDING)
                                || (prevState == BluetoothDevice.BOND_NONE))) {
                    if (mIsReadyToConnect == true) {
                        unregisterBondReceiver();
                        registerProfileReceiver(mTargetBtMacAddr);
                        connectAllProfile(getDevice(mTargetBtMacAddr));
                        mIsReadyToConnect = false;
                    } else {
                        mIsReadyToConnect = true;
                    }
                } else if ((state == BluetoothDevice.BOND_NONE)
                        && (prevState == BluetoothDevice.BOND_BONDING)) {
                    DLog.e(TAG, "mBtBondReceiver", "Bond fail...startBleScan here");
                    unregisterBondReceiver();
                    mCountDownTimer.cancel();
                    mState = STATE_BT_IDLE;
                    SconnectManager.getInstance().getBleHelper().startScan();

                    if (SconnectManager.getInstance().getHowToControlBluetooth() == 2) {
                        DLog.w(TAG, "mBtBondReceiver", "disableBluetoothAdapter()");
                        SconnectManager.getInstance().getBluetoothHelper().disableBluetoothAdapter();
                    }
                }
            } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                ParcelUuid uuidP = extras.getParcelable(BluetoothDevice.EXTRA_UUID);
                DLog.i(TAG, "mBtBondReceiver",
                        "ACTION_UUID : " + device.getAddress() + " UUID["
                        + uuidP);
                // Stores the latest UUIDs, then applies the same two-event rule as the bonded
                // branch above.
                mRemoteUuids = device.getUuids();
                if (mIsReadyToConnect == true) {
                    unregisterBondReceiver();
                    registerProfileReceiver(mTargetBtMacAddr);
                    connectAllProfile(getDevice(mTargetBtMacAddr));
                    mIsReadyToConnect = false;
                } else {
                    mIsReadyToConnect = true;
                }
            }
        }
    };

    /**
     * Same role as mIsBtBondReceiver, for the profile receiver.
     */
    private boolean mIsBtProfileReceiver = false;
    /**
     * Watches headset, A2DP and HID connection-state broadcasts for the target device and reports
     * success once every requested profile has connected.
     */
    private BroadcastReceiver mBtProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (extras == null) {
                DLog.e(TAG, "mBtProfileReceiver", "getExtras() is null");
                return;
            }
            BluetoothDevice device = (BluetoothDevice) extras.get(BluetoothDevice.EXTRA_DEVICE);
            if (!device.getAddress().equalsIgnoreCase(mTargetBtMacAddr)) {
                // if not use target device, just return.
                return;
            }

            // A profile's name is removed only on STATE_CONNECTED; other transitions are just
            // logged. Removing a name that is not in the list leaves the list unchanged.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = extras.getInt(BluetoothProfile.EXTRA_STATE);
                int prevState = extras.getInt(BluetoothProfile.EXTRA_PREVIOUS_STATE);
                DLog.i(TAG, "mBtProfileReceiver",
                        action + " complete with " + device.getName() + "["
                                + mTargetBtMacAddr + "] state ["
                                + prevState + " >> " + state);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    mTryingProfiles.remove(HSP);
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = extras.getInt(BluetoothProfile.EXTRA_STATE);
                int prevState = extras.getInt(BluetoothProfile.EXTRA_PREVIOUS_STATE);
                DLog.i(TAG, "mBtProfileReceiver",
                        action + " complete with " + device.getName() + "["
                                + mTargetBtMacAddr + "] state ["
                                + prevState + " >> " + state);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    mTryingProfiles.remove(A2DP);
                }
            } else if (BluetoothInputDevice.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = extras.getInt(BluetoothProfile.EXTRA_STATE);
                int prevState = extras.getInt(BluetoothProfile.EXTRA_PREVIOUS_STATE);
                DLog.i(TAG, "mBtProfileReceiver",
                        action + " complete with " + device.getName() + "["
                                + mTargetBtMacAddr + "] state ["
                                + prevState + " >> " + state);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    mTryingProfiles.remove(HID);
                }
            }

            // DEBUG
            DLog.d(TAG, "mBtProfileReceiver", Arrays.toString(mTryingProfiles.toArray()));
            // count check
            if (mTryingProfiles.size() < 1) {
                unregisterProfileReceiver();

                // The connected_to_ps string is filled with the device name through String.format.
                Toast.makeText(context,
                        String.format(context.getString(R.string.connected_to_ps), device.getName()),
                        Toast.LENGTH_LONG).show();
                // resume BLE Scan
                DLog.d(TAG, "mBtProfileReceiver", "connect success...startBleScan here");
                mCountDownTimer.cancel();
                mState = STATE_BT_IDLE;
                SconnectManager.getInstance().getBleHelper().startScan();
            }
        }
    };

    /**
     * Runs for 30 s and ticks every 10 s; onTick does nothing, so only onFinish matters.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(BT_WORK_TIMEOUT, 10 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Both unregister calls check their flags, so calling them when a receiver was never
            // registered or was already removed does nothing.
            DLog.i(TAG, "mCountDownTimer", "onFinish - reset STATE_BT_IDLE");
            unregisterBondReceiver();
            unregisterProfileReceiver();
            mState = STATE_BT_IDLE;
            SconnectManager.getInstance().getBleHelper().startScan();
        }
    };

    /**
     * The target is updated before the flag check, so a second call retargets the receiver that is
     * already registered. If registerReceiver throws, the exception is logged and the flag stays
     * false.
     */
    private void registerBondReceiver(String btMacAddr) {
        DLog.d(TAG, "registerBondReceiver", "mIsBtBondReceiver = " + mIsBtBondReceiver);

        mTargetBtMacAddr = btMacAddr;
        if (mIsBtBondReceiver == false) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_UUID);
            try {
                mContext.registerReceiver(mBtBondReceiver, intentFilter);
                mIsBtBondReceiver = true;
            } catch (Exception e) {
                DLog.w(TAG, "registerBondReceiver", "Exception", e);
            }
        }
    }

    /**
     * The flag is cleared only after a successful unregister; an exception is logged and leaves it
     * true.
     */
    private void unregisterBondReceiver() {
        DLog.d(TAG, "unregisterBondReceiver", "mIsBtBondReceiver = " + mIsBtBondReceiver);
        if (mIsBtBondReceiver == true) {
            try {
                mContext.unregisterReceiver(mBtBondReceiver);
                mIsBtBondReceiver = false;
            } catch (Exception e) {
                DLog.w(TAG, "unregisterBondReceiver", "Exception", e);
            }
        }
    }

    /**
     * Mirrors registerBondReceiver for the three profile connection-state actions, with the same
     * retargeting and exception behaviour.
     */
    private void registerProfileReceiver(String btMacAddr) {
        DLog.d(TAG, "registerProfileReceiver", "mIsBtProfileReceiver = " + mIsBtProfileReceiver);

        mTargetBtMacAddr = btMacAddr;
        if (mIsBtProfileReceiver == false) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothInputDevice.ACTION_CONNECTION_STATE_CHANGED);
            try {
                mContext.registerReceiver(mBtProfileReceiver, intentFilter);
                mIsBtProfileReceiver = true;
            } catch (Exception e) {
                DLog.w(TAG, "registerProfileReceiver", "Exception", e);
            }
        }
    }

    /**
     * Mirrors unregisterBondReceiver for the profile receiver.
     */
    private void unregisterProfileReceiver() {
        DLog.d(TAG, "unregisterProfileReceiver", "mIsBtProfileReceiver = " + mIsBtProfileReceiver);
        if (mIsBtProfileReceiver == true) {
            try {
                mContext.unregisterReceiver(mBtProfileReceiver);
                mIsBtProfileReceiver = false;
            } catch (Exception e) {
                DLog.w(TAG, "unregisterProfileReceiver", "Exception", e);
            }
        }
    }

    /**
     * Every call starts the 30-second timer, whatever state value is passed, including
     * STATE_BT_IDLE.
     */
    private void setState(int state) {
        DLog.d(TAG, "setState", "state = " + state);
        mState = state;
        mCountDownTimer.start();
    }
}
