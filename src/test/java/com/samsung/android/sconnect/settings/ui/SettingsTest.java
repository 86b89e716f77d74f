/*
 * Exercises the quick-connect settings screens under Robolectric, using Settings.System values,
 * SharedPreferences, broadcasts and started intents as the observable results. One test opens
 * QuickConnectSettings in tutorial mode (isTutorial plus a stream list), flips the action-bar
 * switch and the contacts-only row, then checks the stored values, the change broadcast, and which
 * activity Next and Back start. Another checks that a first open stores and shows contacts-only as
 * on. The last toggles the popup preference and expects the screen to finish when a HOME_RESUME
 * broadcast arrives.
 */
package com.samsung.android.sconnect.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.Switch;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.SconnectDisplay;
import com.samsung.android.sconnect.central.ui.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric gives each test a fresh application, so settings and preferences written in one
     * test do not reach the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the screen in tutorial mode with one content URI in EXTRA_STREAM, which the Next path
     * is expected to pass on to SconnectDisplay with its count of one intact.
     */
    private QuickConnectSettings openFromTutorial() {
        ArrayList<Uri> streams = new ArrayList<Uri>();
        streams.add(Uri.parse("content://media/external/video/media/3"));
        Intent intent = new Intent(app, QuickConnectSettings.class).putExtra("isTutorial", true)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        return Robolectric.buildActivity(QuickConnectSettings.class, intent).setup().get();
    }

    @Test
    public void tutorialSettingsSaveSwitchesThenGoOnOrBack() throws Exception {
        // Both values start at 1 so each click shows up as a change from 1 to 0.
        Settings.System.putInt(app.getContentResolver(), "quick_connect_allow_connect", 1);
        Settings.System.putInt(app.getContentResolver(), "quick_connect_contact_only", 1);
        QuickConnectSettings settings = openFromTutorial();
        Switch allow = (Switch) settings.getActionBar().getCustomView();

        // The first click must write 0 at once; the second click restores 1 before the
        // contacts-only row is tested.
        allow.performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "quick_connect_allow_connect"));
        allow.performClick();
        // Clicking the row, not its checkbox, is expected to flip contacts-only from 1 to 0 and
        // send the settings-changed broadcast checked below.
        settings.findViewById(R.id.settings_contact_only_layout).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "quick_connect_allow_connect"));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "quick_connect_contact_only"));
        assertEquals("com.android.settings.QUICK_CONNECT_SETTINGS_CHANGED",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        settings.findViewById(R.id.nextLayout).performClick();
        // getNextStartedActivity returns and removes the earliest unconsumed start intent, which
        // here is the one Next launched.
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(SconnectDisplay.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // A new tutorial-mode instance is opened so the back path starts from the same state the
        // Next path did.
        settings = openFromTutorial();
        settings.onBackPressed();
        Intent tutorial = shadowOf(settings).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra("TUTORIAL_LAST_PAGE", false));
    }

    @Test
    public void firstOpenShowsTheContactsOnlyDefaultItStores() throws Exception {
        // Built with no extras and no contacts-only value stored beforehand, so the 1 read below
        // is expected to be written by the screen itself.
        QuickConnectSettings settings = Robolectric.buildActivity(QuickConnectSettings.class).setup().get();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "quick_connect_contact_only"));
        assertTrue(((CheckBox) settings.findViewById(R.id.contact_only_checkbox)).isChecked());
    }

    @Test
    public void popupSettingsTogglesAskPreferenceAndClosesOnHomeResume() {
        QuickConnectPopupSettings screen = Robolectric.buildActivity(QuickConnectPopupSettings.class)
                .setup().get();
        // Lets any pending fragment transaction run before the fragment is looked up by the
        // content id.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager()
                .findFragmentById(android.R.id.content);
        CheckBoxPreference ask = (CheckBoxPreference) fragment.findPreference("quick_connect_popup_settings");
        assertTrue(ask.isChecked());

        // Besides flipping the checkbox, the click is expected to store false under
        // PERMISSION_POPUP_CHECK in the SconnectDisplay preferences file. The read there defaults
        // to true, so a missing write fails the assertion.
        ask.performClick(fragment.getPreferenceScreen());

        assertFalse(ask.isChecked());
        assertFalse(app.getSharedPreferences("SconnectDisplay", Context.MODE_PRIVATE)
                .getBoolean("PERMISSION_POPUP_CHECK", true));
        // Broadcast delivery goes through the main looper, so idling is needed before the screen
        // can have reacted and finished.
        app.sendBroadcast(new Intent("com.sec.android.intent.action.HOME_RESUME"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
