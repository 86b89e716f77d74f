/*
 * Runs the background step of a Slink discovery start. doInBackground checks the platform, account
 * and sign-in, and only when all three hold does it take the owner's wake lock and ask
 * NetworkManager for a refresh. onPostExecute then runs on the main thread and, on success,
 * empties the owner's lists and restarts the loader, whose callbacks deliver the device rows.
 */
package com.samsung.android.sconnect.common.discovery;

import android.os.AsyncTask;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sdk.samsunglink.NetworkManager;
import com.samsung.android.sdk.samsunglink.SlinkSignInUtils;

final class StartDiscoveryTask extends AsyncTask<Void, Void, Boolean> {

    final SlinkDiscoveryHelper owner;

    private StartDiscoveryTask(SlinkDiscoveryHelper slinkDiscoveryHelper) {
        owner = slinkDiscoveryHelper;
    }

    StartDiscoveryTask(SlinkDiscoveryHelper slinkDiscoveryHelper, byte ignored) {
        this(slinkDiscoveryHelper);
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // Checked in order: the first false check stops the chain with a warning and returns
        // false, so no wake lock is taken and no refresh is requested.
        final boolean isPlatformEnabled = SlinkSignInUtils.getInstance(owner.context)
                .isPlatformEnabled();
        if (isPlatformEnabled) {
            final boolean hasAccount = SlinkSignInUtils.getInstance(owner.context)
                    .hasSamsungAccount();
            if (hasAccount) {
                final boolean isSignedIn = SlinkSignInUtils.getInstance(owner.context)
                        .isSignedIn();
                if (isSignedIn) {
                    // isInitialized is only logged; the refresh is requested whether or not the
                    // network manager reports itself initialized.
                    final boolean isInitialized = NetworkManager.getInstance(owner.context).isInitialized();
                    QuickConnectLogger
                            .logDebug("SlinkHelper",
                                    "StartDiscoveryTask.doInBackground", "[isInitialized]"
                                            + isInitialized);
                    owner.acquireSlinkWakeLock();
                    NetworkManager.getInstance(owner.context).requestRefresh();
                    return true;
                } else {
                    QuickConnectLogger
                            .logWarn("SlinkHelper",
                                    "StartDiscoveryTask.doInBackground", "isSignedIn FALSE");
                }
            } else {
                QuickConnectLogger
                        .logWarn("SlinkHelper",
                                "StartDiscoveryTask.doInBackground", "samsungAccountExists FALSE");
            }
        } else {
            QuickConnectLogger
                    .logWarn("SlinkHelper",
                            "StartDiscoveryTask.doInBackground", "isPlatformEnabled FALSE");
        }
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result) {
            // Emptying both lists before the restart makes the first load report every current row
            // through onDeviceAdded. restartLoader with id 0 discards any earlier loader for that
            // id and builds a new one through onCreateLoader.
            owner.devices.clear();
            owner.newDevices.clear();
            if (owner.loaderCallbacks != null && owner.loaderManager != null) {
                owner.loaderManager.restartLoader(0, null, owner.loaderCallbacks);
            } else {
                QuickConnectLogger.logErrorMessage("SlinkHelper",
                        "StartDiscoveryTask.onPostExecute", "[mLoaderCallbacks]" + owner.loaderCallbacks
                                + " [mLoaderManager]" + owner.loaderManager);
            }
        }
    }
}
