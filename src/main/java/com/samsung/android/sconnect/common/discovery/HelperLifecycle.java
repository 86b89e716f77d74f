/*
 * Setup and teardown calls for a discovery helper; ChromecastHelper ignores the initiate argument.
 */
package com.samsung.android.sconnect.common.discovery;

public interface HelperLifecycle {
    public void initiate(Object obj);

    public void disconnect();

}
