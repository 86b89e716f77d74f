package com.samsung.android.sdk.samsunglink;

/**
 * Defines status codes used to indicate the status of some asynchronous action.
 */
public interface StatusCodes
{
    /** The item was just added and actions regarding it have not started */
    int STATE_PENDING = 0;

    /** Actions are occurring regarding the content */
    int STATE_ACTIVE = 1;

    /** All actions completed normally */
    int STATE_DONE = 2;
}
