package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defines the ContentProvider contract for accessing Samsung Link content.
 *
 * @hide
 */
public class SlinkMediaStore {

    private static final String TAG = SlinkMediaStore.class.getSimpleName();
    /**
     * This flag is public and mutable. Every Log call in this class checks it first, so setting it
     * to false silences all logging here, error logs included.
     */
    public static boolean ENABLE_LOGGING = true;

    /**
     * The authority used to identify the Samsung Link ContentProvider
     */
    public static final String AUTHORITY = "com.samsung.android.sdk.samsunglink.provider.SLinkMedia";

    /** Broadcast action signifying that the Samsung Link version has changed.
     * @hide
     */
    public static final String ACTION_VERSION_CHANGED_BROADCAST = "com.samsung.android.sdk.samsunglink.VersionChanged";

    /**
     * Limits the number of entries returned in the query result.
     * @hide
     */
    public static final String QUERY_STR_LIMIT = "limit";

    /** @hide */
    public static final String ACTION_LAUNCH_SEARCH_ACTIVITY = "com.samsung.android.sdk.samsunglink.SEARCH";

    // Standard Content Provider URI and MIME type:

    protected static final String buildContentType(String path) {
        // Directory MIME type for a path. Example: "files" gives
        // vnd.android.cursor.dir/vnd.samsunglink.files.
        return "vnd.android.cursor.dir/vnd.samsunglink." + path;
    }

    /**
     * Single-row MIME type for a path. Example: "audio" gives
     * vnd.android.cursor.item/vnd.samsunglink.audio.
     */
    protected static final String buildEntryContentType(String path) {
        return "vnd.android.cursor.item/vnd.samsunglink." + path;
    }

    public static final Uri buildContentUri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    protected static final Uri buildEntryIdUri(long id, String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path + "/entry/" + id);
    }

    protected static final Uri buildDeviceContentUri(long deviceId, String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path + "/device/" + deviceId);
    }

    // Special URI:

    protected static final Uri buildGroupByDateTakenUri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path + "/datetaken_grouping");
    }

    protected static final Uri buildGroupByLocationUri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path + "/location_grouping");
    }

    /**
     * Builds a generic grouping URI
     *
     * @param path          The name of the object type, for example - SlinkMediaStore.Images
     * @param groupKeyId    The column to group by; if empty, the plain content URI is returned
     * @return              The URI
     * @hide
     */
    protected static final Uri buildGeneralGroupingUri(String path, String groupKeyId) {
        Uri base = SlinkMediaStore.buildContentUri(path);
        return (TextUtils.isEmpty(groupKeyId))
                ? base
                : Uri.parse("content://" + AUTHORITY + "/" + path + "/general_grouping/" + Uri.encode(groupKeyId));
    }
    /**
     * Builds a generic grouping URI, which returns grouping items according to best connected Samsung Link device.
     *
     * @param path          The name of the object type, for example - SlinkMediaStore.Images
     * @param groupKeyId    The column to group by; if empty, the plain content URI is returned
     * @return              The URI
     * @hide
     */
    protected static final Uri buildGeneralGroupingUriBestDevice(String path, String groupKeyId) {
        Uri base = SlinkMediaStore.buildContentUri(path);
        return (TextUtils.isEmpty(groupKeyId))
                ? base
                : Uri.parse("content://" + AUTHORITY + "/" + path + "/general_grouping_best_device/" + Uri.encode(groupKeyId));
    }

    /** Call a provider method to request the Samsung Link database version.
     * @param context   Context to obtain a content resolver from to give to the method
     * @return          A string representation of the version of the Samsung Link media db
     * @hide
     */
    public static String getVersion(Context context) {
        // The call goes to the call_method URI with no argument and no extras.
        Bundle result =
            context.getContentResolver().call(CallMethods.CONTENT_URI, CallMethods.GetDatabaseIntegrityValue.NAME, null, null);
        // The version is read as a String from the method_result key; a missing key yields null.
        return result.getString(CallMethods.KEY_RESULT);
    }

    /**
     * Interface template for a common set of fields for accessing normal Samsung Link data tables.
     *
     */
    public static interface BaseSamsungLinkColumns extends BaseColumns {

        /**
         * The ID of the device this item's content lives on
         * <P>Type: INTEGER</P>
         */
        public static final String DEVICE_ID = "device_id";
    }

    /**
     * Provides access to file entries stored on the local device or other devices on the subscriber's
     * account.  Tracks metadata and file URIs for the entries.
     */
    public static class Files {
        /**
         * The relative path of the db table.
         * @hide
         */
        public static final String PATH = "files";

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of files.
         */
        public static final String CONTENT_TYPE = buildContentType(PATH);

        /**
         * The MIME type of {@link #CONTENT_URI} providing a specific file.
         */
        public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

        /**
         * The content:// style URI for this table
         */
        public static final Uri CONTENT_URI = buildContentUri(PATH);

        /** Gets the URI for all files on a specific Samsung Link account device
         *
         * @param deviceId  The Samsung Link Device ID of the device to get all files from
         * @return          The URI to get all files on the given device
         * @hide
         */
        public static Uri getContentUriForDevice(int deviceId) {
            // The int device id widens to long; the other tables take a long directly.
            return buildDeviceContentUri(deviceId, PATH);
        }

        /** Gets the entry URI for a specific file.
         *
         * @param id    The system id value of the file to get the entry URI for
         * @return      The entry URI for the given file
         * @hide
         */
        public static Uri getEntryUri(long id) {
            return buildEntryIdUri(id, PATH);
        }

        // Definition of colums for querying a file.
        public interface FileColumns extends MediaColumns, GeolocationColumns {
            /**
             * An integer that indicates no media type is being represented.
             * @hide
             */
            public static final int MEDIA_TYPE_NONE = 0;

            /**
             * An integer that indicates the file matches the image content.
             * @hide
             */
            public static final int MEDIA_TYPE_IMAGE = 1;

            /**
             * An integer that indicates the file matches the audio content.
             * @hide
             */
            public static final int MEDIA_TYPE_AUDIO = 2;

            /**
             * An integer that indicates the file matches the video content.
             * @hide
             */
            public static final int MEDIA_TYPE_VIDEO = 3;

            /**
             * An integer that indicates the file matches the album content.
             * @hide
             */
            public static final int MEDIA_TYPE_ALBUM = 12;

            /**
             * An integer that indicates the file matches the artist content.
             * @hide
             */
            public static final int MEDIA_TYPE_ARTIST = 13;

            /**
             * An integer that indicates the file matches the genre content.
             * @hide
             */
            public static final int MEDIA_TYPE_GENRE = 14;

            /**
             * An integer that indicates the file matches the document content.
             * @hide
             */
            public static final int MEDIA_TYPE_DOCUMENT = 15;

            /**
             * The date & time that the image was taken.
             * <P>Type: INTEGER</P>
             * @hide
             */
            public static final String DATE_TAKEN = "datetaken";

            /**
             * The orientation for the image expressed as degrees.
             * <P>Type: INTEGER</P>
             * @hide
             */
            public static final String ORIENTATION = "orientation";

            /**
             * The primary bucket this image is in.
             *
             * @hide
             */
            public static final String BUCKET_ID = "bucket_id";

            /**
             * The display name of the primary bucket this image is in.
             *
             * @hide
             */
            public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";

            /** The h x w of the video (for video) or image (for images)
             * @hide
             */
            public static final String RESOLUTION = "resolution";

            /** Whether the item is private
             * @hide
             */
            public static final String IS_PRIVATE = "isprivate";

            /**
             * The user-written tags associated with the item
             *
             * @hide
             */
            public static final String TAGS = "tags";

            /**
             * The description of the item
             *
             * @hide
             */
            public static final String DESCRIPTION = "description";

            /**
             * The duration of the media
             * @hide
             */
            public static final String DURATION = "duration";

            /** The language of the media
             * @hide
             */
            public static final String LANGUAGE = "language";

            /** The bookmark of the media
             * @hide
             */
            public static final String BOOKMARK = "bookmark";

            /**
             * The picasa id of the item
             *
             * @hide
             */
            public static final String PICASA_ID = "picasa_id";

            /**
             * The Photo Group Id
             *
             * @hide
             */
            public static final String GROUP_ID = "group_id";

            /** East-West longitude for where the picture was taken
             * @hide
             **/
            public static final String LONGITUDE = "longitude";

            /** North-South latitude for where the picture was taken
             * @hide
             **/
            public static final String LATITUDE = "latitude";

            /** category
             * @hide
             **/
            public static final String CATEGORY = "category";

            /** year
             * @hide
             **/
            public static final String YEAR = "year";

            /** whether the media is a music file
             * @hide
             **/
            public static final String IS_MUSIC = "is_music";

            /** whether the media is a podcast file
             * @hide
             **/
            public static final String IS_PODCAST = "is_podcast";

            /** whether the media is a ringtone
             * @hide
             **/
            public static final String IS_RINGTONE = "is_ringtone";

            /** whether the media is an alarm
             * @hide
             **/
            public static final String IS_ALARM = "is_alarm";

            /** whether the media is a notification
             * @hide
             **/
            public static final String IS_NOTIFICATION = "is_notification";

            /** track number in an album
             * @hide
             **/
            public static final String TRACK = "track";

            /** composer
             * @hide
             **/
            public static final String COMPOSER = "composer";

            /** album title
             * @hide
             **/
            public static final String ALBUM = "album";

            /** album id
             * @hide
             **/
            public static final String ALBUM_ID = "album_id";

            /** artist name
             * @hide
             **/
            public static final String ARTIST = "artist";

            /** artist id
             * @hide
             **/
            public static final String ARTIST_ID = "artist_id";

            /** whether the media has been played
             * @hide
             **/
            public static final String IS_PLAYED = "isPlayed";

            /** the caption type of a video.
             * @hide
             **/
            public static final String CAPTION_TYPE = "caption_type";

            /** title key.
             * @hide
             **/
            public static final String TITLE_KEY = "title_key";

            /** Personal item string
             * @hide
             **/
            public static final String IS_PERSONAL = "is_personal";

            /** Most played marker of the file
             * @hide
             */
            public static final String MOST_PLAYED = "most_played";

            /** Recently played marker of the file
             * @hide
             */
            public static final String RECENTLY_PLAYED = "recently_played";
        }

        /** Deletes the file.
         *
         * @param context   The application's context. Used to get the content resolver
         * @param id        The system id of the file entry to be deleted
         * @hide
         */
        public static void deleteFile(Context context, long id) {
            ContentResolver cr = context.getContentResolver();
            // The row id is sent as the string argument of call, not in extras. The result bundle
            // is ignored, so this method gives no sign of success or failure.
            cr.call(CallMethods.CONTENT_URI, CallMethods.DeleteFile.NAME, String.valueOf(id), null);
        }
    }

    /**
     * Provides access to audio metadata entries stored on the local device or other devices on the
     * subscriber's account.
     */
    public static class Audio {

        /**
         * Audio media entries stored on the devices of the Samsung Link account.
         */
        public static class Media implements AudioColumns {

            /** Audio content is managed across devices
             * @hide
             */
            public static final String PATH = "audio";

            /** Path for cross device audio content.
             * @hide
             */
            public static final String CROSS_DEVICE_PATH = "audio_cross_device";

            /**
             * The MIME type of {@link #CONTENT_URI} providing a directory of audio files.
             */
            public static final String CONTENT_TYPE = buildContentType(PATH);

            /**
             * The MIME type of {@link #CONTENT_URI} providing a specific audio file within the system.
             */
            public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

            /**
             * The content:// style URI for this table
             */
            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /** Gets the URI for all audio files stored in a specific Samsung Link account device
             *
             * @param deviceId  The Samsung Link Device ID of the device to get all audio files from
             * @return          The URI to get all audio files on the given device
             * @hide
             */
            public static Uri getContentUriForDevice(long deviceId) {
                return buildDeviceContentUri(deviceId, PATH);
            }

            /** Gets the entry URI for a specific audio file.
             *
             * @param id    The system id value of the audio file to get the entry URI for
             * @return      The entry URI for the given audio file
             * @hide
             */
            public static Uri getEntryUri(long id) {
                return buildEntryIdUri(id, PATH);
            }

            /** SamsungLink-specific method to get the set of URIs for a Samsung Link item to access it depending
             *  on the current scenario (same AP, SCS, etc.). If a parameter Uri is null, that means that scenario
             *  is not available.
             *
             * @param resolver  The ContentResolver used to make the request to the Samsung Link db
             * @param audioId   The ID of the item being requested for a URI
             * @return          The set of URIs to access the audio file from. May be individually null.
             *                  Null if the call returns no result.
             * @hide
             */
            public static AudioUriBatch getAudioUriBatch(ContentResolver resolver, long audioId) {
                // The capacity of 1 matches the single content id put next.
                Bundle argsToCallMethod = new Bundle(1);
                argsToCallMethod.putLong(CallMethods.GetAudioUriInfo.INTENT_ARG_CONTENT_ID, audioId);

                // A null result yields a null batch. A result missing one of the four keys yields
                // a batch whose matching URI is null.
                Bundle callResult = resolver.call(CallMethods.CONTENT_URI
                                                    , CallMethods.GetAudioUriInfo.NAME
                                                    , null, argsToCallMethod);
                AudioUriBatch result = null;
                if (null != callResult) {
                    result = new AudioUriBatch(
                        (Uri) callResult.getParcelable(CallMethods.GetAudioUriInfo.KEY_RESULT_HTTP_PROXY_URI)
                        , (Uri) callResult.getParcelable(CallMethods.GetAudioUriInfo.KEY_RESULT_SCS_URI)
                        , (Uri) callResult.getParcelable(CallMethods.GetAudioUriInfo.KEY_RESULT_SAME_ACCESS_POINT_URI)
                        , (Uri) callResult.getParcelable(CallMethods.GetAudioUriInfo.KEY_RESULT_LOCAL_FILE_URI));
                }
                return result;
            }

            /** A simple container for holding the multiple URIs that a query to get an audio item can
             *  produce for a single audio item.
             * @hide
             */
            public static class AudioUriBatch {
                private final Uri mHttpProxyUri;
                private final Uri mScsUri;
                private final Uri mSameAccessPointUri;
                private final Uri mLocalUri;

                /**
                 * The constructor is private, so batches are only built from call results in this
                 * class.
                 */
                private AudioUriBatch(Uri webProxy, Uri scs, Uri samePoint, Uri local) {
                    this.mHttpProxyUri = webProxy;
                    this.mScsUri = scs;
                    this.mSameAccessPointUri = samePoint;
                    this.mLocalUri = local;
                }

                /** Returns the HTTP_PROXY URI for accessing this audio item, or null if it cannot be used at this time.
                 * @hide
                 */
                public Uri getHttpProxyUri() {
                    return mHttpProxyUri;
                }

                /** Returns the SCS URI for accessing this audio item, or null if it cannot be used at this time.
                 * @hide
                 */
                public Uri getScsUri() {
                    return mScsUri;
                }

                /** Returns the same access point URI for accessing this audio item, or null if it cannot be used at this time.
                 * @hide
                 */
                public Uri getSameAccessPointUri() {
                    return mSameAccessPointUri;
                }

                /** Returns the direct file access URI for accessing this audio item, or null if not available.
                 * @hide
                 */
                public Uri getLocalUri() {
                    return mLocalUri;
                }
            }
            public static boolean setAudioPlayedTimestamp(ContentResolver resolver, long databaseId) {
                // The time is in seconds, not milliseconds. Example: 12,345,678 ms gives 12,345.
                long lastPlayed = System.currentTimeMillis() / 1000;
                Bundle callArgs = new Bundle();
                callArgs.putLong(CallMethods.UpdateAudioPlayedTimestamp.INTENT_ARG_CONTENT_ID, databaseId);
                callArgs.putLong(CallMethods.UpdateAudioPlayedTimestamp.INTENT_ARG_PLAYED_TIMESTAMP, lastPlayed);
                Bundle retVar = resolver.call(CallMethods.CONTENT_URI, CallMethods.UpdateAudioPlayedTimestamp.NAME, null, callArgs);
                if (retVar != null) {
                    // The default of -1 equals RESULT_ERROR, so a result without the key reports
                    // false.
                    return (retVar.getInt(CallMethods.KEY_RESULT, -1)
                                                            ==
                                                            CallMethods.RESULT_OK);
                } else {
                    return false;
                }
            }
        }

        /**
         * Audio metadata associated with files stored locally and other devices on the Samsung Link account.
         */
        public interface AudioColumns
            extends MediaStore.Audio.AudioColumns, MediaColumns {
                /**
                 * The index letter of the artist.
                 * <P>Type: TEXT</P>
                 * @hide
                 */
                public static final String ARTIST_INDEX_CHAR = "artist_index_char";

                /**
                 * The index letter of the album.
                 * <P>Type: TEXT</P>
                 * @hide
                 */
                public static final String ALBUM_INDEX_CHAR = "album_index_char";

                /**
                 * Most played marker of the audio item
                 * @hide
                 */
                public static final String MOST_PLAYED = "most_played";

                /**
                 * Recently played marker of the audio item
                 * @hide
                 */
                public static final String RECENTLY_PLAYED = "recently_played";

                /**
                 * The local album id of the source
                 * <P>Type: INTEGER</P>
                 * @hide
                 */
                public static final String LOCAL_SOURCE_ALBUM_ID = "local_source_album_id";

                /**
                 * A human readable name for the bucket displayed name
                 * <P>Type: TEXT </P>
                 * @hide
                 */
                public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        }

        /** Columns of the genre table
         * @hide
         */
        public static interface GenresColumns extends MediaStore.Audio.GenresColumns, BaseSamsungLinkColumns {
            /** The name of the field containing the encoded genre name.
             * This field cannot be used for display!
             * @hide
             **/
            public static final String GENRE_KEY = "genre_key";

            public static final String ALBUM_ID = "album_id";
            public static final String ARTIST_ID = "artist_id";

            public static final String DUP_REDUCED_COUNT = "dup_reduced_count";
        }

        /**
         * Holds Genre related information. The column names in {@link GenresColumns} are used.
         */
        public static class Genres implements GenresColumns {

            /**
             * The relative path in the URI for the table with genre entries.
             * @hide
             */
            public static final String PATH = "genre";

            /**
             * The MIME type of {@link #CONTENT_URI} providing a directory of genres.
             * @hide
             */
            public static final String CONTENT_TYPE = buildContentType(PATH);

            /**
             * The MIME type of {@link #CONTENT_URI} for a single genre.
             * @hide
             */
            public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

            /**
             * The content:// style URI for this table
             */
            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /**
             * The default genre name for the file within the system.
             */
            public static final String DEFAULT_GENRE = "<unknown>";

            /** Gets the URI for all genres stored in a specific Samsung Link account device
             *
             * @param deviceId  The Samsung Link Device ID of the device to get all genres from
             * @return          The URI to get all genres on the given device
             * @hide
             */
            public static Uri getContentUriForDevice(long deviceId) {
                return buildDeviceContentUri(deviceId, PATH);
            }

            /**
             * Contains a mapping of the genre to the audio tracks in the database.
             */
            public static class Members implements AudioColumns {
                /** The path segment for the audio items that belong to the genre
                 * @hide
                 */
                public static final String PATH = "genre_members";

                /**
                 * The MIME type of {@link #CONTENT_URI} providing a directory of audio entries.
                 * @hide
                 */
                public static final String CONTENT_TYPE = buildContentType(Media.PATH);

                /**
                 * The MIME type of {@link #CONTENT_URI} for a single audio entry.
                 * @hide
                 */
                public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

                /**
                 * The unique ID of the genre mapping row.
                 * <P>Type: INTEGER (long)</P>
                 *
                 * @hide
                 */
                public static final String GENRE_MAP_ID = "genre_map_id";

                /** The path to access the list of audio tracks by genre
                 * @hide
                 *
                 **/
                public static final Uri CONTENT_URI = buildContentUri(PATH);

                /**
                 * The ID value of the genre.
                 * @hide
                 */
                public static final String GENRE_ID = "genre_id";

                /**
                 * The id of the audio item in the system.
                 * <P>Type: INTEGER</P>
                 * @hide
                 **/
                public static final String AUDIO_ID = "audio_id";

                /**
                 * The internal name of the genre.
                 * <P>Type: TEXT</P>
                 * @hide
                 **/
                public static final String NAME = "name";

                /**
                 * The internal id used to uniquely identify a genre.
                 * <P>Type: TEXT</P>
                 * @hide
                 **/
                public static final String GENRE_KEY = "genre_key";

                /** Gets the URI for all audio file/genre connections stored in a specific Samsung Link account device
                 *
                 * @param deviceId  The Samsung Link Device ID of the device to get all audio file/genre connections from
                 * @return          The URI to get all audio file/genre connections on the given device
                 * @hide
                 */
                public static Uri getContentUriForDevice(long deviceId) {
                    return buildDeviceContentUri(deviceId, PATH);
                }
            }
        }

        /** Columns to store album related information.
         * @hide
         */
        public static interface AlbumColumns
            extends MediaStore.Audio.AlbumColumns, BaseSamsungLinkColumns {
                /**
                 * The artist id of the album.
                 * <P>Type: INTEGER</P>
                 * @hide
                 **/
                public static final String ARTIST_ID = "artist_id";

                /**
                 * The index letter of the album.
                 * @hide
                 **/
                public static final String ALBUM_INDEX_CHAR = "album_index_char";

                /**
                 * The artist who created the album.
                 * <P>Type: TEXT</P>
                 * @hide
                 **/
                public static final String ALBUM_ARTIST = "album_artist";

                /**
                 * The sort key of the album artist.
                 * <P>Type: TEXT</P>
                 * @hide
                 **/
                public static final String ALBUM_ARTIST_KEY = "album_artist_key";

                /**
                 * The local album id of the source.
                 * <P>Type: INTEGER</P>
                 * @hide
                 */
                public static final String LOCAL_SOURCE_ALBUM_ID = "local_source_album_id";

                /**
                 * Used to keep track of the storage location for this album.
                 * <P>Type: TEXT</P>
                 * @hide
                 */
                public static final String PHYSICAL_TYPE = "physical_type";

                /**
                 * Used to keep track of how files are accessed.
                 * <P>Type: TEXT</P>
                 * @hide
                 */
                public static final String TRANSPORT_TYPE = "transport_type";

                /**
                 * Number of de-duped items for that album
                 * <P>Type: INTEGER</P>
                 * @hide
                 */
                public static final String NUMBER_OF_DUP_REDUCED_SONGS = "num_dup_reduced_songs";

                /**
                 * The audio id
                 * <P>Type: INTEGER</P>
                 */
                public static final String AUDIO_ID = "audio_id";
        }

        /** Album related information accessible through the device.
         * @hide
         */
        public static class Albums implements AlbumColumns {

            /**
             * The relative path in the URI for the table with album entries.
             * @hide
             */
            public static final String PATH = "album";

            /**
             * The MIME type of {@link #CONTENT_URI} providing a directory of audio albums.
             */
            public static final String CONTENT_TYPE = buildContentType(PATH);

            /**
             * The MIME type of {@link #CONTENT_URI} providing a single audio album.
             */
            public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

            /**
             * The content:// style URI for this table
             */
            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /**
             * The default internal name for an album.
             */
            public static final String DEFAULT_ALBUM_NAME = "<unknown>";

            /** Gets the URI for all albums stored in a specific Samsung Link account device
             *
             * @param deviceId  The Samsung Link Device ID of the device to get all albums from
             * @return          The URI to get all albums on the given device
             * @hide
             */
            public static Uri getContentUriForDevice(long deviceId) {
                return buildDeviceContentUri(deviceId, PATH);
            }
        }

        /** Columns for accessing artist information
         * @hide
         */
        public static interface ArtistColumns
            extends MediaStore.Audio.ArtistColumns, BaseSamsungLinkColumns {
                /**
                 * The number of de-duped tracks of the artist
                 * <P>Type: INTEGER</P>
                 * @hide
                 */
                public static final String NUMBER_OF_DUP_REDUCED_TRACKS = "num_dup_reduced_tracks";

                /**
                 * The index letter of the artist.
                 *
                 * @hide
                 */
                public static final String ARTIST_INDEX_CHAR = "artist_index_char";

                /**
                 * The album id
                 * <P>Type: INTEGER</P>
                 *
                 */
                public static final String ALBUM_ID = "album_id";
        }

        /** Class for accessing Samsung Link Artist related information.
         * @hide
         */
        public static class Artists implements ArtistColumns {

            /**
             * The relative path in the URI for the table with artist entries.
             * @hide
             */
            public static final String PATH = "artist";

            /**
             * The MIME type of {@link #CONTENT_URI} providing a directory of Artists.
             */
            public static final String CONTENT_TYPE = buildContentType(PATH);

            /**
             * The MIME type of {@link #CONTENT_URI} providing a single Artist.
             */
            public static final String ENTRY_CONTENT_TYPE =
                buildEntryContentType(PATH);

            /**
             * The content:// style URI for this table
             */
            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /**
             * The default internal name for the artist of an audio file.
             *
             */
            public static final String DEFAULT_ARTIST_NAME = "<unknown>";

            /** Gets the URI for all artists stored in a specific Samsung Link account device
             *
             * @param deviceId  The Samsung Link Device ID of the device to get all artists from
             * @return          The URI to get all artists on the given device
             * @hide
             */
            public static Uri getContentUriForDevice(long deviceId) {
                return buildDeviceContentUri(deviceId, PATH);
            }
        }

        /**
         * Contains a thumbnail of the album art.
         *
         * @hide
         */
        public static class AlbumArt implements ThumbnailColumns {

            /** The path to access album thumbnail information in the query.
             * @hide
             **/
            public static final String PATH = "album_art";

            /** The entry for a particular album to get the thumbnail for.
             * @hide
             **/
            public static final String CONTENT_TYPE = buildEntryContentType(PATH);

            /**
             * The MIME type of {@link #CONTENT_URI} for a single album art entry.
             */
            public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

            /**
             * The content:// style URI for this table.
             */
            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /** Gets the entry URI for a specific album.
             *
             * @param albumId    The system id value of the album to get the entry URI for
             * @return      The entry URI for the given album
             * @hide
             */
            public static Uri getEntryUri(long albumId) {
                return buildEntryIdUri(albumId, PATH);
            }

            /**
             * Get the thumbnail of a corresponding album id.
             * @param cr            The content resolver to query
             * @param id            The id of the album to get the thumbnail for
             * @param groupId       The id of the group
             * @param w             Requested width
             * @param h             Requested height
             * @param skipCacheGet  True if the local cache should not be read
             * @param skipCachePut  True if the local cache should not be populated
             * @param options       The specific bitmap load options to use
             * @return      Returns a bitmap of the preview image
             * @hide
             */
            public static Bitmap getThumbnail(ContentResolver cr, long id, long groupId
                                            , int w, int h, boolean skipCacheGet, boolean skipCachePut
                                            , BitmapFactory.Options options) {
                // Returns null when the request fails or is cancelled. The options must not be
                // null; see ThumbnailUtility.getThumbnailImage for how they are used and changed.
                return ThumbnailUtility.getThumbnailImage(cr, PATH, id, groupId, w, h
                                                            , skipCacheGet, skipCachePut, options);
            }

            /**
             * Returns null when the stream cannot be opened or the request is cancelled; failures
             * come back as null, not as an exception.
             */
            public static InputStream openThumbnailInputStream(ContentResolver cr, long id, long groupId
                                                                , int w, int h, boolean skipCacheGet
                                                                , boolean skipCachePut) throws FileNotFoundException {
                return ThumbnailUtility.getThumbnailInputStream(cr, PATH, id, groupId, w, h, skipCacheGet, skipCachePut);
            }

            /** Method to cancel the thumbnail request for the given id
             * @param cr        The container resolver that is used to issue the request.
             * @param id        The system id of the file to cancel
             * @see MediaStore.Images.Media#cancelThumbnailRequest
             * @hide
             */
            public static void cancelThumbnailRequest(ContentResolver cr, long id, long groupId) {
                // Only a request registered right now under this id and group id is cancelled;
                // otherwise nothing is sent.
                ThumbnailUtility.cancelThumbnailRequest(cr, PATH, id, groupId);
            }
        }
    }

    /**
     * Table of the devices on the account; rows use the DeviceColumns names.
     */
    public static class Device implements DeviceColumns {
        public static final String PATH = "device";

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of devices.
         */
        public static final String CONTENT_TYPE = buildContentType(PATH);

        /**
         * The MIME type of {@link #CONTENT_URI} providing a single device.
         */
        public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

        /**
         * The content:// style URI for this table. Lists all the devices in the user's account.
         */
        public static final Uri CONTENT_URI = buildContentUri(PATH);

        /** Get the URI of a specific device entry from the system id of that device entry
         *
         * @param id    The long system id primary key value of the desired Samsung Link device entry
         * @return      The URI for that device entry
         */
        public static Uri getDeviceEntryUri(long id) {
            return buildEntryIdUri(id, PATH);
        }

        /**
         * Path of the icon entries read by getDeviceIcon through buildEntryIdUri.
         */
        public static final String ICON_PATH = "device_icon";

        /**
         * Get the string that is used to display the device in certain scenarios
         *
         * @param cursor    The cursor containing the fields of the database that pertain
         * @return          Returns the alias_name if it is set, or the MODEL_NAME if alias_name is not set, or
         *                  the MODEL_ID if MODEL_NAME is not set, or NULL if they are all unset.
         */
        public static String getDisplayName(Cursor cursor) {
            // The cursor must be on a row, and alias_name must be in its projection, or
            // getColumnIndexOrThrow throws IllegalArgumentException. model_name and model_id are
            // only looked up, and so only needed, when the columns before them are null or empty.
            String deviceDisplayName =
                    cursor.getString(cursor.getColumnIndexOrThrow(DeviceColumns.ALIAS_NAME));
            if (TextUtils.isEmpty(deviceDisplayName)) {
                deviceDisplayName = cursor
                        .getString(cursor.getColumnIndexOrThrow(DeviceColumns.DEVICE_MODEL_NAME));
                if (TextUtils.isEmpty(deviceDisplayName)) {
                    deviceDisplayName = cursor
                            .getString(cursor.getColumnIndexOrThrow(DeviceColumns.DEVICE_MODEL_ID));
                    if (TextUtils.isEmpty(deviceDisplayName)) {
                        // An empty model id becomes null, so callers only need to test for null.
                        deviceDisplayName = null;
                    }
                }
            }
            return deviceDisplayName;
        }

        /** The size of the device icon to query for
         *
         * @hide
         */
        public enum IconSize { SMALL, LARGE };

        /** The theme to use with this icon.
         *
         * @hide
         */
        public enum IconTheme {DARK, LIGHT};

        /** Request an icon for the device, given its size, theme and state.
         *
         * @param context       The context used to get the content resolver
         * @param deviceId      The system ID of the device to get the icon from
         * @param size          The icon size
         * @param theme         The icon theme
         * @param deviceState   The states of the device, each added as a "state" query parameter
         * @return              The decoded icon
         */
        public static Bitmap getDeviceIcon( Context context, long deviceId, IconSize size
                                                                   , IconTheme theme
                                                                   , int[] deviceState
                                                                   ) throws FileNotFoundException {

            Uri iconUri = SlinkMediaStore.buildEntryIdUri(deviceId, Device.ICON_PATH);
            Uri.Builder uriBuilder = iconUri.buildUpon();

            // Enum constants are sent by name, in upper case as declared.
            uriBuilder.appendQueryParameter("size", size.name());
            uriBuilder.appendQueryParameter("theme", theme.name());
            // deviceState must not be null. An empty array adds no state parameter, and a repeated
            // value is sent once per occurrence.
            for (int stateValue : deviceState) {
                uriBuilder.appendQueryParameter("state", String.valueOf(stateValue));
            }

            iconUri = uriBuilder.build();

            ContentResolver cr = context.getContentResolver();
            Bitmap icon = null;
            // A missing icon comes out as a FileNotFoundException from openInputStream.
            // decodeStream returns null for data it cannot decode.
            InputStream iconStream = cr.openInputStream(iconUri);
            try {
                icon = BitmapFactory.decodeStream(iconStream);
            } finally {
                if (iconStream != null) {
                    try {
                        iconStream.close();
                    } catch (IOException ioe_close) {
                        /* ignore IOException when releasing inputStream */
                    }
                }
            }
            return icon;
        }
        /** Builds the IntentFilter for registering a BroadcastReceiver (via Context#registerReceiver)
         * for intents that announce deletion of the specified device
         *
         * @param deviceId  The ID of the device to create a filter for
         * @return          The created IntentFilter
         */
        public static IntentFilter buildDeviceDeletedBroadcastIntentFilterForDevice(long deviceId) {
            // The filter matches only intents with this action, a data URI equal to the device's
            // entry URI, and the device table's directory MIME type. An intent that carries no
            // type does not match.
            IntentFilter result =
                new IntentFilter(ACTION_DEVICE_DELETED_BROADCAST);
            Uri deviceUri = Device.getDeviceEntryUri(deviceId);
            result.addDataScheme(deviceUri.getScheme());
            // A content URI has no port, so getPort returns -1 here, and that is passed on as the
            // string "-1".
            result.addDataAuthority(deviceUri.getHost(), String.valueOf(deviceUri.getPort()));
            // PATTERN_LITERAL requires the whole path to match. Example: device 5 matches
            // /device/entry/5 but not /device/entry/50.
            result.addDataPath(deviceUri.getPath(), PatternMatcher.PATTERN_LITERAL);
            try {
                // addDataType declares a checked exception. CONTENT_TYPE is a fixed type/subtype
                // string, so the exception is wrapped as a RuntimeException and callers do not
                // have to handle it.
                result.addDataType(Device.CONTENT_TYPE);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("Trouble creating intentFilter", e);
            }
            return result;
        }

        /** Broadcast action announcing that a Samsung Link device has been deleted.
         * @hide
         */
        public static final String ACTION_DEVICE_DELETED_BROADCAST = "com.samsung.android.sdk.samsunglink.device.DeviceDeleted";
    }

    /**
     * Column names of the device table, on top of _ID and _COUNT from BaseColumns.
     */
    public interface DeviceColumns extends BaseColumns {
        /**
         * The user changeable string that identifies a device for presentation within an application
         * <P>Type: TEXT</P>
         * @hide
         */
        public static final String ALIAS_NAME = "alias_name";

        /**
         * The manufacturer release identifier.
         * <P>Type: TEXT</P>
         * @hide
         */
        public static final String DEVICE_MODEL_ID = "model_id";

        /**
         * The manufacturer release name.
         * <P>Type: TEXT</P>
         * @hide
         */
        public static final String DEVICE_MODEL_NAME = "model_name";

        /**
         * Whether this device is syncing or not
         * <P>Type: Integer</P>
         * @hide
         */
        public static final String IS_SYNCING = "is_syncing";

        /**
         * Local IP address if available
         * <P>Type: TEXT</P>
         * @hide
         */
        public static final String LOCAL_IP_ADDRESS = "local_ip_address";

        /**
         * Is on local network?
         * <P>Type: Integer</P>
         * @hide
         */
        public static final String IS_ON_LOCAL_NETWORK = "is_on_local_network";

        /**
         * The order that a list of devices should be presented to a user.
         * <P>Type: INTEGER</P>
         * @hide
         */
        public static final String DEVICE_PRIORITY = "device_priority";

        /**
         * The storage location for items belonging to this device.
         * <P>Type: TEXT</P>
         * @hide
         */
        public static final String PHYSICAL_TYPE = "physical_type";

        /**
         * The method of storage access used to retrieved items belonging to this device.
         * <P>Type: TEXT</P>
         * @hide
         */
        public static final String TRANSPORT_TYPE = "transport_type";

        /**
         * The network mode of the device
         * @hide
         */
        public static final String NETWORK_MODE = "network_mode";

    }

    /**
     * Columns shared by all media entries.
     */
    public interface MediaColumns extends MediaStore.MediaColumns, BaseSamsungLinkColumns {
        /** Id of the duplicate-reduced burst shot group
         * @hide
         */
        public static final String BURST_DUP_ID = "burst_dup_id";

        /** Id of the burst shot group
         * @hide
         */
        public static final String BURST_ID = "burst_id";

        /** The priority of the device holding the item
         * @hide
         */
        public static final String DEVICE_PRIORITY = "device_priority";

        /** Id of the duplicate group
         * @hide
         */
        public static final String DUP_ID = "dup_id";

        /** Digest of the file content
         * @hide
         */
        public static final String FILE_DIGEST = "file_digest";

        /** The index letter of the item
         * @hide
         */
        public static final String INDEX_CHAR = "index_char";

        /** The local data path of the file
         * @hide
         */
        public static final String LOCAL_DATA = "local_data";

        /** The local object id of the file
         * @hide
         */
        public static final String LOCAL_ID = "local_id";

        /** The local media id of the source
         * @hide
         */
        public static final String LOCAL_SOURCE_MEDIA_ID = "local_source_media_id";

        /** The type of content matched
         * @hide
         */
        public static final String MEDIA_TYPE = "media_type";

        /** The storage location of the item
         * @hide
         */
        public static final String PHYSICAL_TYPE = "physical_type";

        /** The method of storage access of the item
         * @hide
         */
        public static final String TRANSPORT_TYPE = "transport_type";
    }

    /**
     * The configuration to the thumbnail
     * @hide Any table using the {@link SlinkMediaStore.ThumbnailUtility} should derive from this interface
     */
    public static interface ThumbnailColumns extends BaseSamsungLinkColumns {

        /**
         * The file size in bytes of the thumbnail
         * <P>Type: INTEGER (long)</P>
         */
        public static final String SIZE = MediaStore.MediaColumns.SIZE;

        /**
         * The file orientation of the thumbnail.
         * <P>Type: INTEGER (long)</P>
         * @hide
         */
        public static final String ORIENTATION = MediaStore.MediaColumns.ORIENTATION;
        /**
         * The full width of the original media.
         */
        public static final String FULL_WIDTH = "full_width";

        /**
         * The full height of the original media.
         */
        public static final String FULL_HEIGHT = "full_height";

        /**
         * The width of the thumbnail
         */
        public static final String THUMB_WIDTH = "thumb_width";

        /**
         * The height of the thumbnail
         */
        public static final String THUMB_HEIGHT = "thumb_height";

        /** Width property for thumbnail result
         * @hide
         */
        public static final String WIDTH = "width";

        /** Height property for thumbnail result
         * @hide
         */
        public static final String HEIGHT = "height";

        /**
         * Query parameter for the requested width.
         * @hide
         */
        public static final String QUERY_STR_WIDTH = WIDTH;

        /**
         * Query parameter for the requested height.
         * @hide
         */
        public static final String QUERY_STR_HEIGHT = HEIGHT;

        /**
         * Query Parameter to use the local cache
         * @hide
         */
        public static final String QUERY_STR_CACHE_ONLY = "cache_only";

        /**
         * Query Parameter to skip using the local cache.
         * @hide
         */
        public static final String QUERY_STR_SKIP_CACHE_GET = "skip_cache_get";

        /**
         * Query Parameter to prevent putting into local cache.
         * @hide
         */
        public static final String QUERY_STR_SKIP_CACHE_PUT = "skip_cache_put";

        /**
         * Query Parameter to cancel thumbnail requests
         * @hide
         */
        public static final String QUERY_STR_CANCEL = "cancel";

        /**
         * Query Parameter to pass the id of the group to a thumbnail request
         * @hide
         */
        public static final String QUERY_STR_GROUP_ID = "group_id";
    }
    /**
     * Utilities to access thumbnails.
     * @hide
     */
    private static final class ThumbnailUtility {

        /** Useful projection to find the width and height details
         * @hide
         */
        private static final String[] THUMB_PROJECTION = {
            ThumbnailColumns.QUERY_STR_WIDTH
            , ThumbnailColumns.QUERY_STR_HEIGHT
            , ThumbnailColumns.THUMB_WIDTH
            , ThumbnailColumns.THUMB_HEIGHT
            , ThumbnailColumns.FULL_WIDTH
            , ThumbnailColumns.FULL_HEIGHT
            };

        /**
         * In progress tasks, keyed by id and group id. Used to cancel in progress tasks.
         * @hide
         */
        private static final ConcurrentHashMap<String, ThumbnailTask> sTaskMap =
                                                    new ConcurrentHashMap<String, ThumbnailTask>();

        /** Container to hold information about a task to download or request a thumbnail
         * @hide
         */
        private static class ThumbnailTask {
            /** Requested width
             * @hide
             */
            public int mWidth;

            /** Requested height
             * @hide
             */
            public int mHeight;

            /** Actual width of the thumbnail
             * @hide
             */
            public int mActualWidth = 0;

            /** Actual height of the thumbnail
             * @hide
             */
            public int mActualHeight = 0;

            /** Actual width of the media for the thumbnail
             * @hide
             */
            public int mFullWidth = 0;

            /** Full height of the media for the thumbnail
             * @hide
             */
            public int mFullHeight = 0;

            /** True if the task has been cancelled
             * @hide
             **/
            private volatile boolean mCancelled = false;

            /** The key for the hash map that is used to cancel in progress tasks
             * @hide
             */
            private final String mHashKey;

            /** Create a task with a specific hash key
             * @param id        The id of the item
             * @param groupId   The id of the group
             * @param width     Requested width
             * @param height    Requested height
             * @hide
             */
            public ThumbnailTask(long id, long groupId, int width, int height) {

                // Requests are keyed by id and group id together. Example: id 42 in group 7 gives
                // the key "42_7". The requested size is not part of the key, so two sizes of the
                // same item share one key.
                mHashKey = new StringBuilder(Long.toString(id)).append("_")
                                                            .append(Long.toString(groupId)).toString();
                // After these two assignments, mWidth holds width and mHeight holds height.
                mHeight = mWidth = width;
                mHeight = height;
            }
        }

        /** Opens an input stream to the thumbnail. Returns null if the request failed.
         * @hide
         */
        public static InputStream getThumbnailInputStream(ContentResolver cr, String resourcePath
                                                            , long id, long groupId
                                                            , int w, int h, boolean cacheGet
                                                            , boolean cachePut)
                                                             throws FileNotFoundException {
            InputStream result = null;
            ThumbnailTask task = new ThumbnailTask(id, groupId, w, h);
            // Same registration as in getThumbnailImage: an entry made before the provider query
            // lets a cancel flag this task midway.
            sTaskMap.put(task.mHashKey, task);

            try {
                    Uri thumbUri = getThumbnailUri(task, cr, resourcePath, id, groupId, w, h, cacheGet, cachePut);

                    // A cancel that lands during the cache query stops the stream from being
                    // opened, and the method returns null.
                    if (!task.mCancelled) {
                            result = cr.openInputStream(thumbUri);
                    }
            } catch (Exception cause) {
                    // Every exception, including a FileNotFoundException from openInputStream,
                    // ends here, so callers get null and not the exception.
                    if (ENABLE_LOGGING) {
                            Log.e(TAG, "ThumbnailUtility.getThumbnailUri failed:", cause);
                    }
                    result = null;
            } finally {
                    // The two-argument remove leaves a newer task under the same key registered.
                    sTaskMap.remove(task.mHashKey, task);
            }
                return result;
        }

        /** Builds the thumbnail URI for the representation of the media item.
         *  @param cr           The content resolver used to query cached thumbnail details
         *  @param resourcePath The path of the thumbnail table
         *  @param id           The system ID of the content entry to get the thumbnail for
         *  @param groupId      The id of the group that the thumbnail belongs to
         *  @param w            The number of pixels wide the request needs
         *  @param h            The number of pixels in height the request needs
         *  @param skipCache    True if the local cache should not be used.
         *  @param skipPut      True if the local cache may not be populated with the result
         *  @return             The URI for the thumbnail to be opened
         *  @hide
         */
        private static Uri getThumbnailUri(final ThumbnailTask task, ContentResolver cr, String resourcePath
                                                                    , long id, long groupId
                                                                    , int w, int h
                                                                    , boolean skipCache, boolean skipPut) {
            Uri thumbUri = SlinkMediaStore.buildEntryIdUri(id, resourcePath);

            // -1 means no cached size is known. Any positive task size is larger, so when the
            // cache is skipped or holds no row, skip_cache_get is sent as true.
            int cachedWidth = -1;
            int cachedHeight = -1;
            if (!skipCache) {
                // One row gives the cached size and the thumbnail and full media sizes together. A
                // null cursor or an empty one leaves all of them unknown, with the task sizes at 0
                // and the cached sizes at -1.
                Cursor localDetails = cr.query(thumbUri
                                        , THUMB_PROJECTION
                                        , null, null, null);
                if (localDetails != null) {
                    if (localDetails.moveToFirst()) {
                        // These indices follow the order of THUMB_PROJECTION: 0 width, 1 height, 2
                        // thumb width, 3 thumb height, 4 full width, 5 full height. Reordering
                        // that array means changing these reads too.
                        cachedWidth = localDetails.getInt(0);
                        cachedHeight = localDetails.getInt(1);
                        task.mActualWidth = localDetails.getInt(2);
                        task.mActualHeight = localDetails.getInt(3);
                        task.mFullWidth = localDetails.getInt(4);
                        task.mFullHeight = localDetails.getInt(5);
                        // Never request more than the full size of the media
                        if (task.mFullWidth > 0 && task.mFullHeight > 0) {
                            // The products are taken in long. Example: 50000 x 50000 =
                            // 2,500,000,000, which is above Integer.MAX_VALUE and would wrap in
                            // int arithmetic.
                            long requestedResolution = (long) task.mWidth * task.mHeight;
                            long fullResolution = (long) task.mFullWidth * task.mFullHeight;
                            // Sizes are compared by area, not side by side. Example: a 4000x3000
                            // request (12,000,000 pixels) against full media of 1920x1080
                            // (2,073,600) is clamped to 1920x1080. A 3000x500 request (1,500,000)
                            // is kept, even though its width exceeds 1920. Clamping replaces both
                            // sides with the full size, so the aspect of the request is not kept.
                            if (requestedResolution > fullResolution) {
                                task.mWidth = task.mFullWidth;
                                task.mHeight = task.mFullHeight;
                            }
                        }
                    }
                    // The cursor is closed whether or not it had a row.
                    localDetails.close();
                    localDetails = null;
                }
            }

            // When the task was cancelled during the query, the plain entry URI is returned
            // without any query parameters.
            if (!task.mCancelled) {
                Uri.Builder thumbnailUriBuilder = thumbUri.buildUpon();
                // The width and height parameters carry the w and h the caller passed. The
                // possibly clamped task size only feeds the skip_cache_get decision below.
                thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_WIDTH
                                                            , Integer.toString(w));
                thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_HEIGHT
                                                            , Integer.toString(h));
                // Cache reads are skipped when the caller asks for that, or when the cached
                // thumbnail is smaller than the task size on either side. Example: a cached
                // 256x256 with a task of 512x384 gives true, and a task of 200x200 gives false.
                // With no cached row, both cached sides stay -1, so any positive task size gives
                // true.
                thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_SKIP_CACHE_GET,
                        Boolean.toString(skipCache || (task.mWidth > cachedWidth || task.mHeight > cachedHeight)));
                thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_SKIP_CACHE_PUT
                                                            , Boolean.toString(skipPut));
                thumbUri = thumbnailUriBuilder.build();
            }

            return thumbUri;
        }

        /** Builds the thumbnail URI for the representation of the media item and returns a bitmap
         *  @param cr           see {@link #getThumbnailUri}
         *  @param resourcePath see {@link #getThumbnailUri}
         *  @param id           The system ID of the content entry to get the thumbnail for
         *  @param groupId      The id of the group that the thumbnail belongs to
         *  @param w            The number of pixels wide the request needs
         *  @param h            The number of pixels in height the request needs
         *  @param skipCache    See {@link #getThumbnailUri}
         *  @param skipPut      see {@link #getThumbnailUri}
         *  @param bmOptions    The specific bitmap load options to use when loading.
         *                      Initialize options with {@link BitmapFactory.Options#inJustDecodeBounds} to check bounds only.
         *                      Sample size is determined automatically.
         *  @return             A scaled bitmap if everything was successful
         */
        public static Bitmap getThumbnailImage(ContentResolver cr, String resourcePath
                                                , long id, long groupId
                                                , int w, int h, boolean skipCache, boolean skipPut
                                                , BitmapFactory.Options bmOptions) {
            Bitmap result = null;
            // The task is registered before any provider work, so cancelThumbnailRequest can find
            // and flag it during the cache query or the decode. A second request with the same id
            // and group id replaces this entry, and a cancel then reaches only the newer task.
            ThumbnailTask task = new ThumbnailTask(id, groupId, w, h);
            sTaskMap.put(task.mHashKey, task);

            try {
                Uri thumbnailUri = getThumbnailUri(task, cr, resourcePath, id, groupId, w, h, skipCache, skipPut);
                InputStream thumbnailInputStream = null;
                try {
                    // The options must not be null. If the caller already set inJustDecodeBounds,
                    // sizing is skipped and the decode below only fills outWidth and outHeight.
                    // The method then returns null.
                    if (!task.mCancelled && !bmOptions.inJustDecodeBounds) {
                        // Zero or negative actual sizes mean the cache query was skipped, found no
                        // row, or stored no size, so the size has to be read from the stream
                        // itself.
                        if (task.mActualWidth <= 0 || task.mActualHeight <= 0) {
                            // If task's actual dimensions were not obtained, retrieve them now
                            // from decoding just the bounds
                            thumbnailInputStream = cr.openInputStream(thumbnailUri);
                            // A null stream ends the request with null. The outer finally still
                            // removes the task from the map.
                            if (null == thumbnailInputStream) {
                                if (ENABLE_LOGGING) {
                                    Log.e(TAG, "Unable to open inputStream for bitmap. origId:" + id);
                                }
                                return null;
                            }
                            // If the bounds decode fails, BitmapFactory reports -1 for outWidth
                            // and outHeight. The scaling test below then never passes, and the
                            // factor stays 1.
                            bmOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(thumbnailInputStream, null, bmOptions);
                            task.mActualWidth = bmOptions.outWidth;
                            task.mActualHeight = bmOptions.outHeight;
                            thumbnailInputStream.close();
                            // for the next request, use the task's dimensions and allow the cache
                            Uri.Builder thumbnailUriBuilder =
                                    SlinkMediaStore.buildEntryIdUri(id, resourcePath).buildUpon();
                            // The second request is built from the plain entry URI, so no
                            // parameter of the first one carries over. It asks for the task size,
                            // which may have been clamped to the full media size, and it always
                            // allows a cache read, whatever skipCache was.
                            thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_WIDTH
                                    , Integer.toString(task.mWidth));
                            thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_HEIGHT
                                    , Integer.toString(task.mHeight));
                            thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_SKIP_CACHE_GET,
                                    Boolean.toString(false));
                            thumbnailUriBuilder.appendQueryParameter(ThumbnailColumns.QUERY_STR_SKIP_CACHE_PUT
                                    , Boolean.toString(skipPut));
                            thumbnailUri = thumbnailUriBuilder.build();

                        }
                        // calculate a scaling factor for the thumbnail using source size
                        int scaleFactor = 1;
                        // Scaling only happens when the thumbnail is larger than the request in
                        // either dimension. The ratio is taken on the shorter side of the
                        // thumbnail, so after sampling that side stays close to the request.
                        // Example: a 1024x768 thumbnail with a 256x256 request is wider than tall,
                        // so the factor is round(768 / 256) = 3.
                        if (task.mActualHeight > task.mHeight || task.mActualWidth > task.mWidth) {
                            if (task.mActualWidth > task.mActualHeight) {
                                scaleFactor = Math.round((float)task.mActualHeight / task.mHeight);
                            } else {
                                scaleFactor = Math.round((float)task.mActualWidth / task.mWidth);
                            }
                        }
                        // Math.round can give 0 when only the longer side of the thumbnail is over
                        // the request. Example: a 300x100 thumbnail with a 256x256 request starts
                        // scaling because 300 > 256, but round(100 / 256) = 0, so the factor is
                        // raised to 1.
                        scaleFactor = Math.max(scaleFactor, 1);
                        // The bounds pass above left inJustDecodeBounds true on the caller's
                        // options. Without this reset, the next decode would return no bitmap. The
                        // caller's options object is changed in place and keeps these values after
                        // the method returns.
                        bmOptions.inJustDecodeBounds = false;
                        // BitmapFactory rounds a sample size down to a power of two. The factor 3
                        // from the example decodes as 2, giving 512x384, which the rescale step
                        // below brings down.
                        bmOptions.inSampleSize = scaleFactor;
                        if (ENABLE_LOGGING) {
                            Log.v(TAG, new StringBuilder("::getThumbnailImage").append(
                                " scaleFactor:").append(scaleFactor)
                                    .append(" requested:").append(task.mWidth).append("x").append(task.mHeight)
                                    .append(" bitmap:").append(task.mActualWidth).append("x").append(task.mActualHeight)
                                    .toString());
                        }
                    }
                    // A cancel can arrive while the bounds are being read, so the flag is checked
                    // again before the full stream is opened.
                    if (!task.mCancelled) { // check again for current state change
                        // A FileNotFoundException here is an IOException and is handled by the
                        // outer catch, which leaves the result null.
                        thumbnailInputStream = cr.openInputStream(thumbnailUri);
                        try { // guard against memory errors calling decodeStream
                            result = BitmapFactory.decodeStream(thumbnailInputStream, null, bmOptions);
                            if (thumbnailInputStream != null) {
                                thumbnailInputStream.close();
                            }
                            if (result != null) {
                                // rescale to at most maximum of requested width and height
                                int maxSourceDimension = Math.max(task.mWidth, task.mHeight);
                                // Continuing the example: a 256x256 request and a decoded 512x384
                                // bitmap give 256 and 512 as the two maxima, so the bitmap is
                                // scaled by 0.5 to 256x192. A bitmap no larger than the request is
                                // returned as decoded, never scaled up.
                                int maxReturnedDimension = Math.max(result.getWidth(), result.getHeight());
                                if (maxReturnedDimension > maxSourceDimension) {
                                    // maximum dimension is always exactly equal to requested maximum.
                                    float scaleFactor = (float) maxSourceDimension / maxReturnedDimension;
                                    int resultWidth;
                                    int resultHeight;
                                    // A square bitmap takes this branch, and both sides become
                                    // maxSourceDimension.
                                    if (maxReturnedDimension == result.getWidth()) {
                                        // Landscape,
                                        // width to scale to is exactly equal to max requested
                                        resultWidth = maxSourceDimension;
                                        // The cast truncates. Example: 500x333 scaled to 256 gives
                                        // a factor of 0.512 and a height of 333 * 0.512 = 170.496,
                                        // stored as 170.
                                        resultHeight = (int) (result.getHeight() * scaleFactor);
                                    } else {
                                        // Portrait,
                                        // height to scale to is exactly equal to max requested
                                        resultWidth = (int) (result.getWidth() * scaleFactor);
                                        resultHeight = maxSourceDimension;
                                    }
                                    // A very thin bitmap can truncate to zero. Example: 4000x3
                                    // with a 256 limit gives a height of 3 * 0.064 = 0.192, which
                                    // becomes 0. Scaling is then skipped and the unscaled bitmap
                                    // is returned, since createScaledBitmap rejects a zero size.
                                    if (resultWidth > 0 && resultHeight > 0) {
                                        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, resultWidth,
                                                resultHeight, false);
                                        // One side here always differs from the source, so
                                        // createScaledBitmap returns a new bitmap and not the
                                        // source. Recycling the original therefore leaves the
                                        // returned bitmap intact.
                                        result.recycle();
                                        result = scaledBitmap;
                                    }
                                }
                            }
                        } catch (OutOfMemoryError oome) {
                            // An OutOfMemoryError while scaling leaves result holding the decoded,
                            // unscaled bitmap, and that bitmap is returned. One while decoding
                            // leaves result null, and the stream is then closed by the finally
                            // block below.
                            if (ENABLE_LOGGING) {
                                if (result != null) {
                                    Log.e(TAG, "Unable to rescale bitmap. origId:" + id, oome);
                                } else {
                                    Log.e(TAG, "Unable to decode bitmap. origId:" + id, oome);
                                }
                            }
                        }
                    }
                } catch (IOException ioe) {
                    // If closing the stream after a good decode throws, result keeps the unscaled
                    // bitmap and it is returned. Failures before the decode leave it null.
                    if (ENABLE_LOGGING) {
                        Log.e(TAG, "Unable to decode bitmap. origId:" + id, ioe);
                    }
                } finally {
                    // This closes a stream left open by an early return or an exception. It may
                    // also call close on a stream already closed above; an IOException from that
                    // call is ignored.
                    if (thumbnailInputStream != null) {
                        try {
                            thumbnailInputStream.close();
                        } catch (IOException ioe_close) {
                            /* ignore IOException when releasing inputStream */
                        }
                    }
                }
            } finally {
                // The two-argument remove deletes the entry only while it still maps to this task.
                // A newer request with the same id and group id therefore stays registered and can
                // still be cancelled.
                sTaskMap.remove(task.mHashKey, task);
            }
            return result;
        }

        /** Cancel the thumbnail transfer that is in progress for the given id and group id.
         *  Cancelling an id that is not currently being worked on does nothing to the system.
         * @hide
         */
        public static void cancelThumbnailRequest(ContentResolver resolver, String resourcePath
                                                , long id, long groupId) {
            // Create a temp task object to de-dupe/canonicalize the request
            ThumbnailTask temp = new ThumbnailTask(id, groupId, 0, 0);
            // The temporary task only builds the key, so the lookup uses the same "id_groupId"
            // form as the requests. Only the task registered under that key right now is flagged.
            // When nothing is registered, no request is sent to the provider.
            ThumbnailTask existing = sTaskMap.get(temp.mHashKey);
            if (existing != null) {
                // Removes only this task, so a newer request under the same key stays registered
                // and can still be cancelled.
                sTaskMap.remove(existing.mHashKey, existing);
                // The flag is read at fixed points in a request. A request already past its last
                // check runs to completion and still returns its result.
                existing.mCancelled = true;
                // Tell the provider to cancel the request through a query.
                Uri.Builder builder = SlinkMediaStore.buildEntryIdUri(id, resourcePath).buildUpon();
                builder.appendQueryParameter(ThumbnailColumns.QUERY_STR_CANCEL, Boolean.TRUE.toString());
                builder.appendQueryParameter(ThumbnailColumns.QUERY_STR_GROUP_ID, Long.toString(groupId));
                // Only the effect of the query matters; the cursor is closed unread.
                Cursor cancelledQuery = resolver.query(builder.build(), null, null, null, null);
                if (cancelledQuery != null) {
                    cancelledQuery.close();
                    cancelledQuery = null;
                }
            }
        }
    }

    /**
     * Holds image entries and their thumbnails ({@link ThumbnailColumns}).
     */
    public static class Images {

        /** Image settings
         * @hide
         */
        public static interface ImageColumns extends MediaStore.Images.ImageColumns, MediaColumns ,
                GeolocationColumns {
            /** The Photo Group Id
             * @hide
             */
            public static final String GROUP_ID = "group_id";
        }

        /**
         * Nested containers hold information about specific photo entries within the system.
         * Includes geolocation support
         */
        public static class Media implements ImageColumns {

            /**
             * The relative path of the db table.
             * @hide
             */
            public static final String PATH = "image";

            /**
             * The MIME type of {@link #CONTENT_URI} providing a directory of photos.
             */
            public static final String CONTENT_TYPE = buildContentType(PATH);

            /**
             * The MIME type of {@link #CONTENT_URI} providing a single photo.
             */
            public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

            /**
             * The content:// style URI for this table
             */
            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /** Path for burst shot images
             * @hide
             */
            public static final String BURST_SHOT_PATH = "image_burst_shot";

            /**
             * Path for cross device image content.
             * @hide
             */
            public static final String CROSS_DEVICE_PATH = "image_cross_device";

            /** The main URI for accessing the list of images on a particular Samsung Link account device
             * @param deviceId  The ID of the device to get the list of image metadata from
             * @return          The URI to access the content provider to get all Image metadata
             **/
            public static Uri getContentUriForDevice(long deviceId) {
                return buildDeviceContentUri(deviceId, PATH);
            }

            /** Gets the entry URI for a specific image.
             *
             * @param id    The system id value of the image to get the entry URI for
             * @return      The entry URI for the given file
             * @hide
             */
            public static Uri getEntryUri(long id) {
                return buildEntryIdUri(id, PATH);
            }
            /** The URI to access the list of images where duplicates are reduced to their representative only.
             *
             * @return The URI to access duplicate images. Some entries may be reduced.
             */
            public static Uri getDuplicateReducedUri() {
                return buildGeneralGroupingUriBestDevice(PATH, ImageColumns.DUP_ID);
            }

            /**
             * @return The URI to access the burst-shot items that are combined into
             * entries, rather than all items being listed.
             */
            public static Uri getBurstShotGroupedUri() {
                return buildGeneralGroupingUriBestDevice(PATH, ImageColumns.BURST_ID);
            }

            /**
             * @return The URI to access the burst-shot items that are combined into
             * entries, and only the best entries are used.
             */
            public static Uri getDuplicateReducedBurstShotGroupedUri() {
                return buildGeneralGroupingUriBestDevice(PATH, ImageColumns.BURST_DUP_ID);
            }

            /** Get all the URIs for a given image to access the file in a
             * matter that corresponds to
             * mode: local, same access point, proxy, SCS
             * @param resolver      The ContentResolver used to make the request
             * @param databaseId    The ID of the image
             * @return              The set of URIs, or null if the call returns no result
             * @hide
             */
            public static ImagesUriBatch getImageUriBatch(ContentResolver resolver, long databaseId) {
                // The capacity of 1 matches the single content id put next.
                Bundle methodParameters = new Bundle(1);
                methodParameters.putLong(CallMethods.GetImageUriInfo.INTENT_ARG_CONTENT_ID, databaseId);
                ImagesUriBatch result = null;
                Bundle parameters = resolver.call(CallMethods.CONTENT_URI, CallMethods.GetImageUriInfo.NAME
                                                    , null, methodParameters);
                // A null result yields a null batch. A result missing one of the four keys leaves
                // that URI null.
                if (null != parameters) {
                    result = new ImagesUriBatch(
                        (Uri) parameters.getParcelable(CallMethods.GetImageUriInfo.KEY_RESULT_HTTP_PROXY_URI)
                        , (Uri) parameters.getParcelable(CallMethods.GetImageUriInfo.KEY_RESULT_SCS_URI)
                        , (Uri) parameters.getParcelable(CallMethods.GetImageUriInfo.KEY_RESULT_SAME_ACCESS_POINT_URI)
                        , (Uri) parameters.getParcelable(CallMethods.GetImageUriInfo.KEY_RESULT_LOCAL_FILE_URI));
                }
                return result;
            }

            /** Container to hold the multiple URIs that can be used to access a single image
             * @hide
             */
            public static class ImagesUriBatch {
                private final Uri mHttpProxyUri;
                private final Uri mScsUri;
                private final Uri mSameAccessPointUri;
                private final Uri mLocalUri;

                private ImagesUriBatch(Uri webProxy, Uri scs, Uri samePoint, Uri local) {
                    this.mHttpProxyUri = webProxy;
                    this.mScsUri = scs;
                    this.mSameAccessPointUri = samePoint;
                    this.mLocalUri = local;
                }

                /** Returns the HTTP_PROXY URI for accessing this image, or null if it cannot be used at this time.
                 * @hide
                 */
                public Uri getHttpProxyUri() {
                    return mHttpProxyUri;
                }

                /** Returns the SCS URI for accessing the image, or null if it cannot be used at this time.
                 * @hide
                 * */
                public Uri getScsUri() {
                    return mScsUri;
                }

                /** Returns the same access point URI for accessing the image, or null if it cannot be used at this time.
                 * @hide
                 * */
                public Uri getSameAccessPointUri() {
                    return mSameAccessPointUri;
                }

                /** Returns the direct file access URI for accessing the image, or null if not available.
                 * @hide
                 */
                public Uri getLocalUri() {
                    return mLocalUri;
                }
            }

            /** The URI to access the list of images grouped by location.
             * @return              The URI for getting an image list grouped by location
             * @hide
             */
            public static Uri getGroupByLocationUri() {
                return buildGroupByLocationUri(PATH);
            }

            /** Returns the URI to the list of images grouped by date taken
             * @return  The URI to access a grouping of items by date
             * @hide
             */
            public static Uri getGroupByDateTakenUri() {
                return buildGroupByDateTakenUri(PATH);
            }

        }

        /** Utility class to interact with image thumbnails.
         */
        public static class Thumbnails implements ThumbnailColumns {

            /** Path to get thumbnail information
             * @hide
             */
            public static final String PATH = "image_thumbs";

            /**
             * The MIME type of {@link #CONTENT_URI}.
             * @hide
             */
            public static final String CONTENT_TYPE = buildEntryContentType(PATH);

            /**
             * The MIME type of {@link #CONTENT_URI} providing a single thumbnail.
             */
            public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

            /** Returns the content URI of the table containing thumbnails for the table
             * @hide */
            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /** Gets the entry URI for a specific file.
             *
             * @param id    The system id value of the image thumbnail to get the entry URI for
             * @return      The entry URI for the given file
             * @hide
             */
            public static Uri getEntryUri(long id) {
                return buildEntryIdUri(id, PATH);
            }

            /**
             * Get the thumbnail of a corresponding image id.
             * @param cr            The content resolver to query
             * @param id            The id of the picture to get the preview for
             * @param groupId       The id of the group
             * @param w             Requested width
             * @param h             Requested height
             * @param skipCacheGet  True if the local cache should not be read
             * @param skipCachePut  True if the local cache should not be populated
             * @param options       see {@link ThumbnailUtility#getThumbnailImage}
             * @return          The thumbnail bitmap or null if one was not available
             * @hide
             */
            public static Bitmap getThumbnail(ContentResolver cr, long id, long groupId
                    , int w, int h, boolean skipCacheGet, boolean skipCachePut
                    , BitmapFactory.Options options) {
                // Same contract as the album art thumbnail: null on failure or cancel, and the
                // options are changed in place.
                return ThumbnailUtility.getThumbnailImage(cr, PATH, id, groupId, w, h
                        , skipCacheGet, skipCachePut, options);
            }

            public static InputStream openThumbnailInputStream(ContentResolver cr, long id, long groupId
                    , int w, int h, boolean skipCacheGet
                    , boolean skipCachePut) throws FileNotFoundException {
                return ThumbnailUtility.getThumbnailInputStream(cr, PATH, id, groupId, w, h, skipCacheGet, skipCachePut);
            }

            /** Method to cancel the thumbnail request for the given id
             * @param cr        The container resolver that is used to issue the request.
             * @param id        The system id of the file to cancel
             * @see MediaStore.Images.Thumbnails#cancelThumbnailRequest
             * @hide
             */
            public static void cancelThumbnailRequest(ContentResolver cr, long id, long groupId) {
                ThumbnailUtility.cancelThumbnailRequest(cr, PATH, id, groupId);
            }

        }
    }

    /**
     * For calling custom methods through ContentProvider.call.
     * @hide
     */
    public static class CallMethods {
        /**
         * The path used to get call method URI.
         */
        public static final String PATH = "call_method";

        /**
         * The content:// URI to use with ContentProvider.call.
         */
        public static final Uri CONTENT_URI = buildContentUri(PATH);

        /** Key of the result value in a call result bundle */
        public static final String KEY_RESULT = "method_result";

        /** Key of the result string in a call result bundle */
        public static final String KEY_RESULT_STR = "method_result_str";

        /** Result value on error */
        public static final int RESULT_ERROR = -1;

        /** Result value on success */
        public static final int RESULT_OK = 0;

        /**
         * The name of the get database integrity value method.
         * The value returned is in the field 'method_result'.
         */
        public static class GetDatabaseIntegrityValue {
            public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetDatabaseIntegrityValue.NAME";
        }

        /**
         * Checks whether 3box is supported between a source and a target device.
         */
        public static class Is3boxSupported {
            public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.Is3boxSupported.NAME";

            /**
             * Extra for the source device ID.
             * Should be used with {@link #EXTRA_TARGET_DEVICE_ID}
             */
            public static final String EXTRA_SOURCE_DEVICE_ID =
                    "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.Is3boxSupported.EXTRA_SOURCE_DEVICE_ID";
            /**
             * Extra for the target device ID.
             * Should be used with {@link #EXTRA_SOURCE_DEVICE_ID}
             */
            public static final String EXTRA_TARGET_DEVICE_ID =
                    "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.Is3boxSupported.EXTRA_TARGET_DEVICE_ID";
        }

        /**
         * The name of the get UI app availability in Samsung App Store method.
         */
        public static class GetUIAppAvailabilityInSamsungAppStore {
            public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetUIAppAvailabilityInSamsungAppStore.NAME";
        }

        /**
         * The name of the get SignIn status method.
         */
        public static class GetSignInStatus {
            public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetSignInStatus.NAME";
        }

        /**
         * The name of the delete file method. The row id is passed as the call argument.
         * @hide
         */
        public static class DeleteFile {
            /**
             * deleteFile sends the row id as the call argument string and does not use
             * INTENT_ARG_CONTENT_ID.
             */
            public static final String NAME = "com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.DeleteFile.NAME";

            /** argument is in the parameters intent
             * @hide
             */
            public static final String INTENT_ARG_CONTENT_ID = "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.GenerateWebProxyUri.INTENT_ARG_CONTENT_ID";
        }

        /** Start the signIn process for Samsung Link
         */
        public static class SignIn {
            public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignIn.NAME";

        }

        /** Start the process for signing off of Samsung Link
         */
        public static class SignOutOfStorageService {
            public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SignOutOfStorageService.NAME";
        }

        /** Method to get the Samsung account signIn intent
         */
        public static class GetSamsungAccountSignInIntent {
            public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSamsungAccountSignInIntent.NAME";
            public static final String RESULT_INTENT =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSamsungAccountSignInIntent.RESULT_INTENT";

        }

        /** Method to check whether Samsung Link is initialized
         */
        public static class IsInitialized {
            public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsInitialized.NAME";

        }

        /** Method to check if there is an upgrade available
         */
        public static class IsUpgradeAvailable {
            public static final String NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.IsUpgradeAvailable.NAME";
        }

        /** Method to get the authentication info
         * @hide
         */
        public static class GetAuthInfo {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAuthInfo.NAME";
        }

        /** Method to get device info
         * @hide
         */
        public static class GetDeviceInfo {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetDeviceInfo.NAME";

            /**
             * These keys are plain, unprefixed names, unlike most keys in this class.
             */
            public static final String INTENT_ARG_DEVICE_CMD = "INTENT_ARG_DEVICE_CMD";
            public static final String INTENT_ARG_DEVICE_ID = "INTENT_ARG_DEVICE_ID";
        }

        /** Method to update the bookmark of a media item
         * @hide
         */
        public static class UpdateMediaBookmark {
            public static final String NAME
                                    = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateMediaBookmark.NAME";

            public static final String INTENT_ARG_CONTENT_ID = "INTENT_ARG_CONTENT_ID";
            public static final String INTENT_ARG_BOOKMARK = "INTENT_ARG_BOOKMARK";
            public static final String INTENT_ARG_DURATION = "INTENT_ARG_DURATION";
        }

        /**
         * The argument keys are plain names, shared with UpdateMediaBookmark and
         * UpdateVideoPlayedTimestamp; only the method name tells these calls apart.
         */
        public static class UpdateAudioPlayedTimestamp {
            public static final String NAME =
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateAudioPlayedTimestamp.NAME";
            public static final String INTENT_ARG_CONTENT_ID =
                "INTENT_ARG_CONTENT_ID";
            public static final String INTENT_ARG_PLAYED_TIMESTAMP =
                "INTENT_ARG_PLAYED_TIMESTAMP";
        }
        public static class UpdateVideoPlayedTimestamp {
            public static final String NAME =
                "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateVideoPlayedTimestamp.NAME";
            public static final String INTENT_ARG_CONTENT_ID =
                "INTENT_ARG_CONTENT_ID";
            public static final String INTENT_ARG_PLAYED_TIMESTAMP =
                "INTENT_ARG_PLAYED_TIMESTAMP";
        }

        /** Method to get the uris for a single audio item
         * @hide
         */
        public static class GetAudioUriInfo {
            public static final String NAME =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.NAME";

            /**
             * getAudioUriBatch puts the content id under this key as a long.
             */
            public static final String INTENT_ARG_CONTENT_ID =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.INTENT_ARG_CONTENT_ID";

            public static final String KEY_RESULT_HTTP_PROXY_URI =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_HTTP_PROXY_URI";

            public static final String KEY_RESULT_SCS_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_SCS_URI";

            public static final String KEY_RESULT_SAME_ACCESS_POINT_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_SAME_ACCESS_POINT_URI";

            public static final String KEY_RESULT_LOCAL_FILE_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetAudioUriInfo.KEY_RESULT_LOCAL_FILE_URI";

        }

        /** Method to get the uris for a single image
         * @hide
         */
        public static class GetImageUriInfo {
            public static final String NAME =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.NAME";

            public static final String INTENT_ARG_CONTENT_ID =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.INTENT_ARG_CONTENT_ID";

            public static final String KEY_RESULT_HTTP_PROXY_URI =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_HTTP_PROXY_URI";

            public static final String KEY_RESULT_SCS_URI =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_SCS_URI";

            public static final String KEY_RESULT_SAME_ACCESS_POINT_URI =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_SAME_ACCESS_POINT_URI";

            public static final String KEY_RESULT_LOCAL_FILE_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetImageUriInfo.KEY_RESULT_LOCAL_FILE_URI";


        }

        /** Method to get the uris for a single video
         * @see SlinkMediaStore.Video.Media#getVideoUriInfoBatch
         * @hide
         */
        public static class GetVideoUriInfo {
            public static final String NAME =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.NAME";

            public static final String INTENT_ARG_CONTENT_ID =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.INTENT_ARG_CONTENT_ID";

            public static final String KEY_RESULT_HTTP_PROXY_INFO =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_HTTP_PROXY_INFO";

            public static final String KEY_RESULT_SCS_INFO =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_SCS_INFO";

            public static final String KEY_RESULT_SAME_ACCESS_POINT_INFO =
                                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_SAME_ACCESS_POINT_INFO";

            public static final String KEY_RESULT_LOCAL_FILE_INFO =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_LOCAL_FILE_INFO";

            public static final String KEY_RESULT_OPTIMIZED_VIDEO_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_OPTIMIZED_VIDEO_URI";

            public static final String KEY_RESULT_VIDEO_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_VIDEO_URI";

            public static final String KEY_RESULT_CAPTION_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_URI";

            public static final String KEY_RESULT_CAPTION_INDEX_URI =
                                        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_INDEX_URI";
        }

        /** Method used to request that the device be powered on
         * @hide
         */
        public static class TurnOnDevice {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.TurnOnDevice.NAME";
        }

        /** Method to send a wakeup push in the background
         * @hide
         */
        public static class SendWakeupPushInBackground {

            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SendWakeupPushInBackground.NAME";
        }
        /** Requests a network refresh for a device
         * @hide
         */
        public static class RequestNetworkRefresh {

            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.NAME";

            /** argument is in the parameters intent
             * @hide
             */
            public static final String INTENT_ARG_DEVICE_ID =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.RequestNetworkRefresh.INTENT_ARG_DEVICE_ID";
        }

        /** Class for setting device info field values in Samsung Link.
         * @hide
         */
        public static class SetDeviceInfo {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetDeviceInfo.NAME";


        }

        /** Deletes the Samsung Link user data on the mobile device
         * @hide
         */
        public static class DeleteUserMobile {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.DeleteUserMobile.NAME";
        }

        /** Deletes the Samsung Link user data on the PC
         * @hide
         */
        public static class DeleteUserPC {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.DeleteUserPC.NAME";
        }

        /** Gets the scs environment configuration
         * @hide
         */
        public static class GetScsCoreConfig {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetScsCoreConfig.NAME";
        }

        /** Updates the name of a user device
         * @hide
         */
        public static class UpdateUserDeviceName {
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateUserDeviceName.NAME";

            public static final String EXTRA_DEVICE_IMEI =
                    "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_IMEI";

            public static final String EXTRA_DEVICE_NAME =
                    "com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_NAME";
        }

        public static class GetSetting {
            /**
             * The name of the method to get a setting value from Samsung Link.
             */
            public static final String NAME =
                    "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetSetting.NAME";

            /**
             * The type of value that the setting is, as returned with the "method_result_str"
             * value of a call to GetSetting.NAME. Will be one of the following:<ul>
             * <li>BOOLEAN
             * <li>DOUBLE
             * <li>FLOAT
             * <li>INT
             * <li>LONG
             * <li>STRING
             * </ul>
             */
            public enum SettingType {
                /**
                 * Constants are matched by name through valueOf, so renaming one, or changing its
                 * case, stops the provider's type string from parsing.
                 */
                BOOLEAN,
                DOUBLE,
                FLOAT,
                INT,
                LONG,
                STRING
            }
        }
    }

    /**
     * Access to Samsung Link settings.
     */
    public static class Settings {
        /** Name of the video optimization setting */
        public static final String VIDEO_OPTIMIZATION = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.Settings.VIDEO_OPTIMIZATION";

        /** Reads a boolean setting from Samsung Link.
         *
         * @param cr            The content resolver used for the call
         * @param settingName   The name of the setting
         * @return              The value of the setting
         * @throws android.provider.Settings.SettingNotFoundException If the setting is missing or not a boolean
         */
        public static boolean getBoolean(ContentResolver cr, String settingName)
                throws android.provider.Settings.SettingNotFoundException {
            // The setting name travels as the call argument. A null result means the provider
            // reports no such setting.
            Bundle result = cr.call(CallMethods.CONTENT_URI, CallMethods.GetSetting.NAME, settingName, null);
            if (result == null) {
                throw new android.provider.Settings.SettingNotFoundException("Setting " + settingName
                        + " not found in Samsung Link.");
            }
            CallMethods.GetSetting.SettingType type = getSettingTypeFromBundle(settingName, result);
            // getBoolean returns false when the value key is absent, so a BOOLEAN type with no
            // value reads as false.
            if (type == CallMethods.GetSetting.SettingType.BOOLEAN) {
                return result.getBoolean(CallMethods.KEY_RESULT);
            }
            // A null type covers both a missing type string and one that names no SettingType
            // constant.
            if (type == null) {
                throw new android.provider.Settings.SettingNotFoundException(
                        "Internal error: Missing or unparsable type for setting " + settingName + " in Samsung Link.");
            }
            throw new android.provider.Settings.SettingNotFoundException("Samsung Link setting " + settingName
                    + " is type " + type + ", not a boolean.");
        }

        /** Parses the setting type from the call result, or returns null if it is missing or unknown. */
        private static CallMethods.GetSetting.SettingType getSettingTypeFromBundle(String settingName, Bundle result)
                throws android.provider.Settings.SettingNotFoundException {
            CallMethods.GetSetting.SettingType type = null;
            // The type name comes from method_result_str, while the value itself sits under
            // method_result.
            String typeStr = result.getString(CallMethods.KEY_RESULT_STR);
            if (typeStr != null) {
                try {
                    // valueOf needs an exact, case-sensitive match. Example: "BOOLEAN" parses,
                    // while "boolean" fails, is logged, and leaves the type null.
                    type = CallMethods.GetSetting.SettingType.valueOf(typeStr);
                } catch (IllegalArgumentException e) {
                    if (ENABLE_LOGGING) {
                        Log.w(TAG, "Couldn't parse type " + typeStr + " for setting " + settingName
                                + " in Samsung Link.");
                    }
                }
            }
            return type;
        }
    }

    public static class Video {

        public static interface VideoColumns extends MediaStore.Video.VideoColumns,
                                                     MediaColumns {

          /** the orientation of the video
           **/
          public static final String ORIENTATION = "orientation";

          /** Whether the video has been played
           * @hide
           **/
          public static final String IS_PLAYED = "isPlayed";

          /** The caption type of the video
           * @hide
           **/
          public static final String CAPTION_TYPE = "caption_type";

          /** The path of the local sub title caption file
           * @hide
           **/
          public static final String LOCAL_CAPTION_PATH = "local_caption_path";

          /** The path of the local sub title caption index file
           * @hide
           **/
          public static final String LOCAL_CAPTION_INDEX_PATH = "local_caption_index_path";
        }

        /**
         * Video table, with the geolocation columns added to the video columns.
         */
        public static class Media implements VideoColumns, GeolocationColumns {

            public static final String PATH = "video";

            public static final String CONTENT_TYPE =	buildContentType(PATH);

            public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

            public static final Uri CONTENT_URI = buildContentUri(PATH);

            /** Returns a URI used to get video items grouped by location
             * @hide
             *
             */
            public static Uri getGroupByLocationUri() {
                return buildGroupByLocationUri(PATH);
            }

            /**
             * The group by date uri.
             * @hide
             */
            public static Uri getGroupByDateTakenUri() {
                return buildGroupByDateTakenUri(PATH);
            }

            /** The URI to access the list of videos where duplicates are reduced to their representative only.
             **/
            public static Uri getDuplicateReducedUri() {
                // Videos group on the same dup_id key as images, under the best-device grouping
                // segment.
                return buildGeneralGroupingUriBestDevice(PATH, MediaColumns.DUP_ID);
            }

            public static Uri getContentUriForDevice(long deviceId) {
                return buildDeviceContentUri(deviceId, PATH);
            }

            /** Gets the entry URI for a specific file.
             *
             * @param id    The system id value of the video file to get the entry URI for
             * @return      The entry URI for the given file
             * @hide
             */
            public static Uri getEntryUri(long id) {
                return buildEntryIdUri(id, PATH);
            }

            /** The set of URIs that can be used to access a video item in one scenario
             * @hide
             */
            public static class VideoUriInfo {

                private final Uri videoUri;
                private final Uri captionUri;
                private final Uri captionIndexUri;
                private final Uri optimizedVideoUri;

                /**
                 * getParcelable returns null for an absent key, so each URI can be null on its
                 * own.
                 */
                private VideoUriInfo(Bundle bundle) {
                    videoUri = bundle.getParcelable(CallMethods.GetVideoUriInfo.KEY_RESULT_VIDEO_URI);
                    captionUri = bundle.getParcelable(CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_URI);
                    captionIndexUri = bundle.getParcelable(CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_INDEX_URI);
                    optimizedVideoUri = bundle.getParcelable(CallMethods.GetVideoUriInfo.KEY_RESULT_OPTIMIZED_VIDEO_URI);
                }

                private static VideoUriInfo createVideoUriInfo(Bundle bundle) {
                    // A path without a nested bundle maps to null, meaning that access path is not
                    // available.
                    return (null == bundle) ? null : new VideoUriInfo(bundle);
                }

                /** The URI used to stream the video item, if one is available
                 * @return The URI for the video stream
                 * @hide
                 */
                public Uri getVideoUri() {
                    return videoUri;
                }

                /** The URI used to access the related caption file, if one is available
                 * @hide
                 */
                public Uri getCaptionUri() {
                    return captionUri;
                }

                /** The URI that can be used to access the caption index file, if one is available.
                 * @hide
                 */
                public Uri getCaptionIndexUri() {
                    return captionIndexUri;
                }

                /** Returns the URI of the optimized video, if one is available
                 * @hide
                 */
                public Uri getOptimizedVideoUri() {
                    return optimizedVideoUri;
                }
            }

            /** Container holding all of the URI sets that can be used to access a video item
             * @hide
             */
            public static class VideoUriInfoBatch {
                private final VideoUriInfo mHttpProxyUris;
                private final VideoUriInfo mSameAccessPointUris;
                private final VideoUriInfo mScsUris;
                private final VideoUriInfo mLocalUris;

                private VideoUriInfoBatch(VideoUriInfo httpProxyUris
                                    , VideoUriInfo sameAccessPointUris
                                    , VideoUriInfo scsUris
                                    , VideoUriInfo localUris) {
                    this.mHttpProxyUris = httpProxyUris;
                    this.mSameAccessPointUris = sameAccessPointUris;
                    this.mScsUris = scsUris;
                    this.mLocalUris = localUris;
                }

                /** Returns the HTTP_PROXY URI forms for accessing this video item, or null if not available.
                 * @hide
                 */
                public VideoUriInfo getHttpProxyUris() {
                    return mHttpProxyUris;
                }

                /** Returns the same access point URI forms for accessing this video item, or null if not available.
                 * @hide
                 */
                public VideoUriInfo getSameAccessPointUris() {
                    return mSameAccessPointUris;
                }

                /** Returns the SCS URI forms for accessing this video item
                 *
                 * @return The URIs to access the video entry from the SCS
                 * @hide
                 */
                public VideoUriInfo getScsUris() {
                    return mScsUris;
                }

                /** Returns the direct file access URI forms for accessing this video item, or null if not available.
                 * @hide
                 */
                public VideoUriInfo getLocalUris() {
                    return mLocalUris;
                }
            }

            /** Get all the URIs for a given video to access the file in a
             * matter that corresponds to the
             * mode: local, same access point, proxy, SCS...
             * @param resolver  The ContentResolver used to make the request to the ContentProvider
             * @param videoId   The ID of the video to get the uri from.
             * @return          The set of URIs that can be used to access the video object, or null if
             *                  the call returns no result.
             * @hide
             */
            public static VideoUriInfoBatch getVideoUriInfoBatch(ContentResolver resolver, long videoId) {
                // Each access path comes back as its own nested bundle. A missing one leaves that
                // slot of the batch null, and a null result leaves the whole batch null.
                Bundle methodParameters = new Bundle(1);
                methodParameters.putLong(CallMethods.GetVideoUriInfo.INTENT_ARG_CONTENT_ID, videoId);
                VideoUriInfoBatch result = null;
                Bundle parameters =
                            resolver.call(CallMethods.CONTENT_URI, CallMethods.GetVideoUriInfo.NAME, null, methodParameters);
                if (null != parameters) {
                    result = new VideoUriInfoBatch(

                                    VideoUriInfo.createVideoUriInfo(parameters
                                        .getBundle(CallMethods.GetVideoUriInfo.KEY_RESULT_HTTP_PROXY_INFO))
                                    , VideoUriInfo.createVideoUriInfo(parameters
                                        .getBundle(CallMethods.GetVideoUriInfo.KEY_RESULT_SAME_ACCESS_POINT_INFO))
                                    , VideoUriInfo.createVideoUriInfo(parameters
                                        .getBundle(CallMethods.GetVideoUriInfo.KEY_RESULT_SCS_INFO))
                                    , VideoUriInfo.createVideoUriInfo(parameters
                                        .getBundle(CallMethods.GetVideoUriInfo.KEY_RESULT_LOCAL_FILE_INFO)));
                }
                return result;

            }
            /**
             * @hide
             */
            public static boolean setVideoPlayedTimestamp(ContentResolver resolver, long databaseId) {
                // Timestamp in seconds since the epoch
                long lastPlayed = System.currentTimeMillis() / 1000;
                Bundle callArgs = new Bundle();

                callArgs.putLong(CallMethods.UpdateVideoPlayedTimestamp.INTENT_ARG_CONTENT_ID, databaseId);
                callArgs.putLong(CallMethods.UpdateVideoPlayedTimestamp.INTENT_ARG_PLAYED_TIMESTAMP, lastPlayed);
                // Same contract as the audio method: true only when the provider answers
                // RESULT_OK.
                Bundle retVar = resolver.call(CallMethods.CONTENT_URI, CallMethods.UpdateVideoPlayedTimestamp.NAME, null, callArgs);
                if (retVar != null) {
                    // The default of -1 equals RESULT_ERROR, so a result without the key gives
                    // false.
                    return (retVar.getInt(CallMethods.KEY_RESULT, -1)
                                                            ==
                                                            CallMethods.RESULT_OK);
                } else {
                    return false;
                }
            }

        }

        /** Holds thumbnails of videos.
         *
         */
        public static class Thumbnails implements ThumbnailColumns {

             /**
              * @hide
              */
             public static final String PATH = "video_thumbs";

             /**
              * The MIME type of {@link #CONTENT_URI}.
              * @hide
              */
             public static final String CONTENT_TYPE = buildEntryContentType(PATH);

             /**
              * The MIME type of {@link #CONTENT_URI} providing a single thumbnail.
              */
             public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);

             /**
              * The content:// style URI for this table
              */
             public static final Uri CONTENT_URI = buildContentUri(PATH);

             /** Gets the entry URI for a specific file.
              *
              * @param id    The system id value of the video file to get the entry URI for
              * @return      The entry URI for the given file
              * @hide
              */
             public static Uri getEntryUri(long id) {
                 return buildEntryIdUri(id, PATH);
             }

             /** Get the thumbnail of a video. This is a wrapper to the
              * ThumbnailUtility#getThumbnailImage method
              * @param cr            Content resolver to query
              * @param id            Id of video to get
              * @param groupId       The id of the group
              * @param w             Requested width
              * @param h             Requested height
              * @param skipCacheGet  True if the cache should be skipped
              * @param skipCachePut  True if the local cache should not be populated
              * @param options       See ThumbnailUtility#getThumbnailImage
              * @return          A bitmap, or possible null if none was able to be retrieved at the requested dimensions
              * @hide
              */
             public static Bitmap getThumbnail(ContentResolver cr, long id, long groupId
                                             , int w, int h
                                             , boolean skipCacheGet, boolean skipCachePut
                                             , BitmapFactory.Options options) {
                 return ThumbnailUtility.getThumbnailImage(cr, PATH, id, groupId, w, h, skipCacheGet, skipCachePut, options);
             }

             public static InputStream openThumbnailInputStream(ContentResolver cr, long id, long groupId
                                                                , int w, int h
                                                                , boolean skipCacheGet, boolean skipCachePut) throws FileNotFoundException {
                 // Null when the stream cannot be opened or the request is cancelled.
                 return ThumbnailUtility.getThumbnailInputStream(cr, PATH, id, groupId, w, h, skipCacheGet, skipCachePut);
             }

             /** Cancels an operation to get a thumbnail.
              *
              * @param cr        The resolver to use when issuing the cancellation request
              * @param id        The system id of the file entry to cancel thumbnail retrieval
              * @hide
              */
             public static void cancelThumbnailRequest(ContentResolver cr, long id, long groupId) {
                 ThumbnailUtility.cancelThumbnailRequest(cr, PATH, id, groupId);
             }
        }
    }

    /**
     * Columns holding place names for where an item was taken. The files, images and video tables
     * mix them in.
     */
    public interface GeolocationColumns {
        /**
         * The place where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_LOCALE = "geo_loc_locale";

        /**
         * The feature where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_FEATURE = "geo_loc_feature";

        /**
         * The country where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_COUNTRY = "geo_loc_country";

        /**
         * The province where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_PROVINCE = "geo_loc_province";

        /**
         * The locality where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_LOCALITY = "geo_loc_locality";

        /**
         * The sub-locality where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_SUB_LOCALITY = "geo_loc_sub_locality";

        /**
         * The thoroughfare where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_THOROUGHFARE = "geo_loc_thoroughfare";

        /**
         * The sub-thoroughfare where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_SUB_THOROUGHFARE = "geo_loc_sub_thoroughfare";

        /**
         * The premises where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_PREMISES = "geo_loc_premises";

        /**
         * The sub-province where the picture was taken
         * <P>Type: TEXT (String)</P>
         * @hide
         */
        public static final String GEO_LOC_SUB_PROVINCE = "geo_loc_sub_province";
    }

    /**
     * Document content interfaces and media provider.
     * @hide
     */
    public static class Documents {

        /** Document columns
         * @hide
         */
        public static interface DocumentColumns extends MediaColumns {
            /**
             * The primary bucket this document is in.
             * @hide
             */
            public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";

            public static final String IS_PERSONAL = "is_personal";
        }


    /**
     * Nested containers hold information about specific document entries within the system.
     */
    public static class Media implements DocumentColumns {

        /**
         * The relative path of the db table.
         * @hide
         */
        public static final String PATH = "document";

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of documents.
         */
        public static final String CONTENT_TYPE = buildContentType(PATH);

        /**
         * The MIME type of {@link #CONTENT_URI} providing a single document.
         */
        public static final String ENTRY_CONTENT_TYPE = buildEntryContentType(PATH);


        /**
         * The content:// style URI for this table
         */
        public static final Uri CONTENT_URI = buildContentUri(PATH);

        /**
         * The main URI for accessing the list of documents on a particular Samsung Link account device
         * @param deviceId  The ID of the device to get the list of document metadata from
         * @return          The URI to access the content provider to get all document metadata
         * @hide
         **/
        public static Uri getContentUriForDevice(long deviceId) {
            return buildDeviceContentUri(deviceId, PATH);
        }

        /** Gets the entry URI for a specific document.
         *
         * @param id    The system id value of the document to get the entry URI for
         * @return      The entry URI for the given file
         * @hide
         */
        public static Uri getEntryUri(long id) {
            return buildEntryIdUri(id, PATH);

        }

        /**
         * Path for cross device document content.
         * @hide
         */
        public static final String CROSS_DEVICE_PATH = "document_cross_device";

        }
    }
}
