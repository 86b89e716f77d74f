/*
 * Carries out my-device actions for targets reached through the Slink SDK: fetching device info in
 * the background, opening a file browser for a remote device, and uploading shared content.
 * requestInfo stores the listener and device in fields and starts an AsyncTask that fetches the
 * info and reports through the listener. stopCentral cancels the task and clears those fields, so
 * the task reads them again after the slow fetch before it reports. Uploads branch on the content
 * type of the first URI. Contact and text-like content is first turned into files by a
 * FileManager, whose handler messages drive a loading dialog and then sendFileList. All other
 * content is resolved to file paths and sent by sendUriList.
 */
package com.samsung.android.sconnect.common.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.action.IMyDeviceActionHelper;
import com.samsung.android.sconnect.central.data.mydevice.MyDeviceInfo;
import com.samsung.android.sconnect.central.data.mydevice.MySlinkDeviceInfo;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.FileManager;
import com.samsung.android.sconnect.common.util.MimeTypeExtractor;
import com.samsung.android.sconnect.common.util.UriUtil;
import com.samsung.android.sdk.samsunglink.SlinkDeviceInfoUtils;
import com.samsung.android.sdk.samsunglink.SlinkFileTransferUtils;
import com.samsung.android.sdk.samsunglink.SlinkMediaSet;
import com.samsung.android.sdk.samsunglink.SlinkNetworkManager;

import java.io.File;
import java.util.ArrayList;

public class SlinkActionHelper implements IMyDeviceActionHelper
{
    private static final String TAG = "SlinkActionHelper";

    /**
     * Action and extra keys for the intent that startBrowseActivity sends to open a file browser
     * for a remote device.
     */
    private static final String ACTION_TO_MY_FILES = "samsung.myfiles.intent.action.LAUNCH_MY_FILES_FROM_QC";
    private static final String EXTRA_DEVICE_IS_PC = "samsung.myfiles.intent.extra.CHECK_SELECTED_PC";
    private static final String EXTRA_DEVICE_ID = "samsung.myfiles.intent.extra.REMOTE_DEVICE_ID";

    private Context mContext;
    /**
     * These two fields are shared by requestInfo, stopCentral and the background job. When
     * stopCentral sets them to null, a running job does not report.
     */
    private OnInfoListener mInfoListener;
    private SconnectDevice mSconnectDevice;
    /**
     * Holds the job from the latest requestInfo call so that stopCentral can cancel it.
     */
    private SlinkUpdateJob mSlinkUpdateJob;
    /**
     * A new one is created for each generateAndSendFile call. The handler later reads the
     * generated file list and the device id back from it.
     */
    private FileManager mFileManager;

    public SlinkActionHelper(Context context)
    {
        mContext = context;
    }

    /**
     * Only logs; it does no setup.
     */
    public void startCentral()
    {
        DLog.v(TAG, "startCentral", "");
    }

    public void stopCentral()
    {
        DLog.v(TAG, "stopCentral", "");
        // cancel(true) may interrupt the background thread. The job still checks the cleared
        // fields before it calls the listener.
        if (mSlinkUpdateJob != null)
        {
            mSlinkUpdateJob.cancel(true);
            mSlinkUpdateJob = null;
        }
        mInfoListener = null;
        mSconnectDevice = null;
    }

    @Override
    public void requestInfo(OnInfoListener listener, final SconnectDevice sconnectDevice)
    {
        // The listener and device go into fields rather than task parameters so that stopCentral
        // can clear them while the job is running.
        mInfoListener = listener;
        mSconnectDevice = sconnectDevice;
        mSlinkUpdateJob = new SlinkUpdateJob();
        mSlinkUpdateJob.execute();
    }

    /**
     * Runs the blocking info lookup off the main thread. It calls the listener from that
     * background thread itself rather than from onPostExecute. It returns false, and no override
     * reads that result.
     */
    private class SlinkUpdateJob extends AsyncTask<Object, Boolean, Boolean>
    {
        @Override
        protected Boolean doInBackground(Object... params)
        {
            DLog.i(TAG, "SlinkUpdateJob", "doInBackground");
            // Fields are copied to locals so that a concurrent stopCentral cannot set them to null
            // between the check and their use.
            SconnectDevice device = mSconnectDevice;
            if (mInfoListener != null && device != null)
            {
                SlinkDeviceInfoUtils deviceInfoUtils = SlinkDeviceInfoUtils.getInstance(mContext);
                // The long Slink id is narrowed to int for the SDK call. A null result is treated
                // as a time-out.
                String deviceInfo = deviceInfoUtils.getDeviceInfo((int) device
                        .getDeviceIDs().mSlinkId);

                // the job may have been stopped while the info was being fetched
		OnInfoListener listener = mInfoListener;
		device = mSconnectDevice;
		if (listener != null && device != null)
		{
                    // When no info came back, an empty MyDeviceInfo is reported with result code
                    // 2. Otherwise a MySlinkDeviceInfo parsed from the string is reported with
                    // code 1.
                    if (deviceInfo == null)
                    {
                        DLog.d(TAG, "SlinkUpdateJob", "onInfo RESULT_TIME_OUT");
                        listener.onInfo(
                                new MyDeviceInfo().setResult(2),
                                device);
                    }
                    else
                    {
                        listener.onInfo(
                                new MySlinkDeviceInfo(deviceInfo, device.getDeviceType())
                                        .setResult(1), device);
                    }
		}
		else
		{
		    DLog.e(TAG, "SlinkUpdateJob", "mInfoListener or mSconnectDevice is NULL");
		}
            }

            return false;
        }
    }

    public void startBrowseActivity(final SconnectDevice sconnectDevice)
    {
        long remoteDeviceId = sconnectDevice.getDeviceIDs().mSlinkId;
        boolean isPc = false;

        // Net types 3 and 4 both mark the target as a PC. For example, a device with net type 4 is
        // opened with isPc set to true.
        if (sconnectDevice.getDeviceNetType() == 3
                || sconnectDevice.getDeviceNetType() == 4)
        {
            isPc = true;
        }

        Intent cmdIntent = new Intent(ACTION_TO_MY_FILES);
        cmdIntent.putExtra(EXTRA_DEVICE_ID, remoteDeviceId);
        cmdIntent.putExtra(EXTRA_DEVICE_IS_PC, isPc);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
        cmdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no activity handles the action, the failure is logged and a long debug toast is shown
        // instead of letting the exception escape.
        try
        {
            DLog.i(TAG, "startBrowseActivity", "[remoteDeviceId]" + remoteDeviceId + " [isPc]"
                    + isPc);
            mContext.startActivity(cmdIntent);
        }
        catch (ActivityNotFoundException e)
        {
            DLog.e(TAG, "startBrowseActivity", "ActivityNotFoundException");
            Toast.makeText(mContext, "[DEBUG] MyFiles NOT support this intent", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * uriList must not be empty, or get(0) throws. Only the first URI chooses the path, and for
     * contact and text-like types only that URI is used. The URI's string form is what the
     * content-type lookup receives.
     */
    public void sendFileToRemoteDevice(SconnectDevice target, ArrayList<Uri> uriList)
    {
        long deviceId = target.getDeviceIDs().mSlinkId;
        Uri uri = uriList.get(0);
        String mimeType = uri.toString();
        int mimeTypeInt = MimeTypeExtractor.getContentsType(mimeType, mContext);

        DLog.v(TAG, "sendFileToRemoteDevice", "[contentsType]" + mimeTypeInt);
        // Case 7 shares the URI as a stream. Cases 11, 6 and 8 share the URI text as EXTRA_TEXT.
        // Any other type is uploaded directly from the URI list.
        switch (mimeTypeInt)
        {
            case 7:
                DLog.d(TAG, "sendFileToRemoteDevice", "making CONTACT");
                generateAndSendFile(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri),
                        deviceId);
                break;

            case 11:
                if ("text".equals(uri.getScheme()))
                {
                    mimeType = mimeType.substring("text://".length());
                }
                // falls through
            case 6:
            case 8:
                DLog.d(TAG, "sendFileToRemoteDevice", "making HTML");
                generateAndSendFile(
                        new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, mimeType),
                        deviceId);
                break;
            default:
                sendUriList(deviceId, uriList);
                break;
        }
    }

    /**
     * Resolves every URI to a local file path and uploads them together as one media set. If any
     * URI cannot be resolved, a toast is shown and nothing at all is sent.
     */
    private void sendUriList(long deviceId, ArrayList<Uri> uriList)
    {
        // isInitialized is only logged; requestRefresh is issued either way.
        boolean isInitialized = SlinkNetworkManager.getInstance(mContext).isInitialized();
        DLog.d(TAG, "sendUriList", "[isInitialized]" + isInitialized);

        SlinkNetworkManager.getInstance(mContext).requestRefresh();

        int listSize = uriList.size();
        Uri filePathUri;
        String[] localFilePaths = new String[listSize];

        for (int i = 0; i < listSize; i++)
        {
            filePathUri = UriUtil.queryFilePathUri(mContext, uriList.get(i));

            if (filePathUri == null)
            {
                DLog.w(TAG, "sendUriList", "filePathUri is null");
                Toast.makeText(mContext, R.string.unable_to_share_content_no_data, Toast.LENGTH_LONG).show();
                return;
            }

            String filePath = filePathUri.getPath();

            if (filePath == null)
            {
                DLog.w(TAG, "sendUriList", "filePath is null");
                Toast.makeText(mContext, R.string.unable_to_share_content_no_data, Toast.LENGTH_LONG).show();
                return;
            }
            localFilePaths[i] = filePath.toString();
            DLog.d(TAG, "sendUriList", "localFilePaths : " + localFilePaths[i]);
        }

        SlinkMediaSet slinkMediaSet = SlinkMediaSet.createFromLocalFilePaths(localFilePaths);
        // The transfer uses default TransferOptions.
        SlinkFileTransferUtils.TransferOptions transferOptions = new SlinkFileTransferUtils.TransferOptions();
        SlinkFileTransferUtils ftu = SlinkFileTransferUtils.getInstance(mContext);

        DLog.i(TAG, "sendUriList", "[deviceId]" + deviceId + " [localFilePaths_len]"
                + localFilePaths.length);

        ftu.uploadMediaStoreFiles(slinkMediaSet, deviceId, transferOptions);
    }

    /**
     * Does the same upload as sendUriList, but the paths are taken directly from the File objects,
     * so no resolution step can fail.
     */
    private void sendFileList(long deviceId, ArrayList<File> fileList)
    {
        boolean isInitialized = SlinkNetworkManager.getInstance(mContext).isInitialized();
        DLog.d(TAG, "sendFileList", "[isInitialized]" + isInitialized);

        SlinkNetworkManager.getInstance(mContext).requestRefresh();

        int listSize = fileList.size();
        String[] localFilePaths = new String[listSize];

        for (int i = 0; i < listSize; i++)
        {
            File file = fileList.get(i);
            localFilePaths[i] = file.getPath();
            DLog.d(TAG, "sendFileList", "localFilePaths : " + localFilePaths[i]);
        }

        SlinkMediaSet slinkMediaSet = SlinkMediaSet.createFromLocalFilePaths(localFilePaths);
        SlinkFileTransferUtils.TransferOptions transferOptions = new SlinkFileTransferUtils.TransferOptions();
        SlinkFileTransferUtils ftu = SlinkFileTransferUtils.getInstance(mContext);

        DLog.i(TAG, "sendFileList", "[deviceId]" + deviceId + " [localFilePaths_len]"
                + localFilePaths.length);

        ftu.uploadMediaStoreFiles(slinkMediaSet, deviceId, transferOptions);
    }

    /**
     * Generation is asynchronous, and its results arrive as messages on mFileManagerHandler. That
     * handler reads the device id back from mFileManager rather than from this argument.
     */
    public void generateAndSendFile(Intent intent, long deviceId)
    {
        // Each call replaces mFileManager, so the handler always reads from the manager created
        // most recently.
        mFileManager = new FileManager(mContext);
        mFileManager.generateFileList(intent, mFileManagerHandler, deviceId);
    }

    /**
     * Created during construction on the constructing thread's Looper. Code 2 shows the loading
     * dialog, code 1 dismisses it and uploads the generated files, and code 0 only dismisses it.
     */
    private Handler mFileManagerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 2:
                {
                    DLog.v(TAG, "mFileManagerHandler.GENERATING", "");
                    SconnectManager.getInstance().getActionManager().showLoadingDialog();
                }
                break;
                case 1:
                {
                    DLog.v(TAG, "mFileManagerHandler.GENERATE_SUCCESS", "");
                    SconnectManager.getInstance().getActionManager().dismissLoadingDialog();
                    long id = mFileManager.getSlinkDeviceId();
                    ArrayList<File> fileArrayList = mFileManager.getFileArryList();
                    sendFileList(id, fileArrayList);
                }
                break;
                case 0:
                {
                    DLog.v(TAG, "mFileManagerHandler.GENERATE_FAIL", "");
                    SconnectManager.getInstance().getActionManager().dismissLoadingDialog();
                }
                break;
                default:
                    break;
            }
        }
    };
}
