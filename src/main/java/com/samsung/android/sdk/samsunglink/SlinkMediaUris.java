package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public final class SlinkMediaUris {

    public static final String MIME_TYPE_DIRECTORY = "vnd.android.document/directory";
    public static final String ROOT_ID = "ROOT";

    static Uri buildContentUri(String path, long docId) {
        return Uri.parse("content://com.samsung.android.sdk.samsunglink.provider.SLinkMedia/" + path + "/" + docId);
    }

    /**
     * Build a content Uri from path, docId and suffix
     * Suffix is encoded and appended to the content uri
     * The content Uri is used to query slinkmedia content provider
     * @param path : Path value in Path_directory_info path
     * @param docId : DocId which will be queried
     * @param suffix : Suffix appeneded at the end of the content uri
     * @return : Content Uri built from path, docId and suffix
     */
    static Uri buildEncodedContentUri(String path, long docId, String suffix) {
        try {
            // The suffix stays one segment: "a b/c" is encoded as "a+b%2Fc".
            String encodedSuffix = URLEncoder.encode(suffix, "UTF-8");
            return Uri.parse("content://com.samsung.android.sdk.samsunglink.provider.SLinkMedia/" + path +
                    "/" + docId + "/" + encodedSuffix);//added url encoded suffix
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice.
            return null;
        }
    }

    static final boolean isPathOfType(Uri uri, String path) {
        if (uri != null && "com.samsung.android.sdk.samsunglink.provider.SLinkMedia".equals(uri.getAuthority())) {
            final List<String> paths = uri.getPathSegments();
            // A uri needs both a type segment and an id segment; a bare type path returns false.
            if (paths != null && paths.size() > 1) {
                return paths.get(0).equals(path);
            }
        }
        return false;
    }

    static final long getIdFromUri(Uri uri, String path) {
        if (uri != null && "com.samsung.android.sdk.samsunglink.provider.SLinkMedia".equals(uri.getAuthority())) {
            final List<String> paths = uri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                if (paths.get(0).equals(path)) {
                    // A non-numeric id segment throws NumberFormatException instead of falling
                    // through to 0.
                    return Long.parseLong(paths.get(1));
                }
            }
        }
        // 0 means the uri did not match, so it cannot be told apart from a real id of 0.
        return 0;
    }

    /**
     * Get Decoded Path_Segment from the uri based on path
     * Path_segment value is encoded in base table
     * @param uri : Uri value which is used for base table query
     * @param path : Path value in Path_directory_info path
     * @return : Decoded Path_Segment
     */
    static final String getDecodedSegment(Uri uri, String path) {
        if (uri != null && "com.samsung.android.sdk.samsunglink.provider.SLinkMedia".equals(uri.getAuthority())) {
            final List<String> paths = uri.getPathSegments();
            if (paths != null && paths.size() > 2 && paths.get(0).equals(path)) {
                try {
                    // Segment 2 is the suffix added by buildEncodedContentUri, read in its encoded
                    // form so that it is decoded only once.
                    return URLDecoder.decode(getEncodedSegment(uri, 2),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                } catch (IllegalArgumentException e) {
                    // Retry with stray '%' and '+' escaped
                    try {
                        // For example "50%" becomes "50%25" and decodes back to "50%"; '+' becomes
                        // "%2B" so it stays literal rather than becoming a space.
                        String decodedPath = getEncodedSegment(uri, 2).replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
                        return URLDecoder.decode(decodedPath,"UTF-8");
                    } catch (Exception e1) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static String getEncodedSegment(Uri uri, int index) {
        int count = 0;
        for (String segment : uri.getEncodedPath().split("/")) {
            if (segment.length() > 0) {
                if (count == index) {
                    return segment;
                }
                count++;
            }
        }
        return null;
    }

}
