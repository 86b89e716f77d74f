/*
 * Pushes files or text to a remote Bluetooth device by broadcasting handover intents to the
 * com.android.bluetooth package, and reports the state of those transfers to an
 * IFileShareActionListener. The static send and stop methods need no instance: each looks the
 * device up through BluetoothActionHelper and fires one broadcast. Tracking starts with
 * setBtOppListener. It first reports any running share found in the Bluetooth share provider as
 * STATUS_PROGRESS. It then registers a receiver that turns the started, complete and error
 * broadcasts into STATUS_STARTED, STATUS_COMPLETED and STATUS_FAILED. After a complete or error
 * event, when the control mode is 2 and no share remains, the receiver unregisters itself and
 * turns the adapter off.
 */
package com.samsung.android.sconnect.central.action;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.DLog;

import java.util.ArrayList;

public class BluetoothOppActionHelper {
    private static final String TAG = "BluetoothOppActionHelper";
    /**
     * Bluetooth share provider queried by findOppIngDevice and isTherePendingItem; DESTINATION and
     * DEVICE_NAME are the two columns they read back.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.android.bluetooth.opp/btopp");
    private static final String DEVICE_NAME = "device_name";
    private static final String DESTINATION = "destination";

    /**
     * Actions broadcast to the Bluetooth package by the static send and stop methods.
     */
    private static final String ACTION_SCONNECT_HANDOVER_SEND = "android.btopp.intent.action.SCONNECT_HANDOVER_SEND";
    private static final String ACTION_SCONNECT_HANDOVER_SEND_MULTIPLE = "android.btopp.intent.action.SCONNECT_HANDOVER_SEND_MULTIPLE";
    private static final String ACTION_SCONNECT_HANDOVER_STOP = "android.btopp.intent.action.SCONNECT_HANDOVER_STOP";

    /**
     * Actions the receiver listens for; each maps to one listener state string.
     */
    private static final String ACTION_BT_OPP_TRANSFER_STARTED = "android.btopp.intent.action.BT_OPP_TRANSFER_STARTED";
    private static final String MSG_OPP_SESSION_COMPLETE = "android.btopp.intent.action.MSG_SESSION_COMPLETE";
    private static final String MSG_OPP_SESSION_ERROR = "android.btopp.intent.action.MSG_SESSION_ERROR";

    private Context mContext = null;
    /**
     * Target of all state callbacks; when null the receiver still runs its Bluetooth-off logic but
     * reports nothing.
     */
    IFileShareActionListener mFileShareActionListener = null;
    /**
     * True only while mBtOppBroadcastReceiver is registered, so register and unregister never run
     * twice in a row.
     */
    private boolean mIsBtOppBroadcastReceiver = false;

    public BluetoothOppActionHelper(Context context) {
        DLog.v(TAG, "BluetoothOppActionHelper", "");
        mContext = context;
    }

    /**
     * Clears the listener only; a registered receiver stays registered until it unregisters itself
     * after a session ends.
     */
    public void terminte() {
        DLog.v(TAG, "terminte", "");

        setBtOppListener(null);
    }

    /**
     * Sends one Uri, or one piece of text, to the device whose address is btMacAddr.
     */
    public static void sendFileSendIntent(Context context, String btMacAddr, Uri uri, String mime) {
        // The broadcast goes out only when the device is found, has a Bluetooth class, and that
        // class lists the object transfer service; otherwise only an error is logged and nothing
        // is sent.
        if (BluetoothActionHelper.getDevice(btMacAddr) != null
                && BluetoothActionHelper.getDevice(btMacAddr).getBluetoothClass() != null
                && BluetoothActionHelper.getDevice(btMacAddr).getBluetoothClass().hasService(BluetoothClass.Service.OBJECT_TRANSFER)) {
            DLog.d(TAG, "sendFileSendIntent", uri.toString() + "[" + mime + "] to " + btMacAddr);
            BluetoothDevice testDevice = BluetoothActionHelper.getDevice(btMacAddr);

            final String mimeType = mime;
            Uri uriToPass = uri;
            Intent ultraFastShareIntent = new Intent();
            // Setting the package limits the broadcast to receivers in the Bluetooth package.
            ultraFastShareIntent.setPackage("com.android.bluetooth");
            ultraFastShareIntent.setType(mimeType);
            ultraFastShareIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, testDevice);
            ultraFastShareIntent.setAction(ACTION_SCONNECT_HANDOVER_SEND);

            // The "text/sconnect" type marks a Uri that carries text rather than a file, so the
            // text is sent as text/plain in EXTRA_TEXT instead of as a stream.
            if ("text/sconnect".equals(mimeType)) {
                String string = uri.toString();
                // strip the "text://" prefix
                if ("text".equals(uri.getScheme()) == true) {
                    string = string.substring(7);
                }
                ultraFastShareIntent.setType("text/plain");
                ultraFastShareIntent.putExtra(Intent.EXTRA_TEXT, string);
            } else {
                ultraFastShareIntent.putExtra(Intent.EXTRA_STREAM, uriToPass);
            }
            context.sendBroadcast(ultraFastShareIntent);
        } else {
            DLog.e(TAG, "sendFileSendIntent", "remote BT device do not support OPP");
        }

    }

    /**
     * Same device check as sendFileSendIntent, but the list goes under EXTRA_STREAM as a
     * parcelable list with the multiple action, and there is no text case.
     */
    public static void sendMultiFileSendIntent(Context context, String btMacAddr, ArrayList<Uri> uris,
            String mime) {
        if (BluetoothActionHelper.getDevice(btMacAddr) != null
                && BluetoothActionHelper.getDevice(btMacAddr).getBluetoothClass() != null
                && BluetoothActionHelper.getDevice(btMacAddr).getBluetoothClass().hasService(BluetoothClass.Service.OBJECT_TRANSFER)) {
            DLog.d(TAG, "sendMultiFileSendIntent", uris.toString() + " to " + btMacAddr);
            BluetoothDevice testDevice = BluetoothActionHelper.getDevice(btMacAddr);

            final String mimeType = mime;
            Intent ultraFastShareIntent = new Intent();
            ultraFastShareIntent.setPackage("com.android.bluetooth");
            ultraFastShareIntent.setType(mimeType);
            ultraFastShareIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, testDevice);

            ultraFastShareIntent.setAction(ACTION_SCONNECT_HANDOVER_SEND_MULTIPLE);

            ultraFastShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.sendBroadcast(ultraFastShareIntent);
        } else {
            DLog.e(TAG, "sendMultiFileSendIntent", "remote BT device do not support OPP");
        }

    }

    /**
     * Unlike the send methods, this only requires that the device be found; its class and services
     * are not checked.
     */
    public static void sendStopIntent(Context context, final String btMacAddr) {

        BluetoothDevice testDevice = BluetoothActionHelper.getDevice(btMacAddr);
        if (testDevice != null) {
            DLog.d(TAG, "sendStopIntent", " to " + btMacAddr);
            Intent ultraFastShareIntent = new Intent();
            ultraFastShareIntent.setPackage("com.android.bluetooth");
            ultraFastShareIntent.setAction(ACTION_SCONNECT_HANDOVER_STOP);
            ultraFastShareIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, testDevice);
            context.sendBroadcast(ultraFastShareIntent);
        }
    }

    /**
     * Returns {destination, device name} of the first matching share in _id order, or null when
     * the query gives no cursor or no row; either element may still be null.
     */
    private String[] findOppIngDevice(Context context) {
        String[] baseProjection = {
                DESTINATION, DEVICE_NAME,
        };
        // running or pending shares that are visible
        String whereCondition = "((status == '192') OR (status == '190')) AND (visibility IS NULL OR visibility == '0')";
        String whenOrder = "_id";

        String[] result = null;
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, baseProjection,
                whereCondition, null, whenOrder);
        if (cursor == null) {
            DLog.d(TAG, "findOppIngDevice", "no cursor");
        } else {
            String[] deviceString = {
                    null, null,
            };
            // Only the first row is read, and the cursor is closed on both branches.
            if (cursor.moveToNext() == true) {
                deviceString[0] = cursor.getString(cursor.getColumnIndexOrThrow(DESTINATION));
                deviceString[1] = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_NAME));
                cursor.close();
                DLog.i(TAG, "findOppIngDevice", deviceString[0]);
                result = deviceString;
            } else {
                DLog.d(TAG, "findOppIngDevice", "no device");
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs the same query as findOppIngDevice but only reports whether any matching row exists;
     * the receiver uses it to decide whether Bluetooth can be turned off.
     */
    private boolean isTherePendingItem(Context context) {
        String[] baseProjection = {
                DESTINATION, DEVICE_NAME,
        };

        // running or pending shares that are visible
        String whereCondition = "((status == '192') OR (status == '190')) AND (visibility IS NULL OR visibility == '0')";

        String whenOrder = "_id";

        Cursor cursor = context.getContentResolver().query(CONTENT_URI, baseProjection,
                whereCondition, null, whenOrder);
        boolean result = false;
        if (cursor == null) {
            DLog.d(TAG, "isTherePendingItem", "no cursor");
        } else {
            if (cursor.moveToNext() == true) {

                DLog.i(TAG, "isTherePendingItem", "oo");
                cursor.close();
                result = true;
            } else {
                DLog.d(TAG, "isTherePendingItem", "no item");
                cursor.close();
            }

        }

        return result;

    }

    /**
     * Handles the three actions registered in registerBtOppReceiver; every branch needs the
     * BluetoothDevice extra, and an event without it is only logged.
     */
    private BroadcastReceiver mBtOppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String remoteDeviceName = "";
            String remoteDeviceAddress = "";
            BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (remoteDevice != null) {
                remoteDeviceName = remoteDevice.getName();
                remoteDeviceAddress = remoteDevice.getAddress();

                DLog.i(TAG, "mBtOppBroadcastReceiver", action + " to " + remoteDeviceName + "["
                        + remoteDeviceAddress);

                if (ACTION_BT_OPP_TRANSFER_STARTED.equals(action)) {
                    if (mFileShareActionListener != null) {
                        DLog.d(TAG, "mBtOppBroadcastReceiver", remoteDeviceName + "["
                                + remoteDeviceAddress + "] is STATUS_STARTED");
                        mFileShareActionListener.stateChanged(remoteDeviceName, remoteDeviceAddress,
                                "STATUS_STARTED");
                    }
                } else if (MSG_OPP_SESSION_COMPLETE.equals(action)) {
                    if (mFileShareActionListener != null) {
                        DLog.d(TAG, "mBtOppBroadcastReceiver", remoteDeviceName + "["
                                + remoteDeviceAddress + "] is STATUS_COMPLETED");
                        mFileShareActionListener.stateChanged(remoteDeviceName, remoteDeviceAddress,
                                "STATUS_COMPLETED");
                    }

                    // Bluetooth was turned on by this app for the transfer
                    if (SconnectManager.getInstance()
                            .getHowToControlBluetooth() == 2) {
                        // Runs only when no share is running or pending, so a finished transfer
                        // does not turn Bluetooth off while another one is still queued.
                        if (isTherePendingItem(context) == false) {
                            DLog.w(TAG, "mBtOppBroadcastReceiver", "now disableBluetoothAdapter");
                            // From here the receiver hears no more events; a later
                            // setBtOppListener call with a non-null listener registers it again.
                            unregisterBtOppReceiver();
                            SconnectManager.getInstance().getBluetoothHelper()
                                    .disableBluetoothAdapter();
                        }
                    }
                } else if (MSG_OPP_SESSION_ERROR.equals(action)) {
                    // Mirrors the complete branch, reporting STATUS_FAILED and applying the same
                    // Bluetooth-off check.
                    if (mFileShareActionListener != null) {
                        DLog.d(TAG, "mBtOppBroadcastReceiver", remoteDeviceName + "["
                                + remoteDeviceAddress + "] is STATUS_FAILED");
                        mFileShareActionListener.stateChanged(remoteDeviceName, remoteDeviceAddress,
                                "STATUS_FAILED");
                    }

                    // Bluetooth was turned on by this app for the transfer
                    if (SconnectManager.getInstance()
                            .getHowToControlBluetooth() == 2) {
                        if (isTherePendingItem(context) == false) {
                            DLog.w(TAG, "mBtOppBroadcastReceiver", "now disableBluetoothAdapter");
                            unregisterBtOppReceiver();
                            SconnectManager.getInstance().getBluetoothHelper()
                                    .disableBluetoothAdapter();
                        }
                    }

                }
            } else {
                DLog.e(TAG, "mBtOppBroadcastReceiver", action + " including BluetoothDevice null");
            }

        }
    };

    /**
     * The listener is stored first so the progress report below goes to the new one; a null
     * listener just clears the field and skips both the query and the registration.
     */
    public void setBtOppListener(IFileShareActionListener fileShareActionListener) {
        DLog.d(TAG, "setBtOppListener", "fileShareActionListener = "
                + fileShareActionListener);
        mFileShareActionListener = fileShareActionListener;
        if (mFileShareActionListener != null) {
            String[] oppIngdevice = findOppIngDevice(mContext);
            if (oppIngdevice != null) {
                // The row holds the address in element 0 and the name in element 1, so they are
                // passed in swapped order to match stateChanged(name, address, state).
                if (oppIngdevice[0] != null && oppIngdevice[1] != null) {
                    DLog.d(TAG, "setBtOppListener", oppIngdevice[1] + "[" + oppIngdevice[0]
                            + "] is STATUS_PROGRESS");
                    mFileShareActionListener.stateChanged(oppIngdevice[1], oppIngdevice[0],
                            "STATUS_PROGRESS");
                }
            }
            // Registration follows the progress report; a repeat call with a listener registers
            // nothing new because registerBtOppReceiver checks its flag.
            registerBtOppReceiver();
        }

    }

    private void registerBtOppReceiver() {
        DLog.d(TAG, "registerBtOppReceiver", "mIsBtOppBroadcastReceiver = "
                + mIsBtOppBroadcastReceiver);
        if (mIsBtOppBroadcastReceiver == false) {
            IntentFilter oppIntentFilter = new IntentFilter();
            oppIntentFilter.addAction(ACTION_BT_OPP_TRANSFER_STARTED);
            oppIntentFilter.addAction(MSG_OPP_SESSION_COMPLETE);
            oppIntentFilter.addAction(MSG_OPP_SESSION_ERROR);
            try {
                mContext.registerReceiver(mBtOppBroadcastReceiver, oppIntentFilter);
                // The flag is set only after registration succeeds, so a failed attempt leaves it
                // false and the next call tries again.
                mIsBtOppBroadcastReceiver = true;
            } catch (Exception e) {
                DLog.w(TAG, "registerBtOppReceiver", "Exception", e);
            }
        }
    }

    private void unregisterBtOppReceiver() {
        DLog.d(TAG, "unregisterBtOppReceiver", "mIsBtOppBroadcastReceiver = "
                + mIsBtOppBroadcastReceiver);
        if (mIsBtOppBroadcastReceiver == true) {
            try {
                mContext.unregisterReceiver(mBtOppBroadcastReceiver);
                // Cleared only after a successful unregister, so a failed attempt leaves the flag
                // true for a later retry.
                mIsBtOppBroadcastReceiver = false;
            } catch (Exception e) {
                DLog.w(TAG, "unregisterBtOppReceiver", "Exception", e);
            }
        }
    }
}
