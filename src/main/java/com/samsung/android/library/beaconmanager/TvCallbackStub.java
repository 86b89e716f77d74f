/*
 * Concrete TV callback binder built on the stub, created with a BeaconManager as its owner.
 */
package com.samsung.android.library.beaconmanager;

final class TvCallbackStub extends IBleProxyTvCallback.Stub {
    TvCallbackStub(BeaconManager owner) {
    }
}
