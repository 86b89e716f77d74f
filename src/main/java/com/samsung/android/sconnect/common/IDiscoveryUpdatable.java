/*
 * Declares nested contracts for notifying device updates and device equality.
 */
package com.samsung.android.sconnect.common;

public interface IDiscoveryUpdatable {
    interface IUpdatableHelper {
        void notifyUpdatedDevice();
    }

    interface IUpdatableDevice {
        boolean equalsImpl(Object obj);
    }
}
