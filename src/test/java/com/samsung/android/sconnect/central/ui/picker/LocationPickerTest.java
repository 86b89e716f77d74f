/*
 * Exercises two map-based location pickers, SelectMapActivity and SelectBaiduMapActivity, through
 * Robolectric. The shadow LocationManager is steered to give or withhold a last known fix, and the
 * UI is driven by raw touches and the action bar's done button. A successful pick finishes the
 * activity with RESULT_OK and a map URL in the result data. The tests pin down that URL's exact
 * form, including its trailing newline. When no fix can be found, the activity must stay open and
 * show a toast.
 */
package com.samsung.android.sconnect.central.ui.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.samsung.android.sconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);

    /**
     * Sends one single-pointer event with equal down and event times. Callers pair DOWN and UP
     * themselves, and a long press needs the looper advanced in between.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The done button is looked up in the action bar's custom view, where the pickers place it.
     */
    private static void clickDone(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.menu_done).performClick();
    }

    @Test
    public void googlePickerReturnsTheLongPressedPointWhenItsMarkerIsTapped() {
        SelectMapActivity activity = Robolectric.setupActivity(SelectMapActivity.class);
        MapView map = activity.mMapView;
        // 40 px right of and 30 px above the map centre, so the chosen point differs from the
        // later tap. fromPixels gives the expected coordinate before any touch changes the map.
        float x = map.getWidth() / 2f + 40;
        float y = map.getHeight() / 2f - 30;
        GeoPoint chosen = map.getProjection().fromPixels((int) x, (int) y);

        touch(map, MotionEvent.ACTION_DOWN, x, y);
        // Holding the press for a simulated second lets long-press handling fire; the UP that
        // follows leaves the activity open, as the next assert checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(map, MotionEvent.ACTION_UP, x, y);
        assertFalse(activity.isFinishing());
        // This second tap is at another spot, 10 px above centre, and is what finishes the picker.
        // The returned point is still the one from the earlier long press.
        touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 10);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 10);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // E6 values are divided by 1e6, so a latitude of 37500000 would appear as 37.5 in the
        // query.
        assertEquals(Uri.parse("http://maps.google.com/maps?f=q&q=(" + chosen.getLatitudeE6() / 1e6 + ","
                + chosen.getLongitudeE6() / 1e6 + ")\n"), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void baiduPickerReturnsTheDevicesFix() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        // The network provider is enabled with a planted fix of 31.25, 121.5, so the picker needs
        // no touch: done returns that fix as location=lat,lng.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        SelectBaiduMapActivity activity = Robolectric.setupActivity(SelectBaiduMapActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        clickDone(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.parse("http://api.map.baidu.com/geocoder?location=31.25,121.5&output=html\n"),
                shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void withoutLocationServiceThePickerStaysOpenAndSaysSo() {
        // Both providers off means no fix can be found; the toast appears once on opening and
        // again on done.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        String unable = app.getString(R.string.unable_to_find_location);

        SelectMapActivity activity = Robolectric.setupActivity(SelectMapActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unable, ShadowToast.getTextOfLatestToast());
        // Cleared so the next assert proves a new toast from the done click, not the one left from
        // startup.
        ShadowToast.reset();
        clickDone(activity);

        assertEquals(unable, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void googlePickerCurrentLocationButtonFindsTheDevicesFix() throws Exception {
        // Providers start off so the startup lookup fails. The fix is planted only afterwards, so
        // only the current-location button can pick it up.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SelectMapActivity activity = Robolectric.setupActivity(SelectMapActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        activity.findViewById(R.id.current_location).performClick();
        ((Thread) ReflectionHelpers.getField(activity, "mCurrentLocThread")).join();
        clickDone(activity);
        // Work posted back to the main thread is drained in a loop that stops once the activity
        // finishes or five seconds of wall-clock time pass.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Uri.parse("http://maps.google.com/maps?f=q&q=(37.5,127.25)\n"),
                shadowOf(activity).getResultIntent().getData());
    }
}
