/*
 * Wraps the default Bluetooth adapter to run timed scans for classic devices and to report network
 * state changes. initiate() stores the state listener, turns the adapter on and registers
 * mReceiver. startDiscovery() then starts an adapter scan, schedules stopDiscovery() five seconds
 * later on a main-looper Handler, and also reports bonded devices that are already connected. Each
 * accepted device is wrapped in a SconnectDevice, appended to mDeviceList and passed to the
 * discovery listener's onDeviceAdded. terminate() cancels the scan, unregisters both receivers and
 * drops the listeners and the list, so calls run in the order initiate, startDiscovery or
 * stopDiscovery, then terminate.
 */
package com.samsung.android.sconnect.common.net;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.action.BluetoothActionHelper;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.net.DeviceBt;
import com.samsung.android.sconnect.common.device.net.DeviceWearable;
import com.samsung.android.sconnect.common.util.Const;
import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class BluetoothHelper implements IDiscoveryAction{

	private String TAG = "BluetoothHelper";
	private Context mContext = null;
	/**
	 * Set by startDiscovery and cleared by stopDiscovery and terminate; while it is null,
	 * ACTION_FOUND broadcasts are ignored.
	 */
	private SconnListener.IDeviceDiscoveryListener mDiscoveryListener = null;
	private SconnListener.INetworkStateListener mNetworkStateListener = null;
	/**
	 * Holds the current scan's results. Each startDiscovery replaces it with an empty list; it is
	 * null before the first scan and after terminate, and getDeviceList returns it as it is.
	 */
	private ArrayList<SconnectDevice> mDeviceList;
	/**
	 * True between startDiscovery and stopDiscovery, so cancelDiscovery is only called for a scan
	 * this helper started.
	 */
	private boolean mBTScanning = false;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Guards mReceiver so that setIntentFilter and unregisterIntent each register or unregister it
	 * at most once.
	 */
	private boolean mRegisterIntent = false;
	
	/**
	 * Created in initiate on the main looper; startDiscovery uses it without a null check, so
	 * initiate must run first.
	 */
	private Handler mStopDiscovery = null;
	/**
	 * Posted five seconds after each scan starts, to end that scan; startDiscovery and
	 * stopDiscovery remove it again, so an older timer cannot cut a newer scan short.
	 */
	private Runnable mStopThead = new Runnable() {
		@Override
		public void run() {
			stopDiscovery();
		}
	};

	//INFO:: Receiver to get Bluetooth adapter events
	private boolean mIsBluetoothAdapterReceiver = false;
	/**
	 * Only logs adapter state changes. It is registered in the constructor and initiate(), and
	 * unregistered in terminate() and finalize().
	 */
	private final BroadcastReceiver mBluetoothAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing extra yields ERROR, which matches no branch, so nothing is logged.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.STATE_OFF) {
					DLog.i(TAG, "ACTION_STATE_CHANGED", "STATE_OFF");
				} else if (state == BluetoothAdapter.STATE_TURNING_ON) {
					DLog.i(TAG, "ACTION_STATE_CHANGED", "STATE_TURNING_ON");
				} else if (state == BluetoothAdapter.STATE_ON) {
					DLog.i(TAG, "ACTION_STATE_CHANGED", "STATE_ON");
				} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
					DLog.i(TAG, "ACTION_STATE_CHANGED", "STATE_TURNING_OFF");
				}
			}
		}
	};
	
	// The BroadcastReceiver that listens for discovered devices
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// The receiver stays registered until terminate, so results that arrive after
				// stopDiscovery or before startDiscovery are dropped here.
				if (mDiscoveryListener == null)
					return;

				BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (bd == null) {
					DLog.e(TAG, "onReceive", "getParcelableExtra() is null");
					return;
				}

				// -300 is used when the broadcast carries no signal strength; findConnectedDevice
				// uses the same value for devices that have no scan reading.
				short RSSI = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -300);

				// The name falls back from the device's own name to the name in the broadcast,
				// then to the address, so bdname is set before the lowercase checks below.
				String bdname = bd.getName();
				if(bdname == null) {
					bdname = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
				}
				if(bdname == null) { 
					bdname = bd.getAddress();
				}
				
				DLog.s(TAG, "onReceive", "ACTION_FOUND : " + bdname + ", type: " + bd.getType() + ", bond state: "
						+ bd.getBondState() + "[" + RSSI + "], " + " Mac - " + bd.getAddress());
				
				// This check only logs. For example, -50 is logged as nearby and -70 is not, but
				// both are still added.
				if (RSSI > -65) {
					DLog.i(TAG, "onReceive", "ACTION_FOUND (Nearby device) " + bdname);
				}

				// Scan results keep only classic devices; dual-mode and low-energy devices are
				// logged and skipped here, while findConnectedDevice also accepts dual-mode.
				if (bd.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
					DeviceBt deviceBT = new DeviceBt(bdname, bd.getAddress(), bd.getBluetoothClass().getDeviceClass(), RSSI);
					// A device of type 8 whose lowercased name contains either listed substring is
					// dropped before it is wrapped or reported.
					if(deviceBT.mDeviceType == 8) {
						if (
								bdname.toLowerCase(Locale.ENGLISH).contains("galaxy fit")
								|| bdname.toLowerCase(Locale.ENGLISH).contains("gear fit")) {
							DLog.i(TAG, "onReceive", "ignore this device( fit?):" + bdname);
							return;
						}
					}
					SconnectDevice sconnDevice = new SconnectDevice(context);
					sconnDevice.setDeviceInfo(deviceBT);
					if (mDeviceList != null) {
						mDeviceList.add(sconnDevice);
					}
					if (mDiscoveryListener != null) {
						mDiscoveryListener.onDeviceAdded(sconnDevice);
					}
				} else
					DLog.w(TAG, "onReceive", "Don't add. not DEVICE_TYPE_CLASSIC");
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				if (mNetworkStateListener == null) {
					return;
				}

				// Only the transitional states are forwarded: TURNING_ON calls onEnabled and
				// TURNING_OFF calls onDisabled, both with NETWORK_BT. The settled ON and OFF
				// states and ERROR reach no listener.
				if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) 
						== BluetoothAdapter.STATE_TURNING_ON) {
					DLog.w(TAG, "onReceive", "BT Turning on");
					mNetworkStateListener.onEnabled(Const.NETWORK_BT);
				} else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
						== BluetoothAdapter.STATE_TURNING_OFF) {
					DLog.w(TAG, "onReceive", "BT Turning off");
					mNetworkStateListener.onDisabled(Const.NETWORK_BT);
				}
			}
		}
	};

	public BluetoothHelper(Context context) {
		DLog.v(TAG,"BluetoothHelper","");
		mContext = context;
		// Null when the device has no Bluetooth. hasConnectedDevice and findConnectedDevice are
		// only reached when it is non-null.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Registers the logging receiver at construction, before initiate, so state changes are
		// logged until terminate or finalize.
		registerBluetoothAdapterReceiver();
	}

	@Override
	protected void finalize() throws Throwable {
		DLog.v(TAG,"finalize","");
		unregisterBluetoothAdapterReceiver();
		super.finalize();
	}

	public void initiate(SconnListener.INetworkStateListener listener) {
		DLog.v(TAG,"initiate","");
		mNetworkStateListener = listener;
		// Does nothing while the constructor's registration is still active; after a terminate it
		// registers again, so the helper can be initiated again.
		registerBluetoothAdapterReceiver();
		// Its result is ignored; an adapter that is already on is left alone.
		enableBluetoothAdapter();
		setIntentFilter();
		mStopDiscovery = new Handler(mContext.getMainLooper());
	}

	public void terminate() {
		DLog.v(TAG,"terminate","");
		// Stopping first removes the pending timer and cancels the scan before the receivers and
		// listeners are removed.
		stopDiscovery();
		unregisterIntent();
		unregisterBluetoothAdapterReceiver();
		mDiscoveryListener = null;
		mDeviceList = null;
		mNetworkStateListener = null;
	}

	public void startDiscovery(SconnListener.IDeviceDiscoveryListener listener) {
		DLog.v(TAG,"startDiscovery","");
		BluetoothActionHelper.mState = 0;
		// Removes a timer left from an earlier scan, so a restarted scan gets the full five
		// seconds.
		mStopDiscovery.removeCallbacks(mStopThead);
		// Each scan starts with a fresh list; a reference taken earlier from getDeviceList keeps
		// the old results.
		mDeviceList = new ArrayList<SconnectDevice>();
		mDiscoveryListener = listener;
		// Set even when the adapter is null; a later stopDiscovery then just clears it without
		// calling cancelDiscovery.
		mBTScanning = true;
		if (mBluetoothAdapter != null) {
			DLog.d(TAG,"startDiscovery","call startDiscovery()");
			mBluetoothAdapter.startDiscovery();
			// The scan ends after 5000 ms, when mStopThead calls stopDiscovery on the main looper.
			mStopDiscovery.postDelayed(mStopThead, 5000L);
			// Runs after the listener and the list are set, so already-connected devices reach the
			// same listener and list as scan results.
			findConnectedDevice(); //INFO:: To display nearby connected BT devices
		}
	}

	public void stopDiscovery() {
		DLog.v(TAG,"stopDiscovery","");
		if (mStopDiscovery != null){
			mStopDiscovery.removeCallbacks(mStopThead);
		}
		if (mBTScanning == true) {
			if (mBluetoothAdapter != null) {
				DLog.d(TAG,"stopDiscovery","call cancelDiscovery()");
				mBluetoothAdapter.cancelDiscovery();
			}
			mBTScanning = false;
		}
		// Clearing the listener stops mReceiver from reporting further results; mDeviceList is
		// kept, so getDeviceList still returns this scan's devices.
		mDiscoveryListener = null;
	}

	public ArrayList<SconnectDevice> getDeviceList() {
		return mDeviceList;
	}

	public boolean checkEnabledNetwork() {
		return ((mBluetoothAdapter != null) && mBluetoothAdapter.isEnabled());
	}

	public int getBluetoothAdapterState() {
		// -1 stands for a missing adapter.
		if (mBluetoothAdapter != null)
			return mBluetoothAdapter.getState();
		else
			return -1;
	}

	/**
	 * Returns true only when the adapter was off and enable() accepted the request; it returns
	 * false when there is no adapter or the adapter is already on.
	 */
	private boolean enableBluetoothAdapter() {
		DLog.v(TAG,"enableBluetoothAdapter","");
		boolean ret = false;
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				DLog.d(TAG,"enableBluetoothAdapter","call actually");
				ret = mBluetoothAdapter.enable();
			}
		}
		return ret;
	}

	/**
	 * Returns true only when an enabled adapter accepted the disable() request; otherwise it
	 * returns false.
	 */
	public boolean disableBluetoothAdapter() {
		DLog.v(TAG,"disableBluetoothAdapter","");
		boolean ret = false;
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				DLog.d(TAG,"disableBluetoothAdapter","call actually");
				ret = mBluetoothAdapter.disable();
			}
		}
		return ret;
	}
	
	private void registerBluetoothAdapterReceiver() {
		DLog.d(TAG,"registerBluetoothAdapterReceiver","mIsBluetoothAdapterReceiver = " + mIsBluetoothAdapterReceiver);
		if (!mIsBluetoothAdapterReceiver) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// A failed registration is logged and leaves the flag false, so a later call tries
			// again.
			try {
				mContext.registerReceiver(mBluetoothAdapterReceiver, filter);
				mIsBluetoothAdapterReceiver = true;
			} catch (Exception e) {
				DLog.e(TAG, "registerBluetoothAdapterReceiver", "Exception", e);
			}
		}
		
	}

	private void unregisterBluetoothAdapterReceiver() {
		DLog.d(TAG,"unregisterBluetoothAdapterReceiver","mIsBluetoothAdapterReceiver = " + mIsBluetoothAdapterReceiver);
		if (mIsBluetoothAdapterReceiver) {
			try {
				mContext.unregisterReceiver(mBluetoothAdapterReceiver);
				// The flag is cleared only on success; if unregisterReceiver throws, it stays
				// true.
				mIsBluetoothAdapterReceiver = false;
			} catch (Exception e) {
				DLog.e(TAG, "unregisterBluetoothAdapterReceiver", "Exception", e);
			}
		}
	}

	private void setIntentFilter() {
		if (!mRegisterIntent) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			// ACTION_STATE_CHANGED is added here as well so that the network state listener
			// receives it; both receivers get the same broadcast.
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// Without a context, nothing is registered and the flag stays false.
			if (mContext != null) {
				mContext.registerReceiver(mReceiver, filter);
				mRegisterIntent = true;
			}
		}
	}

	private void unregisterIntent() {
		if (mRegisterIntent && mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mRegisterIntent = false;
		}
	}
	
	private boolean hasConnectedDevice() {
		// Uses the adapter-wide connection state, so this is true when a connection is up or being
		// set up on any profile.
		if (BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getConnectionState() ||
				BluetoothProfile.STATE_CONNECTING == mBluetoothAdapter.getConnectionState()) {
			DLog.i(TAG,"hasConnectedDevice","true");
			return true;
		}
		DLog.d(TAG,"hasConnectedDevice","false");
		return false;
	}
	
	private void findConnectedDevice() {
		DLog.v(TAG,"findConnectedDevice","");
		if (hasConnectedDevice()) {
			// Only bonded devices that the action helper reports as connected go on; the others
			// are skipped.
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices == null) {
				DLog.e(TAG, "findConnectedDevice", "getBondedDevices() is null");
				return;
			}

			String bdname = null;
			for (BluetoothDevice device : pairedDevices) {
				boolean connected = SconnectManager.getInstance().getBluetoothActionHelper().isConnected(device);
				if (connected == false) {
					continue;
				}
				// Here the name falls back straight to the address, because there is no broadcast
				// name to try.
				bdname = device.getName();
				if(bdname == null) {
					bdname = device.getAddress();
				}
				DLog.s(TAG, "findConnectedDevice", 
						"[Name]" + bdname 
						+ ", [Type]" + device.getType()
						+ ", [BondState]" + device.getBondState()
						+ "[Address]" + device.getAddress()
						+ "[Class]" + device.getBluetoothClass().getDeviceClass());
				// Unlike scan results, dual-mode devices are accepted here too.
				if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
						|| device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
					SconnectDevice sconnDevice = new SconnectDevice(mContext);
					// Devices of class 7936 are sorted by lowercased name. A match on the first
					// pair of substrings gives a DeviceWearable with type 1 and "watchmanager", a
					// match on the third gives type 2 and "wms", and any other name becomes a
					// DeviceBt, as do devices of every other class.
					if (device.getBluetoothClass().getDeviceClass() == 7936) {
						if (bdname.toLowerCase(Locale.ENGLISH).contains("galaxy gear")
								|| bdname.toLowerCase(Locale.ENGLISH).contains("gear 2")) {
							DeviceWearable wData = new DeviceWearable(bdname, device.getAddress(), 
							        1, (short) -300, "watchmanager", null);
							sconnDevice.setDeviceInfo(wData);
						} else if (bdname.toLowerCase(Locale.ENGLISH).contains("gear fit")) {
							DeviceWearable wData = new DeviceWearable(bdname, device.getAddress(), 
							        2, (short) -300, "wms", null);
							sconnDevice.setDeviceInfo(wData);
						} else {
							// Connected devices carry no scan reading, so the RSSI is the same
							// -300 used when a broadcast has none.
							DeviceBt btdata = new DeviceBt(bdname, device.getAddress(), device.getBluetoothClass()
							        .getDeviceClass(), (short) -300);
							sconnDevice.setDeviceInfo(btdata);
						}
					} else {
						DeviceBt btdata = new DeviceBt(bdname, device.getAddress(), device.getBluetoothClass()
						        .getDeviceClass(), (short) -300);
						sconnDevice.setDeviceInfo(btdata);
					}
					// startDiscovery sets the list before this method runs, so these devices join
					// that scan's results.
					if (mDeviceList != null) {
						mDeviceList.add(sconnDevice);
					}

					if (mDiscoveryListener != null) {
						mDiscoveryListener.onDeviceAdded(sconnDevice);
					}
				} else
					DLog.w(TAG, "findConnectedDevice", "Don't add. not DEVICE_TYPE_CLASSIC - " + device.getType());
			}
		}
	}
}
