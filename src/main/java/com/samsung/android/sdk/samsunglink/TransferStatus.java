package com.samsung.android.sdk.samsunglink;

/**
 * TransferSession parses these by name from the JSON "status" field, so renaming a constant breaks
 * parsing of that value.
 */
public enum TransferStatus
{
	/**
	 * Indicates that the transfer has not started yet.
	 */
	PENDING,

	/**
	 * Indicates that the transfer is currently in progress.
	 */
	IN_PROGRESS,

	/**
	 * Indicates that the transfer has completed successfully.
	 */
	COMPLETE,

	/**
	 * Indicates that something went wrong during this transfer.
	 */
	ERROR,

	/**
	 * Indicates that the transfer has been cancelled.
	 */
	CANCELLED;
}
