/*
 * Column name strings for file rows; FileBrowserUris and FileBrowser2Uris implement this interface
 * so they can use the names unqualified.
 */
package com.samsung.android.sdk.samsunglink;

/**
 * Contains DocumentsContract compatible column names.
 */
public interface FileColumns
{
    String ID_COLUMN = "_id";
    String DISPLAY_NAME_COLUMN = "_display_name";
    String SIZE_COLUMN = "_size";
    String DOCUMENT_ID_COLUMN = "document_id";
    String MIME_TYPE_COLUMN = "mime_type";
    String LAST_MODIFIED_COLUMN = "last_modified";
    String HOME_SYNC_FLAGS_COLUMN = "home_sync_flags";
    String ICON_COLUMN = "icon";
    String LOCAL_DATA_COLUMN = "local_data";
    String ASP_MEDIA_ID_COLUMN = "asp_media_id";
}
