/*
 * Receives the results of BLE advertising started by BleAdvertiser: a failed start is logged with
 * its error code, and a successful start does nothing.
 */
package com.samsung.android.sconnect.common.p2p.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class BleAdvertiseCallback extends AdvertiseCallback {
  final BleAdvertiser owner;

  BleAdvertiseCallback(final BleAdvertiser bleAdvertiser) {
    super();
    owner = bleAdvertiser;
  }

  @Override
  public final void onStartFailure(final int errorCode) {
    QuickConnectLogger.error("BleAdvertiser", "onStartFailure", "errorCode : " + errorCode);
  }

  @Override
  public final void onStartSuccess(final AdvertiseSettings advertiseSettings) {
  }
}
