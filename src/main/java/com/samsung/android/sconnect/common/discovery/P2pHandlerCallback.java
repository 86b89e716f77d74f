package com.samsung.android.sconnect.common.discovery;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Runs P2pHelper's timeouts: 1 find timeout, 2 waiting peer, 4 connect timeout, 5 WFD connect,
 * 6 WFD scan.
 */
final class P2pHandlerCallback implements Handler.Callback {
    final P2pHelper owner;

    P2pHandlerCallback(P2pHelper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        QuickConnectLogger.debug("P2pHelper", "handleMessage", "msg : " + msg.what);
        switch (msg.what) {
            case 1:
                owner.stopDiscoverP2p(true);
                break;
            case 2:
                owner.waitingPeer();
                break;
            case 4:
                owner.cancelAllConnectPeers();
                break;
            case 5:
                owner.connectWfdDevice(owner.wfdTarget);
                break;
            case 6:
                if (owner.wfdTarget != null) {
                    owner.startFindP2p(P2pHelper.CONNECT_TIMEOUT_MS, false, true, owner.wfdTarget);
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
