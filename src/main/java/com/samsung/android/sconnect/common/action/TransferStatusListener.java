/*
 * Reports a transfer's status as one of the four string constants. FileShareCallback sends
 * COMPLETED or FAILED only when the transfer id is absent from its list after the update, and
 * sends PROGRESS otherwise.
 */
package com.samsung.android.sconnect.common.action;

public abstract interface TransferStatusListener
{
  public static final String STATUS_COMPLETED = "STATUS_COMPLETED";
  public static final String STATUS_FAILED = "STATUS_FAILED";
  public static final String STATUS_PROGRESS = "STATUS_PROGRESS";
  public static final String STATUS_STARTED = "STATUS_STARTED";
  
  public abstract void onStatusChanged(String transferName, String transferId, String status);
}
