/*
 * An empty final class with no fields, methods or behaviour.
 */
package com.samsung.android.sconnect.common.util;

public final class ReservedHolder
{
}
