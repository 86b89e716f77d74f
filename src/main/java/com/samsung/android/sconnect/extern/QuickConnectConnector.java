package com.samsung.android.sconnect.extern;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sconnect.central.extern.ISconnectCallback;
import com.samsung.android.sconnect.central.extern.ISconnectService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client-side wrapper that binds to the sconnect service and passes its discovery callbacks to one
 * IDeviceStatusListener at a time.
 */
public class QuickConnectConnector {
	/**
	 * @hide
	 */
	private final String TAG = "QuickConnectConnector";
	/**
	 * @hide
	 */
	private final String INTENT_BIND_QUICKCONNECT_CONNECTOR = "com.samsung.android.sconnect.central_START_SERVICE";
	/**
	 * @hide
	 */
	private Context mContext = null;
	/**
	 * @hide
	 */
	IDeviceStatusListener mDeviceListener = null;
	/**
	 * @hide
	 */
	IServiceStatusListener mServiceListener = null;
	/**
	 * @hide
	 */
	private HashMap mDeviceList = new HashMap();

	/**
	 * @hide
	 */
	ISconnectService mISconnect = null;

	/**
	 * this is interface for IServiceStatusListener
	 * 
	 * @hide
	 */
	public interface IServiceStatusListener {
		public void onConnected();

		public void onDisconnected();
	};

	/**
	 * this is interface for IDeviceStatusListener
	 * 
	 * @hide
	 */
	public interface IDeviceStatusListener {
		/**
		 * this is interface for onDeviceAdded
		 * 
		 * @param deviceName is device name
		 * @param deviceId is device id
		 * @param deviceType is device type
		 * @param netType is netType
		 * @param profiles is profiles
		 * @param uniqueAddress is unique address
		 **/
		public void onDeviceAdded(String deviceName, String deviceId,
				String deviceType, int netType, int profiles, String uniqueAddress);

		public void onDeviceRemoved(String deviceName, String deviceId,
				String address);

		public void onDeviceChanged(String deviceName, String deviceId,
				String deviceType, int netType, int profiles, String uniqueAddress);

		public void onDiscoveryStarted();

		public void onDiscoveryFinished();
	};

	/**
	 * @hide
	 */
	private ServiceConnection mServiceConn = new ConnectorServiceConnection(this);

	/**
	 * this is constructor for QuickConnectConnector
	 * 
	 * @param context application context
	 * @hide
	 */
	public QuickConnectConnector(Context context) {
		// With no service listener, the caller is not told about connection or disconnection.
		this(context, null);
	}

	/**
	 * this is constructor for QuickConnectConnector
	 * 
	 * @param context application context
	 * @param callback callback of connector
	 * @hide
	 */
	public QuickConnectConnector(Context context,
			IServiceStatusListener callback) {
		mContext = context;
		mServiceListener = callback;
		// Binding starts here, but mISconnect is set only when onServiceConnected runs, so every
		// service call below depends on that callback having arrived.
		bind();
	}

	/**
	 * @hide
	 */
	ISconnectCallback mCallback = new ConnectorCallback(this);

	/**
	 * @hide
	 */
	private void bind() {
		Intent intent = new Intent();
		Log.v(TAG, "bind:");
		intent.setAction(INTENT_BIND_QUICKCONNECT_CONNECTOR);
		intent.setPackage("com.samsung.android.sconnect");
		// The service is started before binding because bindService with flags 0 does not create
		// it; started this way, it also keeps running after unbind.
		mContext.startService(intent);
		mContext.bindService(intent, mServiceConn, 0);
	}

	/**
	 * @hide
	 */
	private void unBind() {
		Log.v(TAG, "unBind:");
		if (mServiceConn != null) {
			// Nulling the connection makes a second finishConnector call skip unbindService, which
			// throws IllegalArgumentException for a connection that is no longer registered.
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mDeviceListener = null;
	}

	/**
	 * Finish connector
	 * 
	 * @hide
	 */
	public void finishConnector() {
		Log.v(TAG, "finishConnector:");
		// Discovery is stopped while the service handle is still bound, and only then is the
		// binding dropped.
		stopDiscovery();
		unBind();
	}

	/**
	 * send files to  peer device
	 * 
	 * @param uniqueAddress is unique address of target device
	 * @param list is Array list of uri
	 * @hide
	 */
	public boolean sendFiles(String uniqueAddress, ArrayList list) {
		// Returns false for null input and, further down, for an empty list; returns true only
		// when the remote call completes without RemoteException.
		if (uniqueAddress == null || list == null) {
			Log.w(TAG, "sendFiles:WRONG VALUE:" + uniqueAddress + ", " + list);
			return false;
		}
		Log.v(TAG, "sendFiles:");
		String[] uriArray;
		ArrayList uriString = new ArrayList();
		// Unchecked cast: every element must be a Uri, or the loop throws ClassCastException.
		ArrayList<Uri> uriList = (ArrayList<Uri>) list;
		for (Uri uri : uriList) {
			uriString.add(uri.toString());
		}

		if (!uriString.isEmpty()) {
			uriArray = (String[]) uriString.toArray(new String[uriString
					.size()]);
			if (uriArray != null) {
				Log.i(TAG, "sendFiles: length: " + uriArray.length);
				for (String tmp : uriArray) {
					Log.i(TAG, "sendFiles:sending item: " + tmp);
				}
				if (mISconnect == null) {
					Log.w(TAG, "sendFiles:service not connected");
					return false;
				}
				try {
					// The first argument is the value mDeviceList maps this address to, or null
					// when it has no entry.
					mISconnect.sendFile((String) mDeviceList.get(uniqueAddress),
							uniqueAddress, uriArray);
					return true;
				} catch (RemoteException e) {
					Log.w(TAG, "sendFiles:RemoteException" + e);
					e.printStackTrace();
				}
			} else {
				Log.w(TAG, "sendFiles:uriArray is null");
			}
		} else {
			Log.w(TAG, "sendFiles:list is empty");
		}

		return false;
	}

	/**
	 * start discovery for searching for devices that can support the Send action(Send/Send Multiple)
	 * 
	 * @hide
	 */
	public void startDiscovery(Intent intent) {
		Log.v(TAG, "startDiscovery");
		ArrayList list = null;
		// The intent's MIME type becomes the content type for discovery, except for shared text.
		String action = intent.getAction();
		String mode = intent.getType();
		list = new ArrayList();

		if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				// Null when the extra is absent; the overload called below then only logs a
				// warning.
				list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		} else if (Intent.ACTION_SEND.equals(action)) {
			Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {
				list.add(uri);
			} else {
				CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT); 
				if (text != null) {
					text = "text://" + text;
					list.add(Uri.parse(text.toString()));
					mode = "text/sconnect";
				}
			}
		} else {
			Log.w(TAG, "startDiscovery: not supported action");
			return;
		}

		// No device listener is set on this path, so its discovery events are not forwarded;
		// maxCount 0 is passed through unchanged.
		startDiscovery(null, list, mode, 0);
	}

	/**
	 * start discovery for general action
	 * 
	 * @param callback is discovery callback
	 * @hide
	 */
	public void startDiscovery(IDeviceStatusListener callback) {
		Log.v(TAG, "startDiscovery");
		try {
			// The listener is replaced before the remote call, so it stays set even if the call
			// fails.
			mDeviceListener = callback;
			if (mISconnect != null) {
				mISconnect.refreshDiscovery();
			} else {
				Log.w(TAG, "startDiscovery:service not connected");
			}
		} catch (RemoteException e) {
			Log.w(TAG, "startDiscovery:RemoteException" + e);
			e.printStackTrace();
		}
	}

	/**
	 * start discovery for Send File action
	 * 
	 * @param callback is device discovery callback
	 * @param uriList is array of uri
	 * @param value is the content type
	 * @hide
	 */
	public void startDiscovery(IDeviceStatusListener callback, ArrayList uriList, String value, int maxCount) {
		Log.v(TAG, "startDiscovery");
		// This is set even when uriList is null or empty, and in that case no discovery request is
		// sent.
		mDeviceListener = callback;

		if (uriList == null) {
			Log.w(TAG, "startDiscovery : Uri is null");
		} else {
			String[] uriStringArray;
			ArrayList<String> uriString = new ArrayList<String>();
			ArrayList<Uri> selectedUri = (ArrayList<Uri>) uriList;
			for (Uri select : selectedUri) {
				uriString.add(select.toString());
			}
			if (!uriString.isEmpty()) {
				uriStringArray = uriString
						.toArray(new String[uriString.size()]);
				if (uriStringArray != null) {
					Log.i(TAG,
							"sendFiles: length: " + uriStringArray.length);
					for (String item : uriStringArray) {
						Log.i(TAG, "sendFiles:sending item: " + item);
					}

					try {
						if (mISconnect != null) {
							mISconnect.refreshDiscoveryWithUri(uriStringArray, value, maxCount);
						} else {
							Log.w(TAG, "startDiscovery:service not connected");
						}
					} catch (RemoteException e) {
						Log.w(TAG, "startDiscovery:RemoteException" + e);
						e.printStackTrace();
					}
				} else {
					Log.w(TAG, "sendFiles:uriArray is null");
				}
			}
		}
	}

	/**
	 * stop discovery
	 * 
	 * @hide
	 */
	public void stopDiscovery() {
		Log.v(TAG, "stopDiscovery:");
		try {
			// Cleared first so no more device events reach the old listener, even if the service
			// is unbound or the remote call throws.
			mDeviceListener = null;
			if (mISconnect != null) {
				mISconnect.stopDiscovery();
			}
		} catch (RemoteException e) {
			Log.w(TAG, "stopDiscovery:RemoteException" + e);
			e.printStackTrace();
		}
	}

};
