/*
 * Empty package-private interface that declares no members.
 */
package com.samsung.android.sdk.samsunglink.network;

interface ScsConfigListener {
}
