/*
 * Checks the discovery path from CastServiceProvider to a DeviceFinderListener over Messenger IPC,
 * with a main-looper Handler acting as the bound service. The fake service answers a MSG_DISCOVERY
 * message whose function is refresh. It replies through msg.replyTo with an onRouteAdded message
 * carrying a device id and name. The test expects initialize to bind and call onServiceConnected,
 * and startDiscovery to send that refresh, so exactly one DeviceInfo reaches onDeviceAdded and the
 * finder's device list.
 */
package com.sec.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceFinderImplTest {

    @Test
    public void routeReportedByCastServiceReachesListener() {
        Application app = RuntimeEnvironment.getApplication();
        Handler castService = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Answers only refresh requests and ignores any other message, so a wrong request
                // shows up as no device added.
                if (msg.what == CastServiceProvider.MSG_DISCOVERY && "refresh".equals(msg.getData().getString("function"))) {
                    Message reply = Message.obtain(null, CastServiceProvider.MSG_DISCOVERY);
                    reply.getData().putString("function", "onRouteAdded");
                    reply.getData().putString("device_id", "route-1");
                    reply.getData().putString("device_name", "Living room");
                    try {
                        // The reply travels back only through replyTo, so nothing arrives unless
                        // the finder's request carries its own Messenger.
                        msg.replyTo.send(reply);
                    } catch (RemoteException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        // Makes Robolectric's bindService hand back this Handler's binder for that component, so
        // the provider talks to it in process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.sec.android.chromecastservice", "com.sec.android.chromecastservice.ServiceManager"),
                new Messenger(castService).getBinder());
        final List<DeviceInfo> added = new ArrayList<>();
        // A one-element array lets the anonymous listener pass the finder out, since captured
        // locals must be effectively final.
        final DeviceFinder[] finder = new DeviceFinder[1];
        CastServiceProvider.initialize(app, new ServiceListener() {
            @Override
            public void onServiceConnected(DeviceFinder deviceFinder) {
                finder[0] = deviceFinder;
                deviceFinder.setListener(new DeviceFinderListener() {
                    @Override
                    public void onDeviceAdded(DeviceInfo deviceInfo) {
                        added.add(deviceInfo);
                    }

                    @Override
                    public void onDeviceRemoved(DeviceInfo deviceInfo) {
                    }
                });
                deviceFinder.startDiscovery();
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        // The bind callback, the refresh message and the reply are all posted to the main looper,
        // so one idle runs the whole exchange.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(finder[0]);
        assertEquals(1, added.size());
        assertEquals("route-1", added.get(0).getDeviceId());
        assertEquals("Living room", added.get(0).getDeviceName());
        assertEquals(added, finder[0].getDevices());
    }
}
