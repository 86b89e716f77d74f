/*
 * Converts between the URI forms a shared item can come in: content URIs, file URIs and MediaStore
 * rows. File URIs are turned into a path, which is decoded, SQL-quoted and matched against the
 * _data column of MediaStore collections tried in a fixed order; the match gives either the row's
 * content URI or its MIME type. Content URIs go the other way, reading _data to build a file URI.
 * getMimeType adds a path-based fallback and a representative-type mapping. isAvailableForward
 * resolves a file path, guesses a protected-content MIME type from the extension and asks the DRM
 * framework whether it handles the file.
 */
package com.samsung.android.sconnect.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.drm.DrmManagerClient;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video.Media;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class UriUtil {
    private static final String TAG = "UriUtil";

    /**
     * MIME types produced by the extension tables for the .dcf, .pyv, .pya, .wma and .wmv
     * suffixes.
     */
    private static final String MIME_DRM = "application/vnd.oma.drm.content";
    private static final String MIME_PYV = "video/vnd.ms-playready.media.pyv";
    private static final String MIME_PYA = "audio/vnd.ms-playready.media.pya";
    private static final String MIME_WMA = "audio/x-ms-wma";
    private static final String MIME_WMV = "video/x-ms-wmv";

    /**
     * Each per-type list tries the external volume before the internal one, so a path present in
     * both resolves to the external row.
     */
    private static Uri[] VIDEO_URIS = {Media.EXTERNAL_CONTENT_URI, Media.INTERNAL_CONTENT_URI};
    private static Uri[] AUDIO_URIS = {Audio.Media.EXTERNAL_CONTENT_URI, Audio.Media.INTERNAL_CONTENT_URI};
    private static Uri[] IMAGE_URIS = {Images.Media.EXTERNAL_CONTENT_URI, Images.Media.INTERNAL_CONTENT_URI};
    /**
     * Search order when the type is unknown: video, then audio, then images, each external before
     * internal; the first collection with a matching row wins.
     */
    private static Uri[] ALL_MEDIA_URIS = {Media.EXTERNAL_CONTENT_URI, Media.INTERNAL_CONTENT_URI,
            Audio.Media.EXTERNAL_CONTENT_URI, Audio.Media.INTERNAL_CONTENT_URI,
            Images.Media.EXTERNAL_CONTENT_URI, Images.Media.INTERNAL_CONTENT_URI};

    /**
     * Content URIs under these authorities are refused by the path lookups without any query:
     * contacts always, the photos provider only when its path contains mediaKey. Both cases yield
     * null.
     */
    private static final String AUTHORITY_CONTACTS = "com.android.contacts";
    private static final String AUTHORITY_GOOGLE_CONTENT_PROVIDER = "com.google.android.apps.photos.contentprovider";
    private static final String PATH_SPECIFIC_MEDIA_KEY = "mediaKey";

    /**
     * Maps a MIME type to the one reported instead; keys not present pass through unchanged.
     * Example: application/ogg becomes audio/ogg.
     */
    private static final Map MIME_REPRESENTATIVE_MAP =
            new HashMap();
    static {
        MIME_REPRESENTATIVE_MAP.put("application/ogg", "audio/ogg");
    }

    /**
     * 파일 URI conversion
     *
     * @param context Context
     * @param inputUri uri
     * @return filepath Uri
     */
    public static Uri getFilePathFromUri(Context context, Uri inputUri) {
        // Returns null for null input, unknown schemes, refused authorities, query failures and
        // empty results. File URIs are returned as the same object, with no check that the file
        // exists.
        Uri filepathUri = null;
        if (context == null || inputUri == null) {
            QuickConnectLogger.logErrorMessage(TAG, "queryFilePathUri",
                    "Context and Uri should not be NULL");
        } else if ("file".equals(inputUri.getScheme())) {
            filepathUri = inputUri;
        } else if ("content".equals(inputUri.getScheme())) {
            if (AUTHORITY_CONTACTS.equals(inputUri.getAuthority())) {
                QuickConnectLogger.logWarn(TAG, "queryFilePathUri",
                        "com.android.contacts AUTHORITY found NULL");
            } else if (AUTHORITY_GOOGLE_CONTENT_PROVIDER.equals(inputUri.getAuthority())
                    && inputUri.getPath().contains(PATH_SPECIFIC_MEDIA_KEY)) {
                QuickConnectLogger.logWarn(TAG, "queryFilePathUri",
                        "com.google.android.apps.photos.contentprovider AUTHORITY found NULL");
            } else {
                String filePath = null;
                Cursor c = null;
                try {
                    // Only the _data column is requested; any exception from the resolver, not
                    // just SQLiteException, is logged and turned into null.
                    c = context.getContentResolver().query(inputUri, new String[] {
                            Media.DATA
                    }, null, null, null);
                } catch (SQLiteException e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "queryFilePathUri",
                            "SQLiteException", e);
                    return null;
                } catch (Exception e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "queryFilePathUri", "Exception", e);
                    return null;
                }

                if (c == null) {
                    QuickConnectLogger.logWarn(TAG, "queryFilePathUri", "NO cursor! return NULL");
                } else if (c.moveToNext()) {
                    try {
                        // The cursor is closed on this failure path, on the success path and on
                        // the empty path, so no branch that receives a cursor leaves it open.
                        filePath = c.getString(c.getColumnIndex(Media.DATA));
                    } catch (IllegalStateException e) {
                        QuickConnectLogger.logWarningWithThrowable(TAG,
                                "queryFilePathUri", "IllegalStateException", e);
                        c.close();
                        return null;
                    }
                    c.close();
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("file");
                    builder.path(filePath);
                    filepathUri = builder.build();
                } else {
                    QuickConnectLogger.logWarn(TAG, "queryFilePathUri", "NO record in [" + inputUri
                            + "]!");
                    c.close();
                    QuickConnectLogger.logErrorMessage(TAG, "queryFilePathUri", "NO item! return NULL");
                }
            }
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "queryFilePathUri", "UNKNOWN scheme! return NULL");
        }
        return filepathUri;
    }

    /**
     * MediaStore uri query
     *
     * @param context Context
     * @param fileUri file uri
     * @param mimeType mime type
     * @return Uri
     */
    public static Uri queryMediaUri(Context context, Uri fileUri, String mimeType) {
        // Content URIs pass through untouched and only file URIs are searched in MediaStore. Null
        // is returned on null input, an unknown scheme, a SQLite error or no match.
        Uri result = null;
        if (context == null || fileUri == null) {
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaUri",
                    "Context and Uri should not be null");
        } else if ("content".equals(fileUri.getScheme())) {
            result = fileUri;
        } else if ("file".equals(fileUri.getScheme())) {
            String escapedPath = DatabaseUtils.sqlEscapeString(URLDecoder
                    .decode(fileUri.toString()).replace("file://", ""));
            Uri[] collectionUris = ALL_MEDIA_URIS;
            if (mimeType != null) {
                // Substring tests are checked in this order, so a type containing video picks the
                // video collections even if it also mentions audio. Anything else, such as
                // application/pdf, falls back to all six collections.
                if (mimeType.contains("video")) {
                    collectionUris = VIDEO_URIS;
                } else if (mimeType.contains("audio")) {
                    collectionUris = AUDIO_URIS;
                } else if (mimeType.contains("image")) {
                    collectionUris = IMAGE_URIS;
                } else {
                    QuickConnectLogger.logWarn(TAG, "queryMediaUri",
                            "mimeType is UNKNOWN! query all type...");
                }
            } else {
                QuickConnectLogger.logWarn(TAG, "queryMediaUri", "mimeType is NULL! query all type...");
            }
            /** media store querying **/
            for (Uri uri : collectionUris) {
                Cursor c = null;
                try {
                    // The selection compares _data exactly, so the stored path must match
                    // character for character.
                    c = context.getContentResolver().query(uri, null,
                            Media.DATA + " = " + escapedPath, null, null);
                } catch (SQLiteException e) {
                    QuickConnectLogger.logError(TAG, "queryMediaUri", "SQLiteException", e);
                    return null;
                }

                if (c == null) {
                    QuickConnectLogger.logWarn(TAG, "queryMediaUri", "NO cursor! query next store...");
                } else if (c.moveToNext()) {
                    // The _id of the first matching row is appended to the collection URI that
                    // matched. Example: id 42 found in the external video collection gives that
                    // collection's URI with /42 appended.
                    long cotentId = c.getLong(c.getColumnIndex(Media._ID));
                    c.close();
                    result = ContentUris.withAppendedId(uri, cotentId);
                    return result;
                } else {
                    QuickConnectLogger.logWarn(TAG, "queryMediaUri", "NO record in [" + uri
                            + "]! query next store...");
                    c.close();
                }
            }
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaUri", "NO item! return null");
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaUri", "UNKNOWN scheme! return null");
        }

        return result;
    }

    /**
     * uri must be non-null. URIs of other schemes, or without both markers, come back as the same
     * object.
     */
    public static Uri normalizeMediaUri(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = uri.getPath();
            // Both markers must appear after index 0. Example: path
            // /1/external/images/media/42/ACTUAL/x keeps external/images/media/42 and switches the
            // authority to MediaStore's. Scheme, query and fragment are carried over by buildUpon.
            int external = path.indexOf("external/");
            int actual = path.indexOf("/ACTUAL");
            if (external > 0 && actual > 0) {
                path = path.substring(external, actual);
                Uri.Builder builder = uri.buildUpon();
                builder.path(path);
                builder.authority(MediaStore.AUTHORITY);
                uri = builder.build();
            }
        }
        return uri;
    }

    /**
     * Replaced by Representative
     *
     * @param mime mime type
     * @return String
     */
    private static String toRepresentativeMime(String mime) {
        // A null mime is not a key, so null is returned as is.
        if (MIME_REPRESENTATIVE_MAP.containsKey(mime)) {
            mime = (String) MIME_REPRESENTATIVE_MAP.get(mime);
            return mime;
        }
        return mime;
    }

    public static boolean isAudioInMediaStore(String path, ContentResolver r) {
        // path is a URI string, decoded and quoted the same way as in queryMediaUri, but only the
        // two audio collections are searched.
        String escapedPath = DatabaseUtils.sqlEscapeString(URLDecoder
                .decode(path).replace("file://", ""));
        Uri[] collectionUris = AUDIO_URIS;
        for (Uri uri : collectionUris) {
            // Unlike the other lookups, exceptions from the query propagate to the caller; a null
            // cursor just moves on to the next collection.
            Cursor c = r.query(uri, null, Media.DATA + " = "
                    + escapedPath, null, null);
            if (c == null) {
                QuickConnectLogger.logWarn(TAG, "isAudioInMediaStore", "Cursor is null");
            } else {
                int count = c.getCount();
                // Any matching row counts. The method returns false when neither volume has one.
                if (count > 0) {
                    c.close();
                    return true;
                } else {
                    c.close();
                }
            }
        }
        return false;
    }

    /**
     * mime type query
     *
     * @param context Context
     * @param fileUri file Uri
     * @return string
     */
    //    SUPPRESS CHECKSTYLE MethodLength
    public static String getMimeType(Context context, Uri fileUri) {
        // Null input gives null. A content URI yields whatever type its provider reports, mapped
        // through the representative table, which may itself be null.
        String result = null;
        if (context == null || fileUri == null) {
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaMime",
                    "Context and Uri should not be null");
        } else if (ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
            QuickConnectLogger.logDebug(TAG, "queryMediaMime", "SCHEME_CONTENT... " + fileUri.toString());
            String mimeType = context.getContentResolver().getType(fileUri);
            result = toRepresentativeMime(mimeType);
            QuickConnectLogger.logNotice(TAG, "queryMediaMime", "return Representative " + result
                    + " from " + mimeType);
        } else if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
            Uri[] collectionUris = ALL_MEDIA_URIS;
            // path keeps the decoded but unquoted form, used later for the path-based fallback;
            // escapedPath is the quoted form used in the selection.
            String path = URLDecoder.decode(fileUri.toString()).replace("file://", "");
            String escapedPath = DatabaseUtils.sqlEscapeString(path);
            QuickConnectLogger.logDebug(TAG, "queryMediaMime",
                    "SCHEME_FILE escaped... " + escapedPath);

            QuickConnectLogger.logWarn(TAG, "queryMediaMime", "mimeType is NULL! query all type...");

            // Searches all six collections in ALL_MEDIA_URIS order; the first row found supplies
            // its stored MIME_TYPE column, mapped through the representative table.
            for (Uri uri : collectionUris) {
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(uri, null, Media.DATA + " = "
                            + escapedPath, null, null);
                } catch (SQLiteException e) {
                    QuickConnectLogger.logError(TAG, "queryMediaMime", "SQLiteException", e);
                    return "*/*";
                }

                if (c == null) {
                    QuickConnectLogger.logWarn(TAG, "queryMediaMime", "NO cursor! query next store...");
                } else if (c.moveToNext()) {
                    String mimeType = c.getString(c.getColumnIndex(Media.MIME_TYPE));
                    c.close();
                    result = toRepresentativeMime(mimeType);
                    QuickConnectLogger.logNotice(TAG, "queryMediaMime", "return Representative " + result
                            + " from " + mimeType);
                    return result;
                } else {
                    QuickConnectLogger.logWarn(TAG, "queryMediaMime", "NO record in [" + uri
                            + "]! query next store...");
                    c.close();
                }
            }
            result = MimeTypeExtractor.getMimeTypeFromPath(path);
            if (result != null) {
                QuickConnectLogger.logDebug(TAG, "queryMediaMime", "getMimeTypeFromPath " + result);
                return result;
            }
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaMime", "NO item! return */*");
            result = "*/*";
        } else if ("http".equals(fileUri.getScheme())
                || "text".equals(fileUri.getScheme())
                || "https".equals(fileUri.getScheme())) {
            // The http, https and text schemes all map to the app-specific type text/sconnect.
            result = "text/sconnect";
            QuickConnectLogger.logNotice(TAG, "queryMediaMime", "return text/sconnect");
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaMime", "UNKNOWN scheme! return */*"
                    + fileUri.getScheme());
            result = "*/*";
        }

        return result;
    }

    /**
     * 파일 이름의 뒤에 있는 확장자를 기반으로 mime type guessing
     *
     * @param path 파일 path
     * @return result
     */
    private static String guessMimeFromExtension(String path) {
        // A null path gives null. Only the last five characters are lower-cased and tested, which
        // is enough for four-letter extensions like .divx; the path must have at least five
        // characters for substring to succeed.
        String result = null;
        if (path != null) {
            String filename = path.substring(path.length() - 5).toLowerCase(Locale.ENGLISH);

            // Example: /sdcard/Movie/Clip.WMV gives p.wmv, which matches .wmv; photo.jpg matches
            // nothing, so the result stays null.
            if (filename.endsWith(".dcf")) {
                result = MIME_DRM;
            } else if (filename.endsWith(".avi")) {
                result = "video/mux/AVI";
            } else if (filename.endsWith(".mkv")) {
                result = "video/mux/MKV";
            } else if (filename.endsWith(".divx")) {
                result = "video/mux/DivX";
            } else if (filename.endsWith(".pyv")) {
                result = MIME_PYV;
            } else if (filename.endsWith(".pya")) {
                result = MIME_PYA;
            } else if (filename.endsWith(".wmv")) {
                result = MIME_WMV;
            } else if (filename.endsWith(".wma")) {
                result = MIME_WMA;
            } else if (filename.endsWith(".isma")) {
                result = "audio/isma";
            } else if (filename.endsWith(".ismv")) {
                result = "video/ismv";
            }
        }
        return result;
    }

    /**
     * 전달하고자하는 파일이 평문 파일인지, 암호화된 DRM 파일인지를 확인한다.
     * DRM file일 경우 forward 불가능하다.
     *
     * @param context Context
     * @param fileUri file uri
     * @return boolean
     */
    public static boolean isAvailableForward(Context context, Uri fileUri) {
        // Forwarding is allowed by default. It is refused only when the path resolves, its
        // extension is in the table and the DRM framework reports that it handles the file.
        boolean result = true;
        // Content URIs are turned into a file path through the _data column. Contacts URIs, photos
        // mediaKey URIs and lookup failures give null, which keeps the result true.
        Uri mediaUri = getMediaFilePath(context, fileUri);
        if (mediaUri != null) {
            String path = mediaUri.getPath();
            String mime = null;
            if (path != null) {
                // This is the same five-character extension table as guessMimeFromExtension, so
                // both need the same change when extensions are added.
                String filename = path.substring(path.length() - 5).toLowerCase(Locale.ENGLISH);

                if (filename.endsWith(".dcf")) {
                    mime = MIME_DRM;
                } else if (filename.endsWith(".avi")) {
                    mime = "video/mux/AVI";
                } else if (filename.endsWith(".mkv")) {
                    mime = "video/mux/MKV";
                } else if (filename.endsWith(".divx")) {
                    mime = "video/mux/DivX";
                } else if (filename.endsWith(".pyv")) {
                    mime = MIME_PYV;
                } else if (filename.endsWith(".pya")) {
                    mime = MIME_PYA;
                } else if (filename.endsWith(".wmv")) {
                    mime = MIME_WMV;
                } else if (filename.endsWith(".wma")) {
                    mime = MIME_WMA;
                } else if (filename.endsWith(".isma")) {
                    mime = "audio/isma";
                } else if (filename.endsWith(".ismv")) {
                    mime = "video/ismv";
                }
            }
            if (mime != null) {
                QuickConnectLogger.logVerbose(TAG, "isAvailableForward", "DRM mime type file: " + path
                        + "(" + mime + ")");
                DrmManagerClient drmClient = null;
                try {
                    // The client is released in finally whether canHandle succeeds or throws. An
                    // IllegalArgumentException is printed and leaves the result true; other
                    // exceptions propagate after the release.
                    drmClient = new DrmManagerClient(context);
                    if (drmClient.canHandle(path, mime)) {
                        QuickConnectLogger.logWarn(TAG, "isAvailableForward",
                                "DRM file. not available to forward!");
                        result = false;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    if (drmClient != null) {
                        drmClient.release();
                    }
                }
            }
        }
        return result;
    }

    private static Uri getMediaFilePath(Context context, Uri inputUri) {
        // Follows the same resolution rules and null cases as getFilePathFromUri with different
        // log tags. isAvailableForward uses only the path of the result, not its scheme.
        Uri filepathUri = null;
        if (context == null || inputUri == null) {
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaFilepath",
                    "Context and Uri should not be null");
        } else if ("file".equals(inputUri.getScheme())) {
            filepathUri = inputUri;
        } else if ("content".equals(inputUri.getScheme())) {
            if (AUTHORITY_CONTACTS.equals(inputUri.getAuthority())) {
                QuickConnectLogger.logWarn(TAG, "queryMediaFilepath",
                        "com.android.contacts AUTHORITY found null MediaFilepath");
            } else if (AUTHORITY_GOOGLE_CONTENT_PROVIDER.equals(inputUri.getAuthority())
                    && inputUri.getPath().contains(PATH_SPECIFIC_MEDIA_KEY)) {
                QuickConnectLogger.logWarn(TAG, "queryMediaFilepath",
                        "com.google.android.apps.photos.contentprovider"
                                + " AUTHORITY found null MediaFilepath");
            } else {
                String filePath = null;
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(inputUri, new String[] {
                            Media.DATA
                    }, null, null, null);
                } catch (SQLiteException e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "queryMediaFilepath",
                            "SQLiteException", e);
                    return null;
                } catch (Exception e) {
                    QuickConnectLogger.logWarningWithThrowable(TAG, "queryMediaFilepath", "Exception", e);
                    return null;
                }

                if (c == null) {
                    QuickConnectLogger.logWarn(TAG, "queryMediaFilepath", "NO cursor! return null");
                } else if (c.moveToNext()) {
                    try {
                        filePath = c.getString(c.getColumnIndex(Media.DATA));
                    } catch (IllegalStateException e) {
                        QuickConnectLogger.logWarningWithThrowable(TAG,
                                "queryMediaFilepath", "IllegalStateException", e);
                        c.close();
                        return null;
                    }
                    c.close();
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("file");
                    builder.path(filePath);
                    filepathUri = builder.build();
                } else {
                    QuickConnectLogger.logWarn(TAG, "queryMediaFilepath", "NO record in ["
                            + inputUri + "]!");
                    c.close();
                    QuickConnectLogger
                            .logErrorMessage(TAG, "queryMediaFilepath",
                                    "NO item! return null");
                }
            }
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "queryMediaFilepath", "UNKNOWN scheme! return null");
        }
        return filepathUri;
    }
}
