package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.util.SparseIntArray;
import android.view.View;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Sends infrared (consumer IR) messages for the remote controller buttons.
 */
public final class RemoteManager {

    private static final String LOG_TAG = "RemoteManager";

    static final int MAX_DELAY = 1000;

    /**
     * The carrier is in Hz. transmit takes the pattern as alternating on/off durations in
     * microseconds, starting with on.
     */
    private static final int CARRIER_FREQUENCY = 38400;

    private static final int HEADER_MARK = 4500;
    private static final int BIT_MARK = 560;
    private static final long FRAME_PERIOD_US = 108000;
    private static final byte ADDRESS_BYTE = 7;

    private static final int[] BIT_SPACES = {
        560, 1690
    };

    private ConsumerIrManager consumerIrManager;
    private SparseIntArray keyCodeMap;

    /**
     * Remote manager constructor.
     * @param context context used to get the consumer IR service.
     */
    public RemoteManager(Context context) {
        consumerIrManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        initKeyCodeMap();
    }

    private ConsumerIrManager getConsumerIrManager() {
        return consumerIrManager;
    }

    /*
     * IR frame: 4.5ms header mark and space, then the address byte twice,
     * the key code and its complement (each LSB first, every bit a 560us mark
     * followed by a short or long space), then a stop mark and a trailing
     * space that fills up the frame period.
     */
    private static int[] buildIrFrame(byte keyCode) {
        // time elapsed so far, starting after the header
        int delay = HEADER_MARK + HEADER_MARK;

        // The pattern has 2 header entries, then 4 bytes of 8 bits with a mark and a space each,
        // then the stop mark and trailing space. That is 68 entries, an even count ending on a
        // space.
        int[] pattern = new int[2 + 4 * 8 * 2 + 2];
        int i = 0;
        // Each byte is sent with its complement, so every frame has the same number of one bits: 3
        // in each address byte plus 8 across key code and complement, 14 in all. delay therefore
        // always ends at 9000 + 14*2250 + 18*1120 = 60660, and the trailing space at 108000 -
        // 60660 - 560 = 46780 us.
        byte[] data = {
                ADDRESS_BYTE, ADDRESS_BYTE, keyCode, (byte) ~keyCode
        };

        pattern[i++] = HEADER_MARK;
        pattern[i++] = HEADER_MARK;
        for (byte dataByte : data) {
            for (int j = 0; j < 8; j++) {
                // j stays below 8, so the sign-extended bits of a negative byte such as ~keyCode
                // are never read.
                int bit = (dataByte >> j) & 0x1;
                pattern[i++] = BIT_MARK;
                pattern[i++] = BIT_SPACES[bit > 0 ? 1 : 0];
                delay += BIT_MARK + BIT_SPACES[bit];
            }
        }

        // Final mark of the stop bit
        pattern[i++] = BIT_MARK;

        // Trailing space up to the end of the frame period
        pattern[i++] = (int) (FRAME_PERIOD_US - delay - BIT_MARK);

        return pattern;
    }

    private void initKeyCodeMap() {
        keyCodeMap = new SparseIntArray();
        // Key codes must fit in one byte, because sendKeyCode keeps only the low 8 bits. ok and
        // enter both send 104.
        keyCodeMap.put(R.id.power_btn, 2);
        keyCodeMap.put(R.id.btn_ch_up, 18);
        keyCodeMap.put(R.id.btn_ch_down, 16);
        keyCodeMap.put(R.id.btn_vol_up, 7);
        keyCodeMap.put(R.id.btn_vol_down, 11);
        keyCodeMap.put(R.id.mute_btn, 15);
        keyCodeMap.put(R.id.source_btn, 1);
        keyCodeMap.put(R.id.remote_btn_up, 96);
        keyCodeMap.put(R.id.remote_btn_down, 97);
        keyCodeMap.put(R.id.remote_btn_left, 101);
        keyCodeMap.put(R.id.remote_btn_right, 98);
        keyCodeMap.put(R.id.remote_btn_ok, 104);
        keyCodeMap.put(R.id.remote_btn_return, 88);
        keyCodeMap.put(R.id.remote_btn_menu, 26);
        keyCodeMap.put(R.id.remote_btn_num0, 17);
        keyCodeMap.put(R.id.remote_btn_num1, 4);
        keyCodeMap.put(R.id.remote_btn_num2, 5);
        keyCodeMap.put(R.id.remote_btn_num3, 6);
        keyCodeMap.put(R.id.remote_btn_num4, 8);
        keyCodeMap.put(R.id.remote_btn_num5, 9);
        keyCodeMap.put(R.id.remote_btn_num6, 10);
        keyCodeMap.put(R.id.remote_btn_num7, 12);
        keyCodeMap.put(R.id.remote_btn_num8, 13);
        keyCodeMap.put(R.id.remote_btn_num9, 14);
        keyCodeMap.put(R.id.remote_btn_enter, 104);
        keyCodeMap.put(R.id.remote_btn_delete, 45);
    }

    /**
     * Sends IR code according to key input.
     * @param view  the button view that was clicked.
     */
    public void sendKeyCode(View view) {
        // An id not in the map gets SparseIntArray's default of 0, so key code 0 is sent.
        byte keyCode = Integer.valueOf(keyCodeMap.get(view.getId())).byteValue();
        int[] irContent = buildIrFrame(keyCode);
        String content = "0x" + keyCode;
        QuickConnectLogger.logDebug(LOG_TAG, "irSend", content);
        consumerIrManager.transmit(CARRIER_FREQUENCY, irContent);
    }

    /**
     * Sends IR code according to numeric key input.
     * @param number index number of the number button input.
     */
    public void sendNumberKey(Integer number) {
        Integer keynum;
        // This matches the codes mapped to the number key ids. 0 gives 17. For 1 to 9, one is
        // added per completed group of three, so 1, 4 and 7 give 4, 8 and 12. Other values pass
        // through unchanged and keep only their low byte.
        if (number == 0) {
            keynum = number + 17;
        } else if (number > 0 && number < 10) {
            Integer temp = (number - 1) / 3;
            keynum = number + temp + 3;
        } else {
            keynum = number;
        }

        String keynumMessage = "keynum : " + keynum;
        QuickConnectLogger.logDebug(LOG_TAG, "irSendInteger", keynumMessage);

        byte keyCode = keynum.byteValue();
        int[] irContent = buildIrFrame(keyCode);
        String content = "0x" + keyCode;
        QuickConnectLogger.logDebug(LOG_TAG, "irSend", content);
        getConsumerIrManager().transmit(CARRIER_FREQUENCY, irContent);
    }
}
