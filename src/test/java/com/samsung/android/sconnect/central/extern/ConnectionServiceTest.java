/*
 * Tests the connector that binds to ConnectionService. The first test wires the service's own
 * binder into Robolectric's bind, so connector calls and callbacks cross real parcels, then checks
 * the order of events and which service calls were logged as disabled. The second test checks that
 * connector calls made before any connection return without effect.
 */
package com.samsung.android.sconnect.central.extern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.sconnect.extern.QuickConnectConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

    @Test
    public void connectorBindsTheServiceWhoseCallsAreDisabledAndRelaysCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.sconnect.central_START_SERVICE")
                .setPackage("com.samsung.android.sconnect");
        ComponentName name = new ComponentName(app, ConnectionService.class);
        // The action plus package must resolve to ConnectionService. The binder from its onBind is
        // what any bindService with this intent receives.
        assertEquals(name, app.getPackageManager().resolveService(bind, 0).getComponentInfo().getComponentName());
        IBinder binder = Robolectric.buildService(ConnectionService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);

        final List<String> events = new ArrayList<>();
        QuickConnectConnector connector = new QuickConnectConnector(app, new QuickConnectConnector.IServiceStatusListener() {
            public void onConnected() { events.add("connected"); }
            public void onDisconnected() { events.add("disconnected"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Building the connector starts the service with the bind action, and idling delivers the
        // connection, which produces "connected".
        assertEquals(bind.getAction(), shadowOf(app).getNextStartedService().getAction());

        connector.startDiscovery(new QuickConnectConnector.IDeviceStatusListener() {
            public void onDeviceAdded(String n, String id, String t, int net, int p, String a) { events.add("added " + n + " " + id + " " + net + " " + p); }
            public void onDeviceRemoved(String n, String id, String a) { events.add("removed " + n + " " + id); }
            public void onDeviceChanged(String n, String id, String t, int net, int p, String a) { events.add("changed " + n); }
            public void onDiscoveryStarted() { events.add("started"); }
            public void onDiscoveryFinished() { events.add("finished"); }
        });
        new SconnectServiceProxy(binder).sendFile("1000", "image/*", new String[] {"content://a"});

        // The connector's private callback is read by reflection and wrapped in CallbackProxy, so
        // each call below goes through a parcel transaction into the connector's listener.
        Field callback = QuickConnectConnector.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ISconnectCallback remote = new CallbackProxy(((ISconnectCallback) callback.get(connector)).asBinder());
        remote.onDiscoveryStarted();
        remote.onDeviceAdded("Tab", "1000", "010", 8, 2, "Kim");
        remote.onDeviceChanged("Tab2", "1000", "010", 8, 2, "Kim");
        remote.onDeviceRemoved("Tab2", "1000", "010");
        remote.onDiscoveryFinished();
        // After finishConnector the listener receives nothing more, so the trailing
        // onDiscoveryStarted adds no second "started".
        connector.finishConnector();
        remote.onDiscoveryStarted();

        assertEquals("[connected, started, added Tab 1000 8 2, changed Tab2, removed Tab2 1000, finished]",
                events.toString());
        StringBuilder disabled = new StringBuilder();
        // Disabled calls log a message ending in DISABLED_API. The text after the first dot, up to
        // " - ", names the call. Four are expected, in log order: registerCallback,
        // refreshDiscovery, sendFile and stopDiscovery.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.endsWith("DISABLED_API")) {
                disabled.append(item.msg, item.msg.indexOf('.') + 1, item.msg.indexOf(" - ")).append(',');
            }
        }
        assertEquals("ISconnectService.registerCallback,ISconnectService.refreshDiscovery,"
                + "ISconnectService.sendFile,ISconnectService.stopDiscovery,", disabled.toString());
    }

    @Test
    public void connectorCallsMadeBeforeTheServiceConnectsAreSkipped() {
        // The looper is never idled here, so the connection never arrives. Each call must return
        // without throwing, including the one with a null listener, and sendFiles must report
        // false.
        QuickConnectConnector connector = new QuickConnectConnector(RuntimeEnvironment.getApplication());
        connector.startDiscovery(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello"));
        connector.startDiscovery((QuickConnectConnector.IDeviceStatusListener) null);
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.parse("content://a"));
        assertFalse(connector.sendFiles("1000", files));
        connector.finishConnector();
    }
}
