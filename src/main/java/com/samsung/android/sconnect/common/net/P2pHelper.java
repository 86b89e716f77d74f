/*
 * Drives Wi-Fi Direct peer discovery, listening and connection through WifiP2pManager, and reports
 * the results to a discovery listener and a network-state listener. Public calls such as
 * startFindP2p, startListenP2p, connectPeer and waitingPeer start framework operations, and
 * mDiscoveryHandler schedules their stops, timeouts and retries. Broadcasts received by mReceiver
 * and the peer-list callback feed back into shared state: mTargetList holds addresses still to be
 * found, mRequestList holds addresses with a connect in flight, and mCreatedGroupInfo caches the
 * current group. Each peer list is handed to a worker thread, which turns newly seen peers into
 * SconnectDevice entries or forwards their pre-discovery payloads. initiate must run before
 * discovery so that mWfdUtil is set and the worker thread consumes peer lists; terminate tears
 * everything down.
 */
package com.samsung.android.sconnect.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pConfigList;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceP2p;
import com.samsung.android.sconnect.common.util.Const;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.NetUtil;
import com.samsung.android.sconnect.common.util.Util;
import com.samsung.android.sconnect.common.util.WfdUtil;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class P2pHelper {
	static final String TAG = "P2pHelper";
	private Context mContext;

	/**
	 * Static, so every P2pHelper shares one listener and each constructor call replaces it; it
	 * receives P2P enable/disable events and per-address connect/disconnect results.
	 */
	private static SconnListener.INetworkStateListener mNetworkStateListener = null;
	/**
	 * Devices reported in the current discovery round; guarded by locking the list itself because
	 * the worker thread adds to it while the caller's thread clears it.
	 */
	private ArrayList<SconnectDevice> mP2pDeviceList = null;
	/**
	 * Snapshot of the previous round; stopDiscoverP2p reports entries missing from the current
	 * round as removed, and the worker skips re-reporting peers found here.
	 */
	private ArrayList<SconnectDevice> mOldP2pDeviceList = null;
	private SconnListener.IDeviceDiscoveryListener mDiscoveryListener = null;
	private SconnListener.IPreDiscoveryPacketListener mPreDiscoveryPacketListener = null;
	
	/**
	 * Which mode is active; at most one is set by the start methods, and stopDiscoverP2p clears
	 * both.
	 */
	private boolean mP2pFinding = false;
	private boolean mP2pListening = false;

	/**
	 * Set when discovery was asked for while P2P was disabled; the enabled broadcast then runs
	 * discoverP2p with mDiscoverFlush, and discoverP2p clears it so the deferred request runs
	 * once.
	 */
	public boolean mDiscoverP2p = false;
	private boolean mDiscoverFlush = false;

	private WifiP2pManager mP2pManager = null;
	private WifiP2pManager.Channel mChannel = null;
	
	/**
	 * Addresses the caller wants connected that have not yet been matched in a peer list; while
	 * non-empty, stopDiscoverP2p keeps postponing itself.
	 */
	ArrayList<String> mTargetList = new ArrayList<String>();
	/**
	 * Addresses with a connect issued and no result yet; while non-empty, new discovery and the
	 * stop calls are held back and the connect timeout stays armed.
	 */
	ArrayList<String> mRequestList = new ArrayList<String>();
	/**
	 * Set by waitingPeer so that, if P2P was disabled, the enabled broadcast starts listening.
	 */
	boolean mNeedListening = false;
	
	/**
	 * True while mReceiver is registered; checkInit requires it, and unregisterIntent uses it to
	 * unregister only once.
	 */
	private boolean mRegisterIntent = false;
	/**
	 * Last group reported by requestGroupInfo, or null when there is no group or after
	 * removeGroup.
	 */
	private WifiP2pGroup mCreatedGroupInfo = null;
	
	private WfdUtil mWfdUtil = null;
	private Handler mHandler = null;
	private P2pHelperWorkThread mWorkThread = null;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * True from createGroup until its failure callback, removeGroup, arrival of group info, or a
	 * connection change with targets left; while true, discovery and connects are held back and
	 * isGroupOwner reports true.
	 */
	private boolean reqCreateGroup = false;
	/**
	 * When true, isBusyDevice also treats group owners as busy so they are not picked as connect
	 * targets.
	 */
	private boolean mIgnoreGo = false;
	/**
	 * Set when discoverP2p met one of its Wi-Fi Display exceptional cases; while set, peers are
	 * not tagged as displays and devices of type 11 are not reported.
	 */
	private boolean mWfdExceptionalCase = false;
	/**
	 * Address of the Wi-Fi Display peer being connected, if any; a failed list connect keeps it in
	 * mRequestList, and it is cleared on timeout, cancel or display status 2 or 4.
	 */
	private String mWfdConnecting = null;
	/**
	 * Records whether the running find/listen was started by pre-discovery, which lets
	 * isPossibleP2pProbe pass while it runs and lets stopPreDiscovery stop only such runs.
	 */
	private boolean mIsWorkByPreDiscovery = false;
	private boolean isDeviceSelectMode = false;
	/**
	 * Mirrors the "started" extra of the settings broadcast; while true, listening and the stop
	 * calls are skipped.
	 */
	private boolean isRunningWifiDirectSetting = false;

	private final static int MSG_STOP_DISCOVERY = 1;
	private final static int MSG_WAITING_PEER = 2;
	private final static int MSG_START_DISCOVERY = 3;
	private final static int MSG_CONNECT_TIMEOUT = 4;
	private final static int MSG_REMOVE_P2PCONFIRM = 5;

	/**
	 * These three Message objects are reused for every callSECApi call: their what codes are set
	 * once in the constructor and only obj changes per call.
	 */
	private Message mProbeReqMessage = new Message();
	private Message mProbeRespMessage = new Message();
	private Message mStopNoFlushMessage = new Message();
	

	/**
	 * Per pending connection; timeouts scale by mRequestList.size(), so three pending addresses
	 * get 3 * 35000 = 105000 ms.
	 */
	private final static int CONNECTING_TIMEOUT = 35 *1000;
	/**
	 * Length of a waitingPeer listen, and the limit after which MSG_REMOVE_P2PCONFIRM stops
	 * re-arming.
	 */
	private final static int LISTEN_WAITING_TIMEOUT = 105 * 1000;
	/**
	 * Time waitingPeer last ran, compared against LISTEN_WAITING_TIMEOUT by the
	 * MSG_REMOVE_P2PCONFIRM handler.
	 */
	private long mWaitingTime = 0;	

	/**
	 * mHandler posts toasts on the main thread; the P2P channel is initialised on the main looper,
	 * so framework callbacks arrive there too. mRegisterIntent is still false here, so the
	 * receiver is registered on every construction.
	 */
	public P2pHelper(Context context, SconnListener.INetworkStateListener listener) {
		DLog.v(TAG, "P2pHelper", "EXEC");
		
		mContext =  context;
		mHandler = new Handler(Looper.getMainLooper());
		mWorkThread = new P2pHelperWorkThread();
		mNetworkStateListener = listener;

		mP2pManager = (WifiP2pManager)mContext.getSystemService(Context.WIFI_P2P_SERVICE);
		mChannel = mP2pManager.initialize(mContext, context.getMainLooper(), null);
		
		if (!mRegisterIntent) {
			mRegisterIntent = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);			
			filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
			filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
			filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
			filter.addAction(DisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED);
			filter.addAction("android.net.wifi.p2p.SCONNECT_PROBE_REQ");
			filter.addAction("com.android.settings.wifi.p2p.SETTINGS_STRATED");
			mContext.registerReceiver(mReceiver, filter);
		}
		
		mP2pDeviceList = new ArrayList<SconnectDevice>();
		mOldP2pDeviceList = new ArrayList<SconnectDevice>();
		
		// Fixed codes passed to callSECApi to set the request payload, the response payload and a
		// stop-without-flush.
		mProbeReqMessage.what = 139405;
		mProbeRespMessage.what = 139406;
		mStopNoFlushMessage.what = 139407;	
	}

	/**
	 * A Thread can only be started once, so a second call only logs; mWfdUtil is fetched here,
	 * which is why the WFD helpers null-check it.
	 */
	public void initiate() {
		mWfdUtil = SconnectManager.getInstance().getWfdUtil();
		if (mWorkThread.getState() == Thread.State.NEW) {
			mWorkThread.start();
		} else {
			DLog.w(TAG, "initiate", "Cannot start Thread: " + mWorkThread.getState());
		}
	}

	/**
	 * cancelConnectPeer empties both address lists before stopDiscoverP2p, otherwise
	 * stopDiscoverP2p would reschedule itself instead of stopping; queued handler messages are
	 * then dropped so none runs after the manager and channel are nulled.
	 */
	public void terminate() {
		DLog.d(TAG, "terminate", " -- ");
		
		mHandler = null;
		mWorkThread.terminate();
		cancelConnectPeer();
		stopDiscoverP2p();
		mDiscoveryHandler.removeCallbacksAndMessages(null);
		unregisterIntent();
		mDiscoveryListener = null;
		mP2pManager = null;
		mChannel = null;
		mP2pDeviceList.clear();
		mOldP2pDeviceList.clear();
	}

	public void stopCentral() {
		// The Wi-Fi Display setting stays on while a display connect is in flight.
		DLog.d(TAG, "stopCentral", " -- ");
		if(mWfdConnecting == null)
			turnOffWfdSetting();
	}
	
	public void setWfdConnecting(String addr) {
		mWfdConnecting = addr;
	}

	/**
	 * Fails after terminate, because the manager and channel are nulled and the receiver
	 * unregistered.
	 */
	private boolean checkInit() {
		boolean result = false;
		if (mP2pManager == null) {
			DLog.e(TAG, "startDiscovery", " mManager == null");
		} else if (mChannel == null) {
			DLog.e(TAG, "startDiscovery", " mChannel == null");
		} else if (mRegisterIntent == false) {
			DLog.e(TAG, "startDiscovery", " mRegisterIntent == false");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * All of these must hold: P2P enabled, no P2P connection, no mobile hotspot, no Wi-Fi Direct
	 * picker or settings screen, and either idle or already in a pre-discovery run; for example
	 * mP2pFinding true with mIsWorkByPreDiscovery false returns false.
	 */
	public boolean isPossibleP2pProbe() {
		return (checkP2pEnabled()
            && !checkP2pConnected()
            && !WifiHelper.isEnableMobileAP(mContext)
            && !checkWifiDirectActivity()
            && !isRunningWifiDirectSetting
            && (!mP2pFinding && !mP2pListening || mIsWorkByPreDiscovery));
	}

	/**
	 * Clearing both rounds makes the next round report every peer to the new listener as newly
	 * added.
	 */
	public void setDiscoveryListener(SconnListener.IDeviceDiscoveryListener listener) {
		DLog.d(TAG, "setDiscoveryListener", " -- ");
		mDiscoveryListener = listener;

		synchronized (mP2pDeviceList) {
			mP2pDeviceList.clear();
		}
		mOldP2pDeviceList.clear();
	}

	/**
	 * The slices are used only for logging: name from resData[0..13), packet info advData[5], MAC
	 * from advData[12..18), target from advData[18..24), ack target from resData[13..29); advData
	 * needs at least 24 bytes and resData at least 29, or arraycopy throws.
	 */
	public void setProbeData(byte[] advData, byte[] resData) {
		byte[] name = new byte[13];
		System.arraycopy(resData, 0, name, 0, 13);
		String bdname = new String(name);		
		byte packetInfo = advData[5];		
		byte[] target= new byte[6];
		System.arraycopy(advData, 18, target, 0, 6);
		String respTarget= NetUtil.parseMacAddressToString(target);
		byte[] mac = new byte[6];
		System.arraycopy(advData, 12, mac, 0, 6);
		String p2pMac= NetUtil.parseMacAddressToString(mac);
		byte[] byte_ackTarget = new byte[16];
		System.arraycopy(resData, 13, byte_ackTarget, 0, 16);
		String ackTarget = NetUtil.parseMacAddressToString(byte_ackTarget);
		
		String sAdvData = Util.byteToString(advData);
		String sResData = Util.byteToString(resData);
		
		DLog.s(TAG, "setProbeData", "PACKET INFO - name: " + bdname + "/PacketInfo :" + (int)packetInfo + "/RESP Target :" + respTarget + "/BT :" + p2pMac + "/ACK Target :" + ackTarget);
		// The string forms of both arrays are joined and sent as both the request and the response
		// payload.
		mProbeReqMessage.obj = sAdvData + sResData;
		mP2pManager.callSECApi(mChannel, mProbeReqMessage);
		mProbeRespMessage.obj = sAdvData + sResData;
		mP2pManager.callSECApi(mChannel, mProbeRespMessage);
	}

	public void setDeviceSelectMode(boolean mode) {
		isDeviceSelectMode = mode;
	}
    
	/**
	 * When a connect is in flight only the peer list is refreshed; otherwise the round is reset,
	 * P2P is enabled if needed, and a stop is scheduled after time ms. If checkInit fails nothing
	 * starts and no stop is scheduled.
	 */
	public void startFindP2p(long time, boolean byPreDiscovery, boolean doFlush) {
		if (byPreDiscovery) {
			mIsWorkByPreDiscovery = true;
		} else {
			mIsWorkByPreDiscovery = false;
		}
		
		// Reports current group members to the listener at the start of every round.
		addGroupDevices();
		if (!mRequestList.isEmpty()) {
			DLog.i(TAG, "startFindP2p", "During connecting request -skipped");
			requestPeerList();
		} else {
			mDiscoveryHandler.removeMessages(MSG_STOP_DISCOVERY);
			
			synchronized (mP2pDeviceList) {
				mP2pDeviceList.clear();
			}

			if (checkInit()) {
				mP2pFinding = true;
				mP2pListening = false;

				// With P2P off, discovery is deferred: the enabled broadcast calls discoverP2p
				// with the saved flush flag.
				if (checkP2pEnabled() == false) {
					mDiscoverP2p = true;
					mDiscoverFlush = doFlush;
					enable();
				} else {
					discoverP2p(doFlush);
				}

				mDiscoveryHandler.sendEmptyMessageDelayed(MSG_STOP_DISCOVERY, time);
			}
		}
	}

	/**
	 * Skipped while a connect or group creation is pending, refreshing the peer list instead. Each
	 * Wi-Fi Display exceptional case (3, 4, 5, or an existing P2P connection) sets
	 * mWfdExceptionalCase, shows a toast only if a discovery is running, and returns before the
	 * wake lock is taken.
	 */
	private void discoverP2p(boolean doFlush) {
		if(mRequestList.isEmpty() && !reqCreateGroup) {
			mDiscoverP2p = false;
			
			if (mP2pFinding) {
				if (doFlush && !isDeviceSelectMode) {
					DLog.i(TAG, "discoverP2p", "discoverPeersWithFlush");
					// The framework is given a null listener, so a failure here is not observed.
					mP2pManager.discoverPeersWithFlush(mChannel, 0, null);
					if(mWfdUtil != null) {
						if (mWfdUtil.getExceptionalCase() == 3) {
							mWfdExceptionalCase = true;
							if(SconnectManager.getInstance().isDiscovering()) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, R.string.error_wifi_display_cause_hdmi, Toast.LENGTH_LONG).show();
									}
								});
							}
							return;
						} else if(mWfdUtil.getExceptionalCase() == 4) {
							mWfdExceptionalCase = true;
							if(SconnectManager.getInstance().isDiscovering()) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, R.string.mirroring_warning_dialog_msg, Toast.LENGTH_LONG).show();
									}
								});
							}
							return;
						} else if(mWfdUtil.getExceptionalCase() == 5) {
							mWfdExceptionalCase = true;
							if(SconnectManager.getInstance().isDiscovering()) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, R.string.error_wifi_display_cause_power_save, Toast.LENGTH_LONG).show();
									}
								});
							}
							return;
						} else if(checkP2pConnected()) {
							mWfdExceptionalCase = true;
							if(SconnectManager.getInstance().isDiscovering()) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, GUIUtil.getInstance(mContext).localStrings[17], Toast.LENGTH_LONG).show();
									}
								});
							}
							return;
						} else if((!mWfdUtil.isWfdConnected() || mDiscoveryListener == null)
								&& mWfdUtil.getWfdState() != 1) {
							mWfdExceptionalCase = false;
							if(mWfdUtil.getWfdSetting() != 1)
								turnOnWfdSetting();				

							wfdUtilStartScan();
						}						
					}
				} else {
					DLog.i(TAG, "discoverP2p", "discoverPeers");
					// Asking for peers right away runs mP2plistener without waiting for a
					// PEERS_CHANGED broadcast.
					mP2pManager.discoverPeers(mChannel, null);
					requestPeerList();
				}
				
				// Held until stopDiscoverP2p releases it.
				acquireWakeLock();
			}
		} else {
			DLog.i(TAG, "discoverP2p", "During connecting request -skipped");
			requestPeerList();
		}
	}

	/**
	 * While finding, discovery is reissued instead of switching to listen. Otherwise mP2pListening
	 * is set even if the listen is skipped for the settings screen, so stopDiscoverP2p still
	 * resets state; the stop timer is replaced in both cases.
	 */
	public void startListenP2p(long time, boolean byPreDiscovery) {
		if (byPreDiscovery) {
			mIsWorkByPreDiscovery = true;
		} else {
			mIsWorkByPreDiscovery = false;
		}
		
		mDiscoveryHandler.removeMessages(MSG_STOP_DISCOVERY);
		if (mP2pFinding) {
			DLog.i(TAG, "startListenP2p", "discoverPeers");
			mP2pManager.discoverPeers(mChannel, null);
		} else {
			mP2pListening = true;
			if (checkWifiDirectActivity() || isRunningWifiDirectSetting) {
				DLog.w(TAG, "startListenP2p", "ignore : wifi-direct activity");
			} else {
				DLog.i(TAG, "startListenP2p", "requestP2pListen");
				mP2pManager.requestP2pListen(mChannel, null);
				acquireWakeLock();
			}
		}
		mDiscoveryHandler.sendEmptyMessageDelayed(MSG_STOP_DISCOVERY, time);
	}

	public void clearDiscoveryListener() {
		DLog.d(TAG, "clearDiscoveryListener", " -- ");
		
		mDiscoveryListener = null;
	}

	/**
	 * Probe payloads are always cleared, but discovery is stopped only if pre-discovery started
	 * it.
	 */
	public void stopPreDiscovery() {
		clearProbeData();
		if (mIsWorkByPreDiscovery) {			
			mIsWorkByPreDiscovery = false;
			stopDiscoverP2p();
		}
	}
	
	/**
	 * Overwrites both probe payloads with the fixed string "0000" through the same callSECApi
	 * messages setProbeData uses.
	 */
	public void clearProbeData() {
		DLog.i(TAG, "clearProbeData", "Clear Probe-Data");
		mProbeReqMessage.obj = "0000";
		mP2pManager.callSECApi(mChannel, mProbeReqMessage);
		mProbeRespMessage.obj = "0000";
		mP2pManager.callSECApi(mChannel, mProbeRespMessage);
	}
	
	/**
	 * While targets or requests are pending, it postpones itself by 10 s instead of stopping, so
	 * discovery keeps running until the connects resolve. Otherwise it stops the active mode,
	 * releases the wake lock and reports devices from the previous round missing from this one:
	 * old {A,B}, current {B,C} reports A removed and saves {B,C} as the new snapshot.
	 */
	public void stopDiscoverP2p() {
		if (null != mDiscoveryHandler) {
			mDiscoveryHandler.removeMessages(MSG_STOP_DISCOVERY);
		}
		if ((null != mDiscoveryHandler) && (mTargetList.size() > 0 || mRequestList.size() > 0)) {
			DLog.i(TAG, "stopDiscoverP2p", "exist target!!!");
			mDiscoveryHandler.sendEmptyMessageDelayed(MSG_STOP_DISCOVERY, 10 * 1000);
		} else {
			mDiscoverP2p = false;
			if (mP2pFinding || mP2pListening) {
				if (mP2pFinding) {
					stopPeerDiscoveryNoFlush();
					wfdUtilStopScan();
				} else {
					stopPeerDiscovery();
				}

				mP2pFinding = false;
				mP2pListening = false;
				mIsWorkByPreDiscovery = false;
			}
		
			removeP2pConfirm(false);
			releaseWakeLock();
			synchronized (mP2pDeviceList) {
				if (mDiscoveryListener != null) {
					for (SconnectDevice dev : mOldP2pDeviceList) {
						// indexOf matches with SconnectDevice.equals.
						if (mP2pDeviceList.indexOf(dev) == -1) {
							mDiscoveryListener.onDeviceRemoved(dev);
						}
					}
				}
				// A copy is kept so later additions to the current round do not change the
				// snapshot.
				mOldP2pDeviceList = (ArrayList<SconnectDevice>)mP2pDeviceList.clone();
			}
		}
	}		

	/**
	 * Skipped while the Wi-Fi Direct picker or settings screen is active, or while a connect or
	 * group creation is pending; discovery is then left running.
	 */
	private void stopPeerDiscoveryNoFlush() {
		if (checkWifiDirectActivity() || isRunningWifiDirectSetting) {
			DLog.w(TAG, "stopPeerDiscoveryNoFlush", "ignore : wifi-direct activity");
		} else if(mRequestList.isEmpty() && !reqCreateGroup) {
			DLog.d(TAG, "stopPeerDiscoveryNoFlush","P2P_STOP_DISCOVERY_NO_FLUSH");
			mP2pManager.callSECApi(mChannel, mStopNoFlushMessage);
		} else {
			DLog.d(TAG, "stopPeerDiscoveryNoFlush", "During connecting request -skipped");
		}
	}
	
	/**
	 * Only the Wi-Fi Display scan is stopped; P2P peer discovery keeps running during the connect.
	 */
	private void stopDiscoveryForConnection() {
		if (checkWifiDirectActivity() || isRunningWifiDirectSetting) {
			DLog.w(TAG, "stopDiscoveryForConnection", "ignore : wifi-direct activity");
		} else {
			wfdUtilStopScan();
		}
	}
	
	/**
	 * Same guards as stopPeerDiscoveryNoFlush, using the framework's stopPeerDiscovery.
	 */
	private void stopPeerDiscovery() {
		if (checkWifiDirectActivity() || isRunningWifiDirectSetting) {
			DLog.w(TAG, "stopPeerDiscovery", "ignore : wifi-direct activity");
		} else if (mRequestList.isEmpty() && !reqCreateGroup) {
			DLog.d(TAG, "stopPeerDiscovery","P2P_STOP_DISCOVERY");
			mP2pManager.stopPeerDiscovery(mChannel, null);
		} else {
			DLog.d(TAG, "stopPeerDiscovery", "During connecting request -skipped");
		}
	}

	/**
	 * The result arrives as a WIFI_P2P_STATE_CHANGED broadcast, which resumes deferred targets,
	 * listening or discovery; exceptions from enableP2p are only logged.
	 */
	public void enable() {
		if (checkP2pEnabled() == false) {
			try {
				DLog.d(TAG, "enable", "enableP2p");
				mP2pManager.enableP2p(mChannel);
			} catch (Exception e) {
				DLog.d(TAG, "enable", "Exception");
			}
		} else {
			DLog.d(TAG, "enableP2p", "already enabled");
		}
	}

	/**
	 * If P2P is off, the enabled broadcast starts the listen through mNeedListening. The confirm
	 * timer is armed only if not already pending and re-arms every 18 s while unconnected: it
	 * fires at about 18, 36, 54, 72 and 90 s, and the firing at 108 s, past 105 s, stops.
	 */
	public void waitingPeer() {
		mNeedListening = true;

		if (checkP2pEnabled() == false) {
			enable();
			DLog.d(TAG, "waitingPeer", "waiting ");
		} else {
			stopDiscoveryForConnection();
			startListenP2p(LISTEN_WAITING_TIMEOUT, false);			
			removeP2pConfirm(true);
		}
		mWaitingTime = System.currentTimeMillis();
		if (!mDiscoveryHandler.hasMessages(MSG_REMOVE_P2PCONFIRM)) {
			mDiscoveryHandler.sendEmptyMessageDelayed(MSG_REMOVE_P2PCONFIRM, 18000);
		}
	}

	/**
	 * Duplicates are not added; with P2P off, the enabled broadcast starts finding because
	 * mTargetList is non-empty.
	 */
	public void connectPeer(String address) {
		if (mTargetList.contains(address) == false) {
			DLog.d(TAG, "connectPeer", " mTargetList add " + address);
			mTargetList.add(address);
		}

		if (checkP2pEnabled() == false) {
			enable();
			DLog.d(TAG, "connectPeer", "waiting " + address);
		} else {
			readyToConnection(false);
		}
	}

	/**
	 * Same flow as the single-address form; readyToConnection creates a group when more than one
	 * target is queued.
	 */
	public void connectPeer(ArrayList<String> p2pAddressList) {
		DLog.d(TAG, "connectPeer", "p2pAddressList : " + p2pAddressList.size());

		for (String address: p2pAddressList) {
			if (mTargetList.contains(address) == false) {
				DLog.d(TAG, "connectPeer", " mTargetList add " + address);
				mTargetList.add(address);
			}
		}

		if (checkP2pEnabled() == false) {
			enable();
			DLog.d(TAG, "connectPeer", "waiting devices");
		} else {			
			readyToConnection(false);
		}
	}

	/**
	 * Skipped when already group owner or while a request is pending; reqCreateGroup stays set
	 * after success until group info arrives.
	 */
	public void createGroup() {
		if (mCreatedGroupInfo != null && mCreatedGroupInfo.isGroupOwner()) {
			DLog.d(TAG, "createGroup", "skip - isGroupOwner");
		} else if (reqCreateGroup) {
			DLog.d(TAG, "createGroup", "skip - Requesting CreateGroup");
		} else {
			DLog.d(TAG, "createGroup", "new Group");
			reqCreateGroup = true;
			mP2pManager.createGroup(mChannel, new WifiP2pManager.ActionListener() {
				@Override
				public void onFailure(int reason) {
					reqCreateGroup = false;
					DLog.d(TAG, "createGroup", "onFailure " + reason);
				}
				@Override
				public void onSuccess() {
					DLog.d(TAG, "createGroup", "onSuccess ");
				}
			});
		}
	}

	/**
	 * Unless removeOnly, waitingPeer runs 1.5 s later to listen again; reqCreateGroup is cleared
	 * so discovery and connects are no longer held back.
	 */
	public void removeGroup(boolean removeOnly) {
		DLog.d(TAG, "removeGroup", "current " + mCreatedGroupInfo);

		mP2pManager.removeGroup(mChannel, null);
		mCreatedGroupInfo = null;
		reqCreateGroup = false;

		if (!removeOnly) {
			DLog.d(TAG, "removeGroup", "MSG_WAITING_PEER ");
			mDiscoveryHandler.sendEmptyMessageDelayed(MSG_WAITING_PEER, 1500);
		}
	}

	/**
	 * Finds for 35 s without flushing; mP2plistener then matches targets in the peer lists.
	 */
	public void readyToConnection(boolean multiple) {
		startFindP2p(CONNECTING_TIMEOUT, false, false);

		if (multiple || mTargetList.size() > 1) {
			createGroup();
		}
	}

	public void setIgnoreGoDevice(boolean ignore) {
		if (ignore != mIgnoreGo) {
			DLog.d(TAG, "setIgnoreGoDevice", "set " + ignore);
			mIgnoreGo = ignore;
		}
	}

	/**
	 * Returns the live list, so caller changes alter this helper's state.
	 */
	public ArrayList<String> getRequestTargetList() {
		return mTargetList;
	}

	public ArrayList<String> getRequestPeerList() {
		return mRequestList;
	}

	/**
	 * Only when P2P is enabled and not yet connected; results are only logged.
	 */
	public void cancelP2pConnectRequest() {
		if (checkP2pEnabled() && !checkP2pConnected()) {
			DLog.d(TAG, "cancelP2pConnectRequest", "cancelConnect");

			mP2pManager.cancelConnect(mChannel, new WifiP2pManager.ActionListener() {
				@Override
				public void onFailure(int reason) {
					DLog.d(TAG, "cancelConnect", "onFailure " + reason);
				}
				@Override
				public void onSuccess() {
					DLog.d(TAG, "cancelConnect", "onSuccess ");
				}
			});
		}
	}

	/**
	 * Drops every target and pending request. The confirm reset and GO-ignore reset are skipped
	 * only when this device owns a group with no clients.
	 */
	public void cancelConnectPeer() {
		DLog.d(TAG, "cancelConnectPeer", " mTargetList clear all ");
		mWfdConnecting = null;
		mTargetList.clear();
		mRequestList.clear();

		if (mCreatedGroupInfo == null || mCreatedGroupInfo.isGroupOwner() == false
			|| (mCreatedGroupInfo != null && mCreatedGroupInfo.isGroupOwner() && mCreatedGroupInfo.getClientList().size() != 0)) {
			removeP2pConfirm(false);
			setIgnoreGoDevice(false);
		}
	}

	public void failedConnectPeer() {
		DLog.d(TAG, "failedConnectPeer", " mRequestList clear all ");
		mRequestList.clear();
	}

	/**
	 * The connect timeout is removed only when this was the last pending request; GO-ignore is
	 * reset when no targets remain.
	 */
	public void cancelConnectPeer(String target) {
		DLog.d(TAG, "cancelConnectPeer", " mTargetList clear " + target);

		if (mRequestList.contains(target)) {
			mRequestList.remove(target);
			if (mRequestList.isEmpty()) {
				mDiscoveryHandler.removeMessages(MSG_CONNECT_TIMEOUT);
			}
		}

		mTargetList.remove(target);
		if (mTargetList.isEmpty()) {
			setIgnoreGoDevice(false);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object.
	 */
	private Handler mDiscoveryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_STOP_DISCOVERY: {
					DLog.d(TAG, "mDiscoveryHandler", "STOP_DISCOVERY");
					stopDiscoverP2p();
					break;
				}

				case MSG_WAITING_PEER: {
					DLog.d(TAG, "mDiscoveryHandler", "WAITING_PEER");
					waitingPeer();
					break;
				}
				
				// Restarts a 20 s find only while targets remain; sent after a connection change
				// leaves targets but no pending requests.
				case MSG_START_DISCOVERY: {
					if (!mTargetList.isEmpty()) {
						DLog.d(TAG, "mDiscoveryHandler", "START_DISCOVERY");
						startFindP2p(20000, false, false);
					} else {
						DLog.d(TAG, "mDiscoveryHandler", "START_DISCOVERY - ignore");
					}
					break;
				}
				
				// Gives up on every pending request: cancels the framework connect, reports each
				// address disconnected, then refreshes peers so any remaining targets can be
				// matched again.
				case MSG_CONNECT_TIMEOUT: {
					DLog.d(TAG, "mDiscoveryHandler", "CONNECT_TIMEOUT");
					mWfdConnecting = null;
					if (!mRequestList.isEmpty()) {
						cancelP2pConnectRequest();						
						for (String addr: mRequestList) {
							if (mNetworkStateListener != null) {
								mNetworkStateListener.onDisconnected(Const.NETWORK_P2P, addr);
							}
						}						
						mRequestList.clear();
					}
					
					if (!mTargetList.isEmpty()) {
						requestPeerList();
					}
					setIgnoreGoDevice(false);
					break;
				}
				
				// Does nothing once connected; otherwise re-arms until LISTEN_WAITING_TIMEOUT has
				// passed since waitingPeer.
				case MSG_REMOVE_P2PCONFIRM: {
					if (!checkP2pConnected()) {
						if (System.currentTimeMillis() - mWaitingTime < LISTEN_WAITING_TIMEOUT) {
							DLog.d(TAG, "mDiscoveryHandler", "MSG_REMOVE_P2PCONFIRM - keep");
							removeP2pConfirm(true);
							mDiscoveryHandler.sendEmptyMessageDelayed(MSG_REMOVE_P2PCONFIRM, 18000);
						} else {
							DLog.d(TAG, "mDiscoveryHandler", "MSG_REMOVE_P2PCONFIRM - timeout");
						}
					}
					break;
				}
				
				default: {
					DLog.d(TAG, "mDiscoveryHandler", "UNKNOWN_MSG: " + msg.what);
					break;
				}
			}
		}
	};

	/**
	 * Every peer list first goes to the worker for device reporting; targets are matched only when
	 * no connect or group creation is pending. Matching non-busy targets move from mTargetList to
	 * mRequestList: displays are connected one by one through WfdUtil with their own timeout,
	 * others are collected as configs.
	 */
	public WifiP2pManager.PeerListListener mP2plistener = new WifiP2pManager.PeerListListener() {		
		@Override
		public void onPeersAvailable(WifiP2pDeviceList peers) {
			DLog.d(TAG, "onPeersAvailable", "Entered onPeersAvailable " + peers.getDeviceList().size());
			Message msg = new Message();
			msg.obj = peers;
			mWorkThread.sendMessage(msg);

			WifiP2pConfigList configList = new WifiP2pConfigList();
			if (reqCreateGroup) {
				DLog.d(TAG, "onPeersAvailable", "waiting createGroup..");
			} else if (mRequestList.isEmpty() == false || reqCreateGroup) {
				DLog.d(TAG, "onPeersAvailable", "already request..");
			} else if (!mTargetList.isEmpty()) {
				for (WifiP2pDevice device : peers.getDeviceList()) {
					if (!mTargetList.contains(device.deviceAddress)) {
						continue;
					}
					
					if (isBusyDevice(device)) {
						DLog.d(TAG, "onPeersAvailable", "isBusyDevice - " + device.deviceName);
						continue;
					}

					if (WfdUtil.isWifiDisplay(device)) {
						DLog.d(TAG, "onPeersAvailable", "isWifiDisplay");
						mTargetList.remove(device.deviceAddress);
						mRequestList.add(device.deviceAddress);
						mWfdConnecting = device.deviceAddress;
						if (mDiscoveryHandler != null) {
							mDiscoveryHandler.removeMessages(MSG_CONNECT_TIMEOUT);
							mDiscoveryHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECTING_TIMEOUT);
						}
						mWfdUtil.connectWifiDisplay(device.deviceAddress);
					} else {
						DLog.d(TAG, "connect", " update " + device.deviceAddress);
						configList.update(getPreferredConfig(device));

						mTargetList.remove(device.deviceAddress);
						mRequestList.add(device.deviceAddress);
					}

					// A direct connect happens when no targets remain and exactly one config was
					// collected: targets {A}, A found, gives count 1 and an empty list, so
					// connect(A); targets {A,B} with only A found falls through to connectList,
					// leaving B queued.
					if (!mTargetList.isEmpty() || configList.getAllCount() != 1) {
						continue;
					}

					connect(device);
					return;
				}

				// No target was usable, so finding restarts unless it is already running.
				if (configList.getAllCount() == 0) {					
					if (!mP2pFinding) {
						startFindP2p(CONNECTING_TIMEOUT, false, false);
					}
					return;
				}

				connectList (configList);
			}
		}
	};

	/**
	 * Results arrive in mP2plistener.
	 */
	private void requestPeerList() {
		DLog.d(TAG, "requestPeerList", " -- ");
		mP2pManager.requestPeers(mChannel, mP2plistener);
	}
	
	/**
	 * Passes the skipped flag to requestNfcConnect; does nothing after terminate or while this
	 * device is group owner.
	 */
	private void removeP2pConfirm(boolean skipped) {
		if (mP2pManager == null) {
			DLog.w(TAG, "removeP2pConfirm", "invalid manager: " + skipped);
			return;
		}

		if (mCreatedGroupInfo != null && mCreatedGroupInfo.isGroupOwner()) {
			DLog.w(TAG, "removeP2pConfirm", "isGroupOwner");
			return;
		}

		DLog.d(TAG, "removeP2pConfirm", "skip: " + skipped);
        mP2pManager.requestNfcConnect(mChannel, skipped, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                DLog.d(TAG, "requestNfcConnect", "onSuccess ");
            }

            @Override
            public void onFailure(int reason) {
                DLog.d(TAG, "requestNfcConnect", "onFailure " + reason);
            }
        });  
	}
	
	/**
	 * Moves the address into mRequestList without duplicates, stops the display scan and replaces
	 * any connect timeout with a fresh 35 s one.
	 */
	private void connect(WifiP2pDevice device) {
		mTargetList.remove(device.deviceAddress);
		if (mRequestList.contains(device.deviceAddress) == false) {
			mRequestList.add(device.deviceAddress);
		}

		if (mTargetList.isEmpty()) {
			setIgnoreGoDevice(false);
		}

		stopDiscoveryForConnection();

		DLog.d(TAG, "connect", " " + device.deviceAddress);
		mP2pManager.connect(mChannel, getPreferredConfig(device), new ActionConnectListener(device.deviceAddress));
		mDiscoveryHandler.removeMessages(MSG_CONNECT_TIMEOUT);
		mDiscoveryHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECTING_TIMEOUT);
	}

	/**
	 * One framework call covers all configs; the empty listener tag makes a failure apply to every
	 * pending request. The timeout counts all pending requests, so two give 70000 ms.
	 */
	private void connectList (WifiP2pConfigList configList) {
		if (configList != null && configList.getAllCount() > 0) {
			stopDiscoveryForConnection();

			if (mTargetList.isEmpty()) {
				setIgnoreGoDevice(false);
			}

			DLog.d(TAG, "connect", "configList " + configList.getAllCount());
			mP2pManager.connect(mChannel, configList, new ActionConnectListener(""));

			mDiscoveryHandler.removeMessages(MSG_CONNECT_TIMEOUT);
			mDiscoveryHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECTING_TIMEOUT *mRequestList.size());
		}
	}

	/**
	 * An empty tag means a list connect: failure removes every pending address except
	 * mWfdConnecting and reports each disconnected; otherwise only the tagged address is dropped.
	 * Success is only logged; the result comes from broadcasts.
	 */
	private class ActionConnectListener implements WifiP2pManager.ActionListener{
		private String mExtraInfo = null;

		public ActionConnectListener(String extraInfo) {
			mExtraInfo = extraInfo;
		}
		
		@Override
		public void onFailure(int reason) {
			DLog.w(TAG, "connect", "Connect failed with reason:" + reason);
			if ("".equals(mExtraInfo)) {
				for (String addr : new ArrayList<String>(mRequestList)) {
					if (addr.equals(mWfdConnecting)) {
						continue;
					}
					mRequestList.remove(addr);
					mNetworkStateListener.onDisconnected(Const.NETWORK_P2P, addr);
				}
			} else if (mExtraInfo != null) {
				mRequestList.remove(mExtraInfo);
				mNetworkStateListener.onDisconnected(Const.NETWORK_P2P, mExtraInfo);
			}
		}

		@Override
		public void onSuccess() {
			DLog.d(TAG, "connect", "Connect Success");
		}
	}

	/**
	 * WPS method preference is push-button, then keypad, then display, with push-button as
	 * fallback; a group owner intent of 10 on the framework's 0 to 15 scale leans toward this
	 * device becoming owner.
	 */
	private WifiP2pConfig getPreferredConfig(WifiP2pDevice device) {
		WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = device.deviceAddress;
		if (device.wpsPbcSupported()) {
			config.wps.setup = WpsInfo.PBC;
		} else if (device.wpsKeypadSupported()) {
			config.wps.setup = WpsInfo.KEYPAD;
		} else if (device.wpsDisplaySupported()) {
			config.wps.setup = WpsInfo.DISPLAY;
		} else {
			config.wps.setup = WpsInfo.PBC;
		}
		config.groupOwnerIntent = 10;
		return config;
	}

	/**
	 * Runs on the main thread and shares the address lists and flags with the handler and
	 * callbacks.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
				int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
				// Resumes deferred work: targets start a find, otherwise a pending waitingPeer
				// listen starts; a deferred discovery then also runs.
				if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
					mNetworkStateListener.onEnabled(Const.NETWORK_P2P);
					if (!mTargetList.isEmpty()) {
						startFindP2p(CONNECTING_TIMEOUT, false, false);
					} else if (mNeedListening) {
						startListenP2p(LISTEN_WAITING_TIMEOUT, false);
						removeP2pConfirm(true);
						mNeedListening = false;
					}
					
					if (mDiscoverP2p) {
						discoverP2p(mDiscoverFlush);
					}
				} else if (state == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
					mNetworkStateListener.onDisabled(Const.NETWORK_P2P);
				}
			} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
				// The "connectedDevAddress" extra names one changed peer; a missing or nameless
				// entry is reported removed using a DeviceP2p built only from the address.
				WifiP2pDeviceList peerList = (WifiP2pDeviceList) intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
				String connectedDevAddr = intent.getStringExtra("connectedDevAddress");
				if (connectedDevAddr != null) {
					WifiP2pDevice changedDevice = peerList.get(connectedDevAddr);
					SconnectDevice sconnDevice = new SconnectDevice(mContext);

					if (changedDevice == null || changedDevice.deviceName == null || changedDevice.deviceName.isEmpty()) {
						DLog.d(TAG, "onReceive", "PEERS_CHANGED : " + connectedDevAddr + " , no device");
						DeviceP2p deviceP2p = new DeviceP2p("", connectedDevAddr, null, false, false);
						sconnDevice.setDeviceInfo(deviceP2p);

						if (mDiscoveryListener != null) {
							mDiscoveryListener.onDeviceRemoved(sconnDevice);
						}
					} else {
						DLog.d(TAG, "onReceive", "PEERS_CHANGED : " + changedDevice.deviceName + " , " + changedDevice.status + " mWfdExceptionalCase:" + mWfdExceptionalCase);
						// Any change for a pending address restarts the timeout for all remaining
						// requests.
						if (mRequestList.contains(connectedDevAddr)) {							
							mDiscoveryHandler.removeMessages(MSG_CONNECT_TIMEOUT);
							if (!mRequestList.isEmpty()) {
								mDiscoveryHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECTING_TIMEOUT * mRequestList.size());
							}
						}

						if (changedDevice != null) {
							boolean wfdProp = false;						
							if (mWfdExceptionalCase) {/* skip */} else {
								wfdProp = WfdUtil.isWifiDisplay(changedDevice);
							}
												
							// Drops the request, removes an own group that has no clients when
							// nothing else is pending, and reports the address disconnected.
							if (changedDevice.status == WifiP2pDevice.FAILED) {
								if (mRequestList.contains(connectedDevAddr)) {
									mRequestList.remove(connectedDevAddr);
									
									if (mTargetList.isEmpty() && mRequestList.isEmpty()) {
										if (mCreatedGroupInfo != null && mCreatedGroupInfo.isGroupOwner()
												&& mCreatedGroupInfo.getClientList().size() == 0) {
											DLog.w(TAG, "cancelConnectPeer", "iGroupOwner -no client : removeGroup");
											mP2pManager.removeGroup(mChannel, null);
										}
									}
									mNetworkStateListener.onDisconnected(Const.NETWORK_P2P, connectedDevAddr);
								}								
							} else if (changedDevice.status == WifiP2pDevice.CONNECTED) {
								mRequestList.remove(connectedDevAddr);
								DeviceP2p deviceP2p = new DeviceP2p(changedDevice.deviceName, changedDevice.deviceAddress,
									changedDevice.primaryDeviceType, wfdProp, true);
								sconnDevice.setDeviceInfo(deviceP2p);

								if (sconnDevice.getDeviceType() == 11 && mWfdExceptionalCase == true) {
									DLog.w(TAG, "onReceive", "PEERS_CHANGED, Do not add mirroring player on wfd exceptional case");
								} else if (mDiscoveryListener != null) {
									mDiscoveryListener.onDeviceAdded(sconnDevice);
								}
							} else if (changedDevice.status == WifiP2pDevice.AVAILABLE) {
								mRequestList.remove(connectedDevAddr);
								DeviceP2p deviceP2p = new DeviceP2p(changedDevice.deviceName, changedDevice.deviceAddress,
									changedDevice.primaryDeviceType, wfdProp, false);
								sconnDevice.setDeviceInfo(deviceP2p);

								if (sconnDevice.getDeviceType() == 11 && mWfdExceptionalCase == true) {
									DLog.w(TAG, "onReceive", "PEERS_CHANGED, Do not add mirroring player on wfd exceptional case");
								} else if (mDiscoveryListener != null) {
									mDiscoveryListener.onDeviceAdded(sconnDevice);
								}								
							}
						}
					}
				}

				// Refreshes peers whenever someone listens for devices or targets remain.
				if (mDiscoveryListener != null || mTargetList.isEmpty() == false) {
					requestPeerList();
				}
			} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
				if (mNetworkStateListener == null) {
					return;
				}
				DLog.d(TAG, "onReceive", "P2P_CONNECTION_CHANGED : ");

				ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo p2pInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
				String connectedDevAddr = intent.getStringExtra("connectedDevAddress");

				if (connectedDevAddr != null) {
					DLog.w(TAG, "onReceive", "CONNECTION_CHANGED : " + connectedDevAddr);
					if (mRequestList.contains(connectedDevAddr)) {
						DLog.w(TAG, "onReceive", "p2p result : " + connectedDevAddr);					
						mRequestList.remove(connectedDevAddr);
					}
				}

				// The timeout is recomputed from what is left: going from 3 to 2 pending requests
				// gives a fresh 70000 ms.
				mDiscoveryHandler.removeMessages(MSG_CONNECT_TIMEOUT);
				if (!mRequestList.isEmpty()) {
					mDiscoveryHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECTING_TIMEOUT * mRequestList.size());
				} else if (!mTargetList.isEmpty()) {
					requestPeerList();
				}

				// Refreshes mCreatedGroupInfo asynchronously; its callback may report members
				// connected and drop them from mRequestList.
				requestGroupInfo();

				if (p2pInfoWifi == null) {
					DLog.w(TAG, "onReceive", "no p2pInfoWifi...remove all wifi device.");
				} else {
					if (p2pInfoWifi.isConnected()) {
						// connectedDevAddr may be null here if the broadcast carried no address.
						mNetworkStateListener.onConnected(Const.NETWORK_P2P, connectedDevAddr);
					} else {
						mNetworkStateListener.onDisconnected(Const.NETWORK_P2P, connectedDevAddr);
					}

					// With targets left and nothing pending, the group-create hold is cleared and
					// a new 20 s find is posted.
					if (!mTargetList.isEmpty() && mRequestList.isEmpty()) {
						reqCreateGroup = false;
						mDiscoveryHandler.sendEmptyMessage(MSG_START_DISCOVERY);
					}
				}
			}else if (action.equals(DisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED)) {
				WifiDisplayStatus status = intent.getParcelableExtra(DisplayManager.EXTRA_WIFI_DISPLAY_STATUS);
				if (status != null) {
					int wfdStatus = status.getActiveDisplayState();

					DLog.d(TAG, "onReceive", "ACTION_WIFI_DISPLAY_STATUS_CHANGED :" + wfdStatus);
					// Status 2 or 4 ends a display connect in flight; status 4 also turns the
					// display setting off.
					if ((wfdStatus == 4 || wfdStatus == 2) && mWfdConnecting != null) {
						mRequestList.remove(mWfdConnecting);
						mWfdConnecting = null;

						if(wfdStatus == 4) {
							turnOffWfdSetting();
						}
					}					
				}
			} else if ("android.net.wifi.p2p.SCONNECT_PROBE_REQ".equals(action)) {
				String reqData = intent.getStringExtra("probeReq");
				// Only a 153-character payload is accepted: characters 23 to 39 are taken as the
				// 17-character sender address and 43 to 152 as the 110-character data, converted
				// to bytes for the pre-discovery listener.
				if (reqData != null && reqData.length() == 153) {
					String addr = null;
					String data = null;
					
					try {
						addr = reqData.substring(23, 40);
						data = reqData.substring(43, 153);						
					} catch(IndexOutOfBoundsException e) {
						DLog.w(TAG, "onReceive", "IndexOutOfBoundsException", e);
					}

					if (addr != null && data != null && addr.length() == 17 && data.length() == 110) {
						DLog.d(TAG, "onReceive", "receive SCONNECT_PROBE_REQ");
						if (mPreDiscoveryPacketListener != null) {
							mPreDiscoveryPacketListener.onReceived(2,
								null, addr, Util.stringToByte(data));
						}
					}
				}
			} else if ("com.android.settings.wifi.p2p.SETTINGS_STRATED".equals(action)) {
				// Updates the flag that makes listen and stop calls back off while the settings
				// screen reports itself started.
				isRunningWifiDirectSetting = intent.getBooleanExtra("started", false);
				DLog.i(TAG, "onReceive", "isRunningWifiDirectSetting : " + isRunningWifiDirectSetting);
			}
		}
	};

	/**
	 * Caches the group (null when none) and clears reqCreateGroup. As owner, each client is
	 * reported connected; as client, the owner is; the connect timeout is then rescheduled or
	 * peers refreshed.
	 */
	private void requestGroupInfo() {
		if (mP2pManager != null) {
			mP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
				@Override
				public void onGroupInfoAvailable(WifiP2pGroup group) {
					DLog.d(TAG, "requestGroupInfo ", "onGroupInfoAvailable- " + group);
					mCreatedGroupInfo = group;
					reqCreateGroup = false;
					if (mCreatedGroupInfo != null) {
						if (mCreatedGroupInfo.isGroupOwner()) {
							DLog.d(TAG, "requestGroupInfo", "isGroupOwner");

							for (WifiP2pDevice peer : mCreatedGroupInfo.getClientList()) {
								DLog.d(TAG, "requestGroupInfo", peer.deviceName + " : " + peer.deviceAddress);
								mRequestList.remove(peer.deviceAddress);

								if (mNetworkStateListener != null) {
									mNetworkStateListener.onConnected(Const.NETWORK_P2P, peer.deviceAddress);
								}
							}
						} else {
							WifiP2pDevice ownerDev = mCreatedGroupInfo.getOwner();
							DLog.d(TAG, "requestGroupInfo", "isGroupClient - owner:" + ownerDev.deviceName);
							mRequestList.remove(ownerDev.deviceAddress);
							if (mNetworkStateListener != null) {
								mNetworkStateListener.onConnected(Const.NETWORK_P2P, ownerDev.deviceAddress);
							}
						}

						mDiscoveryHandler.removeMessages(MSG_CONNECT_TIMEOUT);
						if (!mRequestList.isEmpty()) {
							mDiscoveryHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECTING_TIMEOUT * mRequestList.size());
						} else if (!mTargetList.isEmpty()) {
							requestPeerList();
						}						
					}
				}
			});
		}
	}

	/**
	 * Reads availability of the TYPE_WIFI_P2P network; a missing NetworkInfo counts as disabled.
	 */
	public boolean checkP2pEnabled() {
		ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo p2pInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);

		if (p2pInfo == null) {
			return false;
		}
		
		return p2pInfo.isAvailable();
	}

	/**
	 * Same lookup as checkP2pEnabled; a missing NetworkInfo counts as not connected.
	 */
	public boolean checkP2pConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo p2pInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
		
		if (p2pInfo == null) {
			return false;
		}
		
		return p2pInfo.isConnected();
	}

	/**
	 * True only when P2P is connected and the cached group lists target as a client (this device
	 * owns the group) or as the owner; the cache is as fresh as the last requestGroupInfo.
	 */
	public boolean checkConnected(String target) {
		boolean result = false;

		ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo p2pInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
		if (p2pInfo != null && p2pInfo.isConnected()) {
			if (mCreatedGroupInfo != null) {
				if (mCreatedGroupInfo.isGroupOwner()) {
					DLog.d(TAG, "checkConnected", "isGroupOwner");
					for (WifiP2pDevice peer : mCreatedGroupInfo.getClientList()) {
						DLog.d(TAG, "checkConnected", peer.deviceName + " : " + peer.deviceAddress);
						if (peer.deviceAddress.equals(target)) {
							result = true;
							break;
						}
					}
				} else {
					WifiP2pDevice ownerDev = mCreatedGroupInfo.getOwner();
					DLog.d(TAG, "checkConnected", "isGroupClient - owner:" + ownerDev.deviceName);

					if (ownerDev.deviceAddress.equals(target)) {
						result = true;
					}
				}
			}
			if (!result) {
				DLog.d(TAG, "checkConnected", "No GroupInfo");
			}
		} else {
			DLog.d(TAG, "checkConnected", "Not connected");
		}
		
		return result;
	}

	/**
	 * Matches the top activity's name against the Wi-Fi Direct picker activity.
	 */
	private boolean checkWifiDirectActivity() {
		return Util.getTopActivityName(mContext).contains("com.android.settings.wifi.p2p.WifiP2pDummyPickerActivity");
	}

	/**
	 * Zero unless this device owns the cached group.
	 */
	public int getClientCount() {
		int ret = 0;
		if (mCreatedGroupInfo != null && mCreatedGroupInfo.isGroupOwner()) {
			ret = mCreatedGroupInfo.getClientList().size();
		}
		return ret;
	}

	/**
	 * Also true while a createGroup request is pending, before group info arrives.
	 */
	public boolean isGroupOwner() {
		boolean ret = false;
		if ((mCreatedGroupInfo != null && mCreatedGroupInfo.isGroupOwner()) || reqCreateGroup) {
			ret = true;
		}
		return ret;
	}

	/**
	 * True only when this device is a client and a non-null target differs from the group owner.
	 */
	public boolean needToDisconnect(String target) {
		boolean ret = false;
		WifiP2pDevice ownerDev = null;

		if (mCreatedGroupInfo != null) {
			if (mCreatedGroupInfo.isGroupOwner() == false) {
				ownerDev = mCreatedGroupInfo.getOwner();
				if (target != null && ownerDev.deviceAddress.equals(target) == false) {
					ret = true;
					DLog.d(TAG, "needToDisconnect", "isGroupClient - owner:" + ownerDev.deviceName);
				}
			}
		}

		return ret;
	}

	/**
	 * False with no group or when target is already a member (one of our clients, or our owner);
	 * true only when a group exists and target is outside it.
	 */
	public boolean needToDisconnectOnPeriph(String target) {
        boolean ret = true;

        if (mCreatedGroupInfo != null) {
            if (mCreatedGroupInfo.isGroupOwner()) {
                for (WifiP2pDevice peer : mCreatedGroupInfo.getClientList()) {
                    if (peer.deviceAddress.equals(target)) {
                        DLog.d(TAG, "needToDisconnectOnReceiver", "isGroupOwner - client:" + peer.deviceName);
                        ret = false;
                        break;
                    }
                }
            } else {
                WifiP2pDevice ownerDev = mCreatedGroupInfo.getOwner();
                if (ownerDev.deviceAddress.equals(target) == false) {
                    DLog.d(TAG, "needToDisconnectOnReceiver", "isGroupClient - owner:" + ownerDev.deviceName);
                } else {
                    ret = false;
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

	/**
	 * Guarded by mRegisterIntent so a second call does not unregister twice.
	 */
	private void unregisterIntent() {
		if (mRegisterIntent) {
			mRegisterIntent = false;
			if (mContext != null) {
				mContext.unregisterReceiver(mReceiver);
			}
		}
	}
	
	public void setPreDiscoveryPacketListener(SconnListener.IPreDiscoveryPacketListener listener) {
		mPreDiscoveryPacketListener = listener;
	}
	
	/**
	 * mWfdUtil stays null until initiate, so each WFD helper checks it.
	 */
	private void wfdUtilStartScan() {
		if(mWfdUtil != null) {
			mWfdUtil.scanWifiDisplays();
		}
	}

	private void wfdUtilStopScan() {
		if(mWfdUtil != null) {
			mWfdUtil.stopScanWifiDisplays();
		}
	}
	
	/**
	 * Skipped while P2P is connected.
	 */
	private void turnOnWfdSetting() {
		if(mWfdUtil != null && checkP2pConnected() == false) {
			mWfdUtil.turnOnWfdSetting();
		}
	}

	private void turnOffWfdSetting() {
		if(mWfdUtil != null) {
			mWfdUtil.turnOffWfdSetting();
		}
	}

	/**
	 * Only AVAILABLE peers can be busy. A non-owner carrying a GO name or group-client info counts
	 * as busy; an owner counts as busy when this device owns or is creating a group, or mIgnoreGo
	 * is set.
	 */
	private boolean isBusyDevice(WifiP2pDevice device) {
		boolean result = false;

		if (device.status == WifiP2pDevice.AVAILABLE) {
			if (device.GOdeviceName != null || device.isGroupClient() != null) {
				if (!device.isGroupOwner()) {
					result = true;
				}
			}

			if (isGroupOwner() || mIgnoreGo) {
				if (device.isGroupOwner()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Null returns false; an address counts while queued as a target or pending as a request.
	 */
	public boolean isConnectingDevice(String p2pAddress) {
		boolean result = false;
		if (p2pAddress != null) {
			if (mTargetList.contains(p2pAddress) || mRequestList.contains(p2pAddress)) {
				result = true;
			}
		}
		return result;
	}

	public boolean isConnectingState() {
		return (mTargetList.isEmpty() == false || mRequestList.isEmpty() == false);
	}

	/**
	 * Reports members of the cached group as connected devices: clients when this device is owner
	 * (tagged for mirroring and as a display when a display is connected), otherwise the owner.
	 * Relies on initiate having set mWfdUtil.
	 */
	private void addGroupDevices() {
		if (mDiscoveryListener != null) {
			DLog.d(TAG, "addGroupDevices", " -- ");
			if (mCreatedGroupInfo != null) {
				if (mCreatedGroupInfo.isGroupOwner()) {
					for (WifiP2pDevice device : mCreatedGroupInfo.getClientList()) {						
						boolean wfdProp = false;						
						if (mWfdExceptionalCase) {/* skip */} else {
							wfdProp = WfdUtil.isWifiDisplay(device);
						}

						if (mWfdUtil.isWfdConnected()) {
							wfdProp = true;
							DeviceP2p deviceP2p = new DeviceP2p(device.deviceName, device.deviceAddress, 
								device.primaryDeviceType, wfdProp, true);
							
							SconnectDevice sconnDevice = new SconnectDevice(mContext);
							sconnDevice.setDeviceInfo(deviceP2p);
							sconnDevice.addState(Const.SERVICE_MIRRORING);
							if (mDiscoveryListener != null) {
								mDiscoveryListener.onDeviceAdded(sconnDevice);
							}
						} else {
							DeviceP2p deviceP2p = new DeviceP2p(device.deviceName, device.deviceAddress, 
							device.primaryDeviceType, wfdProp, true);
							
							SconnectDevice sconnDevice = new SconnectDevice(mContext);
							sconnDevice.setDeviceInfo(deviceP2p);
							DLog.d(TAG, "addGroupDevices", " client : " + device.deviceName + " mWfdExceptionalCase:" + mWfdExceptionalCase);
							
							if (sconnDevice.getDeviceType() == 11 && mWfdExceptionalCase == true) {
								DLog.w(TAG, "addGroupDevices", "Do not add mirroring player on wfd exceptional case");
								continue;
							}

							if (mDiscoveryListener != null) {
								mDiscoveryListener.onDeviceAdded(sconnDevice);
							}
						}
					}
				} else {
					WifiP2pDevice device = mCreatedGroupInfo.getOwner();
					
					boolean wfdProp = false;
					if (mWfdExceptionalCase) {/* skip */} else {
						wfdProp = WfdUtil.isWifiDisplay(device);
					}

					DeviceP2p deviceP2p = new DeviceP2p(device.deviceName, device.deviceAddress, 
						device.primaryDeviceType, wfdProp, true);					
					SconnectDevice sconnDevice = new SconnectDevice(mContext);
					sconnDevice.setDeviceInfo(deviceP2p);
					DLog.d(TAG, "addGroupDevices", " owner : " + device.deviceName + " mWfdExceptionalCase:" + mWfdExceptionalCase);

					if (sconnDevice.getDeviceType() == 11 && mWfdExceptionalCase == true) {
						DLog.w(TAG, "addGroupDevices", "Do not add mirroring player on wfd exceptional case");
					} else if (mDiscoveryListener != null) {
						mDiscoveryListener.onDeviceAdded(sconnDevice);
					}
				}
			}
		}
	}

	/**
	 * Created lazily as a partial wake lock; releasing before acquiring keeps the
	 * reference-counted lock from stacking across repeated starts.
	 */
	private void acquireWakeLock() {
		DLog.i(TAG, "acquireWakeLock", "EXEC");
		if (mPowerManager == null) {
			mPowerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
			mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QC_P2P_WAKE_LOCK");
		}

		try {
			if (mWakeLock != null) {
				if (mWakeLock.isHeld())
					mWakeLock.release();

				mWakeLock.acquire();
			}
		} catch (Exception e) {
			DLog.w(TAG, "acquireWakeLock", "Exception " + e);
		}
	}

	/**
	 * Safe to call when never acquired; exceptions are only logged.
	 */
	private void releaseWakeLock() {
		try {
			if (mWakeLock != null && mWakeLock.isHeld()) {
				DLog.i(TAG, "releaseWakeLock", "EXEC");
				mWakeLock.release();
			}
		} catch (Exception e) {
			DLog.w(TAG, "releaseWakeLock", "Exception " + e);
		}
	}
	
	/**
	 * Daemon thread that processes peer lists in arrival order so the device list is built off the
	 * main thread.
	 */
	class P2pHelperWorkThread extends Thread {
		private final static String TAG = "p2pHelperWorkThread";
		private final static int DISCOVERY_THREAD_EXIT = 1000;
		
		private LinkedBlockingQueue<Message> mMessageQueue = null;

		public P2pHelperWorkThread() {
			DLog.d(TAG, "p2pHelperWorkThread", "created!");
			mMessageQueue = new LinkedBlockingQueue<Message>();

			setDaemon(true);
			setName("SConnectP2pHelperWorkThread");
		}

		/**
		 * The queue is unbounded, so put does not wait; returns 0, or -1 if interrupted.
		 */
		public synchronized int sendMessage(Message msg) {
			int ret = 0;
			try {
				mMessageQueue.put(msg);
			} catch (InterruptedException e) {
				DLog.w(TAG, "sendMessage", "InterruptedException", e);
				ret = -1;
			}
			
			return ret;
		}
		
		/**
		 * Drops queued peer lists and enqueues the exit code; peer-list messages keep what as 0,
		 * so they never match it.
		 */
		public void terminate() {
			DLog.d(TAG, "terminate", "--");
			mMessageQueue.clear();

			Message msg = new Message();
			msg.what = DISCOVERY_THREAD_EXIT;

			try {
				mMessageQueue.put(msg);
			} catch (InterruptedException e) {
				DLog.w(TAG, "terminate", "InterruptedException", e);
			}
		}

		public void cleanMessages() {
			DLog.d(TAG, "cleanMessages", "--");
			mMessageQueue.clear();
		}

		/**
		 * Interruptions are logged and the loop continues; only the exit message ends it.
		 */
		@Override
		public void run() {
			while(true) {
				try {
					Message msg = (Message)mMessageQueue.take();
					if (msg.what == DISCOVERY_THREAD_EXIT) {
						DLog.w(TAG, "run", "break while loop");
						break;
					}
					
					processMessage(msg);					
										
				} catch (InterruptedException e) {
					DLog.w(TAG, "run", "InterruptedException", e);
				}
			}
		}

		/**
		 * Busy peers and peers already in the current round are skipped. A 112-character
		 * SConnectInfo is treated as a probe response: characters 2 to 111 go to the pre-discovery
		 * listener and the peer is not added.
		 */
		private void processMessage(Message msg) {
			WifiP2pDeviceList peerList = (WifiP2pDeviceList)msg.obj;
			for (WifiP2pDevice peer : peerList.getDeviceList()) {
				if (isBusyDevice(peer)) {
					DLog.d(TAG, "processMessage ", "busy: " + peer.deviceName + ", " + peer.primaryDeviceType);
					continue;
				}

				String wifip2pAddress = peer.deviceAddress;
				ArrayList<SconnectDevice> list = null;
				boolean isExist = false;
				// Iterates over a copy of the current round so the list is not walked directly
				// while it changes.
				list =(ArrayList<SconnectDevice>)mP2pDeviceList.clone();
				for (SconnectDevice curPeer : list) {
					try {
						if (curPeer.isP2PDevice() == true && curPeer.getDeviceIDs().mP2pMac != null 
							&& curPeer.getDeviceIDs().mP2pMac.equals(wifip2pAddress)) {
							isExist = true;
							break;
						} else {
							if (curPeer.getDeviceIDs().mP2pMac == null) {
								DLog.w(TAG, "processMessage", "P2pMac == null, name : " + curPeer.getName());
							}
						}				
					} catch (NullPointerException e) {
						DLog.w(TAG, "processMessage", "NullPointerException", e);
					}					
				}

				if (!isExist) {
					isExist = false;
					list =(ArrayList<SconnectDevice>)mOldP2pDeviceList.clone();
					for (SconnectDevice oldPeer : list) {
						if (oldPeer.isP2PDevice() == true && oldPeer.getDeviceIDs().mP2pMac != null
							&& oldPeer.getDeviceIDs().mP2pMac.equals(wifip2pAddress)) {
							isExist = true;
							break;
						}
					}

					if(peer.SConnectInfo != null && peer.SConnectInfo.length() == 112) {
						String data = null;
						try {
							data = peer.SConnectInfo.substring(2, 112);
						} catch(IndexOutOfBoundsException e) {
							DLog.w(TAG, "processMessage", "IndexOutOfBoundsException", e);
						}
						
						if(data != null && data.length() == 110) {
							DLog.i(TAG, "processMessage ", "receive SCONNECT_PROBE_RESP");
							if (mPreDiscoveryPacketListener != null) {
								mPreDiscoveryPacketListener.onReceived(2,
									peer.deviceName, peer.deviceAddress, Util.stringToByte(data));
							}
						}						
					} else {
						boolean wfdProp = false;						
						if (mWfdExceptionalCase) {/* skip */} else {
							wfdProp = WfdUtil.isWifiDisplay(peer);
						}

						// The connected flag comes from the cached group info through
						// checkConnected.
						DeviceP2p deviceP2p = new DeviceP2p(peer.deviceName, peer.deviceAddress, 
						peer.primaryDeviceType, wfdProp, checkConnected(peer.deviceAddress));
						
						SconnectDevice sconnDevice = new SconnectDevice(mContext);
						sconnDevice.setDeviceInfo(deviceP2p);

						// Only peers absent from the previous round and with a non-empty name are
						// reported, so a peer seen in both rounds is not reported again.
						if (!isExist && peer.deviceName != null && !peer.deviceName.isEmpty()) {
							DLog.i(TAG, "processMessage ", "Added: " + peer.deviceName + ", " 
								+ peer.primaryDeviceType + " WFDValue:" + WfdUtil.isWifiDisplay(peer) + " mWfdExceptionalCase:" + mWfdExceptionalCase);

							SconnListener.IDeviceDiscoveryListener listener = mDiscoveryListener;
							if (sconnDevice.getDeviceType() == 11 && mWfdExceptionalCase == true) {
								DLog.w(TAG, "processMessage", "Do not add mirroring player on wfd exceptional case");
							}else if (listener != null) {
								listener.onDeviceAdded(sconnDevice);
							}
						}

						// Added to the current round even when not reported, so stopDiscoverP2p
						// sees it as still present.
						synchronized(mP2pDeviceList) {
							mP2pDeviceList.add(sconnDevice);
						}
					}
				}
			}
		}
	}
}
