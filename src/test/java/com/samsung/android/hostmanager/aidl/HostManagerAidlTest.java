/*
 * Checks the listener stub by building an incoming call's parcel by hand: interface token, the
 * marker 1 for a non-null status, then the status fields, sent as transaction 1. The stub must
 * unpack the fields in order into onWearableStatus and write the status back into the reply.
 */
package com.samsung.android.hostmanager.aidl;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostManagerAidlTest {

    @Test
    public void listenerStubReadsStatusAndSendsItBack() throws Exception {
        final List<WearableStatusInfo> received = new ArrayList<>();
        IAPPHostManagerListener.Stub listener = new IAPPHostManagerListener.Stub() {
            @Override
            public void onWearableStatus(WearableStatusInfo info) {
                received.add(info);
            }

            @Override
            public void onDeviceConnected(String key) {
            }

            @Override
            public void onDeviceDisconnected(String key) {
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAPPHostManagerListener");
        data.writeInt(1);
        // Package name, then address, read back through getPackageName and getAddress.
        for (String s : new String[] {"com.gear", "AA:BB:CC:DD:EE:FF"}) {
            data.writeString(s);
        }
        // The connect status is the int between the two string groups. Of the five strings after
        // it, the first is the battery level and the third is the internal available size.
        data.writeInt(2);
        for (String s : new String[] {"64", "8000", "3000", "0", "0"}) {
            data.writeString(s);
        }

        listener.transact(1, data, reply, 0);

        WearableStatusInfo info = received.get(0);
        assertEquals("com.gear", info.getPackageName());
        assertEquals("AA:BB:CC:DD:EE:FF", info.getAddress());
        assertEquals(2, info.getConnectStatus());
        assertEquals("64", info.getBatteryLevel());
        assertEquals("3000", info.getInternalAvailableSize());
        // The reply starts with the no-exception header, then 1 marks a non-null status, whose
        // battery level reads back as "64".
        reply.readException();
        assertEquals(1, reply.readInt());
        assertEquals("64", ((WearableStatusInfo) WearableStatusInfo.CREATOR.createFromParcel(reply)).getBatteryLevel());
    }
}
