/*
 * Start and stop pair; ChromecastHelper implements it and ignores startCentral's argument.
 */
package com.samsung.android.sconnect.common.net;

public interface ICentralHelper {
    public void startCentral(Object object);

    public void stopCentral();
}
