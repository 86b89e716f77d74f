// Stand-in for the app store's update-check server: answers the version code a run gives it for a package
// (system property samsungapps.versionCode.<package>); none given answers 0, no newer version.
package com.samsung.android.samsungapps;

public final class StubApi {

    public static int getVersionCode(String packageName) {
        return Integer.getInteger("samsungapps.versionCode." + packageName, 0);
    }
}
