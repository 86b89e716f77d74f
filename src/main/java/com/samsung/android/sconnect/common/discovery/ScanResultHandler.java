/*
 * Unpacks each ScanResult that BleScanCallback posts as message 1. It passes the device, RSSI and
 * scan record to bleHelper.parseBlePacket on this handler's looper and ignores every other message
 * code.
 */
package com.samsung.android.sconnect.common.discovery;

import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ScanResultHandler extends Handler {
    final BleHelper bleHelper;
    
    public ScanResultHandler(BleHelper bleHelper, Looper looper) {
        super(looper);
        this.bleHelper = bleHelper;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ScanResult sr = (ScanResult) msg.obj;
                bleHelper.parseBlePacket(sr.getDevice(), sr.getRssi(), sr.getScanRecord());
                break;
            default:
                break;
        }
    }
}
