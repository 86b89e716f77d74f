package com.samsung.android.sdk.samsunglink;

/**
 * Types supported in setting values.
 */
public enum ValueType {
    /**
     * Each constant names one type a setting value can hold.
     */
    BOOLEAN, DOUBLE, FLOAT, INT, LONG, STRING
}
