/*
 * Handler callback that dispatches P2P helper messages by their what code. It returns false for
 * codes it does not handle, so the handler's own handleMessage still runs for them.
 */
package com.samsung.android.sconnect.common.discovery;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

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
                // Clears the WFD target first, so a later code 6 message finds no target and does
                // nothing.
                owner.wfdTarget = null;
                if (!owner.requestList.isEmpty()) {
                    // Pending connect requests are cancelled before each requesting address is
                    // answered with BYTE_FLAG_4, and the list is emptied afterwards so no address
                    // is answered twice.
                    owner.cancelP2pConnectRequest();
                    for (Object address : owner.requestList) {
                        owner.peerListener.onResponseWithData(CommonConstants.BYTE_FLAG_4, (String) address);
                    }
                    owner.requestList.clear();
                }
                if (!owner.targetList.isEmpty()) {
                    owner.requestPeerList(false);
                }
                owner.setIgnoreGoDevice(false);
                break;
            case 5:
                owner.connectWfdDevice(owner.wfdTarget);
                break;
            case 6:
                // Discovery restarts only while a WFD target is set.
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
