/*
 * Keeps the last three signal readings for one device and judges whether they are reliably strong,
 * meaning above -68. Each new reading shifts the window left and is appended at the end. With two
 * readings, both must be strong; with three or more, at least two of the three must be.
 */
package com.samsung.android.sconnect.common.discovery;

final class RssiHistory {

	private static final int HISTORY_SIZE = 3;
    private static final int DEFAULT_RSSI = -68;
	private int[] rssiHistory = new int[HISTORY_SIZE];
	private int count = 0;
	private String key;

	public RssiHistory(String key, int rssi) {
		this.key = key;
		// Every slot starts as the first reading, so early checks see copies of it; count 1 means
		// only one real reading.
		for (int i = 0; i < HISTORY_SIZE; i++) {
			rssiHistory[i] = rssi;
		}
		count++;

	}

	private boolean isReliable() {
		boolean ret = false;
		if (count == 1) {
			ret = false;
		} else if (count == 2) {
			ret = rssiHistory[HISTORY_SIZE - 2] > DEFAULT_RSSI
					&& rssiHistory[HISTORY_SIZE - 1] > DEFAULT_RSSI;
		} else {
			int valid = 0;
			for (int i = 0; i < HISTORY_SIZE; i++) {
				if (rssiHistory[i] > DEFAULT_RSSI) {
					valid++;
				}
			}
			ret = valid > 1;
		}
		return ret;
	}

	public boolean addRssi(int rssi) {
		for (int i = 0; i < HISTORY_SIZE - 1; i++) {
			rssiHistory[i] = rssiHistory[i + 1];
		}
		rssiHistory[HISTORY_SIZE - 1] = rssi;
		// The count stops at 3, so after the third reading every check is the two-of-three vote.
		if (count < HISTORY_SIZE) {
			count++;
		}
		boolean ret = false;
		if (count == 1) {
			ret = false;
		} else if (count == 2) {
			ret = rssiHistory[HISTORY_SIZE - 2] > DEFAULT_RSSI
					&& rssiHistory[HISTORY_SIZE - 1] > DEFAULT_RSSI;
		} else {
			int valid = 0;
			for (int i = 0; i < HISTORY_SIZE; i++) {
				if (rssiHistory[i] > DEFAULT_RSSI) {
					valid++;
				}
			}
			ret = valid > 1;
		}
		return ret;
	}
}
