/*
 * Walks the first-run and share screens and checks where each one hands the user on. The
 * first-launch screen, the permission screen and the tutorial must pass a shared image along, and
 * the first-launch screen and the tutorial also write the chosen visibility to system settings.
 * Screens that return to the main screen must clear FIRST_LAUNCH. The last test checks both
 * buttons of the update prompt.
 */
package com.samsung.android.sconnect.central.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SconnectDisplay> display;

    /**
     * Uses the same preference file and FIRST_LAUNCH key as the main screen; tests preset the key
     * to force the first-launch path.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE);
    }

    /**
     * Carries a single image stream with type image/jpeg, so later checks can tell whether the
     * share was passed on intact.
     */
    private Intent shared(Class<?> screen) {
        ArrayList<Uri> streams = new ArrayList<Uri>();
        streams.add(Uri.parse("content://media/external/images/media/7"));
        Intent intent = new Intent(app, screen);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        intent.setType("image/jpeg");
        return intent;
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Passes only if the next intent targets SconnectDisplay, keeps the type and the single
     * stream, and FIRST_LAUNCH is stored as false. Because getBoolean defaults to true here, a
     * missing key fails the check.
     */
    private void assertHandedToMainScreen(Intent next) {
        assertEquals(SconnectDisplay.class.getName(), next.getComponent().getClassName());
        assertEquals("image/jpeg", next.getType());
        assertEquals(1, next.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertFalse(prefs().getBoolean("FIRST_LAUNCH", true));
    }

    @After
    public void tearDown() {
        // Only the first test sets display, and the others leave it null. The manager is
        // terminated only if one was created.
        if (display != null) {
            display.pause().stop().destroy();
        }
        if (SconnectManager.peekInstance() != null) {
            SconnectManager.peekInstance().terminate();
        }
    }

    @Test
    public void firstLaunchSavesPickedVisibilityAndReopensMainScreen() throws Exception {
        prefs().edit().putBoolean("FIRST_LAUNCH", true).commit();
        // The share is pinned to the launcher's component. With FIRST_LAUNCH true, SconnectDisplay
        // must start StartQuickConnect before anything else.
        Intent share = shared(SconnectDisplay.class).setComponent(app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent());
        display = Robolectric.buildActivity(SconnectDisplay.class, share).setup();
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(StartQuickConnect.class.getName(), first.getComponent().getClassName());
        StartQuickConnect screen = Robolectric.buildActivity(StartQuickConnect.class, first).setup().get();

        // Picking the only-enabled item and then Start must store allow_connect 0 and contact_only
        // 1, and send the settings-changed broadcast under both actions.
        screen.findViewById(R.id.list_item_only_enabled).performClick();
        screen.findViewById(R.id.start_btn).performClick();

        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "quick_connect_allow_connect"));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "quick_connect_contact_only"));
        assertTrue(broadcastActions().contains("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"));
        assertTrue(broadcastActions().contains("com.samsung.android.settings.QUICK_CONNECT_SETTINGS_CHANGED"));
        assertHandedToMainScreen(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionStartHandsShareToMainScreen() {
        prefs().edit().putBoolean("FIRST_LAUNCH", true).commit();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
                shared(PermissionActivity.class)).setup().get();
        // The description must show the easily-connect string before Next is pressed.
        assertEquals(app.getString(R.string.easily_connect_to_any_devices),
                ((TextView) screen.findViewById(R.id.manage_devices_description)).getText().toString());

        screen.findViewById(R.id.next_button).performClick();

        assertHandedToMainScreen(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tutorialLastPageTurnsVisibilityOnAndOpensSettings() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                shared(TutorialActivity.class)).setup().get();
        View next = tutorial.findViewById(R.id.nextLayout);

        // Each Next click shows the following page. Settings.System.getInt without a default
        // throws when a key is unset, so the check of 0 on page three also proves the value was
        // written. The third click must set it to 1 and open QuickConnectSettings with isTutorial
        // true and the stream forwarded.
        next.performClick();
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_page2_RelativeLayout).getVisibility());
        next.performClick();
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_page3_RelativeLayout).getVisibility());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "quick_connect_allow_connect"));
        next.performClick();

        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "quick_connect_allow_connect"));
        Intent settings = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(com.samsung.android.sconnect.settings.ui.QuickConnectSettings.class.getName(),
                settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("isTutorial", false));
        assertEquals(1, settings.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void updatePromptOpensStoreOrCloses() {
        // The positive button must open a store page whose URI ends in this package name, and a
        // second prompt's negative button must finish its activity. Idling runs the work each
        // click posts before it is checked.
        UpdateFoundDialog host = Robolectric.buildActivity(UpdateFoundDialog.class, new Intent())
                .setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("samsungapps://ProductDetail/" + app.getPackageName()),
                shadowOf(app).getNextStartedActivity().getData());

        host = Robolectric.buildActivity(UpdateFoundDialog.class, new Intent()).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
