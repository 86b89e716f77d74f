package com.samsung.android.sdk.samsunglink;

/** @hide */
public interface BucketColumns extends MediaColumns {

    /**
     * Bucket display name column.
     */
    public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";

    /**
     * Whether the bucket is personal.
     */
    public static final String IS_PERSONAL = "is_personal";
}
