/*
 * Decides when a nearby device counts as in sync, from a stream of signal strength readings keyed
 * by MAC. A reading above -65 reports the device at once. Weaker readings are kept per MAC in an
 * RssiHistory, whose addRssi answers whether enough recent readings were strong. The tx and rx
 * thresholds are read once from system properties when the helper is built.
 */
package com.samsung.android.sconnect.common.discovery;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class InsyncHelper {

    private static final int DEFAULT_RSSI = -68;
    private static final int HISTORY_SIZE = 3;

    private final String tag = "InsyncHelper";

    private final int rssiThreshold = -65;
    private final String txKey = "insync_tx";
    private final String rxKey = "insync_rx";
    private int txThreshold = 0;
    private int rxThreshold = 0;

    private int txRssi = DEFAULT_RSSI;
    private int rxRssi = DEFAULT_RSSI;

    HashMap<String, RssiHistory> histories = new HashMap<String, RssiHistory>();

    public InsyncListener listener;

    public InsyncHelper(InsyncListener listener) {
        this.listener = listener;

        // Each property is read by running getprop. A missing value (parseInt(null) also throws
        // NumberFormatException) or a non-numeric one leaves that threshold at 0.
        String txThresholdStr = readSystemProperty(txKey);
        String rxThresholdStr = readSystemProperty(rxKey);
        try {
            txThreshold = Integer.parseInt(txThresholdStr);
        } catch (NumberFormatException e) {
            QuickConnectLogger.logNotice(tag, "InsyncHelper", "default Tx Threshold : "+txThreshold);
        }

        try {
            rxThreshold = Integer.parseInt(rxThresholdStr);
        } catch (NumberFormatException e) {
            QuickConnectLogger.logNotice(tag, "InsyncHelper", "default Tx Threshold : "+rxThreshold);
        }
    }

    /**
     * Returns the first line of getprop output, trimmed, or null when the process cannot run or
     * prints nothing; any Throwable is swallowed.
     */
    private static String readSystemProperty(String propName) {
        String line;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            BufferedReader input = null;
            try {
                InputStreamReader isr = new InputStreamReader(p.getInputStream());
                input = new BufferedReader(isr);
                line = input.readLine();
            } finally {
                if (input != null) {
                    input.close();
                }
                // The child process is destroyed even when reading fails, so repeated calls do not
                // leave getprop processes running.
                p.destroy();
            }

            if (line != null) {
                line = line.trim();
            }
        } catch (Throwable t) {
            line = null;
        }

        QuickConnectLogger.logNotice("InsyncHelper", "getProp", "getProp(" + propName + ") from exec is " + line);

        return line;
    }

    private void clearHistories() {
        histories.clear();
    }

    // A strong signal triggers immediately; weaker ones must be confirmed by the RSSI history.
    private void onRssiReceived(String mac, int rssi) {
        // The test is strictly greater than, so -65 takes the history path while -64 reports at
        // once.
        if (rssi > rssiThreshold) {
            listener.onInsync(mac);
            QuickConnectLogger.logErrorMessage(tag, "onReceivedInsync", "selection_rssi detection");
        } else {
            // Example: a new MAC reads -66 and then -67. The first reading only seeds a history;
            // the second gives count 2 with both above -68, so onInsync fires.
            if (histories.containsKey(mac)) {
                RssiHistory history = histories.get(mac);
                boolean isReliable = history.addRssi(rssi);
                if (isReliable) {
                    listener.onInsync(mac);
                }
            } else {
                // The first weak reading for a MAC never fires; it only seeds that MAC's history.
                RssiHistory history = new RssiHistory(mac, rssi);
                histories.put(mac, history);
            }
        }
    }
}
