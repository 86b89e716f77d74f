/*
 * Declares one no-argument callback method, CommonListner, for implementers.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

public interface MydeviceCommonListner {
    public void CommonListner();
}
