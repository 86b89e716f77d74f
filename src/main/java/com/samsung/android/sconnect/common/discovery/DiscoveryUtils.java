/*
 * Declares no members, and being final it cannot be subclassed.
 */
package com.samsung.android.sconnect.common.discovery;

public final class DiscoveryUtils {
}
