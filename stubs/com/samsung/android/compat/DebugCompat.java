// Stand-in for the maker's Debug.isProductShip(): 1 on a user (ship) build, 0 otherwise.
package com.samsung.android.compat;

import android.os.Build;

public final class DebugCompat {

    public static int isProductShip() {
        return "user".equals(Build.TYPE) ? 1 : 0;
    }
}
