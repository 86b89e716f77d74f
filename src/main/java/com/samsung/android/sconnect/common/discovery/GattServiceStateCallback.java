/*
 * Tracks the LE radio through GATT service up and down events, keeping bleHelper.leRadioState, its
 * listener and its main handler in step. An up event while the state is 11 moves it to 12, cancels
 * main-handler message 1, posts message 3 after 300 ms and tells dataListener true. A down event
 * always tells dataListener false first. It then does one of three things: completes a pending
 * turn-off, gives up when airplane mode is on and central mode is not running, or drops the
 * advertiser, scanner and adapter and posts message 1 after 300 ms.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.IBluetoothGatt;

import com.broadcom.bt.service.radiomanager.BluetoothRadioManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class GattServiceStateCallback implements BluetoothRadioManager.BluetoothGattServiceStateChangeCallback {
    final BleHelper bleHelper;
    
    /**
     * The byte argument is ignored; this constructor only delegates.
     */
    GattServiceStateCallback(BleHelper bleHelper, byte unused) {
        this(bleHelper);
    }
    
    private GattServiceStateCallback(BleHelper bleHelper) {
        super();
        this.bleHelper = bleHelper;
    }
    
    public final void onGattServiceStateChange(boolean up, IBluetoothGatt i) {
        QuickConnectLogger.logDebug("BleHelper", "onGattServiceStateChange", "[up]" + up + " [IBluetoothGatt]" + i);
        if (up) {
            BluetoothRadioManager bluetoothRadioManager = BluetoothRadioManager.getRadioManager();
            // A null radio manager skips this readiness check and falls through to the state
            // transition.
            if (bluetoothRadioManager != null
                    && !bluetoothRadioManager.isGattServiceReady()) {
                QuickConnectLogger.logErrorMessage("BleHelper", "onGattServiceStateChange",
                        "(up_state) isGattServiceReady FALSE");
                return;
            } else if (bleHelper.leRadioState == 11) {
                QuickConnectLogger.logNotice("BleHelper", "onGattServiceStateChange",
                        "(up_state) Radio turned on! [mLeRadioState]LE_RADIO_STATE_TURNING_ON >> LE_RADIO_STATE_ON");
                
                bleHelper.leRadioState = 12;
                bleHelper.mainHandler.removeMessages(1);
                bleHelper.mainHandler.sendEmptyMessageDelayed(3, 300);
                if (bleHelper.dataListener != null) {
                    bleHelper.dataListener.onStateChanged(true);
                }
            }
        } else {
            if (bleHelper.dataListener != null) {
                bleHelper.dataListener.onStateChanged(false);
            }
            if (bleHelper.leRadioState == 13) {
                QuickConnectLogger.logNotice("BleHelper", "onGattServiceStateChange",
                        "(down_state) Radio turned off! [mLeRadioState]LE_RADIO_STATE_TURNING_OFF >> LE_RADIO_STATE_OFF");
                
                bleHelper.leRadioState = 10;
            } else if (bleHelper.leRadioState != 10) {
                // The advertiser is stopped before the branch, so this happens in both the give-up
                // path and the recover path.
                if (bleHelper.advertiser != null) {
                    bleHelper.advertiser.stopBroadcast();
                }
                // With airplane mode on (1) and no central role running, the state is set to 10
                // and nothing is rescheduled.
                if (!BleHelper.centralRunning
                        && bleHelper.airplaneModeState == 1) {
                    QuickConnectLogger.logNotice("BleHelper", "onGattServiceStateChange",
                            "(down_state) not recover Radio...[mLeRadioState]" + bleHelper.leRadioState + " >> LE_RADIO_STATE_OFF");
                    
                    bleHelper.leRadioState = 10;
                    return;
                }
                QuickConnectLogger.logWarn("BleHelper", "onGattServiceStateChange",
                        "(down_state) recover Radio...[mLeRadioState]" + bleHelper.leRadioState + " >> LE_RADIO_STATE_OFF");
                
                bleHelper.leRadioState = 10;
                // Once scanner is cleared, ScanControlHandler logs "mBleScanner is null" instead
                // of scanning, until a new scanner is set.
                bleHelper.advertiser = null;
                bleHelper.scanner = null;
                bleHelper.adapter = null;
                // Any message 3 queued by an earlier up event is cancelled, so it cannot run after
                // the radio went down; message 1 is then reposted 300 ms out.
                bleHelper.mainHandler.removeMessages(3);
                bleHelper.mainHandler.removeMessages(1);
                bleHelper.mainHandler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }
}
