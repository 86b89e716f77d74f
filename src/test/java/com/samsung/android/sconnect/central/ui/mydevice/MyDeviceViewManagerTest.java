/*
 * Drives MyDeviceViewManager's detail panel inside a Robolectric-built SconnectDisplay whose
 * content view is the main layout, then checks the panel's views. Each test wraps a hand-built
 * SconnectDevice in a DeviceItem and calls showDetailView. It then pushes new state in from
 * outside, through broadcasts on the application, a fake content provider, updateMirroring or
 * refreshDetail. Where a broadcast is involved, the main looper is idled so the receiver the panel
 * registered runs before the asserts. setUp resets two FeatureUtil caches, and tearDown clears the
 * SconnectManager singleton, so no test sees state an earlier one built.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.ConsumerIrManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.library.beaconmanager.FakeBeaconService;
import com.samsung.android.library.beaconmanager.Tv;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.ActionFormatter;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.central.ui.SconnectDisplay;
import com.samsung.android.sconnect.central.ui.remotecontrol.RemoteActivity;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.device.info.MyBluetoothDevice;
import com.samsung.android.sconnect.common.device.info.TvDeviceInfo;
import com.samsung.android.sconnect.common.util.FeatureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceViewManagerTest {
    private Application app;
    private SconnectDisplay display;
    /**
     * Created fresh in setUp around the display, so detail state from one test never reaches the
     * next.
     */
    private MyDeviceViewManager manager;

    /**
     * Shadow used only by the test that names it in Config. The constructor becomes a no-op, and
     * hasIrEmitter always reports an emitter, so code that asks ConsumerIrManager sees IR
     * hardware.
     */
    @Implements(ConsumerIrManager.class)
    public static class ShadowIrEmitter {
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected boolean hasIrEmitter() {
            return true;
        }
    }

    /**
     * Content provider that answers every query with a one-row cursor of four columns, filled from
     * the static row. Changing row between calls changes what the next query returns. The row must
     * hold exactly four values to match the column list passed to MatrixCursor, or addRow throws.
     */
    public static class BriefingProvider extends ContentProvider {
        /**
         * Static, so the test can swap the row without a handle to the provider instance
         * Robolectric created.
         */
        static Object[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "active", "alarmtime", "repeatType"});
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both static caches are forced back to -1 before every test, so whatever an earlier test
        // left there does not carry into this one's package and feature setup.
        ReflectionHelpers.setStaticField(FeatureUtil.class, "withTvCache", -1);
        ReflectionHelpers.setStaticField(FeatureUtil.class, "irEmitterCache", -1);
        ActivityController<SconnectDisplay> controller = Robolectric.buildActivity(SconnectDisplay.class);
        display = controller.get();
        // The layout is set before controller.visible(), so the detail views looked up by id exist
        // and are attached to a shown window when clicks and visibility are checked.
        display.setContentView(R.layout.main);
        controller.visible();
        manager = new MyDeviceViewManager(display, null);
    }

    @After
    public void tearDown() {
        // getInstance builds the singleton with this run's application; nulling the static field
        // makes the next test create a new one rather than reuse this one's receivers and state.
        ReflectionHelpers.setStaticField(SconnectManager.class, "instance", null);
    }

    @Test
    public void levelHeadsetDetailShowsBatteryFromLevelBroadcastAndCloses() {
        // The package is installed before startCentral runs, so anything startCentral checks at
        // start-up already sees it; the later battery broadcast uses this package's action prefix.
        install("com.sec.samsungsoundphone", 0);
        SconnectManager.getInstance(app).getCentralManager().startCentral(null);
        SconnectDevice headset = new SconnectDevice(app);
        // 1028 is passed through unchanged as the Bluetooth info's class value; the name given
        // here is what the title view is expected to show.
        headset.setBtInfo(new MyBluetoothDevice("Samsung Level U", null, "11:22:33:44:55:66", 1028, true));

        manager.showDetailView(new DeviceItem(headset, new ActionFormatter(display, 0, 0L), false));
        View detail = display.findViewById(R.id.my_device_detail_layout);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("Samsung Level U", text(detail, R.id.my_device_activity_name));
        assertNotNull(detail.findViewById(R.id.my_device_detail_info_progress_text));

        // A value of 4 with charging 0 is expected to render as "60", so the panel maps the
        // broadcast value to a displayed number rather than showing it raw.
        app.sendBroadcast(new Intent("com.sec.samsungsoundphone.ACTION_SEND_LEVEL_BATTERY")
                .putExtra("value", 4).putExtra("charging", 0));
        // Idling runs the receiver the detail view registered; before this the battery text still
        // holds its earlier content.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60", text(detail, R.id.detail_battery_text));

        // hideDetailView both clears the manager's detail state and sets the panel to GONE, as the
        // two asserts that follow check.
        manager.hideDetailView();
        assertFalse(manager.hasDetailView());
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    @Config(shadows = ShadowIrEmitter.class)
    public void tvDetailShowsBriefingStatusStopsItAndOpensRemote() {
        // Installed with FLAG_SYSTEM, as in each TV test here, before the detail is shown.
        install("com.samsung.android.app.withtv", ApplicationInfo.FLAG_SYSTEM);
        // The Config shadow answers hasIrEmitter, and the system feature is set too, so both kinds
        // of check see IR hardware; the remote button is asserted visible further down.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        SconnectManager.getInstance(app);
        SconnectDevice tv = new SconnectDevice(app);
        // The device carries only network info built from registeredTv, with the Wi-Fi MAC in
        // upper case.
        tv.setNetworkInfo(new TvDeviceInfo(registeredTv("[TV] Living room", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23")));

        manager.showDetailView(new DeviceItem(tv, new ActionFormatter(display, 0, 0L), false));
        View detail = display.findViewById(R.id.my_device_detail_layout);
        View endBriefing = detail.findViewById(R.id.briefing_end_brefing_layout);
        assertEquals("[TV] Living room", text(detail, R.id.my_device_activity_name));
        assertEquals(View.GONE, endBriefing.getVisibility());

        // The status broadcast gives the Wi-Fi MAC in lower case while the device stores it in
        // upper case, so the receiver must match without regard to case. A STATUS of true is what
        // makes the end-briefing row appear.
        app.sendBroadcast(new Intent("com.samsung.android.app.briefontv.STATUS")
                .putExtra("WIFI_MAC", "aa:bb:cc:00:11:22").putExtra("STATUS", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, endBriefing.getVisibility());

        // Clicking the row sends a STOP broadcast. The newest recorded broadcast is read and
        // expected to carry both MACs in the stored upper-case form, the ETH_MAC value coming from
        // the ethMac argument.
        endBriefing.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent stop = sent.get(sent.size() - 1);
        assertEquals("com.samsung.android.app.briefontv.STOP", stop.getAction());
        assertEquals("AA:BB:CC:00:11:22", stop.getStringExtra("WIFI_MAC"));
        assertEquals("AA:BB:CC:00:11:23", stop.getStringExtra("ETH_MAC"));

        View remote = detail.findViewById(R.id.remote_control_show_btn);
        assertEquals(View.VISIBLE, remote.getVisibility());
        // The click starts RemoteActivity from the display, and the activity shadow records the
        // intent for the assert.
        remote.performClick();
        assertEquals(RemoteActivity.class.getName(),
                shadowOf(display).getNextStartedActivity().getComponent().getClassName());

        // With the detail hidden, no receiver is left for the STATUS action, so hideDetailView
        // undoes the registration showDetailView made.
        manager.hideDetailView();
        assertTrue(shadowOf(app).getReceiversForIntent(
                new Intent("com.samsung.android.app.briefontv.STATUS")).isEmpty());
    }

    @Test
    public void tvDetailReloadsBriefingAlarmWhenTheScreenRegainsFocus() {
        install("com.samsung.android.app.withtv", ApplicationInfo.FLAG_SYSTEM);
        // Registers the fake provider under the authority the detail view queries; it is in place
        // before showDetailView reads the alarm state.
        Robolectric.buildContentProvider(BriefingProvider.class)
                .create("com.samsung.android.app.briefontv.contentprovider.data");
        // The _id column holds the TV's Wi-Fi MAC, and active is 0, which the panel shows as
        // "Off".
        BriefingProvider.row = new Object[] {"AA:BB:CC:00:11:22", 0, 730, 0};
        SconnectManager.getInstance(app);
        SconnectDevice tv = new SconnectDevice(app);
        tv.setNetworkInfo(new TvDeviceInfo(registeredTv("[TV] Living room", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23")));
        manager.showDetailView(new DeviceItem(tv, new ActionFormatter(display, 0, 0L), false));
        View detail = display.findViewById(R.id.my_device_detail_layout);
        assertEquals("Off", text(detail, R.id.alarm_text));

        // Only active changes, to 1. updateMirroring queries the provider again, so the text
        // becomes "On" and the switch is checked without reopening the detail.
        BriefingProvider.row = new Object[] {"AA:BB:CC:00:11:22", 1, 730, 0};
        manager.updateMirroring();
        assertEquals("On", text(detail, R.id.alarm_text));
        assertTrue(((CompoundButton) detail.findViewById(R.id.brefing_on_off)).isChecked());
    }

    @Test
    public void refreshDetailShowsTheUpdatedItem() {
        SconnectManager.getInstance(app);
        // One formatter serves both items, so the refreshed item differs from the first only in
        // its device.
        ActionFormatter formatter = new ActionFormatter(display, 0, 0L);
        SconnectDevice tv = new SconnectDevice(app);
        tv.setNetworkInfo(new TvDeviceInfo(registeredTv("[TV] Living room", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23")));
        manager.showDetailView(new DeviceItem(tv, formatter, false));

        SconnectDevice renamed = new SconnectDevice(app);
        // Same MACs as the shown TV but a new name, so the title is the only visible change.
        renamed.setNetworkInfo(new TvDeviceInfo(registeredTv("[TV] Bedroom", "AA:BB:CC:00:11:22", "AA:BB:CC:00:11:23")));
        DeviceItem updated = new DeviceItem(renamed, formatter, false);
        // refreshDetail swaps the shown item in place: the title updates, and assertSame shows the
        // widget now holds this exact DeviceItem object.
        manager.refreshDetail(updated);
        assertEquals("[TV] Bedroom", text(display.findViewById(R.id.my_device_detail_layout), R.id.my_device_activity_name));
        assertSame(updated, manager.widget.getDevice());
    }

    /**
     * Registers a bare package with the shadow PackageManager. flags become ApplicationInfo.flags,
     * so FLAG_SYSTEM marks it a system app and 0 marks a plain one.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Every value built here shares the same three fixed addresses and two trailing zeros; only
     * the name, wifiMac and ethMac vary per call.
     */
    private static Tv registeredTv(String name, String wifiMac, String ethMac) {
        return FakeBeaconService.tv(name, "AA:BB:CC:00:11:20", "AA:BB:CC:00:11:21", "AA:BB:CC:00:11:24",
                wifiMac, ethMac, 0, 0);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
