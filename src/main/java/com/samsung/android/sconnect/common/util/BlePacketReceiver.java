/*
 * Turns a received BLE payload into a local Android broadcast. An unsigned target byte picks the
 * broadcast kind, and a leading length byte splits the payload. The Context given to the
 * constructor is used for each sendBroadcast call.
 */
package com.samsung.android.sconnect.common.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class BlePacketReceiver {

    public static final HashMap<Integer , String >TARGET_PACKAGE = new HashMap<Integer, String >(){{
        put(1, "com.sec.android.");
    }};

    Context mContext = null;

    public BlePacketReceiver(Context ct) {
        mContext = ct;
    }

    public void onPacketReceived(byte target, byte[] data){
        int mTarget = 0;
        byte[] mData = data;

        // mTarget is 0, so the switch sees target as 0 to 255; a byte of -1 becomes 255 and falls
        // to default.
        switch (mTarget | (target & 0xFF)) {
            case 0:
                // data must hold at least one byte, and the length byte must not exceed the bytes
                // after it, or indexing or arraycopy throws.
                int cnt = mData[0] & 0xFF;

                if (cnt >= 1) {
                    byte[] intentActionByte = new byte[cnt];
                    System.arraycopy(data, 1, intentActionByte, 0, cnt);

                    // Example: data {3,'a','b','c',9,8} gives action suffix "abc" and 6-3-1 = 2
                    // extra bytes {9,8}; with no bytes left after the action, nothing is sent.
                    int data_length = data.length - cnt - 1;
                    if (data_length >= 1) {
                        byte[] intentDataByte = new byte[data_length];

                        System.arraycopy(data, cnt + 1, intentDataByte, 0, data_length);

                        Intent it = new Intent();
                        it.setAction("com.samsung.android.sconnect.ble.common_action." + new String(intentActionByte));
                        it.putExtra("DATA", intentDataByte);
                        mContext.sendBroadcast(it);
                    }
                }
                break;
            case 1:
                Intent intent = new Intent("sidesync.app.action.START_BLE_CONNECTION");

                // For target 1 the broadcast goes out even when the length byte is 0, just without
                // a DATA extra.
                cnt = mData[0] & 0xFF;
                if (cnt > 0) {
                    byte[] intentDataByte = new byte[cnt];

                    System.arraycopy(data, 1, intentDataByte, 0, cnt);
                    intent.putExtra("DATA", intentDataByte);
                }

                mContext.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
