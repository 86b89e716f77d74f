// Stand-in for the maker's bezel event of the Slook bezel SDK.
package com.samsung.android.bezelinteraction;

public class BezelEvent {
    public int type;
}
