/*
 * Wraps a task so that a priority queue runs higher priorities first and equal priorities in
 * creation order.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import java.util.concurrent.atomic.AtomicLong;

final class PriorityRunnable implements Comparable, Runnable
{
	private final Runnable runnable;
	/**
	 * Shared by all instances, so sequence numbers keep rising across every wrapped task.
	 */
	private static final AtomicLong sequence = new AtomicLong(0L);
	private final int priority;
	private final long sequenceNumber;

	public PriorityRunnable(Runnable runnable, int priority)
	{
		this.runnable = runnable;
		this.priority = priority;
		this.sequenceNumber = sequence.getAndIncrement();
	}

	// Higher priority sorts first; equal priorities keep submission order.
	private int compare(PriorityRunnable another)
	{
		// Example: priority 5 sorts before priority 3, and two tasks at priority 3 with sequence
		// numbers 7 and 9 run 7 first.
		if (this.priority > another.priority)
			return -1;
		if (this.priority < another.priority)
			return 1;
		if (this.sequenceNumber < another.sequenceNumber)
			return -1;
		else
			return this.sequenceNumber > another.sequenceNumber ? 1 : 0;
	}

	/**
	 * The argument is cast, so comparing against any other type throws ClassCastException.
	 */
	public final int compareTo(Object another)
	{
		return this.compare((PriorityRunnable)another);
	}

	public final void run()
	{
		this.runnable.run();
	}
}
