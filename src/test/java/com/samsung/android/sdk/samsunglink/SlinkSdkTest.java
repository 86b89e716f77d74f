package com.samsung.android.sdk.samsunglink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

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
        ReflectionHelpers.setStaticField(SlinkFileTransferUtils.class, "instance", null);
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
        addDevice(app, "Me", "Phone", "LOCAL", "DEVICE_PHONE", "WIFI", null);
        addDevice(app, "Living room", "TV", "SLINK", "TV", "WIFI", null);
        WakeLock wakeLock = network.createWakeLock("SlinkHelper");
        wakeLock.acquire();
        assertTrue(wakeLock.isHeld());
        network.requestRefresh2();
        try (Cursor cursor = app.getContentResolver().query(DeviceContract.CONTENT_URI, null,
                "transport_type == ? AND (transport_type != ? AND physical_type != ?)",
                new String[] {DeviceTransportType.SLINK.name(), DeviceTransportType.LOCAL.name(), DevicePhysicalType.TV.name()},
                "device_priority")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Gear", DeviceContract.getDeviceName(cursor));
            assertEquals(NetworkMode.BLUETOOTH, NetworkMode.fromCursor(cursor));
            assertEquals(DevicePhysicalType.WEARABLE_DEVICE, DevicePhysicalType.fromCursor(cursor));
        }
        assertEquals("{\"phone\":{}}", DeviceInfoManager.getInstance(app).getDeviceInfo((int) watch, "info"));
        assertNull(DeviceInfoManager.getInstance(app).getDeviceInfo(99, "info"));
        wakeLock.release();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void uploadHandsLocalFilesToPlatformTransferService() {
        Application app = RuntimeEnvironment.getApplication();
        String[] paths = {"/sdcard/DCIM/a.jpg", "/sdcard/b.txt"};

        SlinkFileTransferUtils.getInstance(app).uploadMediaStoreFiles(SlinkMediaSet.fromLocalFilePaths(paths), 7L,
                new SlinkFileTransferUtils.TransferOptions());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.filetransfer.FileTransferStarterService"),
                started.getComponent());
        assertEquals(SlinkFileTransferUtils.UPLOAD_ACTION, started.getAction());
        assertEquals(7L, started.getLongExtra(SlinkFileTransferUtils.DEVICE_ID_EXTRA, -1));
        assertArrayEquals(paths, started.getStringArrayExtra("com.samsung.android.sdk.samsunglink.MediaSet.localFilePaths"));
        assertTrue(started.<SlinkFileTransferUtils.TransferOptions>getParcelableExtra(
                SlinkFileTransferUtils.TRANSFER_OPTIONS_EXTRA).autoStart);
    }
}
