/*
 * Runs the IR remote screens, RemoteActivity and KeypadActivity, against a fake consumer IR
 * service registered with ShadowServiceManager. Each transmitted pattern is decoded back into a
 * key number so whole sequences can be compared. setUp clears FeatureUtil's cached IR flag and
 * turns on the consumer IR feature, so each test starts from the feature state it sets. One test
 * also follows the hide path: an ongoing notification is posted, rebuilt on a locale change, and
 * cancelled when the activity is launched with the close extra.
 */
package com.samsung.android.sconnect.central.ui.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.IConsumerIrService;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.FeatureUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
    private final IrEmitter ir = new IrEmitter();

    /**
     * Binder stub standing in for the system IR service. It appends one carrier and one decoded
     * key per transmit call, so tests compare whole sequences in order.
     */
    static class IrEmitter extends IConsumerIrService.Stub {
        final List<Integer> carriers = new ArrayList<>();
        final List<Integer> keys = new ArrayList<>();

        @Override
        public boolean hasIrEmitter() {
            return true;
        }

        @Override
        public void transmit(String packageName, int carrierFrequency, int[] pattern) {
            carriers.add(carrierFrequency);
            int key = 0;
            for (int bit = 0; bit < 8; bit++) {
                key |= (pattern[2 + 2 * (16 + bit) + 1] == 1690 ? 1 : 0) << bit;
            }
            keys.add(pattern.length == 68 && pattern[0] == 4500 ? key : -1);
        }

        @Override
        public int[] getCarrierFrequencies() {
            // One min/max pair, 30000 to 60000; the 38400 carrier the remote sends falls inside
            // it.
            return new int[] {30000, 60000};
        }
    }

    @Before
    public void setUp() {
        // Reset together with the feature flag, so no IR value cached by another test is reused.
        ReflectionHelpers.setStaticField(FeatureUtil.class, "irEmitterCache", -1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        // Registered under the consumer_ir service name, so the app's ConsumerIrManager talks to
        // this fake.
        ShadowServiceManager.addBinderService("consumer_ir", IConsumerIrService.class, ir);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
    }

    @Test
    public void remoteShowsItsKeyPagesOnlyWithAnIrEmitter() {
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);
        assertFalse(remote.isFinishing());
        // With an emitter, the pager holds two key pages and the power button is shown.
        assertEquals(2, ((ViewPager) remote.findViewById(R.id.remote_center_layout)).getAdapter().getCount());
        assertTrue(remote.findViewById(R.id.power_btn).isShown());

        // Second launch without the feature: the cache is cleared again so the change is seen, and
        // the activity finishes without any power button in its views.
        ReflectionHelpers.setStaticField(FeatureUtil.class, "irEmitterCache", -1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, false);
        remote = Robolectric.setupActivity(RemoteActivity.class);
        assertTrue(remote.isFinishing());
        assertNull(remote.findViewById(R.id.power_btn));
    }

    @Test
    public void keysSendTheirIrFramesUnlessTheTouchSlidesOff() {
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);
        remote.findViewById(R.id.power_btn).performClick();
        remote.findViewById(R.id.mute_btn).performClick();
        View volumeUp = remote.findViewById(R.id.btn_vol_up);
        // The first press slides 100 px past the button's right edge before release and sends
        // nothing; only the second, released in place, sends. Five inputs give three frames: power
        // 2, mute 15 and volume up 7, each at 38400.
        touch(volumeUp, MotionEvent.ACTION_DOWN, 1);
        touch(volumeUp, MotionEvent.ACTION_MOVE, volumeUp.getWidth() + 100);
        touch(volumeUp, MotionEvent.ACTION_UP, volumeUp.getWidth() + 100);
        touch(volumeUp, MotionEvent.ACTION_DOWN, 1);
        touch(volumeUp, MotionEvent.ACTION_UP, 1);

        assertEquals(List.of(2, 15, 7), ir.keys);
        assertEquals(List.of(38400, 38400, 38400), ir.carriers);
    }

    @Test
    public void keypadSendsPressedAndTypedDigits() {
        KeypadActivity keypad = Robolectric.setupActivity(KeypadActivity.class);
        keypad.findViewById(R.id.remote_btn_num7).performClick();
        // A hardware KEYCODE_5 goes through dispatchKeyEvent. The on-screen 7 sends key 12 and the
        // typed 5 sends key 9.
        keypad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));

        assertEquals(List.of(12, 9), ir.keys);
    }

    @Test
    public void hiddenRemoteKeepsAnOngoingNotificationUntilClosed() {
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);
        // Hide finishes the activity but posts a notification under R.id.remote_control_dialog
        // with FLAG_ONGOING_EVENT set.
        remote.findViewById(R.id.text_hide).performClick();
        assertTrue(remote.isFinishing());
        Notification posted = shadowOf(notificationManager).getNotification(R.id.remote_control_dialog);
        assertEquals(app.getString(R.string.remote_control_noti_title), shadowOf(posted).getContentTitle());
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // A locale change makes the app post a new Notification object under the same id, which
        // assertNotSame checks by reference.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(posted, shadowOf(notificationManager).getNotification(R.id.remote_control_dialog));

        // The view extra opens the pager on page 1. The home-screen event sent through
        // LocalBroadcastManager then finishes the activity, while the one notification stays.
        Intent view = new Intent(app, RemoteActivity.class).putExtra(RemoteActivity.EXTRA_VIEW, "view");
        remote = Robolectric.buildActivity(RemoteActivity.class, view).setup().get();
        assertEquals(1, ((ViewPager) remote.findViewById(R.id.remote_center_layout)).getCurrentItem());
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.samsung.android.sconnect.central.EVENT_HOME_SCREEN_RESUMED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(remote.isFinishing());
        assertEquals(1, shadowOf(notificationManager).size());

        // The close extra finishes the activity at once and cancels the notification, leaving
        // none.
        Intent close = new Intent(app, RemoteActivity.class).putExtra(RemoteActivity.EXTRA_CLOSE, "close");
        assertTrue(Robolectric.buildActivity(RemoteActivity.class, close).setup().get().isFinishing());
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
