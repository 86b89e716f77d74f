/*
 * Decides when an insync reading counts as a detection and reports the MAC address to the
 * listener. A reading above -65 fires at once. Weaker readings go into a per-address window of the
 * last three RSSI values, and a detection fires when at least two real samples in that window
 * exceed -68. The first weaker reading from an address only creates its window.
 */
package com.samsung.android.sconnect.common.net;

import com.samsung.android.sconnect.common.util.DLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * <pre>
 * Detects devices by the RSSI of insync advertisements.
 * </pre>
 *
 */
public class InsyncHelper {
    /**
     * Called with the MAC address each time a reading qualifies, so it can fire again and again
     * for the same device.
     */
    interface IInsyncListener {
        public void onDetected(String MacAddr);
    }

    public IInsyncListener mListener = null;

    private final String TAG = "InsyncHelper";

    /**
     * INSYNC_MAX_RSSI (-68) is the threshold each window sample is tested against, and
     * INSYNC_SELECTION_RSSI (-65) is the immediate-detection threshold, which is checked first.
     */
    private final static int INSYNC_MAX_RSSI = -68;
    private final int INSYNC_SELECTION_RSSI = -65;
    private final static int WINDOW_SIZE = 3;

    private final String PROPERTY_NAME_TX = "insync_tx";
    private final String PROPERTY_NAME_RX = "insync_rx";

    private int mTxThresholdOffset = 0;
    private int mRxThresholdOffset = 0;
    private int mTxThresholdReference = INSYNC_MAX_RSSI;
    private int mRxThresholdReference = INSYNC_MAX_RSSI;

    public InsyncHelper(IInsyncListener listener) {
        mListener = listener;
        String strTxOffset = getProp(PROPERTY_NAME_TX);
        String strRxOffset = getProp(PROPERTY_NAME_RX);

        try {
            // A missing property yields null, and parseInt throws NumberFormatException for null
            // or non-numeric text, so the offset stays 0.
            mTxThresholdOffset = Integer.parseInt(strTxOffset);

        } catch (NumberFormatException e) {
            DLog.i(TAG, "InsyncHelper", "default Tx Threshold : "
                    + mTxThresholdOffset);
        }

        try {
            mRxThresholdOffset = Integer.parseInt(strRxOffset);
        } catch (NumberFormatException e) {
            DLog.i(TAG, "InsyncHelper", "default Rx Threshold : "
                    + mRxThresholdOffset);
        }
    }

    private String getProp(String name) {
        String output = null;
        try {
            // Runs the getprop shell command and reads the first line of its output, trimmed. Any
            // failure is swallowed and leaves the result null.
            Process p = Runtime.getRuntime().exec("getprop " + name);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            try {
                output = input.readLine();
                if (output != null)
                    output = output.trim();
            } finally {
                // The reader is closed and the process destroyed even when readLine throws.
                input.close();
                p.destroy();
            }
        } catch (Throwable t) {
            // ignore
        }
        DLog.i(TAG, "getProp", "getProp(" + name + ") from exec is " + output);

        return output;
    }

    HashMap<String, InsyncDevice> mHashMap = new HashMap<String, InsyncDevice>();

    public void onReceivedInsync(String macaddr, int rssi) {
        // The test is strictly greater, so -65 itself goes to the window path. A reading of -60
        // fires at once, while -70 from an unseen address only creates its window.
        if (rssi > INSYNC_SELECTION_RSSI) {
            mListener.onDetected(macaddr);
            DLog.e(TAG, "onReceivedInsync", "selection_rssi detection");
        } else {
            if (mHashMap.containsKey(macaddr)) {
                if (mHashMap.get(macaddr).addRssi(rssi)) {
                    mListener.onDetected(macaddr);
                }
            } else {
                InsyncDevice inSync = new InsyncDevice(macaddr, rssi);
                mHashMap.put(macaddr, inSync);
            }
        }
    }

    public void clear() {
        mHashMap.clear();
    }

    static class InsyncDevice {

        private String mMac;
        /**
         * Oldest sample sits at index 0 and the newest at WINDOW_SIZE - 1.
         */
        private int[] rssis = new int[WINDOW_SIZE];
        private int count = 0;

        public InsyncDevice(String macAddr, int rssi) {
            mMac = macAddr;
            // The first reading fills every slot, so count, not the array, tells how many real
            // samples exist.
            for (int i = 0; i < WINDOW_SIZE; i++) {
                rssis[i] = rssi;
            }
            count++;
        }

        /**
         * Shifts the window left, dropping the oldest value, and appends the new one; count stops
         * growing at WINDOW_SIZE.
         */
        public boolean addRssi(int rssi) {
            for (int i = 0; i < WINDOW_SIZE - 1; i++) {
                rssis[i] = rssis[i + 1];
            }
            rssis[WINDOW_SIZE - 1] = rssi;

            if (count < WINDOW_SIZE) {
                count++;
            }

            return checkThreshodCount();
        }

        /**
         * Start from -70. Adding -66 gives count 2 with the last two slots at -70 and -66, which
         * fails because -70 is not above -68. Adding -60 next gives count 3 with -70, -66 and -60;
         * two of these exceed -68, so the check passes.
         */
        private boolean checkThreshodCount() {
            boolean rst = false;

            if (count == 1) {
                // nothing under window size 1
            } else if (count == 2) {
                if (rssis[WINDOW_SIZE - 2] > INSYNC_MAX_RSSI && rssis[WINDOW_SIZE - 1] > INSYNC_MAX_RSSI) {
                    rst = true;
                }
            } else {
                int threshodCount = 0;
                for (int i = 0; i < WINDOW_SIZE; i++) {
                    if (rssis[i] > INSYNC_MAX_RSSI) {
                        threshodCount++;
                    }
                }
                if (threshodCount > 1) {
                    rst = true;
                }
            }

            return rst;
        }
    }
}
