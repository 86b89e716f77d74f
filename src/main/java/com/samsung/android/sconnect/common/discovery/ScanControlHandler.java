/*
 * Runs scan control requests on its looper. what 0 stops the LE scan and what 2 turns BLE off.
 * what 1 starts a scan whose filters depend on the message arguments and on BleHelper's static
 * centralRunning and commandMode flags. That start uses a null filter list when hardware filters
 * are unsupported or arg2 is not 1. Otherwise a bit mask, stored in bleHelper.scanFlags, chooses
 * among advFilters, scanFilters and quickConnectFilters. The scan only starts when leRadioState is
 * 12, and every start attempt with a scanner present ends with a 100 ms sleep on this thread.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.le.ScanFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.FeatureUtil;

import java.util.ArrayList;
import java.util.List;

final class ScanControlHandler extends Handler {
    final BleHelper bleHelper;
    
    public ScanControlHandler(BleHelper bleHelper, Looper looper) {
        super(looper);
        this.bleHelper = bleHelper;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                bleHelper.stopLeScan();
                return;
            case 1:
                // arg1 1 means screen on and arg2 1 means a central-mode scan; BleScanCallback
                // sends arg1 1 and arg2 0.
                boolean screenOn = msg.arg1 == 1;
                boolean scanCentralMode = msg.arg2 == 1;
                boolean acceptMode = BleHelper.centralRunning;
                boolean commandMode = BleHelper.commandMode;
                if (bleHelper.scanner != null) {
                    List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
                    if (!FeatureUtil.isBleScanFilterSupported() || !scanCentralMode) {
                        // A non-central request always stops the running scan and waits 100 ms
                        // first. A central request on hardware without filter support restarts
                        // without stopping.
                        if (!scanCentralMode) {
                            bleHelper.stopLeScan();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        QuickConnectLogger.logNotice("BleHelper", "startScan",
                                "call BleScanner.startScan() with null scan-filter");
                        if (bleHelper.leRadioState == 12) {
                            try {
                                bleHelper.buildScanFilters();
                                bleHelper.scanner.startScan(null,
                                        bleHelper.getScanSettings(), bleHelper.scanCallback);
                            } catch (NullPointerException e) {
                                QuickConnectLogger.logErrorMessage("BleHelper", "startScan",
                                        "NullPointerException catched BleScanner.startScan");
                            }
                        } else {
                            QuickConnectLogger.logNotice("BleHelper", "startScan",
                                    "LE is not ON state");
                        }
                    } else {
                        // Flag bits: 2 = screen on, 1 = command mode, 5 = central running.
                        int scanFlags = (screenOn ? 2 : 0) | (commandMode ? 1 : 0) | (acceptMode ? 5 : 0);
                        // Example: screen on with central running gives 2|5 = 7, so bit 2 adds
                        // advFilters and bit 4 adds scanFilters. Screen off with only command mode
                        // gives 1; bit 2 is clear, so quickConnectFilters are used. Because 5 also
                        // sets bit 1, command mode and central running both set that bit.
                        QuickConnectLogger.logDebug("BleHelper", "startScan", "old:" + bleHelper.scanFlags
                                + "-> new:" + scanFlags);
                        // Only a changed mask stops the running scan and waits 100 ms; an
                        // unchanged mask goes straight to the start call.
                        if (scanFlags != bleHelper.scanFlags) {
                            bleHelper.scanFlags = scanFlags;
                            bleHelper.stopLeScan();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                
                                e.printStackTrace();
                            }
                        }
                        bleHelper.buildScanFilters();
                        // Bits are read from the stored bleHelper.scanFlags, which equals the
                        // newly computed mask at this point.
                        if ((bleHelper.scanFlags & 2) > 0) {
                            QuickConnectLogger.logNotice("BleHelper", "startScan", "add mScanFilter_LCD_ON");
                            scanFilters.addAll(bleHelper.advFilters);
                            // Central filters are added only with the screen on; when bit 2 is
                            // clear, bit 4 is never checked.
                            if ((bleHelper.scanFlags & 4) > 0) {
                                QuickConnectLogger.logNotice("BleHelper", "startScan",
                                        "add mScanFilter_CENTRAL");
                                scanFilters.addAll(bleHelper.scanFilters);
                            }
                        } else {
                            QuickConnectLogger.logNotice("BleHelper", "startScan", "add mScanFilter_LCD_OFF");
                            scanFilters.addAll(bleHelper.quickConnectFilters);
                        }
                        if (bleHelper.leRadioState == 12) {
                            try {
                                bleHelper.scanner.startScan(scanFilters,
                                        bleHelper.getScanSettings(), bleHelper.scanCallback);
                            } catch (NullPointerException e) {
                                QuickConnectLogger.logErrorMessage("BleHelper", "startScan",
                                        "NullPointerException catched BleScanner.startScan");
                            }
                        } else {
                            QuickConnectLogger.logNotice("BleHelper", "startScan", "LE is not ON state");
                        }
                    }
                    QuickConnectLogger.logDebug("BleHelper", "startScan",
                            "call BleScanner.startScan() complete");
                    // This trailing 100 ms sleep blocks the handler's thread and delays the next
                    // queued request. An interrupt is printed and the message still ends normally.
                    try {
                        Thread.sleep(100);
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Without a scanner the start request is logged and dropped; nothing retries it.
                QuickConnectLogger.logErrorMessage("BleHelper", "startScan", "mBleScanner is null");
                return;
            case 2:
                bleHelper.turnOffBle();
                return;
            default:
                return;
        }
    }
}
