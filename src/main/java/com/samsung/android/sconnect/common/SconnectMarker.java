/*
 * Declares no methods; implementing it only tags a type with this interface.
 */
package com.samsung.android.sconnect.common;

public interface SconnectMarker {

}
