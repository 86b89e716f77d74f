/*
 * On a locale change, rebuilds the remote-control notification so its title and ticker are read
 * again in the new language. This happens only while RemoteActivity's NOTI_REGISTER_CHECK flag in
 * the "SconnectDisplay" preferences is true; any other broadcast, or a false flag, does nothing.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class RemoteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag defaults to false, so nothing is posted if it has never been written.
        boolean isNoti = context
                .getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE)
                .getBoolean(
                        "NOTI_REGISTER_CHECK", false);
        QuickConnectLogger.logDebug("RemoteReceiver", "onReceive", isNoti + "");

        if (isNoti && ("android.intent.action.LOCALE_CHANGED").equals(intent.getAction())) {

            NotificationManager mNotificationManager =
                    (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tap target is a plain intent to RemoteActivity with no extras, so the reopened
            // screen starts on the first page.
            Intent remoteintent = new Intent(context, RemoteActivity.class);

            remoteintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, 0,
                            remoteintent, PendingIntent.FLAG_UPDATE_CURRENT);

            String title = context.getString(R.string.remote_control_noti_title);
            Notification notificationBuilder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.stat_notify_smart_remote)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setTicker(context.getString(R.string.remote_control_noti_ticker))
                    .setContentIntent(resultPendingIntent)
                    .build();

            // Using the same id as RemoteActivity replaces the existing notification instead of
            // adding a second one.
            mNotificationManager.notify(R.id.remote_control_dialog, notificationBuilder);
        }
    }

}
