/*
 * Drives GearFoundDialog under Robolectric with a faked package manager, checking which connect
 * broadcast its OK button sends and that both buttons finish the activity. The installed version
 * of the watchmanagerstub package picks the broadcast. At 150 the test expects the sconnect
 * CONNECT_WEARABLE action with MAC and WM_MANAGER extras. At 230 it expects the wmanger action
 * carrying the DATA bytes. The single test method keeps one application throughout, so installed
 * packages and recorded broadcasts carry over across its three dialog openings.
 */
package com.samsung.android.sconnect.periph.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.sconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GearFoundDialogTest {

    /**
     * Registers a package with Robolectric's shadow package manager, so the dialog's lookups see
     * it with the given versionCode.
     */
    private static void install(Application app, String name, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ActivityController<GearFoundDialog> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GearFoundDialog.class)
                .putExtra("NAME", "Gear S").putExtra("MAC", "AA:BB:CC:DD:EE:FF")
                .putExtra("MANAGER", "wms").putExtra("DATA", new byte[] {1, 2});
        // setup() runs create, start, resume and visible, so the dialog is already showing and
        // ShadowAlertDialog can return it right after.
        return Robolectric.buildActivity(GearFoundDialog.class, intent).setup();
    }

    @Test
    public void okSendsTheConnectBroadcastByManagerVersionAndCancelCloses() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.samsung.android.wms", 1);
        install(app, "com.samsung.android.app.watchmanagerstub", 150);

        ActivityController<GearFoundDialog> first = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tap OK to connect to Gear S.",
                ((TextView) dialog.findViewById(R.id.device_name)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click, such as the broadcast or finish, has
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the last entry, since getBroadcastIntents accumulates every intent sent so far in
        // the test.
        Intent connect = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.sconnect.action.CONNECT_WEARABLE", connect.getAction());
        assertEquals("AA:BB:CC:DD:EE:FF", connect.getStringExtra("MAC"));
        assertEquals("wms", connect.getStringExtra("WM_MANAGER"));
        assertTrue(first.get().isFinishing());

        // Swaps the stub package to version 230, which the test expects to move the connect path
        // to the wmanger action.
        shadowOf(app.getPackageManager()).removePackage("com.samsung.android.app.watchmanagerstub");
        install(app, "com.samsung.android.app.watchmanagerstub", 230);
        open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sent = shadowOf(app).getBroadcastIntents();
        Intent wmanager = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.wmanger.action.CONNECT_WEARABLE", wmanager.getAction());
        assertArrayEquals(new byte[] {1, 2}, wmanager.getByteArrayExtra("DATA"));

        ActivityController<GearFoundDialog> third = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.get().isFinishing());
    }
}
