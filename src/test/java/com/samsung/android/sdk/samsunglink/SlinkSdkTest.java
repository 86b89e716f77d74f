package com.samsung.android.sdk.samsunglink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.samsung.android.sdk.samsunglink.provider.SLinkMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SlinkSdkTest {

    @Before
    public void forgetEarlierContexts() {
        ReflectionHelpers.setStaticField(SlinkSignInUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(SlinkIntentHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceInfoManager.class, "instance", null);
    }

    private static long addDevice(Application app, String alias, String model, String transport, String physical,
            String network, String info) {
        ContentValues values = new ContentValues();
        values.put(DeviceColumns.ALIAS_NAME, alias);
        values.put(DeviceColumns.MODEL_NAME, model);
        values.put(DeviceColumns.TRANSPORT_TYPE, transport);
        values.put(DeviceColumns.PHYSICAL_TYPE, physical);
        values.put(DeviceColumns.NETWORK_MODE, network);
        values.put("info", info);
        return Long.parseLong(app.getContentResolver().insert(DeviceContract.CONTENT_URI, values).getLastPathSegment());
    }

    @Test
    public void discoveryReadsSignInStateAndDevicesFromPlatform() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SLinkMedia.class, SlinkMediaContract.AUTHORITY);
        PackageInfo platform = new PackageInfo();
        platform.packageName = SlinkConstants.packageName;
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = SlinkConstants.packageName;
        shadowOf(app.getPackageManager()).installPackage(platform);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.osp.app.signin"));
        SlinkSignInUtils signIn = SlinkSignInUtils.getInstance(app);
        NetworkManager network = NetworkManager.getInstance(app);

        assertTrue(signIn.isPlatformEnabled());
        assertTrue(signIn.hasSamsungAccount());
        assertFalse(signIn.isSignedIn());
        app.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.NAME", null, null);
        assertTrue(signIn.isSignedIn());
        assertTrue(network.isInitialized());

        long watch = addDevice(app, "", "Gear", "SLINK", "WEARABLE_DEVICE", "BLUETOOTH", "{\"phone\":{}}");
        WakeLock wakeLock = network.createWakeLock("SlinkHelper");
        wakeLock.acquire();
        assertTrue(wakeLock.isHeld());
        network.requestRefresh2();
        assertEquals("{\"phone\":{}}", DeviceInfoManager.getInstance(app).getDeviceInfo((int) watch, "info"));
        assertNull(DeviceInfoManager.getInstance(app).getDeviceInfo(99, "info"));
        wakeLock.release();
        assertFalse(wakeLock.isHeld());
    }
}
