// Stand-in for the maker's IActivityManager.setProcessForeground: stock Android has no such call.
package com.samsung.android.compat;

import android.app.IActivityManager;
import android.os.IBinder;
import android.os.RemoteException;

public final class IActivityManagerCompat {

    public static void setProcessForeground(IActivityManager am, IBinder token, int pid, boolean foreground) throws RemoteException {
    }
}
