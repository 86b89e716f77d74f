/*
 * Contract for helpers that can be shut down through terminate().
 */
package com.samsung.android.sconnect.common.net;

public interface IPeripheralHelper {
    public void terminate();
}
