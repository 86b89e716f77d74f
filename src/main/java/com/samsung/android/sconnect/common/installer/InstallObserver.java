/*
 * Receives the package manager's asynchronous install result and only logs the package name and
 * return code under the installing service's tag; the stored service reference is not read here.
 */
package com.samsung.android.sconnect.common.installer;

import android.content.pm.IPackageInstallObserver;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

final class InstallObserver extends IPackageInstallObserver.Stub {
    final InstallApkService service;

    InstallObserver(InstallApkService service) {
        this.service = service;
    }

    /*
     * (non-Javadoc)
     * @see android.content.pm.IPackageInstallObserver#packageInstalled(java.lang.String, int)
     */
    @Override
    public final void packageInstalled(String packageName, int returnCode) {
        QuickConnectLogger.logNotice("InstallApkService",
                "packageInstalled", packageName + " [returnCode]" + returnCode);
    }

}
