/*
 * Receives BLE scan callbacks for a BleHelper and passes work to its handlers. Each result that
 * has a device goes to packetHandler as message 1. A scan failure whose code equals the platform's
 * SCAN_FAILED_TOO_MANY_SCANFILTERS constant reschedules the scan on scanHandler, but only while
 * the screen is interactive. That constant is read by reflection on first use and kept in
 * cachedScanFailedCode, so later failures skip the lookup.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.lang.reflect.Field;

final class BleScanCallback extends ScanCallback {
    /**
     * Stored after a failed lookup; from then on, lookups return it without trying reflection
     * again.
     */
    private static final int ERROR_VALUE = -2222;
    /**
     * Marks that no lookup has run yet; lookupScanConstant only reflects while the cache holds
     * this value.
     */
    private static final int UNSET_VALUE = -1111;
    final BleHelper bleHelper;

    private int cachedScanFailedCode = UNSET_VALUE;

    BleScanCallback(BleHelper bleHelper) {
        super();
        this.bleHelper = bleHelper;
    }

    // Reads the named ScanCallback constant by reflection once and caches its value.
    private int lookupScanConstant(String name) throws NoSuchFieldException {
        if (this.cachedScanFailedCode == UNSET_VALUE) {
            Field field = null;
            try {
                field = ScanCallback.class.getField(name);
            } catch (NoSuchFieldException e) {
                throw new NoSuchFieldException(e.toString());
            }
            
            // Both reflection failures are rethrown as NoSuchFieldException, so the caller handles
            // a single exception type.
            try {
                this.cachedScanFailedCode = field.getInt(null);
            } catch (IllegalAccessException e) {
                throw new NoSuchFieldException(e.toString());
            } catch (IllegalArgumentException e) {
                throw new NoSuchFieldException(e.toString());
            }
            QuickConnectLogger.logWarn("BleHelper", "LeScanFilterCallback",
                    "getField : "
                    + this.cachedScanFailedCode);
            return this.cachedScanFailedCode;
        } else {
            return this.cachedScanFailedCode;
        }
    }

    @Override
    public void onScanFailed(int errCode) {
        QuickConnectLogger.logErrorMessage("BleHelper", "LeScanFilterCallback", "onScanFailed : "
                + errCode);
        try {
            int code = lookupScanConstant("SCAN_FAILED_TOO_MANY_SCANFILTERS");
            
            // Rescheduling only happens when the device is interactive; with the screen off, the
            // failure is just logged.
            if (errCode == code &&
                  bleHelper.powerManager.isInteractive()) { 
                // Pending stop (0) and start (1) requests are dropped first, so only the new start
                // request runs.
                bleHelper.scanHandler.removeMessages(1);
                bleHelper.scanHandler.removeMessages(0);
                
                // The message is what 1 (start), arg1 1 (screen on) and arg2 0 (not central mode).
                // ScanControlHandler handles it by stopping the current scan, waiting 100 ms and
                // restarting with a null filter list.
                bleHelper.scanHandler.sendMessage(bleHelper.scanHandler.obtainMessage(1, 1, 0));
            }
        } catch (NoSuchFieldException e) {
            // Caching ERROR_VALUE stops further reflection; any later errCode is then compared
            // against -2222.
            this.cachedScanFailedCode = ERROR_VALUE;
            QuickConnectLogger.logNotice("BleHelper", "LeScanFilterCallback-onScanFailed",
                    "SCAN_FAILED_TOO_MANY_SCANFILTERS : NoSuchFieldError");
        }
    }

    @Override
    public void onScanResult(int idx, ScanResult scanResult) {
        // Results without a device are dropped, since ScanResultHandler passes getDevice()
        // straight on to parseBlePacket.
        if (scanResult.getDevice() == null) {
            QuickConnectLogger.logWarn("BleHelper", "LeScanFilterCallback", "Ignore  device is null");
            return;
        }

        // Parsing is handed to packetHandler as message 1 with the ScanResult in obj, so it runs
        // on that handler's thread.
        Message msg = this.bleHelper.packetHandler
                .obtainMessage(1);
        msg.obj = scanResult;
        this.bleHelper.packetHandler.sendMessage(msg);
    }
}
