/*
 * Implements the receiving side of ISconnectService for ConnectionService, which hands this one
 * instance to every client that binds. Each of the seven methods only writes a warning to the log
 * and returns. No client call therefore changes discovery, callback registration or the device
 * list. The caller receives a plain success reply, plus any string arrays that Stub.onTransact
 * echoes back.
 */
package com.samsung.android.sconnect.central.extern;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class ServiceStub extends ISconnectService.Stub {
    private static final String serviceTag = "ConnectionService.ISconnectService";
    final ConnectionService service;

    ServiceStub(ConnectionService service) {
        this.service = service;
    }

    @Override
    public final void notifyShareVia(boolean isShowGuide, boolean isDirectShareMode) {
        QuickConnectLogger.logWarn(serviceTag, "notifyShareVia", "DISABLED_API");
    }

    @Override
    public final void refreshDiscovery() {
        QuickConnectLogger.logWarn(serviceTag, "refreshDiscovery", "DISABLED_API");
    }

    @Override
    public final void refreshDiscoveryWithUri(String[] path, String action, int idIDCondition) {
        QuickConnectLogger.logWarn(serviceTag, "refreshDiscoveryWithUri", "DISABLED_API");
    }

    @Override
    public final void registerCallback(ISconnectCallback callback) {
        QuickConnectLogger.logWarn(serviceTag, "registerCallback", "DISABLED_API");
    }

    /**
     * The parameter names differ from the interface's deviceName, callType and path, but the
     * values arrive in the same positions.
     */
    @Override
    public final void sendFile(String index, String mimeType, String[] filePaths) {
        QuickConnectLogger.logWarn(serviceTag, "sendFile", "DISABLED_API");
    }

    @Override
    public final void stopDiscovery() {
        QuickConnectLogger.logWarn(serviceTag, "stopDiscovery", "DISABLED_API");
    }

    @Override
    public final void unregisterCallback(ISconnectCallback callback) {
        QuickConnectLogger.logWarn(serviceTag, "unregisterCallback", "DISABLED_API");
    }

}
