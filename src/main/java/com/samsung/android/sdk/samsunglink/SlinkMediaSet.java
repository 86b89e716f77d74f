package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * An object that can be queried to get a set of ids from a ContentProvider
 */
public final class SlinkMediaSet implements Parcelable {

	/**
	 * Constructor
	 * 
	 * @param in
	 *            parcel to initialize object
	 */
	private SlinkMediaSet(Parcel in) {
		// Read order must match writeToParcel: uri, selection, selectionArgs, ids, idColumnName,
		// include. sortOrder, idColumnType, localFilePaths and clientAppId are not parcelled.
		// After a round trip they keep their field defaults: null, ID_TYPE_LONG, null and -1.
		uri = in.readParcelable(null);
		selection = in.readString();
		selectionArgs = in.createStringArray();
		ids = in.createStringArray();
		idColumnName = in.readString();
		// include travels as an int, and only the value 1 reads back as true.
		include = (in.readInt() == 1);

		// A null or empty name falls back to "_id", so a set parcelled with no column name comes
		// back with "_id".
		if (TextUtils.isEmpty(idColumnName)) {
			// fall back to the default id column
			idColumnName = "_id";
		}
	}

	/**
	 * Returns the uri
	 * 
	 * @return uri
	 */
	private Uri getUri() {
		return uri;
	}

	/**
	 * Returns the selection
	 * 
	 * @return selection
	 */
	private String getSelection() {
		return selection;
	}

	/**
	 * Returns the SelectionArgs
	 * 
	 * @return SelectionArgs
	 */
	private String[] getSelectionArgs() {
		return selectionArgs;
	}

	/**
	 * Returns selected ids
	 * 
	 * @return ids
	 */
	private String[] getIds() {
		return ids;
	}

	/**
	 * Returns local file paths
	 * 
	 * @return local file paths
	 */
	private String[] getLocalFilePaths() {
		return localFilePaths;
	}

	/**
	 * Returns the sort order
	 * 
	 * @return sort order
	 */
	private String getSortOrder() {
		return sortOrder;
	}

	/**
	 * Returns the column name for the selected IDs
	 * 
	 * @return column name for ID
	 */
	private String getIdColumnName() {
		return idColumnName;
	}

	/**
	 * Returns the type of the column name for the selected IDs
	 * 
	 * @return type of the column name for ID
	 */
	private int getIdColumnType() {
		return idColumnType;
	}

	/**
	 * @return Returns a boolean value that indicates whether it include media
	 *         set
	 */
	private boolean isInclude() {
		return include;
	}

	/**
	 * @return Returns a boolean value that indicates whether the uri belongs
	 *         to the Samsung Link media provider
	 */
	private boolean isMediaStoreUri() {
		// Requires uri to be set and to carry an authority.
		return uri.getAuthority().equals("com.samsung.android.sdk.samsunglink.provider.SLinkMedia");
	}

	private boolean isFileUri() {
		String scheme = uri.getScheme();
		return scheme.equals(ContentResolver.SCHEME_FILE);
	}

	private int getClientAppId() {
		return clientAppId;
	}

	/**
	 * Writes the contents of the object to the specified intent.
	 * 
	 * @param intent
	 *            to fill
	 */
	public final void writeToIntent(final Intent intent) {
		// clientAppId is not written here. fromIntent reads these same keys only when neither
		// parcelled media set extra is present.
		intent.putExtra(EXTRA_URI, uri);
		intent.putExtra(EXTRA_ID_COLUMN_NAME, idColumnName);
		intent.putExtra(EXTRA_ID_COLUMN_TYPE, idColumnType);
		intent.putExtra(EXTRA_SELECTION, selection);
		intent.putExtra(EXTRA_SELECTION_ARGS, selectionArgs);
		intent.putExtra(EXTRA_IDS, ids);
		intent.putExtra(EXTRA_INCLUDE, include);
		intent.putExtra(EXTRA_SORT_ORDER, sortOrder);
		intent.putExtra(EXTRA_LOCAL_FILE_PATHS, localFilePaths);
	}

	/**
	 * Returns a SlinkMediaSet object parsed from the media set information in
	 * the intent.
	 * 
	 * @param intent
	 *            to parse
	 * @return a SlinkMediaSet object
	 */
	private static SlinkMediaSet fromIntent(final Intent intent) {
		// A parcelled set takes precedence over the separate extras. In that case clientAppId
		// stays -1, because the parcel does not carry it.
		SlinkMediaSet ms = intent.getParcelableExtra("mediaSet");
		/**
		 * Fall back to the media set stored under the extra media set key,
		 * then to the media set details stored in separate extras.
		 */
		if (ms == null) {
			ms = intent.getParcelableExtra("com.samsung.android.sdk.samsunglink.extraMediaSet");
		}

		if (ms == null) {
			// Without a uri extra no set is built, and the method returns null.
			if (intent.getParcelableExtra(SlinkMediaSet.EXTRA_URI) == null) {
				ms = null;
			} else {
				ms = new SlinkMediaSet();
				ms.uri = intent.getParcelableExtra(SlinkMediaSet.EXTRA_URI);
				ms.idColumnName = intent.getStringExtra(SlinkMediaSet.EXTRA_ID_COLUMN_NAME);
				if (TextUtils.isEmpty(ms.idColumnName)) {
					// fall back to the default id column
					ms.idColumnName = "_id";
				}
				// Missing extras fall back as follows: column type ID_TYPE_LONG, include true and
				// client app id AppId.NONE. A set built directly from the constructor has include
				// false instead.
				ms.idColumnType = intent.getIntExtra(SlinkMediaSet.EXTRA_ID_COLUMN_TYPE, ID_TYPE_LONG);
				ms.selection = intent.getStringExtra(SlinkMediaSet.EXTRA_SELECTION);
				ms.selectionArgs = intent.getStringArrayExtra(SlinkMediaSet.EXTRA_SELECTION_ARGS);
				ms.ids = intent.getStringArrayExtra(SlinkMediaSet.EXTRA_IDS);
				ms.include = intent.getBooleanExtra(SlinkMediaSet.EXTRA_INCLUDE, true);
				ms.sortOrder = intent.getStringExtra(SlinkMediaSet.EXTRA_SORT_ORDER);
				ms.localFilePaths = intent.getStringArrayExtra(SlinkMediaSet.EXTRA_LOCAL_FILE_PATHS);

				// Set application info
				ms.clientAppId = intent.getIntExtra("com.samsung.android.sdk.samsunglink.APPLICATION_ID",
						AppId.NONE.getAppId());

			}
		}
		return ms;
	}

	private void setClientAppId(int clientAppId) {
		this.clientAppId = clientAppId;
	}

	private static final String EXTRA_URI = "com.samsung.android.sdk.samsunglink.MediaSet.uri";
	private static final String EXTRA_ID_COLUMN_NAME = "com.samsung.android.sdk.samsunglink.MediaSet.idColumnName";
	private static final String EXTRA_ID_COLUMN_TYPE = "com.samsung.android.sdk.samsunglink.MediaSet.idColumnType";
	private static final String EXTRA_SELECTION = "com.samsung.android.sdk.samsunglink.MediaSet.selection";
	private static final String EXTRA_SELECTION_ARGS = "com.samsung.android.sdk.samsunglink.MediaSet.selectionArgs";
	private static final String EXTRA_IDS = "com.samsung.android.sdk.samsunglink.MediaSet.ids";
	private static final String EXTRA_INCLUDE = "com.samsung.android.sdk.samsunglink.MediaSet.include";
	private static final String EXTRA_SORT_ORDER = "com.samsung.android.sdk.samsunglink.MediaSet.sortOrder";
	private static final String EXTRA_LOCAL_FILE_PATHS = "com.samsung.android.sdk.samsunglink.MediaSet.localFilePaths";

	/**
	 * Creates media sets from parcels
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public SlinkMediaSet createFromParcel(Parcel in) {
			// Delegates to the private constructor, which reads fields in writeToParcel order.
			return new SlinkMediaSet(in);
		}

		@Override
		public SlinkMediaSet[] newArray(int size) {
			return new SlinkMediaSet[size];
		}
	};

	/**
	 * Describes the contents of the parcelable that should be included in the
	 * intent
	 * 
	 * @return an integer value (always 0)
	 */
	public final int describeContents() {
		// No file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * Returns the string representation of the object
	 * 
	 * @return a string
	 */
	@Override
	public final String toString() {
		// 128 is only the initial capacity, and the builder grows as needed.
		StringBuilder b = new StringBuilder(128);

		b.append("SlinkMediaSet:{");
		b.append("uri:").append(uri).append(',');
		b.append("selection:").append(selection).append(',');
		b.append("selectionArgs:").append(Arrays.toString(selectionArgs)).append(',');
		b.append("sortOrder:").append(sortOrder).append(',');
		b.append("include:").append(include).append(',');
		b.append("ids:").append(Arrays.toString(ids)).append(',');
		b.append("idColumnName:").append(idColumnName).append(',');
		b.append("idColumnType:").append(idColumnType).append(',');
		b.append("localFilePaths:").append(Arrays.toString(localFilePaths)).append(',');
		b.append("ClientAppId:").append(clientAppId);
		b.append('}');

		return b.toString();
	}

	/**
	 * Writes the object into the parcel
	 * 
	 * @param out
	 *            Parcel to write
	 * @param flags
	 *            unused
	 */
	public final void writeToParcel(Parcel out, int flags) {
		// Keep this order in step with the Parcel constructor. A field added here must be read
		// back at the same position there.
		out.writeParcelable(uri, 0);
		out.writeString(selection);
		out.writeStringArray(selectionArgs);
		out.writeStringArray(ids);
		out.writeString(idColumnName);
		out.writeInt(include ? 1 : 0);

	}

	private SlinkMediaSet() {
	}

	private Uri uri;
	private String selection;
	private String[] selectionArgs;
	private String[] ids;
	private String sortOrder;
	private boolean include;
	private String idColumnName;
	/**
	 * Ids are numeric unless a factory says otherwise, for example fromFileBrowser sets
	 * ID_TYPE_STRING.
	 */
	private int idColumnType = ID_TYPE_LONG;
	private String[] localFilePaths;
	/**
	 * -1 marks a set whose client app id was never assigned. fromIntent instead defaults to
	 * AppId.NONE's id.
	 */
	private int clientAppId = -1;

	/**
	 * Creates a media set for the file browser entries of the given content.
	 * 
	 * @param contentId
	 *            id of the file browser content
	 * @param uri
	 *            encoded part of the content uri; can be empty
	 * @param contentExtensions
	 *            the ids of the media set; can be null
	 * @param eraseDirectory
	 *            whether the ids are included
	 * @param sortOrder
	 *            sort order of the media set
	 * @return a new media set for the file browser content
	 */
	private static SlinkMediaSet fromFileBrowser(long contentId, String uri, String[] contentExtensions,
			boolean eraseDirectory, String sortOrder) {

		SlinkMediaSet ms = new SlinkMediaSet();
		// A null or empty uri yields the plain content uri. Otherwise the given part is appended
		// in encoded form.
		if (TextUtils.isEmpty(uri)) {
			ms.uri = SlinkMediaUris.buildContentUri("file_browser", contentId);
		} else {
			ms.uri = SlinkMediaUris.buildEncodedContentUri("file_browser", contentId, uri);
		}
		// File browser rows are matched by string document ids, hence ID_TYPE_STRING.
		ms.idColumnName = "document_id";
		ms.idColumnType = ID_TYPE_STRING;
		ms.include = eraseDirectory;
		if (contentExtensions != null) {
			// The array is cloned so later changes to the caller's array do not alter the set. A
			// null array becomes an empty one.
			ms.ids = contentExtensions.clone();
		} else {
			ms.ids = new String[0];
		}
		ms.sortOrder = sortOrder;

		return ms;
	}

	/**
	 * Creates a new media set based on the values passed in and returns the
	 * media set to the caller.
	 * 
	 * @param uri
	 *            the source uri identifying the media in the provider
	 * @param selection
	 *            a SQL WHERE clause; do not include the WHERE. Can be null
	 * @param selectionArgs
	 *            an array of selection arg values
	 * @param ids
	 *            the set of media source _id values to be excluded from the
	 *            selection; Can be null
	 * @return a new media set that contains a uri, _id values and where clause
	 *         for querying purposes
	 * 
	 */
	private static SlinkMediaSet fromUri(Uri uri, String selection, String[] selectionArgs, long[] ids) {
		SlinkMediaSet ms = new SlinkMediaSet();
		// include false means the given ids are excluded from the selection rather than selected.
		ms.idColumnName = "_id";

    	ms.uri = uri;
    	ms.selection = selection;
		ms.selectionArgs = selectionArgs;
		ms.ids = toIdStrings(ids);
		ms.include = false;

		return ms;
	}

	/**
	 * Set local media info for the given local source media id.
	 *
	 * @param ids
	 *            the local source media ids to be included in the media set.
	 * @return a new media set that contains ids and where clause for querying.
	 */
	public static SlinkMediaSet forLocalMedia(long[] ids) {
		SlinkMediaSet ms = new SlinkMediaSet();
		ms.uri = FilesUris.CONTENT_URI;
		// Restricts rows to local transport, and the ids are matched against
		// local_source_media_id, not _id.
		ms.selection = "transport_type=?";
		ms.selectionArgs = new String[] {
			DeviceTransportType.LOCAL.name()
		};
		ms.ids = toIdStrings(ids);
		ms.include = true;
		ms.idColumnName = "local_source_media_id";

		return ms;
	}

	/**
	 * Set local file info for the given absolute file paths.
	 *
	 * @param filePaths
	 *            the absolute paths of the local files to be included in the
	 *            media set
	 * @return a new media set that contains absolute paths
	 */
	public static SlinkMediaSet fromLocalFilePaths(String[] filePaths) {
		SlinkMediaSet ms = new SlinkMediaSet();
		ms.uri = SlinkMediaContract.getBaseUri();
		// filePaths must not be null, and the array is cloned so the caller's later changes are
		// not seen.
		ms.localFilePaths = filePaths.clone();
		return ms;
	}

	/**
	 * Constants for use with {@link #EXTRA_ID_COLUMN_TYPE}.
	 */
	private static final int ID_TYPE_LONG = 1;
	private static final int ID_TYPE_STRING = 3;

	/**
	 * A null array yields an empty array, and each id becomes its decimal string, e.g. {5, 42}
	 * gives {"5", "42"}.
	 */
	private static String[] toIdStrings(long[] ids) {
		String[] mediaIds;
		if (ids != null) {
			mediaIds = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				mediaIds[i] = String.valueOf(ids[i]);
			}
		} else {
			mediaIds = new String[0];
		}
		return mediaIds;
	}

	/**
	 * Creates a new media set based on the values passed in and returns the
	 * media set to the caller.
	 * 
	 * @param ids
	 *            the set of media source _id values to be included in the
	 *            selection; Can be null
	 * @return a new media set that can be used for querying purposes.
	 */
	public static SlinkMediaSet fromMediaIds(long[] ids) {
		SlinkMediaSet ms = new SlinkMediaSet();
		ms.uri = FilesUris.CONTENT_URI;
		ms.idColumnName = "_id";
		ms.selection = null;
		ms.selectionArgs = null;
		ms.ids = toIdStrings(ids);
		// include true keeps only the listed ids. An empty or null id array selects nothing by id.
		ms.include = true;

		return ms;
	}
}
