/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.samsung.android.sconnect;

public final class Manifest {

    public static final class permission {
        /**
         * Callers compile this literal value into their own code.
         */
        public static final String START_BLE_PROXY = "com.samsung.android.sconnect.permission.START_BLE_PROXY";
    }
}
