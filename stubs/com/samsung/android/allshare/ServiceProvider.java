// Stand-in for the AllShare framework's ServiceProvider: a connection to one AllShare service.
package com.samsung.android.allshare;

public abstract class ServiceProvider {
    final ServiceConnector.IServiceConnectEventListener listener;

    protected ServiceProvider(ServiceConnector.IServiceConnectEventListener listener) {
        this.listener = listener;
    }
}
