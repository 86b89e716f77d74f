/*
 * Maps file paths, URIs and MIME types to a numeric contents-type code, a MIME string and a bit
 * set of flags. The static initializer fills five registries through three register helpers, keyed
 * by upper-case extension or by MIME string. Each public lookup first tries prefix and keyword
 * rules on its input, and only then reads those registries. A registry key matches only when the
 * text after the last dot, upper-cased by getExtension, equals it. When a MIME type is registered
 * more than once, the later registration overwrites its code and flags.
 */
package com.samsung.android.sconnect.common.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

public final class MimeTypeResolver {
    /**
     * Flags are combined by OR. The registry value 2176 (0x880) is FLAG_IMAGE | FLAG_MEDIA_BASE,
     * and 2688 (0xA80) adds FLAG_DOCUMENT to that. The helpers OR FLAG_DEFAULT into what they
     * store, giving 2177 and 2689.
     */
    public static final long FLAG_DEFAULT = 0x1;
    public static final long FLAG_MEDIA_BASE = 0x80;
    public static final long FLAG_DOCUMENT = 0x200;
    public static final long FLAG_IMAGE = 0x800;

    public static final long FLAG_ALT_DEFAULT = 0x1;

    /**
     * These raw maps are filled only by the static initializer, and their values are boxed Integer
     * or String. Lookups cast the result, so a missing key unboxes null into a
     * NullPointerException, which the callers catch.
     */
    private static HashMap extToMime = new HashMap();
    private static HashMap extToCode = new HashMap();
    private static HashMap mimeToCode = new HashMap();

    /**
     * Flag values are stored as boxed Long so that getFlags and getFlagsFromMime can cast them
     * back, and each entry already includes FLAG_DEFAULT.
     */
    private static HashMap extToFlags = new HashMap();
    private static HashMap mimeToFlags = new HashMap();

    static {
        // extension, MIME type, contents type code, flags
        registerType("EML", "message/rfc822");

        // audio
        registerTypeWithFlags("MP3", "audio/mpeg", 3, 2176L);
        // Audio extensions take code 3 and flags 2176, which is stored as 2177 once FLAG_DEFAULT
        // is ORed in.
        registerTypeWithFlags("M4A", "audio/mp4", 3, 2176L);
        registerTypeWithFlags("WAV", "audio/x-wav", 3, 2176L);
        registerTypeWithFlags("AMR", "audio/amr", 3, 2176L);
        registerTypeWithFlags("AWB", "audio/amr-wb", 3, 2176L);
        registerTypeWithFlags("WMA", "audio/x-ms-wma", 3, 2176L);
        registerTypeWithFlags("OGG", "audio/ogg", 3, 2176L);
        registerTypeWithFlags("OGA", "audio/ogg", 3, 2176L);
        registerTypeWithFlags("AAC", "audio/aac", 3, 2176L);
        registerTypeWithFlags("3GA", "audio/3gpp", 3, 2176L);
        registerTypeWithFlags("FLAC", "audio/flac", 3, 2176L);
        registerTypeWithFlags("MPGA", "audio/mpeg", 3, 2176L);
        // Keys with an _A suffix match only a path that ends in that literal text, such as
        // "clip.mp4_a". They also put audio/3gpp2 and audio/x-ms-asf into mimeToCode and
        // mimeToFlags, which no other key adds.
        registerTypeWithFlags("MP4_A", "audio/mp4", 3, 2176L);
        registerTypeWithFlags("3GP_A", "audio/3gpp", 3, 2176L);
        registerTypeWithFlags("3G2_A", "audio/3gpp2", 3, 2176L);
        registerTypeWithFlags("ASF_A", "audio/x-ms-asf", 3,
                2176L);
        registerTypeWithFlags("3GPP_A", "audio/3gpp", 3, 2176L);
        registerTypeWithFlags("MID", "audio/midi", 3, 2176L);
        registerTypeWithFlags("MID_A", "audio/mid", 3, 2176L);
        registerTypeWithFlags("XMF", "audio/midi", 3, 2176L);
        registerTypeWithFlags("MXMF", "audio/midi", 3, 2176L);
        registerTypeWithFlags("RTTTL", "audio/midi", 3, 2176L);
        registerTypeWithFlags("SMF", "audio/sp-midi", 3, 2176L);
        registerTypeWithFlags("IMY", "audio/imelody", 3, 2176L);
        registerTypeWithFlags("MIDI", "audio/midi", 3, 2176L);
        registerTypeWithFlags("RTX", "audio/midi", 3, 2176L);
        registerTypeWithFlags("OTA", "audio/midi", 3, 2176L);
        registerTypeWithFlags("PYA", "audio/vnd.ms-playready.media.pya", 3,
                2176L);
        registerTypeWithFlags("M4B", "audio/mp4", 3, 2176L);
        registerTypeWithFlags("ISMA", "audio/isma", 3, 2176L);
        registerTypeWithFlags("QCP", "audio/qcelp", 3, 2176L);

        // video
        registerTypeWithFlags("MPEG", "video/mpeg", 2, 2176L);
        // Video extensions take code 2 with the same flags as audio, so the flags alone cannot
        // tell audio from video.
        registerTypeWithFlags("MPG", "video/mpeg", 2, 2176L);
        registerTypeWithFlags("MP4", "video/mp4", 2, 2176L);
        registerTypeWithFlags("M4V", "video/mp4", 2, 2176L);
        registerTypeWithFlags("3GP", "video/3gpp", 2, 2176L);
        registerTypeWithFlags("3GPP", "video/3gpp", 2, 2176L);
        registerTypeWithFlags("3G2", "video/3gpp2", 2, 2176L);
        registerTypeWithFlags("3GPP2", "video/3gpp2", 2, 2176L);
        registerTypeWithFlags("WMV", "video/x-ms-wmv", 2, 2176L);
        registerTypeWithFlags("ASF", "video/x-ms-asf", 2, 2176L);
        registerTypeWithFlags("AVI", "video/avi", 2, 2176L);
        registerTypeWithFlags("DIVX", "video/divx", 2, 2176L);
        registerTypeWithFlags("FLV", "video/flv", 2, 2176L);
        registerTypeWithFlags("MKV", "video/mkv", 2, 2176L);
        // SDP sits among the video entries but goes through registerType, so its code is 13 and
        // its flags are FLAG_DEFAULT.
        registerType("SDP", "application/sdp");
        // RM and RMVB resolve to video/mp4, so getMimeType("a.rm") returns "video/mp4".
        registerTypeWithFlags("RM", "video/mp4", 2, 2176L);
        registerTypeWithFlags("RMVB", "video/mp4", 2, 2176L);
        registerTypeWithFlags("MOV", "video/quicktime", 2, 2176L);
        registerTypeWithFlags("PYV", "video/vnd.ms-playready.media.pyv", 2,
                2176L);
        registerTypeWithFlags("ISMV", "video/ismv", 2, 2176L);
        registerTypeWithFlags("SKM", "video/skm", 2, 2176L);
        registerTypeWithFlags("K3G", "video/k3g", 2, 2176L);
        registerTypeWithFlags("AK3G", "video/ak3g", 2, 2176L);
        registerTypeWithFlags("WEBM", "video/webm", 2, 2176L);

        // image
        registerTypeWithFlags("JPG", "image/jpeg", 1, 2688L);
        // Image extensions take code 1 and flags 2688, which differ from the audio and video value
        // only by FLAG_DOCUMENT.
        registerTypeWithFlags("JPEG", "image/jpeg", 1, 2688L);
        registerTypeWithFlags("MY5", "image/vnd.tmo.my5", 1,
                2688L);
        registerTypeWithFlags("GIF", "image/gif", 1, 2688L);
        registerTypeWithFlags("PNG", "image/png", 1, 2688L);
        registerTypeWithFlags("BMP", "image/x-ms-bmp", 1,
                2688L);
        registerTypeWithFlags("WBMP", "image/vnd.wap.wbmp", 1,
                2688L);
        registerTypeWithFlags("GOLF", "image/golf", 1, 2688L);
        registerTypeWithFlags("SRW", "image/srw", 1, 2688L);
        registerTypeWithFlags("MPO", "image/mpo", 1, 2688L);
        registerTypeWithFlags("WEBP", "image/webp", 1, 2688L);

        // audio
        registerTypeWithFlags("M3U", "audio/x-mpegurl", 3, 2176L);
        // Playlists use the audio code, so getMediaType("list.m3u") returns 3.
        registerTypeWithFlags("PLS", "audio/x-scpls", 3, 2176L);
        registerType("WPL", "application/vnd.ms-wpl");

        // document
        registerTypeWithFlags("PDF", "application/pdf", 12, FLAG_DOCUMENT);
        // RTF shares application/msword with DOC and DOT, so getMimeType reports the same type for
        // all three.
        registerTypeWithCode("RTF", "application/msword", 12);
        registerTypeWithCode("DOC", "application/msword", 12);
        registerTypeWithCode("DOCX", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                12);
        registerTypeWithCode("DOT", "application/msword", 12);
        registerTypeWithCode("DOTX", "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
                12);
        registerTypeWithCode("CSV", "text/comma-separated-values", 12);
        registerTypeWithCode("XLS", "application/vnd.ms-excel", 12);
        registerTypeWithCode("XLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                12);
        registerTypeWithCode("XLT", "application/vnd.ms-excel", 12);
        registerTypeWithCode("XLTX", "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                12);
        registerTypeWithCode("PPS", "application/vnd.ms-powerpoint", 12);
        registerTypeWithCode("PPT", "application/vnd.ms-powerpoint", 12);
        registerTypeWithCode("PPTX",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                12);
        registerTypeWithCode("POT", "application/vnd.ms-powerpoint", 12);
        registerTypeWithCode("POTX",
                "application/vnd.openxmlformats-officedocument.presentationml.template",
                12);
        registerTypeWithCode("PPSX",
                "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
                12);
        registerTypeWithCode("ASC", "text/plain", 12);
        registerTypeWithCode("TXT", "text/plain", 12);
        registerTypeWithCode("GUL", "application/jungumword", 12);

        registerType("EPUB", "application/epub+zip");
        registerType("ACSM", "application/vnd.adobe.adept+xml");

        registerType("SWF", "application/x-shockwave-flash");
        registerTypeWithFlags("SVG", "image/svg+xml", 1, 2688L);

        registerType("DCF", "application/vnd.oma.drm.content");
        registerType("ODF", "application/vnd.oma.drm.content");
        registerType("APK", "application/apk");
        registerType("JAD", "text/vnd.sun.j2me.app-descriptor");
        registerType("JAR", "application/java-archive");

        // VCS, VTS and VCF carry their own codes (4, 5 and 7) instead of 12, so
        // getCodeFromMime("text/x-vcard") returns 7.
        registerTypeWithCode("VCS", "text/x-vCalendar", 4);
        registerType("ICS", "text/calendar");
        registerTypeWithCode("VTS", "text/x-vtodo", 5);

        registerTypeWithCode("VCF", "text/x-vcard", 7);
        registerType("VNT", "text/x-vnote");
        registerTypeWithCode("HTML", "text/html", 12);
        registerTypeWithCode("HTM", "text/html", 12);
        // XHTML re-registers text/html with code 13 after HTML and HTM set it to 12. mimeToCode
        // keeps 13, so getCodeFromMime("text/html") ends as 0, while getMediaType("page.html")
        // still returns 12.
        registerType("XHTML", "text/html");
        registerType("XML", "application/xhtml+xml");
        registerType("WGT", "application/vnd.samsung.widget");
        registerTypeWithCode("HWP", "application/x-hwp", 12);
        registerType("SNB", "application/snb");
        registerType("SASF", "application/x-sasf");
        registerType("ZIP", "application/x-zip-compressed");
        registerType("SSF", "application/ssf");
        registerTypeWithCode("SPD", "application/spd", 10);
        registerTypeWithCode("MEMO", "application/vnd.samsung.android.memo",
                9);
    }

    public static int getMediaType(String path, Context context) {
        int type = 0;

        // Keywords match anywhere in the URI, and the first hit in the order audio, video, image,
        // contacts, files decides. A content URI that matches none of them returns 0, not 13.
        if (path.startsWith("content")) { // content uri
            if (path.contains("audio")) {
                type = 3;
            } else if (path.contains("video")) {
                type = 2;
            } else if (path.contains("image")) {
                type = 1;
            } else if (path.contains("com.android.contacts")) {
                type = 7;
            } else if (path.contains("media/external/file/")) {
                type = 13;
            } else {
                type = 0;
            }
        } else if (path.startsWith("http://maps.google.com/maps?")
                || path.startsWith("http://mo.amap.com/?q")) { // Maps uri
            type = 6;
        } else if (path.startsWith("text://")) { // Text String
            type = 11;
        } else if (path.startsWith("http://") || path.startsWith("https://")) { // URL
            type = 8;
        } else { // file uri
            String extension = getExtension(path);
            if (extension == null) {
                type = 13;
            } else if ("MP4".equals(extension) || "3GP".equals(extension)
                    || "3G2".equals(extension) || "ASF".equals(extension)
                    || "3GPP".equals(extension)) {
                // MP4, 3GP, 3G2, ASF and 3GPP files return 3 when UriUtil.isAudioInMediaStore
                // reports true. Otherwise they fall back to their registered video code 2.
                if (UriUtil.isAudioInMediaStore(path, context.getContentResolver())) {
                    type = 3;
                    QuickConnectLogger.logDebug("MimeTypeExtractor", "getContentsType", "this is audio: " + path);
                } else {
                    type = 13;
                    try {
                        // For an unregistered extension, get returns null and unboxing it throws
                        // NullPointerException, so the catch yields 13. For example, "notes.xyz"
                        // gives 13.
                        type = (Integer) extToCode.get(extension);
                    } catch (NullPointerException npe) {
                        type = 13;
                    }
                }
            } else {
                type = 13;
                try {
                    type = (Integer) extToCode.get(extension);
                } catch (NullPointerException npe) {
                    type = 13;
                }
            }
        }
        return type;
    }

    /**
     * Returns null when the path is null, has no dot, or has an unregistered extension. For
     * example, "Song.Mp3" becomes "MP3" and yields "audio/mpeg".
     */
    public static String getMimeType(String path) {
        String mimeType = null;
        String extension = getExtension(path);

        try {
            if (extension != null) {
                mimeType = (String) extToMime.get(extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mimeType = null;
        }
        return mimeType;
    }

    /**
     * Registers an extension with the fallback code 13 and FLAG_DEFAULT. Like the other helpers,
     * it overwrites earlier entries for the same extension or MIME type.
     */
    private static void registerType(String extension, String mimetype) {
        extToMime.put(extension, mimetype);
        extToCode.put(extension, 13);
        mimeToCode.put(mimetype, 13);

        extToFlags.put(extension, FLAG_DEFAULT);
        mimeToFlags.put(mimetype, FLAG_DEFAULT);
    }

    private static void registerTypeWithCode(String extension, String mimetype, int code) {
        extToMime.put(extension, mimetype);
        extToCode.put(extension, code);
        mimeToCode.put(mimetype, code);

        extToFlags.put(extension, FLAG_DEFAULT);
        mimeToFlags.put(mimetype, FLAG_DEFAULT);
    }

    private static void registerTypeWithFlags(String extension, String mimetype, int code,
            long flags) {
        extToMime.put(extension, mimetype);
        extToCode.put(extension, code);
        mimeToCode.put(mimetype, code);

        // Because FLAG_DEFAULT is ORed in, every flag value this helper stores has bit 0x1 set, so
        // 2176 is stored as 2177.
        extToFlags.put(extension, FLAG_DEFAULT | flags);
        mimeToFlags.put(mimetype, FLAG_DEFAULT | flags);
    }

    /**
     * Returns 0 for null or unknown input. Any MIME containing "audio", "video" or "image" never
     * reaches the registry, while "application/pdf" looks up 12. A registry code of 13 becomes 0,
     * so this method never returns 13.
     */
    public static int getCodeFromMime(String mimetype) {
        int code = 0;
        if (mimetype != null) {
            if (mimetype.contains("audio")) {
                code = 3;
            } else if (mimetype.contains("video")) {
                code = 2;
            } else if (mimetype.contains("image")) {
                code = 1;
            } else if (mimetype.contains("text/sconnect")) {
                code = 11;
            } else {
                try {
                    code = (Integer) mimeToCode.get(mimetype);
                    if (code == 13)
                        code = 0;
                } catch (NullPointerException npe) {
                    code = 0;
                }
            }
        }
        return code;
    }

    public static long getFlags(String path) {
        long flags = FLAG_DEFAULT;
        if (path.startsWith("content")) { // content uri
            if (path.contains("audio")) {
                flags = 2177L;
            } else if (path.contains("video")) {
                flags = 2177L;
            } else if (path.contains("image")) {
                flags = 2689L;
            } else if (path.contains("com.android.contacts")) {
                flags = FLAG_DEFAULT;
            } else {
                flags = FLAG_DEFAULT;
            }
        } else if (path.startsWith("text://") || path.startsWith("http")) { // Text String or URL
            flags = FLAG_DEFAULT;
        } else { // file uri
            String extension = getExtension(path);
            if (extension == null) {
                flags = FLAG_DEFAULT;
            } else {
                try {
                    flags = (Long) extToFlags.get(extension);
                } catch (NullPointerException npe) {
                    flags = FLAG_DEFAULT;
                }
            }
        }

        return flags;
    }

    /**
     * Audio and video give 2177 and image gives 2689. "text/sconnect" and null give FLAG_DEFAULT,
     * and other types use mimeToFlags, falling back to FLAG_DEFAULT when unregistered.
     */
    public static long getFlagsFromMime(String mimetype) {
        long flags = FLAG_DEFAULT;
        if (mimetype != null) {
            if (mimetype.contains("audio")) {
                flags = 2177L;
            } else if (mimetype.contains("video")) {
                flags = 2177L;
            } else if (mimetype.contains("image")) {
                flags = 2689L;
            } else if (mimetype.contains("text/sconnect")) {
                flags = FLAG_DEFAULT;
            } else {
                try {
                    flags = (Long) mimeToFlags.get(mimetype);
                } catch (NullPointerException npe) {
                    flags = FLAG_DEFAULT;
                }
            }

        } else {
            flags = FLAG_DEFAULT;
        }

        return flags;
    }

    /**
     * Takes everything after the last dot anywhere in the string, upper-cased with Locale.ENGLISH
     * so the result does not depend on the device locale. "a.tar.gz" gives "GZ" and
     * "dir.v2/readme" gives "V2/README". A trailing dot gives an empty string, and no dot gives
     * null.
     */
    private static String getExtension(String uri) {
        String extension = null;
        if (uri != null) {
            int dot = uri.lastIndexOf(".");
            if (dot >= 0) {
                extension = uri.substring(dot + 1).toUpperCase(Locale.ENGLISH);
            }
        }
        return extension;
    }
}
