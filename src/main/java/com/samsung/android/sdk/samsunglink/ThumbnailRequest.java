package com.samsung.android.sdk.samsunglink;

/**
 * Represents an individual request for a thumbnail
 * @hide
 */
final class ThumbnailRequest
{
    /**
     * Key of the request, built from the original id and the group id.
     */
    final public String key;

    /**
     * Requested size of the thumbnail. It may be lowered by the query to the full
     * resolution of the image.
     */
    public int requestedWidth;
    public int requestedHeight;

    /**
     * Size of the thumbnail bitmap, populated by the query of thumbnail properties
     * or by decoding the bounds.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    /**
     * The full resolution reported by the provider; 0 means unknown and disables the size cap.
     */
    public int fullWidth;
    public int fullHeight;

    /**
     * Set when the request is cancelled.
     */
    volatile boolean cancelled;

    /**
     * Creates a request for the given original id, group id and requested width.
     */
    public ThumbnailRequest(long origId, long groupId, int requestedWidth) {
        this.cancelled = false;
        // Example: origId 42 and groupId 7 give "42_7". Requests sharing both ids share one
        // registry slot.
        key = Long.toString(origId) + "_" + Long.toString(groupId);
        this.bitmapWidth = 0;
        this.bitmapHeight = 0;
        this.fullWidth = 0;
        this.fullHeight = 0;
        this.requestedWidth = requestedWidth;
        // The requested height mirrors the requested width.
        this.requestedHeight = requestedWidth;
    }
}
