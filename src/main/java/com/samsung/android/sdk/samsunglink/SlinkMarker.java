/*
 * An empty package-private interface that declares no methods or constants.
 */
package com.samsung.android.sdk.samsunglink;

interface SlinkMarker {}
