/*
 * Stands in for the beacon manager's bound service in Robolectric tests. bind registers a new
 * instance so that binding to that component name returns this stub, and tests then inspect the
 * calls list. startScan records "remove " plus the TV name and setTvFilter records "add" with the
 * name, hash and IP; the other calls do nothing. getRegisteredTvList returns the TVs passed to
 * bind, in order.
 */
package com.samsung.android.library.beaconmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FakeBeaconService extends IBleProxyService.Stub {
    public final List<String> calls = new ArrayList<>();
    private final List<Tv> tvs;

    private FakeBeaconService(Tv... tvs) {
        this.tvs = Arrays.asList(tvs);
    }

    public static FakeBeaconService bind(Tv... tvs) {
        FakeBeaconService service = new FakeBeaconService(tvs);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.samsung.android.beaconmanager", "com.samsung.android.beaconmanager.BeaconService"),
                service);
        return service;
    }

    /**
     * Fills every field of a new Tv from its arguments, with status and services stored as passed.
     */
    public static Tv tv(String name, String btMac, String bleMac, String p2pMac, String wifiMac, String ethMac,
            int status, int services) {
        Tv tv = new Tv();
        tv.modelName = name;
        tv.btMac = btMac;
        tv.bleMac = bleMac;
        tv.p2pMac = p2pMac;
        tv.wifiMac = wifiMac;
        tv.ethMac = ethMac;
        tv.status = status;
        tv.supportedService = services;
        return tv;
    }

    public void registerTvCallback(IBleProxyTvCallback callback, int filterType, List filterList) { }
    public void setPackageName(String packageName) { }
    public void unregisterTvCallback() { }
    public void startScan(String tvName, int mode) { calls.add("remove " + tvName); }
    public void setMacFilter(String tvName, String name) { }
    public void setTvFilter(String tvName, String hashAdData, String ip, boolean weak) {
        calls.add("add " + tvName + " " + hashAdData + " " + ip);
    }
    public List getRegisteredTvList() { return tvs; }
}
