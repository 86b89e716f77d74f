/*
 * Controls screen mirroring to a Wi-Fi display. The public stop, pause and resume methods forward
 * to WfdUtil with the stored context. The two private helpers build a PeerEntry of type 2 or 3 for
 * an address and pass it to the P2P manager's connectPeer.
 */
package com.samsung.android.sconnect.common.action;

import android.content.Context;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.discovery.PeerEntry;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.WfdUtil;

public final class ScreenMirrorHelper
{
  private static final String TAG = "ScreenMirrorActionHelper";
  /**
   * Passed to every WfdUtil call, so it must be set before stop, pause or resume run.
   */
  private Context context = null;
  
  public ScreenMirrorHelper(Context paramContext)
  {
    QuickConnectLogger.logVerbose("ScreenMirrorActionHelper", "ScreenMirrorActionHelper", "");
    this.context = paramContext;
  }
  
  /**
   * A null address is ignored. Otherwise the entry is built with type 2 and handed to connectPeer.
   */
  private static void postStartEvent(String address, int channel, boolean discovered, String name)
  {
    if (address != null)
    {
      PeerEntry localPeerEntry = new PeerEntry(address, 2, channel, discovered, name);
      SconnectManager.peekInstance().getP2pManager().connectPeer(localPeerEntry);
    }
  }
  
  /**
   * Matches postStartEvent except that the PeerEntry type is 3.
   */
  private static void postStopEvent(String address, int channel, boolean discovered, String name)
  {
    if (address != null)
    {
      PeerEntry localPeerEntry = new PeerEntry(address, 3, channel, discovered, name);
      SconnectManager.peekInstance().getP2pManager().connectPeer(localPeerEntry);
    }
  }
  
  /**
   * Each call maps to one WfdUtil method: stop disconnects, pause pauses and resume resumes the
   * Wi-Fi display.
   */
  public final void stop()
  {
    WfdUtil.disconnectWifiDisplay(this.context);
  }
  
  public final void pause()
  {
    WfdUtil.pauseWifiDisplay(this.context);
  }
  
  public final void resume()
  {
    WfdUtil.resumeWifiDisplay(this.context);
  }
}
