/*
 * Follows the periph service from start to stop. System broadcasts start it, onStartCommand brings
 * up SconnectManager, the user going to the background tears the manager down and coming back
 * rebuilds it, and STOP_SERVICE followed by destroy removes it. The static singleton is reset
 * before each test so peekInstance shows only what this test created.
 */
package com.samsung.android.sconnect.periph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.sconnect.SconnectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeriphTest {

    private static Intent nextStart(Application app, Intent broadcast) {
        // Clearing earlier starts ensures the intent returned belongs to this broadcast alone;
        // null means it started nothing.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        return started.isEmpty() ? null : started.get(0);
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SconnectManager.class, "instance", null);
    }

    @Test
    public void systemEventsStartTheServiceWhichRunsSconnectManagerForTheOwner() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = nextStart(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("com.samsung.android.sconnect.periph.START_SERVICE", start.getAction());
        assertEquals("com.samsung.android.sconnect", start.getPackage());
        // The boot start asks for the foreground through the PROCESS_FORCE_FG extra.
        assertTrue(start.getBooleanExtra("PROCESS_FORCE_FG", false));
        assertNotNull(nextStart(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
        shadowOf(app).clearStartedServices();
        // The package-replaced path is driven by calling onReceive directly, and must produce the
        // same START_SERVICE action.
        new PeriphStartReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.samsung.android.sconnect")));
        assertEquals(start.getAction(), shadowOf(app).getAllStartedServices().get(0).getAction());

        ServiceController<PeriphService> controller = Robolectric.buildService(PeriphService.class, start).create();
        PeriphService service = controller.get();
        // The start action returns START_STICKY so the system restarts the service, and it must
        // create the singleton read next.
        assertEquals(Service.START_STICKY, service.onStartCommand(start, 0, 1));
        SconnectManager manager = SconnectManager.peekInstance();
        // Bit 0 of the service state is set once the manager is running for this start.
        assertEquals(1, manager.getServiceState() & 1);
        assertEquals(Service.START_NOT_STICKY,
                service.onStartCommand(new Intent("com.samsung.android.sconnect.periph.LOWER_SERVICE"), 0, 2));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_BACKGROUND));
        shadowOf(Looper.getMainLooper()).idle();
        // Moving the user to the background drops the singleton entirely.
        assertNull(SconnectManager.peekInstance());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_FOREGROUND));
        // The manager is rebuilt only after a delay, so four seconds of main-looper time are run
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(SconnectManager.peekInstance());

        service.onStartCommand(new Intent("com.samsung.android.sconnect.periph.STOP_SERVICE"), 0, 3);
        // STOP_SERVICE makes the service call stopSelf; the manager is only cleared once onDestroy
        // runs.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertNull(SconnectManager.peekInstance());
    }
}
