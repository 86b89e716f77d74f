/*
 * Callback that receives the id of a device judged to be in sync; InsyncHelper passes the MAC
 * string.
 */
package com.samsung.android.sconnect.common.discovery;

interface InsyncListener {
    void onInsync(String id);

}
