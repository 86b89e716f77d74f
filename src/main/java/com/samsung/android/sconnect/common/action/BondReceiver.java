/*
 * Handles bond-state and UUID broadcasts for the device the helper is targeting, reading and
 * writing the helper's package fields directly. Bond completion and the UUID event may arrive in
 * either order: the first only sets mIsBtBondPending, and the second unregisters this receiver,
 * registers the profile receiver and connects the profiles. A bond that falls from bonding back to
 * none ends the attempt: it cancels the helper's timer, resets the shared state, restarts scanning
 * and may turn the adapter off.
 */
package com.samsung.android.sconnect.common.action;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class BondReceiver extends BroadcastReceiver
{
    /**
     * Shared helper whose fields carry the target address, the pending flag and the remote UUIDs.
     */
    final BluetoothActionHelper helper;

    BondReceiver(BluetoothActionHelper helper)
    {
        this.helper = helper;
    }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Bundle extras = intent.getExtras();
    if (extras == null)
    {
      QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "mBtBondReceiver", "getExtras() is null");
    }
    else
    {
        BluetoothDevice dev = (BluetoothDevice) extras.get("android.bluetooth.device.extra.DEVICE");
        // Events for any other device are ignored. The addresses are compared ignoring case.
        if (dev.getAddress().equalsIgnoreCase(helper.mTargetAddress))
        {
            if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action))
            {
                final int state = extras.getInt("android.bluetooth.device.extra.BOND_STATE");
                final int prevState = extras.getInt("android.bluetooth.device.extra.PREVIOUS_BOND_STATE");
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "mBtBondReceiver", "ACTION_BOND_STATE_CHANGED : " + dev.getAddress() + " state[" + prevState + " >> " + state);
                // Counts as bond complete only on reaching 12 (BOND_BONDED) from 10 (BOND_NONE) or
                // 11 (BOND_BONDING); for example, 11 >> 12 qualifies while 12 >> 12 does not.
                if ((state == 12) && ((prevState == 10) || (prevState == 11)))
                {
                    // Profiles are connected only after both the bond and the UUID events have arrived
                    if (helper.mIsBtBondPending)
                    {
                        // This receiver is unregistered first, so later bond or UUID events cannot
                        // start a second connect.
                        helper.unregisterBondReceiver();
                        helper.registerProfileReceiver(helper.mTargetAddress);
                        helper.connectAllProfile(BluetoothActionHelper.getDevice(helper.mTargetAddress));
                        helper.mIsBtBondPending = false;
                    }
                    else
                    {
                        helper.mIsBtBondPending = true;
                    }
                }
                else if ((state == 10) && (prevState == 11))
                {
                    QuickConnectLogger.logErrorMessage(BluetoothActionHelper.class.getSimpleName(), "mBtBondReceiver", "Bond fail...startBleScan here");
                    helper.unregisterBondReceiver();
                    helper.mTimer.cancel();
                    BluetoothActionHelper.state = BluetoothActionHelper.STATE_IDLE;
                    SconnectManager.peekInstance().getPreferences().startScan(-1);
                    // The adapter is turned off only when the control mode is 2, the value
                    // bondAndConnectDevice sets when it finds 0.
                    if (SconnectManager.peekInstance().getHowToControlBluetooth() == 2)
                    {
                        QuickConnectLogger.logWarn(BluetoothActionHelper.class.getSimpleName(), "mBtBondReceiver", "disableBluetoothAdapter()");
                        SconnectManager.peekInstance().getBtManager().disableBluetoothAdapter();
                    }
                }
            }
            else if ("android.bluetooth.device.action.UUID".equals(action))
            {
                ParcelUuid parcel = (ParcelUuid) extras.getParcelable("android.bluetooth.device.extra.UUID");
                QuickConnectLogger.logNotice(BluetoothActionHelper.class.getSimpleName(), "mBtBondReceiver", "ACTION_UUID : " + dev.getAddress() + " UUID[" + parcel);
                // Remote UUIDs are cached from the device, then the same two-event handshake as
                // the bond branch runs.
                helper.mRemoteUuids = dev.getUuids();
                if (helper.mIsBtBondPending)
                {
                    helper.unregisterBondReceiver();
                    helper.registerProfileReceiver(helper.mTargetAddress);
                    helper.connectAllProfile(BluetoothActionHelper.getDevice(helper.mTargetAddress));
                    helper.mIsBtBondPending = false;
                }
                else
                {
                    helper.mIsBtBondPending = true;
                }
            }
        }
    }
  }
}
