/*
 * Callback interface with no methods of its own; its stub registers the callback descriptor so
 * local lookups succeed, and it returns itself as the binder.
 */
package com.samsung.android.library.beaconmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IBleProxyTvCallback extends IInterface {

    abstract class Stub extends Binder implements IBleProxyTvCallback {
        public Stub() {
            attachInterface(this, "com.samsung.android.library.beaconmanager.IBleProxyTvCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
