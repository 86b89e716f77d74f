/*
 * Turns the result Intent of a picker into an array of Uris. process takes the Intent's data Uri
 * first. Failing that, it walks the extras and returns on the first value that gives a result: a
 * Uri or String, possibly a colon-joined list in its last segment; a long[] of audio ids resolved
 * through MediaStore to file Uris; or an array or collection of Uris or strings. Single values and
 * elements are tested with check, which opens and closes a stream so that only readable Uris
 * survive. null means nothing usable was found.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.android.sconnect.common.util.DLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractCollection;

public class UriProcessor {
    private Context mContext;
    private ContentResolver mContentResolver;

    public UriProcessor(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * A scheme-less value is read as a file path, so "/sdcard/a.jpg" becomes a file Uri. The Uri
     * is returned only if a stream opens on it; a FileNotFoundException or IOException gives null.
     */
    protected Uri check(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                uri = Uri.fromFile(new File(uri.toString()));
            }
            // The stream is opened only to prove the Uri is readable and is closed at once.
            InputStream x = mContentResolver.openInputStream(uri);
            if (x != null) {
                x.close();
            }
            return uri;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any type other than Uri or String gives null, which lets process go on to its array and
     * collection checks.
     */
    protected Uri getUri(Object object) {
        Uri uri = null;
        if (object instanceof Uri) {
            uri = (Uri) object;
            uri = check(uri);
        } else if (object instanceof String) {
            uri = Uri.parse((String) object);
            uri = check(uri);
        }
        return uri;
    }

    public Uri[] process(final Intent data) {
        DLog.v("MediaSourceSelector", "process", "");
        if (data == null) {
            DLog.v("MediaSourceSelector", "process", " data == null");
            return null;
        }

        Uri fromData = data.getData();
        // The data Uri takes priority over every extra and is returned without passing through
        // check.
        if (fromData != null) {
            DLog.v("MediaSourceSelector", "process", "fromData != null");
            Uri[] uris = new Uri[1];
            uris[0] = fromData;
            return uris;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            DLog.v("MediaSourceSelector", "process", "extras == null");
            return null;
        }
        // Keys are taken in keySet order, and the first key that gives a result decides the
        // outcome.
        for (String extra_key : extras.keySet()) {
            Object extra_value = extras.get(extra_key);
            DLog.v("MediaSourceSelector", "process",
                    String.format("key: %s, value: %s", extra_key, extra_value));
            Uri singleUri = getUri(extra_value);
            if (singleUri != null) {
                Uri[] uris = decodeOnTheBasisOfSemicolonSeparatedLastPathSegment(singleUri);
                if (uris == null) {
                    uris = new Uri[1];
                    uris[0] = singleUri;
                }
                return uris;
            }
            // Each long is an id in the external audio table. Ids without exactly one row leave
            // null slots, so the array length always matches the input length.
            if (extra_value instanceof long[]) {
                long[] extra_array = (long[]) extra_value;
                Uri[] uris = new Uri[extra_array.length];
                int i = 0;
                for (long id : extra_array) {
                    Uri audioUri = getAudioFile(ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
                    uris[i++] = audioUri;
                }
                return uris;
            } else if (extra_value instanceof Object[]) {
                Object[] extra_array = (Object[]) extra_value;
                Uri[] uris = new Uri[extra_array.length];
                int i = 0;
                for (Object element : extra_array) {
                    uris[i++] = getUri(element);
                }
                return uris;
            } else if (extra_value instanceof AbstractCollection<?>) {
                AbstractCollection<?> extra_array = (AbstractCollection<?>) extra_value;
                Uri[] uris = new Uri[extra_array.size()];
                int i = 0;
                for (Object element : extra_array) {
                    if (getUri(element) != null) {
                        uris[i++] = getUri(element);
                    }
                }
                if (i > 0) {
                    return uris;
                }
            }
        }
        DLog.v("MediaSourceSelector", "process", "default null");
        return null;
    }

    /**
     * Returns null when the last segment is empty or has no colon, so the caller falls back to the
     * single Uri. Entries that fail check become null slots.
     */
    private Uri[] decodeOnTheBasisOfSemicolonSeparatedLastPathSegment(final Uri uriToBeDecoded) {
        if (uriToBeDecoded == null) {
            return null;
        }
        String last = uriToBeDecoded.getLastPathSegment();
        if (TextUtils.isEmpty(last) || !last.contains(":")) {
            return null;
        }
        String fullUri = Uri.decode(uriToBeDecoded.toString());
        String[] entries = TextUtils.split(last, ":");
        // The base is everything before the last '/' of the decoded Uri string, and each
        // colon-separated entry is appended to it as a path segment.
        Uri basePart = Uri.parse(fullUri.substring(0, TextUtils.lastIndexOf(fullUri, '/')));
        Uri[] uris = new Uri[entries.length];
        int i = 0;
        for (String entry : entries) {
            uris[i++] = check(Uri.withAppendedPath(basePart, entry));
        }
        return uris;
    }

    /**
     * Queries only the DATA column. A path is used only when exactly one row comes back; zero or
     * several rows give null. The cursor is closed in finally, even if reading the column throws.
     */
    private Uri getAudioFile(Uri uri) {
        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[] {
                    MediaStore.Audio.Media.DATA
                }, null, null, null);
        String resultfile = null;
        try {
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                resultfile = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (resultfile == null) {
            return null;
        }
        return Uri.fromFile(new File(resultfile));
    }
}
