/*
 * Copies an APK bundled in the app's assets into the app's internal files directory and hands it
 * to the package manager for installation, on the IntentService worker thread. Callers queue work
 * through startInstall, which packs the asset name into an intent that onHandleIntent reads back
 * using the same action and extra keys. The install outcome arrives asynchronously at an
 * InstallObserver, which only logs it. A separate static check compares this app's versionCode
 * with that of another installed package.
 */
package com.samsung.android.sconnect.common.installer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.android.compat.PackageManagerCompat;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InstallApkService extends IntentService {

    /**
     * The action and extra keys are shared by startInstall and onHandleIntent; onHandleIntent
     * ignores any intent whose action differs, so both sides must use these constants.
     */
    private static final String ACTION_INSTALL_APK = "com.samsung.android.sconnect.action.INSTALL_APK";

    private static final String EXTRA_APK_FILE_NAME = "com.samsung.android.sconnect.extra.APK_FILE_NAME";
    private static final String TAG = "InstallApkService";

    public InstallApkService() {
        super("InstallApkService");
    }

    /**
     * Only queues the request: startService returns at once, and the copy and install run later,
     * one intent at a time, on the service's worker thread. The asset argument is used both as the
     * asset path and as the file name of the copy in internal storage.
     */
    public static void startInstall(final Context context, String asset) {

        Intent intent = new Intent(context, InstallApkService.class);
        intent.setAction(ACTION_INSTALL_APK);
        intent.putExtra(EXTRA_APK_FILE_NAME, asset);
        context.startService(intent);
    }

    /**
     * Returns true only when both packages are found and their versionCode values differ, e.g. 5
     * versus 6 gives true and 6 versus 6 gives false. If either package is absent, getPackageInfo
     * throws NameNotFoundException, which is logged and turned into false, so a missing package
     * never counts as different.
     */
    public static boolean isBeaconManagerVersionDifferent(Context context) {
        PackageInfo packageInfo_sConnect = null;
        PackageInfo packageInfo_Beacon = null;

        try {
            packageInfo_sConnect = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SERVICES);

            packageInfo_Beacon = context.getPackageManager().getPackageInfo(
                    "com.samsung.android.beaconmanager", PackageManager.GET_SERVICES);

            if (packageInfo_sConnect == null || packageInfo_Beacon == null) {
                return false;
            }

            if (packageInfo_sConnect.versionCode != packageInfo_Beacon.versionCode) {
                return true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            QuickConnectLogger.logWarn(TAG, "isBmVersionDifferent", "NameNotFoundException");
        }

        return false;
    }

    /**
     * Null intents and other actions do nothing. For the install action it streams the named asset
     * into a private file of the same name, then installs that file.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        FileOutputStream fos = null;
        InputStream is = null;

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INSTALL_APK.equals(action)) {
                final String fileName = intent.getStringExtra(EXTRA_APK_FILE_NAME);
                QuickConnectLogger.logVerbose(TAG, "installApk", fileName);
                try {
                    is = getAssets().open(fileName);
                    fos = openFileOutput(fileName, Context.MODE_PRIVATE);

                    int count = 0;
                    byte[] buffer = new byte[1024];

                    // read returns the number of bytes filled, up to 1024, or -1 at end of stream;
                    // only count bytes are written so the last short chunk is not padded, e.g. a
                    // 2500-byte asset is copied as 1024, 1024 and 452.
                    while ((count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }

                } catch (FileNotFoundException e) {
                    // A missing asset ends the request before any install; the finally block still
                    // runs first and closes whichever stream was opened.
                    QuickConnectLogger.logErrorMessage(TAG, "installApk",
                            "FileNotFoundException : " + fileName);
                    return;
                } catch (IOException e) {
                    // Any other read or write failure also skips the install, and a partly written
                    // file can remain in internal storage.
                    QuickConnectLogger.logWarningWithThrowable(TAG, "installApk", "IOException",
                            e);
                    return;
                } finally {
                    // Output and input are closed in separate try blocks so a failure closing one
                    // still lets the other close.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            QuickConnectLogger.logWarningWithThrowable(TAG, "installApk",
                                    "fos.close() - IOException", e);
                        }
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            QuickConnectLogger.logWarningWithThrowable(TAG, "installApk",
                                    "is.close() - IOException", e);
                        }
                    }
                }

                // The install starts only after both streams are closed, so it reads the complete
                // file; the URI resolves to the same name openFileOutput wrote.
                Uri uri = Uri.fromFile(getFileStreamPath(fileName));
                // The result is delivered to the observer asynchronously; this method does not
                // wait for it.
                InstallObserver observer = new InstallObserver(this);

                PackageManager pm = getPackageManager();
                // replace an existing install and allow a downgrade
                PackageManagerCompat.installPackage(pm, uri, observer, 130,
                        getPackageName());

            }
        }
    }

    /**
     * Same copy-then-install sequence as onHandleIntent for a single asset name, but the copy is
     * created with MODE_WORLD_READABLE instead of MODE_PRIVATE.
     */
    @SuppressWarnings("unused")
    private void copyAssetAndInstall(String fileName) {
        FileOutputStream fos = null;
        InputStream is = null;
        QuickConnectLogger.logVerbose(TAG, "installApk", fileName);
        try {
            is = getAssets().open(fileName);
            fos = openFileOutput(fileName, Context.MODE_WORLD_READABLE);

            int count = 0;
            byte[] buffer = new byte[1024];

            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }

        } catch (FileNotFoundException e) {
            QuickConnectLogger
                    .logErrorMessage(TAG, "installApk", "FileNotFoundException : " + fileName);
            return;
        } catch (IOException e) {
            QuickConnectLogger.logWarningWithThrowable(TAG, "installApk", "IOException", e);
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "installApk",
                            "fos.close() - IOException", e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "installApk",
                            "is.close() - IOException", e);
                }
            }
        }

        Uri uri = Uri.fromFile(getFileStreamPath(fileName));
        InstallObserver observer = new InstallObserver(this);

        PackageManager pm = getPackageManager();
        PackageManagerCompat.installPackage(pm, uri, observer, 130, getPackageName());
    }

    /**
     * Repeats copyAssetAndInstall step for step, with the same world-readable copy mode, install
     * flags and observer.
     */
    @SuppressWarnings("resource")
    private void copyAssetAndInstallLegacy(String fileName) {
        FileOutputStream fos = null;
        InputStream is = null;

        QuickConnectLogger.logVerbose(TAG, "installApk", fileName);
        try {
            is = getAssets().open(fileName);
            fos = openFileOutput(fileName, Context.MODE_WORLD_READABLE);

            int count = 0;
            byte[] buffer = new byte[1024];

            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }

        } catch (FileNotFoundException e) {
            QuickConnectLogger
                    .logErrorMessage(TAG, "installApk", "FileNotFoundException : " + fileName);
            return;
        } catch (IOException e) {
            QuickConnectLogger.logWarningWithThrowable(TAG, "installApk", "IOException", e);
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "installApk",
                            "fos.close() - IOException", e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "installApk",
                            "is.close() - IOException", e);
                }
            }
        }

        Uri uri = Uri.fromFile(getFileStreamPath(fileName));
        InstallObserver observer = new InstallObserver(this);

        PackageManager pm = getPackageManager();
        PackageManagerCompat.installPackage(pm, uri, observer, 130, getPackageName());
    }

}
