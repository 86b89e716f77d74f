package com.samsung.android.sdk.samsunglink;

/**
 * DISPLAY_NAME and SIZE use the same names as Android's OpenableColumns.
 */
public interface MediaFileColumns extends SlinkBaseColumns {

    /**
     * The display name of the file
     * <P>Type: TEXT</P>
     */
    public static final String DISPLAY_NAME = "_display_name";
    
    /**
     * The size of the file in bytes
     * <P>Type: INTEGER (long)</P>
     */
    public static final String SIZE = "_size";
    
    /**
     * The time the file was taken
     * <P>Type: INTEGER (long)</P>
     */
    public static final String DATE_TAKEN = "datetaken";
}
