/*
 * Pairs with and connects one target Bluetooth device at a time. bondAndConnectDevice waits until
 * the adapter is on and the headset, A2DP and HID profile objects are ready. It then connects
 * profiles at once for an already bonded address, or starts bonding and hands over to
 * BondReceiver. The target address, the bond-pending flag and the remote UUIDs are package fields
 * shared with BondReceiver, which calls back into registerProfileReceiver and connectAllProfile
 * once bonding completes. Boolean flags track whether each broadcast receiver is registered, and
 * the static state field plus a countdown timer mark an attempt in progress.
 */
package com.samsung.android.sconnect.common.action;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothUuid;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.samsung.android.compat.BluetoothDeviceCompat;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.action.profile.A2dpProfile;
import com.samsung.android.sconnect.common.action.profile.HeadsetProfile;
import com.samsung.android.sconnect.common.action.profile.HidProfile;
import com.samsung.android.sconnect.common.action.profile.ProfileHelper;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class BluetoothActionHelper
{
  public static final int STATE_IDLE = 0;
  public static final int STATE_RUNNING = 1;
  public static final String PROFILE_HSP = "HSP";
  public static final String PROFILE_A2DP = "A2DP";
  public static final String PROFILE_HID = "HID";
  private static final String TAG = "BluetoothActionHelper";
  private static final int TIMEOUT_MS = 30000;
  /**
   * Has the same value as STATE_RUNNING; setState writes it into the shared static state.
   */
  private static final int STATE_WAITING = 1;
  /**
   * Static, so every instance shares it; BondReceiver also resets it to STATE_IDLE when bonding
   * fails.
   */
  public static int state = STATE_IDLE;
  Context mCon = null;
  /**
   * Set to true by whichever of the bond-complete or UUID broadcasts arrives first; the second one
   * finds it true, connects the profiles and clears it again.
   */
  boolean mIsBtBondPending = false;
  /**
   * Address of the device being bonded or connected; both register methods overwrite it, and
   * BondReceiver ignores broadcasts for any other address.
   */
  String mTargetAddress = null;
  /**
   * Tags (HSP, A2DP, HID) of the profiles connectAllProfile started a connect for on its latest
   * call.
   */
  ArrayList<String> mConnectedProfiles = new ArrayList();
  private BluetoothAdapter mBtAdapter = null;
  /**
   * Local adapter UUIDs read once in initProfiles; connectAllProfile only checks them for null and
   * logs.
   */
  private ParcelUuid[] mUuids = null;
  /**
   * Written by BondReceiver on a UUID broadcast; connectAllProfile only logs when it is null and
   * reads fresh UUIDs from the device instead.
   */
  ParcelUuid[] mRemoteUuids = null;
  private ProfileHelper mProfileHelper = null;
  private A2dpProfile mA2dpProfile = null;
  private HeadsetProfile mHeadsetProfile = null;
  private HidProfile mHidProfile = null;
  /**
   * With mIsBtProfileRegistered, this flag makes unregister a no-op when nothing is registered and
   * stops the same receiver from being registered twice.
   */
  boolean mIsBtBondRegistered = false;
  BroadcastReceiver mBtBondReceiver = new BondReceiver(this);
  boolean mIsBtProfileRegistered = false;
  BroadcastReceiver mBtProfileReceiver = new BtProfileReceiver(this);
  CountDownTimer mTimer = new ConnectTimeoutTimer(this);
  /**
   * bondAndConnectDevice posts message code 1, carrying the target address, to this handler with a
   * 100 ms delay while Bluetooth is not ready.
   */
  private Handler mHandler = new BtMessageHandler(this);

  public BluetoothActionHelper(Context context)
  {
    QuickConnectLogger.logVerbose(BluetoothActionHelper.class.getSimpleName(), "BluetoothActionHelper", "");
    this.mCon = context;
    // Creates the adapter reference and the three profile objects that every connect, disconnect
    // and status method below relies on.
    initProfiles();
  }

  /**
   * Returns null for a null, empty or malformed address and logs why. Otherwise the address is
   * upper-cased first because checkBluetoothAddress accepts only upper-case hex, so
   * "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF" and passes.
   */
  public static BluetoothDevice getDevice(String btMacAddr)
  {
    BluetoothDevice localBluetoothDevice = null;

    if (btMacAddr == null)
    {
      QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "getDevice", "btMacAddr is null");
    }
    else if ("".equals(btMacAddr))
    {
        QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "getDevice", "btMacAddr is empty");
    }
    else
    {
      // Locale.ENGLISH keeps the upper-casing independent of the device's default locale.
      String strMyMacAddr = btMacAddr.toUpperCase(Locale.ENGLISH);
      if (BluetoothAdapter.checkBluetoothAddress(strMyMacAddr)) {
        localBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strMyMacAddr);
      }
      else
      {
          QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "getDevice", btMacAddr + " address NOT EXIST");
      }
    }
    return localBluetoothDevice;
  }

  /**
   * Only logs; it releases nothing.
   */
  private static void terminate()
  {
    QuickConnectLogger.logVerbose(BluetoothActionHelper.class.getSimpleName(), "terminte", "nothing to do");
  }

    /**
     * Can be called any number of times. The flag is cleared only after unregisterReceiver
     * succeeds, and an exception from it is logged, not thrown.
     */
    void unregisterBondReceiver()
    {
        QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "unregisterBondReceiver", "mIsBtBondReceiver = " + this.mIsBtBondRegistered);
        if (this.mIsBtBondRegistered) {
            try
            {
                this.mCon.unregisterReceiver(this.mBtBondReceiver);
                this.mIsBtBondRegistered = false;
            }
            catch (Exception e)
            {
                QuickConnectLogger.logWarningWithThrowable(BluetoothActionHelper.class.getSimpleName(), "unregisterBondReceiver", "Exception", e);
            }
        }
    }

    /**
     * Starts a connect for each of headset, A2DP and HID whose UUID the device advertises and
     * records each one in mConnectedProfiles; the connect results are only logged. If the device
     * reports no UUIDs, or none of the three match, it unregisters the profile receiver, since no
     * profile connect was started.
     */
    void connectAllProfile(BluetoothDevice dev)
    {
        if (dev == null)
        {
            QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "dev is null");
            return;
        }
        QuickConnectLogger.logVerbose(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", dev.toString());
        if (this.mUuids == null) {
            QuickConnectLogger.logWarn(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "mUuids is null. but keep going...");
        }
        if (this.mRemoteUuids == null) {
            QuickConnectLogger.logWarn(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "mRemoteUuids is null. but keep going...");
        }
        // UUIDs are taken from the device at call time, not from mRemoteUuids.
        ParcelUuid[] remotUuids = dev.getUuids();
        if (remotUuids == null)
        {
            QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "remoteUuids is null. STOP!!!");
            unregisterProfileReceiver();
            return;
        }
        for (ParcelUuid remotUuid : remotUuids) {
            QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "remoteUuids has " + remotUuid.toString());
        }
        // Cleared so the list holds only the profiles started by this call.
        this.mConnectedProfiles.clear();
        // Either HSP or HFP in the device's UUIDs qualifies it for the headset profile.
        if ((BluetoothUuid.containsAnyUuid(remotUuids, new ParcelUuid[] { BluetoothUuid.HSP })) || (BluetoothUuid.containsAnyUuid(remotUuids, new ParcelUuid[] { BluetoothUuid.HFP })))
        {
            QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "Headset connected in remoteUuids " + ProfileHelper.connect(dev, this.mHeadsetProfile));
            this.mConnectedProfiles.add("HSP");
        }
        else
        {
            QuickConnectLogger.logWarn(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "no Headset in remoteUuids");
        }
        if (BluetoothUuid.containsAnyUuid(remotUuids, new ParcelUuid[] { BluetoothUuid.A2DP_SINK }))
        {
            QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "A2DP connected in remoteUuids " + ProfileHelper.connect(dev, this.mA2dpProfile));
            this.mConnectedProfiles.add("A2DP");
        }
        else
        {
            QuickConnectLogger.logWarn(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "no A2DP in remoteUuids");
        }
        if (BluetoothUuid.containsAnyUuid(remotUuids, new ParcelUuid[] { BluetoothUuid.HID }))
        {
            QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "HID connected in remoteUuids " + ProfileHelper.connect(dev, this.mHidProfile));
            this.mConnectedProfiles.add("HID");
        }
        else
        {
            QuickConnectLogger.logWarn(BluetoothActionHelper.class.getSimpleName(), "connectAllProfile", "no HID in remoteUuids");
        }
        // A device that advertises only HID leaves the list as [HID] and the receiver stays
        // registered; a device with none of the three leaves it empty and the receiver is removed.
        if (this.mConnectedProfiles.isEmpty()) {
            unregisterProfileReceiver();
        }
    }

    /**
     * Each profile object is created only while still null, so a repeated call keeps the existing
     * instances. mUuids stays null when the device has no Bluetooth adapter.
     */
    private void initProfiles()
    {
        this.mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.mBtAdapter == null)
        {
            QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "initProfiles", "Device does not support Bluetooth");
        }
        else
        {
            this.mUuids = this.mBtAdapter.getUuids();
        }
        if (this.mProfileHelper == null) {
            this.mProfileHelper = new ProfileHelper(this.mCon);
        }
        if (this.mA2dpProfile == null) {
            this.mA2dpProfile = new A2dpProfile(this.mCon);
        }
        if (this.mHeadsetProfile == null) {
            this.mHeadsetProfile = new HeadsetProfile(this.mCon);
        }
        if (this.mHidProfile == null) {
            this.mHidProfile = new HidProfile(this.mCon);
        }
    }

    /**
     * Disconnects only the profiles that report connected, in the order A2DP, headset, HID; each
     * disconnect result is only logged.
     */
    private void disconnectAllProfile(BluetoothDevice dev)
    {
        if (dev == null)
        {
            QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "dev is null");
        }
        else
        {
            QuickConnectLogger.logVerbose(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", dev.toString());
            if (ProfileHelper.isConnected(dev, this.mA2dpProfile)) {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "A2DP disconnected " + ProfileHelper.disconnect(dev, this.mA2dpProfile));
            }
            if (ProfileHelper.isConnected(dev, this.mHeadsetProfile)) {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "Headset disconnected " + ProfileHelper.disconnect(dev, this.mHeadsetProfile));
            }
            if (ProfileHelper.isConnected(dev, this.mHidProfile)) {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "HID disconnected " + ProfileHelper.disconnect(dev, this.mHidProfile));
            }
        }
    }

    /**
     * removeBond is requested only when the bond state is 12 (BOND_BONDED). The result flag
     * records only that a device was given, not whether unbonding worked.
     */
    private void unbondDevice(BluetoothDevice device)
    {
        boolean result = false;
        if (device != null) {
            int bondState = device.getBondState();
            QuickConnectLogger.logNotice(ProfileHelper.class.getSimpleName(), "unbondDevice", "Bond state = " + bondState);
            if (bondState == 12) {
                QuickConnectLogger.logDebug(ProfileHelper.class.getSimpleName(), "unbondDevice", "Unbonding..." + device.removeBond());
            }
            result = true;
        } else {
            QuickConnectLogger.logErrorMessage(ProfileHelper.class.getSimpleName(), "unbondDevice", "dev is null");
        }
        QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "unbondDeviceDev", "Unbonding to " + device.getAddress() + " " + result);
    }

    /**
     * Mirrors unregisterBondReceiver: the flag is cleared only on success, and failures are
     * logged.
     */
    void unregisterProfileReceiver()
    {
        QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "unregisterProfileReceiver", "mIsBtProfileReceiver = " + this.mIsBtProfileRegistered);
        if (this.mIsBtProfileRegistered) {
            try
            {
                this.mCon.unregisterReceiver(this.mBtProfileReceiver);
                this.mIsBtProfileRegistered = false;
            }
            catch (Exception e)
            {
                QuickConnectLogger.logWarningWithThrowable(BluetoothActionHelper.class.getSimpleName(), "unregisterProfileReceiver", "Exception", e);
            }
        }
    }

    /**
     * Marks the shared static state as waiting and starts the connect timer; BondReceiver cancels
     * this timer and resets the state when bonding fails.
     */
    void setState()
    {
        QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "setState", "state = 1");
        state = STATE_WAITING;
        this.mTimer.start();
    }

    /**
     * All three profile objects must be ready. For example, ready A2DP and headset with HID not
     * ready gives false, and bondAndConnectDevice then posts a delayed message to the handler
     * instead of connecting.
     */
    public final boolean isAllProfileReady()
    {
        boolean isA2dpReady = this.mA2dpProfile.isReady();
        boolean isHeadsetReady = this.mHeadsetProfile.isReady();
        boolean isHidReady = this.mHidProfile.isReady();
        boolean result = isA2dpReady && isHeadsetReady && isHidReady;
        QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "isAllProfileReady", "[isA2dpReady]" + isA2dpReady + " " + "[isHeadsetReady]" + isHeadsetReady + " " + "[isHidReady]" + isHidReady);
        return result;
    }

    /**
     * Entry point for a connect request. If the adapter state is not 12 (STATE_ON) or a profile is
     * not ready, it posts a delayed message to mHandler and returns. Otherwise it marks the
     * attempt running, stops scanning, blocks for one second, then connects profiles directly for
     * a bonded address or registers the bond receiver and starts bonding.
     */
    public final void bondAndConnectDevice(String btMacAddr)
    {
        boolean result = false;
        QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "bondAndConnectDevice", "getHowToControlBluetooth == " + SconnectManager.peekInstance().getHowToControlBluetooth());
        int mState = this.mBtAdapter.getState();
        // A value of 0 becomes 2; BondReceiver turns the adapter off after a failed bond only when
        // this value is 2.
        if (SconnectManager.peekInstance().getHowToControlBluetooth() == 0) {
            SconnectManager.peekInstance().setHowToControlBluetooth(2);
        }
        if ((mState == 12) && isAllProfileReady())
        {
            setState();
            QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "bondAndConnectDevice", "stopLeScan&cancelDiscovery + wait 1 second for better Bluetooth performance");
            SconnectManager.peekInstance().getPreferences().stopScan(true);
            try
            {
                // Blocks the calling thread for one second after scans stop; an interrupt is
                // logged and the flow goes on.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                QuickConnectLogger.logWarningWithThrowable(BluetoothActionHelper.class.getSimpleName(), "bondAndConnectDevice", "InterruptedException", e);
            }
            if (isBonded(btMacAddr))
            {
                QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "bondConnectDevice", "already paired...so just connect to " + btMacAddr);
                // The profile receiver is registered before the connect calls, so their
                // connection-state broadcasts are caught.
                registerProfileReceiver(btMacAddr);
                connectAllProfile(getDevice(btMacAddr));
                result = true;
            }
            else
            {
                // Reset so that the first of the two later broadcasts only sets the flag and the
                // second triggers the profile connect.
                this.mIsBtBondPending = false;
                // Registered before createBond, so the bond-state and UUID broadcasts it triggers
                // are not missed.
                registerBondReceiver(btMacAddr);
                BluetoothDevice dev = getDevice(btMacAddr);
                if (dev == null)
                {
                    QuickConnectLogger.logErrorMessage(ProfileHelper.class.getSimpleName(), "bondDevice", "dev is null");
                    result = false;
                }
                else
                {
                    int bondState = dev.getBondState();
                    QuickConnectLogger.logNotice(ProfileHelper.class.getSimpleName(), "bondDevice", "Bond state = " + bondState);
                    // createBond is requested only from state 10 (BOND_NONE); a device already in
                    // 11 (BOND_BONDING) is left to finish and still counts as success.
                    if (bondState == 10) {
                        QuickConnectLogger.logDebug(ProfileHelper.class.getSimpleName(), "bondDevice", "Bonding..." + dev.createBond());
                    }
                    result = true;
                }
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "bondConnectDevice", "Bonding to " + btMacAddr + " " + result);
            }
        }
        else
        {
            QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "bondAndConnectDevice", "Waiting to connect ... mSatate is " + mState);
            // Message code 1 carries the address in msg.obj and is delivered after 100 ms.
            Message msg = this.mHandler.obtainMessage(1);
            msg.obj = btMacAddr;
            this.mHandler.sendMessageDelayed(msg, 100L);
        }
    }

    public final boolean hasPendingConnection(String btMacAddr)
    {
        // True only after exactly one of the bond-complete or UUID broadcasts has arrived, and
        // only for the current target address; a null address gives false.
        return this.mIsBtBondPending && btMacAddr != null && btMacAddr.equals(this.mTargetAddress);
    }

    /**
     * Resolves the address through getDevice, so a null, empty or invalid address only logs. It
     * then disconnects connected profiles in the same order as disconnectAllProfile.
     */
    public final void disconnectDevice(String btMacAddr)
    {
        BluetoothDevice dev = getDevice(btMacAddr);
        if (dev == null)
        {
            QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "dev is null");
        }
        else
        {
            QuickConnectLogger.logVerbose(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", dev.toString());
            if (ProfileHelper.isConnected(dev, this.mA2dpProfile)) {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "A2DP disconnected " + ProfileHelper.disconnect(dev, this.mA2dpProfile));
            }
            if (ProfileHelper.isConnected(dev, this.mHeadsetProfile)) {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "Headset disconnected " + ProfileHelper.disconnect(dev, this.mHeadsetProfile));
            }
            if (ProfileHelper.isConnected(dev, this.mHidProfile)) {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "disconnectAllProfile", "HID disconnected " + ProfileHelper.disconnect(dev, this.mHidProfile));
            }
        }
    }

    /**
     * Always overwrites the target address, even when the receiver is already registered. It then
     * listens for connection-state changes of A2DP, headset and input (HID); the flag is set only
     * if registerReceiver does not throw.
     */
    final void registerProfileReceiver(String btMacAddr)
    {
        QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "registerProfileReceiver", "mIsBtProfileReceiver = " + this.mIsBtProfileRegistered);
        this.mTargetAddress = btMacAddr;
        if (!this.mIsBtProfileRegistered)
        {
            IntentFilter mainFilter = new IntentFilter();
            mainFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            mainFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            mainFilter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
            try
            {
                this.mCon.registerReceiver(this.mBtProfileReceiver, mainFilter);
                this.mIsBtProfileRegistered = true;
            }
            catch (Exception e)
            {
                QuickConnectLogger.logWarningWithThrowable(BluetoothActionHelper.class.getSimpleName(), "registerProfileReceiver", "Exception", e);
            }
        }
    }


    /**
     * Listens for bond-state changes and for the UUID broadcast that follows service discovery; it
     * also overwrites the target address whether or not it is already registered.
     */
    private void registerBondReceiver(String btMacAddr)
    {
        QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "registerBondReceiver", "mIsBtBondReceiver = " + this.mIsBtBondRegistered);
        this.mTargetAddress = btMacAddr;
        if (!this.mIsBtBondRegistered)
        {
            IntentFilter mainFilter = new IntentFilter();
            mainFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            mainFilter.addAction("android.bluetooth.device.action.UUID");

            try
            {
                this.mCon.registerReceiver(this.mBtBondReceiver, mainFilter);
                this.mIsBtBondRegistered = true;
            }
            catch (Exception e)
            {
                QuickConnectLogger.logWarningWithThrowable(BluetoothActionHelper.class.getSimpleName(), "registerBondReceiver", "Exception", e);
            }
        }
    }

    /**
     * The address is compared with each bonded device's getAddress() ignoring case. Returns false
     * when the bonded set is null.
     */
    public final boolean isBonded(String btMacAddr)
    {
        Set bondedDevices = this.mBtAdapter.getBondedDevices();
        if (bondedDevices == null)
        {
            QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "isBonded", "getBondedDevices() is null");
        }
        else
        {
            // Returns on the first match, so only the first bonded entry with that address is
            // seen.
            for (Iterator iterator = bondedDevices.iterator(); iterator.hasNext();)
            {
                BluetoothDevice dev = (BluetoothDevice)iterator.next();
                if (btMacAddr.equalsIgnoreCase(dev.getAddress()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks A2DP, headset, HID and then, on API 21 and later, the compat check, returning true at
     * the first match. A null device returns false.
     */
    public final boolean isConnected(BluetoothDevice dev)
    {
        if (dev == null)
        {
            QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "isConnectedDev", "null is not connected");
        }
        else
        {
            if (ProfileHelper.isConnected(dev, this.mA2dpProfile))
            {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "isConnectedDev", dev.getAddress() + " mA2dp connected");
                return true;
            }
            if (ProfileHelper.isConnected(dev, this.mHeadsetProfile))
            {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "isConnectedDev", dev.getAddress() + " mHeadset connected");
                return true;
            }
            if (ProfileHelper.isConnected(dev, this.mHidProfile))
            {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "isConnectedDev", dev.getAddress() + " mHid connected");
                return true;
            }
            // The SDK check keeps the compat call off releases before API 21.
            if ((Build.VERSION.SDK_INT >= 21) && BluetoothDeviceCompat.getGearIsConnected(dev))
            {
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "isConnectedDev", dev.getAddress() + " Gear connected");
                return true;
            }
            QuickConnectLogger.logDebug(BluetoothActionHelper.class.getSimpleName(), "isConnectedDev", dev.getAddress() + " NO profile connected");
        }
        return false;
    }

    /**
     * A null, empty or invalid address resolves to a null device and so returns false.
     */
    public final boolean isDeviceConnected(String btMacAddr)
    {
        return isConnected(getDevice(btMacAddr));
    }
}
