/*
 * Opens MediaSourceSelector with a request_code extra and checks which content sources its grid
 * offers and what picker intent each one starts. The sources offered depend on which packages the
 * shadow PackageManager holds, so each test installs one before opening. Clicking a grid item
 * starts an activity for result, and receiveResult feeds a chosen item back. tearDown terminates
 * the SconnectManager that open() creates.
 */
package com.samsung.android.sconnect.central.ui.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaSourceSelectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SconnectManager.peekInstance().terminate();
    }

    /**
     * Adds a package with default flags to the shadow PackageManager; its presence is all that
     * changes between tests.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Creates the SconnectManager before the activity; tearDown's peekInstance().terminate()
     * depends on this having run. setup() drives the activity through create, start and resume.
     */
    private MediaSourceSelector open(int requestCode) {
        SconnectManager.getInstance(app);
        Intent intent = new Intent(app, MediaSourceSelector.class).putExtra("request_code", requestCode);
        return Robolectric.buildActivity(MediaSourceSelector.class, intent).setup().get();
    }

    @Test
    public void sendPicksImagesFromTheGalleryAndReturnsTheirUris() {
        install("com.sec.android.gallery3d");
        MediaSourceSelector selector = open(1001);
        GridView sources = selector.findViewById(R.id.resolver_list);
        // With the gallery package installed and request code 1001, the grid shows two entries,
        // and item 0 is the image source.
        assertEquals(2, sources.getCount());

        shadowOf(sources).performItemClick(0);
        Intent picker = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.MULTIPLE_PICK", picker.getAction());
        assertEquals("image/*", picker.getType());
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // RESULT_OK with the picked URI is delivered back, and the selector passes that data
        // through as its own result and finishes.
        shadowOf(selector).receiveResult(picker, Activity.RESULT_OK, picked);

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(picked.getData(), shadowOf(selector).getResultIntent().getData());
    }

    @Test
    public void printOffersOnlyInstalledSourcesAndATapAboveTheSheetCloses() {
        install("com.sec.android.gallery3d");
        MediaSourceSelector selector = open(1003);
        GridView sources = selector.findViewById(R.id.resolver_list);
        assertEquals(app.getString(R.string.action_print), ((TextView) selector.findViewById(R.id.title)).getText());
        // Code 1003 titles the sheet with the print string and offers one source, against two for
        // code 1001 with the same package installed.
        assertEquals(1, sources.getCount());
        shadowOf(sources).performItemClick(0);
        // The print picker is capped at 10 items through pick-max-item.
        assertEquals(10, shadowOf(selector).getNextStartedActivityForResult().intent.getIntExtra("pick-max-item", 0));

        // A fresh selector for the outside-tap case, since the first one has already started a
        // picker.
        selector = open(1003);
        ResolverDrawerLayout drawer = selector.findViewById(R.id.contentPanel);
        long now = SystemClock.uptimeMillis();
        // A DOWN/UP pair at (10, 1), the top edge of the drawer layout, counts as a tap above the
        // sheet: the selector finishes and starts no picker.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1, 0));
        assertTrue(selector.isFinishing());
        assertNull(shadowOf(selector).getNextStartedActivityForResult());
    }

    @Test
    public void calendarPickerIsAskedForTheCalendars() {
        install("com.android.calendar");
        MediaSourceSelector selector = open(1001);
        GridView sources = selector.findViewById(R.id.resolver_list);

        // The calendar source is the last item, so the click uses count - 1 rather than a fixed
        // index.
        shadowOf(sources).performItemClick(sources.getCount() - 1);
        Intent picker = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.PICK", picker.getAction());
        assertEquals(CalendarContract.Calendars.CONTENT_URI, picker.getData());
        assertEquals("vnd.android.cursor.dir/vnd.samsung.calendar.*", picker.getType());
    }
}
