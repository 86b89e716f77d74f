/*
 * Drives BLE scan setup for a BleHelper by reading and writing its fields directly. Message 1
 * takes an LE radio reference through the Broadcom radio manager, and message 2 stops scanning.
 * Message 3 creates the adapter, receiver registration, scanner and advertiser on first use,
 * records airplane mode, replays any pending advertisement and starts a scan. retryCount caps
 * consecutive start attempts.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.broadcom.bt.service.radiomanager.BluetoothRadioManager;
import com.samsung.android.sconnect.common.p2p.ble.BleAdvertiser;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ScanHandler extends Handler {

  final BleHelper mBleHelper;

  ScanHandler(BleHelper bleHelper) {
    mBleHelper = bleHelper;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1: // add radio reference
        final BluetoothRadioManager lRadioManager = BluetoothRadioManager.getRadioManager();

        if (lRadioManager != null) {
          // The state is marked as turning on before the reference is requested, and only when a
          // radio manager exists.
          mBleHelper.leRadioState = BluetoothAdapter.STATE_TURNING_ON;
          lRadioManager.addLeRadioReference(mBleHelper.radioCallback);
          BleHelper.setStandAloneBleMode();
        }

        break;

      case 2: // remove radio reference
        mBleHelper.stopScan(true);

        break;

      case 3: // MSG_START_LESCAN
        // Each start message increments the count. When a message arrives with the count already
        // at 3, it resets the count to 0 and does nothing, so the message after that proceeds
        // again.
        if (mBleHelper.retryCount >= 3) {
          QuickConnectLogger.logErrorMessage("BleHelper",
              "MSG_START_LESCAN", "mBleStartCnt exceed MAX count 3");
          mBleHelper.retryCount = 0;
          return;
        }

        mBleHelper.retryCount++;

        if (mBleHelper.adapter == null) {
          mBleHelper.adapter = BluetoothAdapter.getDefaultAdapter();

          if (FeatureUtil.isBleScanFilterSupported()) {
            // Queues the radio-reference request only when the adapter is first obtained and the
            // device supports scan filters.
            sendEmptyMessage(1);
          }
        }

        // Register the broadcast receiver
        if (!mBleHelper.receiverRegistered) {
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(Intent.ACTION_SCREEN_ON);
          intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
          intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);

          mBleHelper.context.registerReceiver(mBleHelper.bluetoothReceiver, intentFilter);
          mBleHelper.receiverRegistered = true;
        }

        if (mBleHelper.scanner == null) {
          mBleHelper.scanner = mBleHelper.adapter.getBluetoothLeScanner();
        }

        // A null scanner is only logged; processing continues with the remaining steps.
        if (mBleHelper.scanner == null) {
          QuickConnectLogger.logErrorMessage("BleHelper",
              "MSG_START_LESCAN", "getBluetoothLeScanner returns null");
        }

        if (mBleHelper.advertiser == null) {
          mBleHelper.advertiser = new BleAdvertiser(mBleHelper.context);
        }

        // Check airplane mode
        mBleHelper.airplaneModeState = Settings.Global.getInt(mBleHelper.context.getContentResolver(),
            Settings.Global.AIRPLANE_MODE_ON, 0);

        // The pending packet is advertised once and then cleared, so it is not sent again by the
        // next start message.
        if (BleHelper.centralRunning && mBleHelper.pendingAdvPacket != null) {
          mBleHelper.startAdvertising(mBleHelper.pendingAdvPacket);
          mBleHelper.pendingAdvPacket = null;
        }

        // if scan filter is not supported, scan only while the screen is on
        if (!FeatureUtil.isBleScanFilterSupported()) {
          // Without scan filters, scanning starts only while the screen is interactive; otherwise
          // this message starts nothing.
          if (mBleHelper.powerManager.isInteractive()) {
            mBleHelper.startScan(-1);
          }
        } else {
          // If support scan filter start scan whether screen on/off
          mBleHelper.startScan(-1);
        }

        break;

      default:
        break;
    }
  }


}
