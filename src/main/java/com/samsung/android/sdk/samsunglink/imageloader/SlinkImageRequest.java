package com.samsung.android.sdk.samsunglink.imageloader;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one image to load: row identity and media fields read from a cursor, plus the
 * requested bounds, priority and flagged state. Fields have no setters, so instances change only
 * through the factories, copying and parceling.
 */
public class SlinkImageRequest implements Parcelable {
	

	// required columns from SCAV
	private long rowId;
	private int mediaType;

	// optional columns from SCAV
	private int orientation;
	private long localSourceMediaId;
	private long albumId;
	private long localSourceAlbumId;
	private String localData;
	private String localThumbData;
	private int thumbWidth;
	private int thumbHeight;
	private int width;
	private int height;

	// request parameters
	private int maxWidth;
	private int maxHeight;
	private int priority;
	private boolean flagged;

	/**
	 * Private constructor use custom static create method to get an instance of
	 * this class.
	 */
	private SlinkImageRequest() {
	}

	/**
	 * Create a SlinkImageRequest from a cursor from SCAV. These cursors must
	 * minimally contain the following columns: _id and media_type. The
	 * maxWidth, maxHeight, and priority parameters control display and
	 * scheduling of the request.
	 * 
	 * @param cursor
	 *            - a cursor into a SCAV tables that provides the image request
	 *            fields
	 * @param maxWidth
	 *            - the maximum width of image to download from SCAV
	 * @param maxHeight
	 *            - the maximum height of image to download from SCAV
	 * @param priority
	 *            - the priority order in which to actually perform the request
	 *            for a scheduler such as ImageLoader.
	 */
	public static SlinkImageRequest fromCursor(Cursor cursor, int maxWidth,
			int maxHeight, int priority) {
		// A plain SCAV request takes its row id from _id and is never flagged.
		return buildFromCursor(cursor, maxWidth, maxHeight, priority, false, false);
	}

	/**
	 * Create a copy of SlinkImageRequest with the specified width, height and
	 * priority parameters. This method is used to create an image request for a
	 * new size with all other parameters the same.
	 */
	private static SlinkImageRequest copyWithSize(SlinkImageRequest request,
			int width, int height, int priority) {
		// The copy keeps every cursor-derived field and the flagged state. Only the size bounds
		// and the priority differ from the source.
		SlinkImageRequest req = new SlinkImageRequest(request);
		req.maxWidth = width;
		req.maxHeight = height;
		req.priority = priority;
		return req;
	}

	/**
	 * Create a SlinkImageRequest from an ASP cursor. The ID of the asset in
	 * ASP (asp_media_id) is used as the row ID of the request. The rest of the
	 * information required to build the image request is initialized exactly
	 * as it is when created from a SCAV cursor.
	 * 
	 * The maxWidth, maxHeight, and priority parameters control display and
	 * scheduling of the request.
	 * 
	 * @param cursor
	 *            - a cursor into a ASP assets table that provides the image
	 *            request fields
	 * @param maxWidth
	 *            - the maximum width of image to download from SCAV
	 * @param maxHeight
	 *            - the maximum height of image to download from SCAV
	 * @param priority
	 *            - the priority order in which to actually perform the request
	 *            for a scheduler such as ImageLoader.
	 */
	private static SlinkImageRequest fromAspCursor(Cursor cursor, int maxWidth,
			int maxHeight, int priority) {
		// The asp_media_id column replaces _id as the row id, and it must be present. The
		// media_type column is still required.
		return buildFromCursor(cursor,maxWidth, maxHeight, priority, true, false);
	}
	
	/**
	 * Create a flagged SlinkImageRequest from a cursor from SCAV. These cursors
	 * must minimally contain the following columns: _id and media_type. The
	 * maxWidth, maxHeight, and priority parameters control display and
	 * scheduling of the request.
	 * 
	 * @param cursor
	 *            - a cursor into a SCAV tables that provides the image request
	 *            fields
	 * @param maxWidth
	 *            - the maximum width of image to download from SCAV
	 * @param maxHeight
	 *            - the maximum height of image to download from SCAV
	 * @param priority
	 *            - the priority order in which to actually perform the request
	 *            for a scheduler such as ImageLoader.
	 */
	private static SlinkImageRequest fromCursorFlagged(Cursor cursor, int maxWidth,
			int maxHeight, int priority) {
		// A flagged request is still checked against the cache by ImageLoader, but it is never
		// queued for a fetch.
		return buildFromCursor(cursor,maxWidth, maxHeight, priority, false, true);
	}	
	
	/**
	 * Private method to actually construct the SlinkImageRequest
	 */
	private static SlinkImageRequest buildFromCursor(Cursor cursor, int maxWidth,
			int maxHeight, int priority, boolean isAsp, boolean flagged) {
		// The cursor must already be on a row. Required columns use getColumnIndexOrThrow, so a
		// missing one raises IllegalArgumentException instead of leaving the field at 0.
		SlinkImageRequest req = new SlinkImageRequest();
		req.maxWidth = maxWidth;
		req.maxHeight = maxHeight;
		req.priority = priority;
		req.flagged = flagged;

		int colIdx = -1;
		
		if (isAsp) {
			colIdx = cursor.getColumnIndexOrThrow("asp_media_id");
			req.rowId = cursor.getLong(colIdx);
		} else {
			// required
			colIdx = cursor.getColumnIndexOrThrow("_id");
			req.rowId = cursor.getLong(colIdx);
		}

		colIdx = cursor.getColumnIndexOrThrow("media_type");
		req.mediaType = cursor.getInt(colIdx);

		// optional columns
		if (req.mediaType == 1) {
			// Orientation is read only for media type 1, and then the column must exist. Every
			// other type keeps 0.
			colIdx = cursor.getColumnIndexOrThrow("orientation");
			req.orientation = cursor.getInt(colIdx);
		}

		colIdx = cursor.getColumnIndex("local_source_media_id");
		// Values of 0 or below are ignored, so the field stays 0, which means not known.
		if ((colIdx >= 0) && (cursor.getLong(colIdx) > 0)) {
			req.localSourceMediaId = cursor.getLong(colIdx);
		}

		// An absent column leaves the field null, and a present column can also yield null.
		colIdx = cursor.getColumnIndex("local_data");
		if (colIdx >= 0) {
			req.localData = cursor.getString(colIdx);
		}

		colIdx = cursor.getColumnIndex("local_thumb_data");
		if (colIdx >= 0) {
			req.localThumbData = cursor.getString(colIdx);
		}

		// Absent dimension columns leave the width, height and thumbnail sizes at 0.
		colIdx = cursor.getColumnIndex("width");
		if (colIdx >= 0) {
			req.width = cursor.getInt(colIdx);
		}

		colIdx = cursor.getColumnIndex("height");
		if (colIdx >= 0) {
			req.height = cursor.getInt(colIdx);
		}

		colIdx = cursor.getColumnIndex("local_thumb_width");
		if (colIdx >= 0) {
			req.thumbWidth = cursor.getInt(colIdx);
		}

		colIdx = cursor.getColumnIndex("local_thumb_height");
		if (colIdx >= 0) {
			req.thumbHeight = cursor.getInt(colIdx);
		}

		// media types that carry album information
		if ((req.mediaType == 2)
				|| (req.mediaType == 12)
				|| (req.mediaType == 13)
				|| (req.mediaType == 14)) {
			// Type 12 skips album_id and keeps 0. Types 2, 13 and 14 must have that column.
			if (req.mediaType != 12) {
				colIdx = cursor.getColumnIndexOrThrow("album_id");
				req.albumId = cursor.getLong(colIdx);
			}
			// This follows the same rule as the media source id: only positive values are kept.
			colIdx = cursor.getColumnIndex("local_source_album_id");
			if ((colIdx >= 0) && (cursor.getLong(colIdx) > 0)) {
				req.localSourceAlbumId = cursor.getLong(colIdx);
			}
		}

		return req;
	}
	
	/**
	 * For internal use to efficiently clone this object when a new size is created
	 * @param other
	 */
	private SlinkImageRequest(SlinkImageRequest other) {
		// Every field must be copied here. A field left out would be reset to its default on each
		// copyWithSize.
		this.rowId = other.rowId;
		this.mediaType = other.mediaType;
		this.orientation = other.orientation;
		this.localSourceMediaId = other.localSourceMediaId;
		this.albumId = other.albumId;
		this.localSourceAlbumId = other.localSourceAlbumId;
		this.localData = other.localData;
		this.maxWidth = other.maxWidth;
		this.maxHeight = other.maxHeight;
		this.priority = other.priority;
		this.localThumbData = other.localThumbData;
		this.thumbWidth = other.thumbWidth;
		this.thumbHeight = other.thumbHeight;
		this.width = other.width;
		this.height = other.height;
		this.flagged = other.flagged;
	}

	/**
	 * Get the media's ID in SCAV
	 */
	public final long getRowId() {
		return rowId;
	}

	/**
	 * Get the media's mediaType as an integer value.
	 */
	public final int getMediaType() {
		return mediaType;
	}

	/**
	 * Get the orientation for an image. For non-image, this always
	 * returns 0.
	 */
	public final int getOrientation() {
		return orientation;
	}

	/**
	 * Get the media's source id in the device's local database, or 0 if
	 * not known.
	 */
	public final long getLocalSourceMediaId() {
		return localSourceMediaId;
	}

	/**
	 * Get the ID in SCAV of the album the media belongs to or else 0 if not
	 * applicable.
	 */
	public final long getAlbumId() {
		return albumId;
	}

	/**
	 * Get the filepath in device local storage for this media.
	 * This method might return null since some media's don't have
	 * path information on local storage.
	 */
	public final String getLocalData() {
		return localData;
	}

	/**
	 * Get the filepath for the thumnail for this media. If there
	 * is no thumnail, this method will return null.
	 */
	public final String getLocalThumbData() {
		return localThumbData;
	}

	/**
	 * Get the width of thumbnail that the SCAV has.
	 */
	public final int getThumbWidth() {
		return thumbWidth;
	}

	/**
	 * Get the height of thumbnail that the SCAV has.
	 */
	public final int getThumbHeight() {
		return thumbHeight;
	}

	/**
	 * Get a source id in device's database for the album of the media.
	 */
	public final long getLocalSourceAlbumId() {
		return localSourceAlbumId;
	}
	
	/**
	 * Get the requested maximum width for this media.
	 */
	public final int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Get the requested maximum height for this media.
	 */
	public final int getMaxHeight() {
		return maxHeight;
	}
	
	/**
	 * Get the original media width from SCAV.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Get the original media height from SCAV.
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Get the priority specified for this request.
	 */
	public final int getPriority() {
		return priority;
	}

	/**
	 * True if this request was created flagged.
	 * 
	 * For ImageLoader, flagged requests are not fetched.
	 */
	public final boolean isFlagged() {
		return flagged;
	}

	/**
	 * Android uses this to rebuild requests from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new SlinkImageRequestCreator();

	@Override
	public String toString() {
		// Only the row id, bounds and priority are printed. ImageLoader uses this text in its
		// debug logs.
		return "SlinkImageRequest [rowId=" + rowId + ", maxWidth=" + maxWidth
				+ ", maxHeight=" + maxHeight + ", priority=" + priority + "]";
	}

	private SlinkImageRequest(Parcel in) {
		// Reads must follow writeToParcel in exactly the same order and types, because a Parcel
		// carries no field names.
		rowId = in.readLong();
		mediaType = in.readInt();
		orientation = in.readInt();
		localSourceMediaId = in.readLong();
		albumId = in.readLong();
		localSourceAlbumId = in.readLong();
		localData = in.readString();
		maxWidth = in.readInt();
		maxHeight = in.readInt();
		priority = in.readInt();
	}

	// Used by the parcel creator.
	SlinkImageRequest(Parcel in, byte unused) {
		// The byte parameter only gives this constructor a distinct signature. Its value is
		// ignored.
		this(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor. localThumbData, the thumbnail and
		// original sizes, and flagged are not written, so they read back as null, 0 or false.
		dest.writeLong(rowId);
		dest.writeInt(mediaType);
		dest.writeInt(orientation);
		dest.writeLong(localSourceMediaId);
		dest.writeLong(albumId);
		dest.writeLong(localSourceAlbumId);
		dest.writeString(localData);
		dest.writeInt(maxWidth);
		dest.writeInt(maxHeight);
		dest.writeInt(priority);
	}

}
