package com.samsung.android.sdk.samsunglink;

/**
 * Columns for metadata pertaining to documents.
 */
public interface DocumentColumns {

    /**
     * The document id.
     */
    public static final String DOCUMENT_ID = "document_id";

    /**
     * The display name.
     */
    public static final String DISPLAY_NAME = "_display_name";

    /**
     * The HomeSync flags.
     */
    public static final String HOME_SYNC_FLAGS = "home_sync_flags";

    /**
     * The path of the document file.
     */
    public static final String PATH = "path";

    /**
     * The icon.
     */
    public static final String ICON = "icon";

    /**
     * constant to get file_count
     */
    public static final String FILE_COUNT = "file_count";

    /**
     * The HomeSync flags column.
     */
    static final String HOME_SYNC_FLAGS_COLUMN = "home_sync_flags";

    /**
     * Constant to pack and unpack parent directory information
     */
    static final String PARENT_DISPLAY_NAME = "parent_display_name";

    /**
     * Pairs with PARENT_DISPLAY_NAME to pack and unpack parent directory information.
     */
    static final String PARENT_ICON = "parent_icon";

    /**
     * Public, unlike the other parent keys, which are package-private.
     */
    public static final String PARENT_ID = "parent_id";
}
