/*
 * Holds a single compile-time boolean constant, which is set to true.
 */
package com.samsung.android.hostmanager.aidl;

public final class FeatureFlags {
    public static final boolean ENABLED = true;
}
