// Stand-in for old Android's hidden PackageManager.installPackage, done through a stock PackageInstaller session.
package com.samsung.android.compat;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PackageManagerCompat {

    public static void installPackage(PackageManager pm, Uri packageUri, final IPackageInstallObserver observer,
            int flags, String installerPackageName) {
        Context context = ActivityThread.currentApplication();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.installFlags |= flags;
        params.setInstallerPackageName(installerPackageName);
        try {
            int sessionId = pm.getPackageInstaller().createSession(params);
            try (PackageInstaller.Session session = pm.getPackageInstaller().openSession(sessionId)) {
                try (InputStream in = new FileInputStream(packageUri.getPath());
                        OutputStream out = session.openWrite("base.apk", 0, -1)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    session.fsync(out);
                }
                String action = PackageManagerCompat.class.getName() + ".INSTALL_RESULT_" + sessionId;
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        c.unregisterReceiver(this);
                        report(observer, intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
                                intent.getIntExtra(PackageInstaller.EXTRA_LEGACY_STATUS,
                                        PackageManager.INSTALL_FAILED_INTERNAL_ERROR));
                    }
                }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
                session.commit(PendingIntent.getBroadcast(context, sessionId,
                        new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE)
                        .getIntentSender());
            }
        } catch (IOException e) {
            report(observer, null, PackageManager.INSTALL_FAILED_INTERNAL_ERROR);
        }
    }

    private static void report(IPackageInstallObserver observer, String packageName, int returnCode) {
        try {
            observer.packageInstalled(packageName, returnCode);
        } catch (RemoteException e) {
        }
    }
}
