/*
 * Checked exception type that adds no fields or methods to Exception.
 */
package com.sec.android.sdial.exceptions;

public class NoConnectionException extends Exception {

}
