/*
 * Tests one object and returns true when the implementation accepts it.
 */
package com.samsung.android.sconnect.common;

public interface ObjectFilter {

    boolean accepts(Object obj);
}
