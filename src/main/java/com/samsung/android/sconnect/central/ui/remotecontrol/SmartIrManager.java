/*
 * Sends infrared remote-control commands through the platform's consumer IR service. The
 * constructor fetches the service and fills a table that maps button view ids to one-byte command
 * codes. irSend looks a code up by the pressed view's id, while irSendKeypad computes it from a
 * digit. Both pass the byte to createPulse, which builds a frame of alternating on and off
 * durations, and then transmit it on a 38400 Hz carrier.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.util.SparseIntArray;
import android.view.View;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.DLog;

public class SmartIrManager {

    private static final String TAG = "RemoteManager";
    /**
     * Durations are in microseconds, the unit ConsumerIrManager.transmit takes. LowPulse_len is
     * indexed by bit value, so a 0 bit gets a 560 off gap and a 1 bit a 1690 one.
     */
    private static final int LeaderPulse_len = 4500;
    private static final int HighPulse_len = 560;
    private static final int[] LowPulse_len = {
            560, 1690
    };
    private static final int SAMSUNG_FREQ = 38400;
    private static final byte custom = 0x07;
    /**
     * Whole frame length in microseconds; createPulse stretches the final off gap so the pattern
     * adds up to this.
     */
    private static final long Period = 108000;
    private SparseIntArray mIRData;

    private ConsumerIrManager mCIR;

    static final int SEND_IR_MESSAGE = 1000;
    
    public ConsumerIrManager getCIR() {
        return mCIR;
    }

    public SmartIrManager(Context context) {
        mCIR = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        setIRData();
    }

    public void irSend(View view) {
        // SparseIntArray.get returns 0 for an id not in the table, so an unmapped view sends code
        // 0; every mapped code fits in one byte.
        byte irdata = Integer.valueOf(mIRData.get(view.getId())).byteValue();
        int[] pattern = createPulse(irdata);
        DLog.d(TAG, "irSend", "0x" + irdata);
        mCIR.transmit(SAMSUNG_FREQ, pattern);
    }

    public void irSendKeypad(Integer keynum) {

        // Worked mapping: 0 becomes 17 (0x11), 1 gives 1+0+3 = 4, 5 gives 5+1+3 = 9, and 9 gives
        // 9+2+3 = 14 (0x0E). Each group of three digits skips one code, which matches the numN
        // entries in setIRData. Values outside 0 to 9 pass through unchanged.
        if (keynum == 0) { // map key pad 0-9 to IR data codes
            keynum += 17;
        } else if (keynum > 0 && keynum < 10) {
            keynum += (keynum - 1) / 3;
            keynum += 3;
        }

        DLog.d(TAG, "irSendInteger", "keynum : " + keynum);

        byte irdata = keynum.byteValue();
        int[] pattern = createPulse(irdata);
        DLog.d(TAG, "irSend", "0x" + irdata);
        mCIR.transmit(SAMSUNG_FREQ, pattern);
    }

    private int[] createPulse(byte data) {
        byte invert_data = (byte) (~data);
        byte[] dataArray = {
                custom, custom, data, invert_data
        };

        int result[] = new int[68]; // lead bit Pulse length 2 // data bit Pulse
                                    // length 64 // stop bit Pulse length 2
        int data_num;
        int cnt = 2;
        long sum = LeaderPulse_len * 2;

        result[0] = LeaderPulse_len; // Leader bit
        result[1] = LeaderPulse_len; // Leader bit //Length 2

        for (data_num = 0; data_num < 4; data_num++) { // iterate for 8bit
                                                       // custom code, 8bit
                                                       // custom code,
                                                       // data,inverted data

            byte convdata = dataArray[data_num];

            for (int i = 0; i < 8; i++) { // iterate for 1byte
                // Bits go out least significant first, each as a fixed on pulse followed by a gap
                // chosen by the bit.
                int bit = (((convdata >> i) & 1) > 0) ? (1) : (0);
                result[cnt] = HighPulse_len;
                result[cnt + 1] = LowPulse_len[bit];

                sum += HighPulse_len + LowPulse_len[bit];

                cnt += 2;
            }
        }

        result[cnt] = HighPulse_len;// stop bit
        // Data and its inverse together always hold eight 1 bits, and the custom byte 0x07 holds
        // three, so every frame has 14 ones and 18 zeros. That gives sum = 9000 + 14*2250 +
        // 18*1120 = 60660, and this gap is 108000 - 60660 - 560 = 46780 whatever the data.
        result[cnt + 1] = (int) (Period - sum - HighPulse_len);

        return result;
    }

    private void setIRData() {

        mIRData = new SparseIntArray();
        mIRData.put(R.id.power_btn, 0x02);
        mIRData.put(R.id.btn_ch_up, 0x12);
        mIRData.put(R.id.btn_ch_down, 0x10);
        mIRData.put(R.id.btn_vol_up, 0x07);
        mIRData.put(R.id.btn_vol_down, 0x0B);
        mIRData.put(R.id.mute_btn, 0x0F);
        mIRData.put(R.id.source_btn, 0x01);
        mIRData.put(R.id.remote_btn_up, 0x60);
        mIRData.put(R.id.remote_btn_down, 0x61);
        mIRData.put(R.id.remote_btn_left, 0x65);
        mIRData.put(R.id.remote_btn_right, 0x62);
        mIRData.put(R.id.remote_btn_ok, 0x68);
        mIRData.put(R.id.remote_btn_return, 0x58);
        mIRData.put(R.id.remote_btn_menu, 0x1A);
        mIRData.put(R.id.remote_btn_num0, 0x11);
        mIRData.put(R.id.remote_btn_num1, 0x04);
        mIRData.put(R.id.remote_btn_num2, 0x05);
        mIRData.put(R.id.remote_btn_num3, 0x06);
        mIRData.put(R.id.remote_btn_num4, 0x08);
        mIRData.put(R.id.remote_btn_num5, 0x09);
        mIRData.put(R.id.remote_btn_num6, 0x0A);
        mIRData.put(R.id.remote_btn_num7, 0x0C);
        mIRData.put(R.id.remote_btn_num8, 0x0D);
        mIRData.put(R.id.remote_btn_num9, 0x0E);
        mIRData.put(R.id.remote_btn_enter, 0x68);
        mIRData.put(R.id.remote_btn_delete, 0x2D);

    }
}
