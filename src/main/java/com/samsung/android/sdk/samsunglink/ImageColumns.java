/*
 * Joins the platform image columns with the geo and media names.
 */
package com.samsung.android.sdk.samsunglink;

/**
 * Columns for image files.
 */
public interface ImageColumns extends android.provider.MediaStore.Images.ImageColumns,
    GeoColumns, MediaColumns
{
    String GROUP_ID = "group_id";
}
