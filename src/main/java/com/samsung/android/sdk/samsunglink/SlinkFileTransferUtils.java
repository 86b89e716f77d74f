/*
 * Builds explicit Intents that target components in the SlinkConstants.packageName package and
 * uses them to start that package's file-transfer service (download, transfer, upload, cancel) or
 * to open its chooser, download and transfer-list screens. It also asks that package's content
 * provider about transfer state through ContentResolver.call, turning a missing result or a
 * rejected call into false or null. Every built Intent gets its media set, optional
 * TransferOptions and other extras first and the caller's app id last, through SlinkIntentHelper.
 * One shared instance holds the application context, and TransferOptions carries the per-transfer
 * flags across process boundaries as a Parcelable.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SlinkFileTransferUtils {
    /**
     * Method name passed to ContentResolver.call on SlinkCallMethod.CONTENT_URI; the provider
     * answers with a boolean under "method_result".
     */
    private static final String AUTO_UPLOAD_IN_PROGRESS_METHOD_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsAutoUploadInProgress.NAME";
    public static final String AUTO_UPLOAD_STATE_CHANGED_ACTION = "com.samsung.android.sdk.samsunglink.AUTO_UPLOAD_STATE_CHANGED";
    /**
     * Only ever written as true, so a receiver sees the extra as absent whenever results are not
     * to be broadcast.
     */
    public static final String BROADCAST_RESULTS_EXTRA = "broadcastResults";
    public static final String CANCEL_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.Cancel";
    public static final String CHOOSE_STORAGE_EXTRA = "choose_storage";
    public static final String DOWNLOADING_TEXT_EXTRA = "downloadingText";
    public static final String DOWNLOAD_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.Download";
    public static final String DOWNLOAD_MODAL_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.DownloadModal";
    public static final String DOWNLOAD_RESULT_BROADCAST_ACTION = "com.samsung.android.sdk.samsunglink.DOWNLOAD_RESULT_BROADCAST_ACTION";
    public static final String DEVICE_CHOOSER_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.ChooseDevice";
    public static final String DEVICE_CHOOSER_MODE_EXTRA = "deviceChooserMode";
    public static final String DEVICE_CHOOSER_RESULT_BROADCAST_ACTION = "com.samsung.android.sdk.samsunglink.DEVICE_CHOOSER_RESULT_BROADCAST_ACTION";
    /**
     * Carries the source device in the chooser Intent, the target device in transfer and upload
     * Intents, and is read back from the chooser's result Intent.
     */
    public static final String DEVICE_ID_EXTRA = "deviceId";
    public static final String FILE_TRANSFER_LIST_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.FileTransferList";
    public static final String FILE_TRANSFER_SESSION_ID_BROADCAST_ACTION = "com.samsung.android.sdk.samsunglink.FILE_TRANSFER_SESSION_ID_BROADCAST_ACTION";
    /**
     * True on an auto-upload cancel, which carries no session id; false on a cancel of one
     * session, which carries SESSION_ID_EXTRA.
     */
    public static final String IS_CANCEL_FOR_AUTO_UPLOAD_EXTRA = "isCancelForAutoUpload";
    public static final String IS_FILES_OR_DOCUMENTS_TAB_SOURCE_EXTRA = "isFilesOrDocumentsTabSource";
    public static final String IS_SOURCE_SECURE_EXTRA = "isSourceSecure";
    public static final String PATHS_EXTRA = "paths";
    public static final String ROW_IDS_EXTRA = "rowIds";
    public static final String SEND_TO_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.SendTo";
    public static final String SESSION_ID_EXTRA = "sessionId";
    public static final String TARGET_DEVICE_ID_EXTRA = "targetDeviceId";
    public static final String TITLE_EXTRA = "title";
    public static final String TRANSFER_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.Transfer";
    public static final String TRANSFER_OPTIONS_EXTRA = "transferOptions";
    private static final String TRANSFER_SESSION_INFO_METHOD_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.FileTransferSessionInfo.NAME";
    public static final String UPLOAD_ACTION = "com.samsung.android.sdk.samsunglink.filetransfer.Upload";
    public static final String URIS_EXTRA = "uris";
    private static final String __METHOD_NAME_IS_3BOX_SUPPORTED = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.Is3boxSupported.NAME";
    private static final String TAG = SlinkFileTransferUtils.class.getSimpleName();
    /**
     * Created lazily and only inside the synchronized getInstance, so concurrent first calls
     * cannot create two instances.
     */
    private static SlinkFileTransferUtils instance = null;
    /**
     * Holds the application context so the long-lived singleton keeps no reference to the caller's
     * Activity or Service.
     */
    private final Context appContext;

    private SlinkFileTransferUtils(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The media set is optional here: with null, the Intent carries only the source device id and,
     * if requested, the broadcast flag.
     */
    private Intent createDeviceChooserIntent(long sourceDeviceId, SlinkMediaSet mediaSet, boolean broadcastResults) {
        Log.v(TAG, "Enter ::createDeviceChooserActivityIntent(sourceDeviceId:" + sourceDeviceId + ", mediaSet, broadcastResults:" + broadcastResults + ", chooseStorage:" + false + ")");
        Intent intent = new Intent(DEVICE_CHOOSER_ACTION);
        // Uses an explicit component, so only that package's activity can receive the Intent; the
        // same activity also handles SEND_TO_ACTION.
        intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.SendToActivity"));
        intent.putExtra(DEVICE_ID_EXTRA, sourceDeviceId);
        if (mediaSet != null) {
            mediaSet.writeToIntent(intent);
        }
        if (broadcastResults) {
            intent.putExtra(BROADCAST_RESULTS_EXTRA, true);
        }
        // The app id is added after all other extras, the same last step every Intent builder in
        // this class takes.
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(intent);
        return intent;
    }

    private Intent createDeviceChooserIntent(long sourceDeviceId, boolean broadcastResults) {
        Log.v(TAG, "Enter ::createDeviceChooserActivityIntent(sourceDeviceId:" + sourceDeviceId + ", broadcastResults:" + broadcastResults + ")");
        return createDeviceChooserIntent(sourceDeviceId, (SlinkMediaSet) null, broadcastResults);
    }

    /**
     * Wraps the row ids with SlinkMediaSet.fromMediaIds and delegates to the media-set overload.
     */
    private Intent createDeviceChooserIntent(long sourceDeviceId, long[] samsungLinkMediaStoreRowIds, boolean broadcastResults) {
        Log.v(TAG, "Enter ::createDeviceChooserActivityIntent(sourceDeviceId:" + sourceDeviceId + ", samsungLinkMediaStoreRowIds, broadcastResults:" + broadcastResults + ")");
        return createDeviceChooserIntent(sourceDeviceId, SlinkMediaSet.fromMediaIds(samsungLinkMediaStoreRowIds), broadcastResults);
    }

    /**
     * mediaSet must be non-null, because writeToIntent is called on it unconditionally. A null or
     * empty title or downloadingText leaves its extra absent, as TextUtils.isEmpty treats both
     * alike.
     */
    private Intent createModalDownloadIntent(SlinkMediaSet mediaSet, String title, String downloadingText, boolean broadcastResults, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::createModalDownloadActivityIntent( mediaSet, title:" + title + ", downloadingText:" + downloadingText + ", broadcastResults:" + broadcastResults + ", TransferOptions)");
        // The platform check's result is discarded and any exception only printed, so the Intent
        // is built whether or not the check passes.
        try {
            SlinkSignInUtils.getInstance(this.appContext).isPlatformEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(DOWNLOAD_MODAL_ACTION);
        intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.DownloadActivity"));
        mediaSet.writeToIntent(intent);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(TITLE_EXTRA, title);
        }
        if (!TextUtils.isEmpty(downloadingText)) {
            intent.putExtra(DOWNLOADING_TEXT_EXTRA, downloadingText);
        }
        if (broadcastResults) {
            intent.putExtra(BROADCAST_RESULTS_EXTRA, true);
        }
        if (transferOptions != null) {
            intent.putExtra(TRANSFER_OPTIONS_EXTRA, transferOptions);
        }
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(intent);
        return intent;
    }

    /**
     * Wraps the row ids with SlinkMediaSet.fromMediaIds and delegates to the media-set overload.
     */
    private Intent createModalDownloadIntent(long[] samsungLinkMediaStoreRowIds, String title, String downloadingText, boolean broadcastResults, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::createModalDownloadActivityIntent( samsungLinkMediaStoreRowIds, title, downloadingText, broadcastResults, TransferOptions)");
        return createModalDownloadIntent(SlinkMediaSet.fromMediaIds(samsungLinkMediaStoreRowIds), title, downloadingText, broadcastResults, transferOptions);
    }

    /**
     * A null context throws even when the instance already exists. Only the first call's context
     * is kept; later contexts are ignored.
     */
    public static synchronized SlinkFileTransferUtils getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (instance == null) {
            instance = new SlinkFileTransferUtils(context);
        }
        return instance;
    }

    /**
     * Sends the session id as the call's string argument. A null Bundle makes result.getString
     * throw NullPointerException, and a rejected call throws IllegalArgumentException; both are
     * caught, so the caller gets null.
     */
    private TransferSession getSessionInfo(String sessionId) {
        Log.v(TAG, "Enter ::getSessionInfo(sessionId)");
        if (sessionId == null) {
            throw new NullPointerException("sessionId is null");
        }
        TransferSession session = null;
        try {
            Bundle result = this.appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, TRANSFER_SESSION_INFO_METHOD_NAME, String.valueOf(sessionId), null);
            // The provider's "method_result" string is handed to TransferSession; the byte
            // argument selects that constructor overload.
            session = new TransferSession(result.getString("method_result"), (byte) 0);
        } catch (NullPointerException | IllegalArgumentException e) {
            // No result or provider unavailable: report no session
        }
        return session;
    }

    /**
     * Returns an empty immutable list when the result carries no URI array. Each element is cast
     * to Uri, so a non-Uri entry throws ClassCastException.
     */
    private static List<Uri> getLocalUrisFromDownloadResult(Intent data) {
        Log.v(TAG, "Enter ::getLocalUrisFromSuccessfulModalDownloadResult(Intent)");
        Parcelable[] locals = data.getParcelableArrayExtra(URIS_EXTRA);
        if (locals == null) {
            return Collections.emptyList();
        }
        List<Uri> locallist = new ArrayList<>(locals.length);
        for (Parcelable local : locals) {
            locallist.add((Uri) local);
        }
        return locallist;
    }

    /**
     * Starts the transfer service with DOWNLOAD_ACTION; unlike transfer and upload, no device id
     * is sent.
     */
    private void downloadFiles(SlinkMediaSet mediaSet, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::downloadFiles(mediaSet, TransferOptions)");
        Intent dIntent = new Intent(DOWNLOAD_ACTION);
        dIntent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"));
        mediaSet.writeToIntent(dIntent);
        if (transferOptions != null) {
            dIntent.putExtra(TRANSFER_OPTIONS_EXTRA, transferOptions);
        }
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(dIntent);
        // startService returns at once; the download runs in the service, so this method reports
        // neither progress nor failure.
        this.appContext.startService(dIntent);
    }

    /**
     * Builds the same Intent as the media-set overload of transferFiles, after wrapping the row
     * ids with SlinkMediaSet.fromMediaIds.
     */
    private void transferFiles(long[] samsungLinkMediaStoreRowIds, long remoteDeviceId, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::transferFiles(samsungLinkMediaStoreRowIds, remoteDeviceId:" + remoteDeviceId + ", TransferOptions)");
        SlinkMediaSet mediaSet = SlinkMediaSet.fromMediaIds(samsungLinkMediaStoreRowIds);
        Log.v(TAG, "Enter ::transferFiles(mediaSet, remoteDeviceId:" + remoteDeviceId + ", TransferOptions)");
        Intent tIntent = new Intent(TRANSFER_ACTION);
        tIntent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"));
        mediaSet.writeToIntent(tIntent);
        tIntent.putExtra(DEVICE_ID_EXTRA, remoteDeviceId);
        if (transferOptions != null) {
            tIntent.putExtra(TRANSFER_OPTIONS_EXTRA, transferOptions);
        }
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(tIntent);
        this.appContext.startService(tIntent);
    }

    /**
     * Builds the same Intent as the media-set overload of downloadFiles, after wrapping the row
     * ids with SlinkMediaSet.fromMediaIds.
     */
    private void downloadFiles(long[] samsungLinkMediaStoreRowIds, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::downloadFiles(samsungLinkMediaStoreRowIds, TransferOptions)");
        SlinkMediaSet mediaSet = SlinkMediaSet.fromMediaIds(samsungLinkMediaStoreRowIds);
        Log.v(TAG, "Enter ::downloadFiles(mediaSet, TransferOptions)");
        Intent dIntent = new Intent(DOWNLOAD_ACTION);
        dIntent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"));
        mediaSet.writeToIntent(dIntent);
        if (transferOptions != null) {
            dIntent.putExtra(TRANSFER_OPTIONS_EXTRA, transferOptions);
        }
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(dIntent);
        this.appContext.startService(dIntent);
    }

    /**
     * ContentResolver.call throws IllegalArgumentException when the provider cannot be resolved;
     * that is logged and, like a null Bundle, yields false.
     */
    private boolean isAutoUploadInProgress() {
        Log.v(TAG, "Enter ::isAutoUploadInProgress()");
        Bundle result = null;
        try {
            result = this.appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, AUTO_UPLOAD_IN_PROGRESS_METHOD_NAME, null, null);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "IllegalArgumentException ::maybe platform disabled isAutoUploadInProgress");
        }
        return result == null ? false : result.getBoolean("method_result");
    }

    /**
     * The device id travels as its decimal string, so 42 is sent as "42". A null Bundle, a
     * NullPointerException or an IllegalArgumentException all give false.
     */
    private boolean isTransferInProgressForDevice(long deviceId) {
        Log.v(TAG, "Enter ::isTransferInProgressForDevice(deviceId:" + deviceId + ")");
        try {
            Bundle result = this.appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsFileTransferInProgress.NAME", String.valueOf(deviceId), null);
            if (result == null) {
                return false;
            }
            return result.getBoolean("method_result");
        } catch (NullPointerException e) {
            return false;
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "IllegalArgumentException ::maybe platform disabled iTPFD");
            return false;
        }
    }

    /**
     * Unlike the other queries, the two device ids go in the extras Bundle under their own keys,
     * and the string argument is null. A failed or empty call gives false.
     */
    private boolean is3boxSupported(long sourceDeviceId, long targetDeviceId) {
        Log.v(TAG, "Enter ::is3boxSupported( sourceDeviceId:" + sourceDeviceId + ", targetDeviceId:" + targetDeviceId + ")");
        Bundle args = new Bundle();
        args.putLong("com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.Is3boxSupported.EXTRA_SOURCE_DEVICE_ID", sourceDeviceId);
        args.putLong("com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.Is3boxSupported.EXTRA_TARGET_DEVICE_ID", targetDeviceId);
        Bundle result = null;
        try {
            result = this.appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI, __METHOD_NAME_IS_3BOX_SUPPORTED, null, args);
        } catch (IllegalArgumentException e) {
            Log.e("slinklib", "IllegalArgumentException ::maybe platform disabled is3boxSupported");
        }
        return result == null ? false : result.getBoolean("method_result");
    }

    /**
     * Opens the transfer-list screen; apart from the app id, the Intent carries no extras.
     */
    private Intent createFileTransferListIntent() {
        Log.v(TAG, "Enter ::createFileTransferListActivityIntent()");
        Intent intent = new Intent(FILE_TRANSFER_LIST_ACTION);
        intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.FileTransferListActivity"));
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(intent);
        return intent;
    }

    /**
     * A null mediaSet is rejected up front with NullPointerException, before any Intent is built.
     */
    private Intent createSendToIntent(SlinkMediaSet mediaSet, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::createSendToActivityIntent(mediaSet, TransferOptions)");
        if (mediaSet == null) {
            throw new NullPointerException("mediaSet is null");
        }
        Intent intent = new Intent(SEND_TO_ACTION);
        intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.SendToActivity"));
        mediaSet.writeToIntent(intent);
        if (transferOptions != null) {
            intent.putExtra(TRANSFER_OPTIONS_EXTRA, transferOptions);
        }
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(intent);
        return intent;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the extra's array, so adding or removing
     * entries throws; an absent extra gives an empty immutable list.
     */
    private static List<String> getLocalPathsFromDownloadResult(Intent data) {
        Log.v(TAG, "Enter ::getLocalPathsFromSuccessfulModalDownloadResult(Intent)");
        String[] paths = data.getStringArrayExtra(PATHS_EXTRA);
        if (paths == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(paths);
    }

    /**
     * Sends the media set with TRANSFER_ACTION and the target device in DEVICE_ID_EXTRA to the
     * transfer service.
     */
    private void transferFiles(SlinkMediaSet mediaSet, long remoteDeviceId, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::transferFiles(mediaSet, remoteDeviceId:" + remoteDeviceId + ", TransferOptions)");
        Intent tIntent = new Intent(TRANSFER_ACTION);
        tIntent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"));
        mediaSet.writeToIntent(tIntent);
        tIntent.putExtra(DEVICE_ID_EXTRA, remoteDeviceId);
        if (transferOptions != null) {
            tIntent.putExtra(TRANSFER_OPTIONS_EXTRA, transferOptions);
        }
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(tIntent);
        this.appContext.startService(tIntent);
    }

    /**
     * An empty session id is rejected with the same NullPointerException as a null one.
     */
    private void cancelFileTransferBySessionId(String sessionId) {
        Log.v(TAG, "Enter ::cancelFileTransferBySessionId() : " + sessionId);
        if (sessionId == null || sessionId.isEmpty()) {
            throw new NullPointerException("sessionId is null!");
        }
        Intent intent = new Intent(CANCEL_ACTION);
        intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"));
        intent.putExtra(IS_CANCEL_FOR_AUTO_UPLOAD_EXTRA, false);
        intent.putExtra(SESSION_ID_EXTRA, sessionId);
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(intent);
        this.appContext.startService(intent);
    }

    /**
     * Wraps the ids with SlinkMediaSet.forLocalMedia, not fromMediaIds as the other row-id
     * overloads do, then delegates to the public upload method.
     */
    private void uploadMediaStoreFiles(long[] mediaStoreRowIds, long remoteDeviceId, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::uploadMediaStoreFiles(mediaStoreRowIds, remoteDeviceId:" + remoteDeviceId + ", TransferOptions)");
        uploadMediaStoreFiles(SlinkMediaSet.forLocalMedia(mediaStoreRowIds), remoteDeviceId, transferOptions);
    }

    /**
     * Returns -1 when the result Intent has no device id, so callers must check for -1 before
     * using the value.
     */
    private static long getTargetDeviceIdFromDeviceChooserResult(Intent data) {
        Log.v(TAG, "Enter ::getTargetDeviceIdFromSuccessfulDeviceChooserResult(Intent)");
        return data.getLongExtra(DEVICE_ID_EXTRA, -1L);
    }

    /**
     * Cancels with the auto-upload flag set to true and no session id, so no single session is
     * named.
     */
    private void cancelFilesForAutoUpload() {
        Log.v(TAG, "Enter ::cancleFilesForAutoUpload()");
        Intent intent = new Intent(CANCEL_ACTION);
        intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"));
        intent.putExtra(IS_CANCEL_FOR_AUTO_UPLOAD_EXTRA, true);
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(intent);
        this.appContext.startService(intent);
    }

    /**
     * mediaSet must be non-null, as writeToIntent is called on it directly. The target device goes
     * in DEVICE_ID_EXTRA.
     */
    public final void uploadMediaStoreFiles(SlinkMediaSet mediaSet, long remoteDeviceId, TransferOptions transferOptions) {
        Log.v(TAG, "Enter ::uploadMediaStoreFiles(mediaSet, remoteDeviceId:" + remoteDeviceId + ", TransferOptions)");
        Intent uIntent = new Intent(UPLOAD_ACTION);
        uIntent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"));
        mediaSet.writeToIntent(uIntent);
        uIntent.putExtra(DEVICE_ID_EXTRA, remoteDeviceId);
        if (transferOptions != null) {
            uIntent.putExtra(TRANSFER_OPTIONS_EXTRA, transferOptions);
        }
        SlinkIntentHelper.getInstance(this.appContext).addAppIdToIntent(uIntent);
        this.appContext.startService(uIntent);
    }

    /**
     * Parcel layout: one boolean array in the fixed order isSecure, autoStart, isOverwrite,
     * isKeepSource, isShowProgress, isWifiOnly, isNotify, isRetry, isBackground, isSilent, then
     * the destination path as a string.
     */
    public static final class TransferOptions implements Parcelable {
        public static final Creator CREATOR = new TransferOptionsCreator();
        public boolean autoStart = true;
        /**
         * Not part of writeToParcel, so an instance read back from a Parcel always has localOnly
         * false.
         */
        public transient boolean localOnly;
        /**
         * Written as its absolute path; on reading, a null or empty string leaves this field null.
         */
        public File destination;
        public boolean isBackground;
        public boolean isKeepSource;
        public boolean isNotify;
        public boolean isOverwrite;
        public boolean isRetry;
        public boolean isSecure;
        public boolean isShowProgress;
        public boolean isSilent;
        public boolean isWifiOnly;

        /**
         * Package-visible entry to the private Parcel constructor; the byte argument is ignored.
         */
        TransferOptions(Parcel in, byte b) {
            this(in);
        }

        /**
         * Indexes 0 to 7 are read unconditionally, so an array shorter than 8 throws
         * ArrayIndexOutOfBoundsException. For an 8-element array, isBackground and isSilent keep
         * their false defaults. The autoStart initializer runs first and is then overwritten by
         * index 1.
         */
        private TransferOptions(Parcel in) {
            boolean[] booleans = in.createBooleanArray();
            this.isSecure = booleans[0];
            this.autoStart = booleans[1];
            this.isOverwrite = booleans[2];
            this.isKeepSource = booleans[3];
            this.isShowProgress = booleans[4];
            this.isWifiOnly = booleans[5];
            this.isNotify = booleans[6];
            this.isRetry = booleans[7];
            // Older senders may write fewer flags
            if (booleans.length >= 9) {
                this.isBackground = booleans[8];
            }
            if (booleans.length >= 10) {
                this.isSilent = booleans[9];
            }
            // The string must be read after the array, matching the order in which writeToParcel
            // writes them.
            String destination = in.readString();
            if (!TextUtils.isEmpty(destination)) {
                this.destination = new File(destination);
            }
        }

        /**
         * Defaults are autoStart true, every other flag false and destination null.
         */
        public TransferOptions() {
        }

        @Override
        public final int describeContents() {
            // Returns 0, because the flags and path string hold no file descriptors.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Array positions must match the constructor's indexes. A new flag has to go at the
            // end, where the length checks let readers accept arrays both with and without it.
            dest.writeBooleanArray(new boolean[]{this.isSecure, this.autoStart, this.isOverwrite, this.isKeepSource, this.isShowProgress, this.isWifiOnly, this.isNotify, this.isRetry, this.isBackground, this.isSilent});
            // A null destination is written as a null string, which the reader's isEmpty check
            // turns back into a null destination.
            if (this.destination == null) {
                dest.writeString(null);
            } else {
                dest.writeString(this.destination.getAbsolutePath());
            }
        }
    }
}
