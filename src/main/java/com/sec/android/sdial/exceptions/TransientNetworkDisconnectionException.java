/*
 * Checked exception type with an empty body, so it carries only its type.
 */
package com.sec.android.sdial.exceptions;

public class TransientNetworkDisconnectionException extends Exception {

}
