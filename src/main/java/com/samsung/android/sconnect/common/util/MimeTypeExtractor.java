package com.samsung.android.sconnect.common.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * Get mime type extractor
 * constant
 */

public class MimeTypeExtractor {
    /**
     * Maps an extension to its MIME type. Keys are upper-case to match what getExtension produces,
     * and a missing key gives null.
     */
    private static HashMap<String, String> sMimeType = new HashMap<String, String>();

    /**
     * Returns null when the path is null, has no dot, or has an extension that is not in the
     * table; for example "photo.Jpg" gives JPG and so "image/jpeg".
     */
    public static String getMimeTypeFromPath(String path) {
        String extension = getExtension(path);
        String mimeType = null;
        if(extension == null) {
            return mimeType;
        }

        try {
            mimeType = sMimeType.get(extension);
        } catch (Exception e) {
        e.printStackTrace();
            mimeType = null;
        }

        return mimeType;
    }

    /**
     * Takes everything after the last dot in the whole path, not only in the file name, so
     * "/a.dir/readme" yields "DIR/README", which is not in the table.
     */
    private static String getExtension(String path) {
        String extension = null;

        if(path != null) {
            int lastIndexOfDot = path.lastIndexOf('.');
            if(lastIndexOfDot >= 0) {
                // The + 1 leaves out the dot itself; the English locale keeps the upper-casing
                // independent of the device locale (under Turkish rules "i" would not become "I").
                extension = path.substring(lastIndexOfDot + 1);

                /**
                 *  format extension string to UPPER_CASE which English ONLY
                 */
                extension = extension.toUpperCase(java.util.Locale.ENGLISH);
            }
        }

        return extension;
    }

    public static int getContentsType(String filePath) {
        DLog.d("Mime", "getContentsType", filePath);
        if(filePath.startsWith("content")) {
            if (filePath.contains("audio")) {
                return 3; // audio
            } else if (filePath.contains("video")) {
                return 2; // video
            } else if (filePath.contains("image")) {
                return 1; // image
            } else if (filePath.contains("com.android.contacts")) {
                return 8; // contacts
            }
        } else if (filePath.startsWith("http://maps.google.com/maps?")) {
            return 7; // maps
        } else if (filePath.startsWith("http")) {
            return 9; // web page
        } else if (filePath.startsWith("text://")) {
            return 12; // text
        } else {
            // Everything else counts as a file path, and a path with an unknown or missing
            // extension, such as "/sdcard/notes", gets 13.
            String mime = getMimeTypeFromPath(filePath);
            if ( mime == null ){
                return 13; // file
            } else if (mime.startsWith("audio")) {
                return 3;
            }else if (mime.startsWith("video")) {
                return 2;
            } else if (mime.startsWith("image")) {
                return 1;
            } else if (mime.contains("text/x-vnote")) {
                return 4;
            } else if (mime.startsWith("text/x-vcard")) {
                return 8;
            } else if (mime.startsWith("text/x-vCalendar")) {
                return 5;
            } else if (mime.startsWith("text/x-vtodo")) {
                return 6;
            } else if (mime.startsWith("text/html")) {
                return 9;
            } else if (mime.startsWith("application/spd")){
                return 11;
            } else if (mime.startsWith("application/vnd.samsung.android.memo")) {
                return 10;
            } else {
                return 13;
            }
        }
        // unrecognised content uri
        return 0;
    }

    static {
        // Keys must stay upper-case and without the dot, because getExtension upper-cases the
        // extension and a lower-case key would never match; if the same key were put twice, only
        // the last value would remain.
        sMimeType.put("EML","message/rfc822");

        sMimeType.put("MP3","audio/mpeg");
        sMimeType.put("M4A","audio/mp4");
        sMimeType.put("WAV","audio/x-wav");
        sMimeType.put("AMR","audio/amr");
        sMimeType.put("AWB","audio/amr-wb");
        sMimeType.put("WMA","audio/x-ms-wma");
        sMimeType.put("OGG","audio/ogg");
        sMimeType.put("OGA","audio/ogg");
        sMimeType.put("AAC","audio/aac");
        sMimeType.put("3GA","audio/3gpp");
        sMimeType.put("FLAC","audio/flac");
        sMimeType.put("MPGA","audio/mpeg");
        sMimeType.put("MP4_A","audio/mp4");
        sMimeType.put("3GP_A","audio/3gpp");
        sMimeType.put("3G2_A","audio/3gpp2");
        sMimeType.put("ASF_A","audio/x-ms-asf");
        sMimeType.put("3GPP_A","audio/3gpp");
        sMimeType.put("MID","audio/midi");
        sMimeType.put("MID_A","audio/mid");
        sMimeType.put("XMF","audio/midi");
        sMimeType.put("MXMF","audio/midi");
        sMimeType.put("RTTTL","audio/midi");
        sMimeType.put("SMF","audio/sp-midi");
        sMimeType.put("IMY","audio/imelody");
        sMimeType.put("MIDI","audio/midi");
        sMimeType.put("RTX","audio/midi");
        sMimeType.put("OTA","audio/midi");
        sMimeType.put("PYA","audio/vnd.ms-playready.media.pya");
        sMimeType.put("M4B","audio/mp4");
        sMimeType.put("ISMA","audio/isma");
        sMimeType.put("QCP","audio/qcelp");

        sMimeType.put("MPEG","video/mpeg");
        sMimeType.put("MPG","video/mpeg");
        sMimeType.put("MP4","video/mp4");
        sMimeType.put("M4V","video/mp4");
        sMimeType.put("3GP","video/3gpp");
        sMimeType.put("3GPP","video/3gpp");
        sMimeType.put("3G2","video/3gpp2");
        sMimeType.put("3GPP2","video/3gpp2");
        sMimeType.put("WMV","video/x-ms-wmv");
        sMimeType.put("ASF","video/x-ms-asf");
        sMimeType.put("AVI","video/avi");
        sMimeType.put("DIVX","video/divx");
        sMimeType.put("FLV","video/flv");
        sMimeType.put("MKV","video/mkv");
        // The value here is application/sdp rather than a video type, so a .sdp file gets 13.
        sMimeType.put("SDP","application/sdp");
        // RM and RMVB map to video/mp4, so getContentsType reports them as video (2).
        sMimeType.put("RM","video/mp4");
        sMimeType.put("RMVB","video/mp4");
        sMimeType.put("MOV","video/quicktime");
        sMimeType.put("PYV","video/vnd.ms-playready.media.pyv");
        sMimeType.put("ISMV","video/ismv");
        sMimeType.put("SKM","video/skm");
        sMimeType.put("K3G","video/k3g");
        sMimeType.put("AK3G","video/ak3g");
        sMimeType.put("WEBM","video/webm");

        sMimeType.put("JPG","image/jpeg");
        sMimeType.put("JPEG","image/jpeg");
        sMimeType.put("MY5","image/vnd.tmo.my5");
        sMimeType.put("GIF","image/gif");
        sMimeType.put("PNG","image/png");
        sMimeType.put("BMP","image/x-ms-bmp");
        sMimeType.put("WBMP","image/vnd.wap.wbmp");
        sMimeType.put("GOLF","image/golf");
        sMimeType.put("SRW","image/srw");
        sMimeType.put("MPO","image/mpo");

        // M3U and PLS map to audio types and so give 3, while WPL gets 13.
        sMimeType.put("M3U","audio/x-mpegurl");
        sMimeType.put("PLS","audio/x-scpls");
        sMimeType.put("WPL","application/vnd.ms-wpl");

        sMimeType.put("PDF","application/pdf");
        sMimeType.put("RTF","application/msword");
        sMimeType.put("DOC","application/msword");
        sMimeType.put("DOCX","application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        sMimeType.put("DOT","application/msword");
        sMimeType.put("DOTX","application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        sMimeType.put("CSV","text/comma-separated-values");
        sMimeType.put("XLS","application/vnd.ms-excel");
        sMimeType.put("XLSX","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        sMimeType.put("XLT","application/vnd.ms-excel");
        sMimeType.put("XLTX","application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        sMimeType.put("PPS","application/vnd.ms-powerpoint");
        sMimeType.put("PPT","application/vnd.ms-powerpoint");
        sMimeType.put("PPTX","application/vnd.openxmlformats-officedocument.presentationml.presentation");
        sMimeType.put("POT","application/vnd.ms-powerpoint");
        sMimeType.put("POTX","application/vnd.openxmlformats-officedocument.presentationml.template");
        sMimeType.put("PPSX","application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        sMimeType.put("ASC","text/plain");
        sMimeType.put("TXT","text/plain");
        sMimeType.put("GUL","application/jungumword");
        sMimeType.put("EPUB","application/epub+zip");
        sMimeType.put("ACSM","application/vnd.adobe.adept+xml");

        sMimeType.put("SWF","application/x-shockwave-flash");

        sMimeType.put("SVG","image/svg+xml");

        sMimeType.put("DCF","application/vnd.oma.drm.content");
        sMimeType.put("ODF","application/vnd.oma.drm.content");

        sMimeType.put("APK","application/apk");
        sMimeType.put("JAD","text/vnd.sun.j2me.app-descriptor");
        sMimeType.put("JAR","application/java-archive");

        sMimeType.put("VCS","text/x-vCalendar");
        sMimeType.put("ICS","text/calendar");
        sMimeType.put("VTS","text/x-vtodo");
        sMimeType.put("VCF","text/x-vcard");
        sMimeType.put("VNT","text/x-vnote");
        sMimeType.put("HTML","text/html");
        sMimeType.put("HTM","text/html");
        sMimeType.put("XHTML","text/html");
        sMimeType.put("XML","application/xhtml+xml");
        sMimeType.put("WGT","application/vnd.samsung.widget");

        sMimeType.put("HWP","application/x-hwp");
        sMimeType.put("SNB","application/snb");
        sMimeType.put("SASF","application/x-sasf");
        sMimeType.put("ZIP","application/x-zip-compressed");

        // SPD and MEMO are the only keys whose values reach codes 11 and 10 in getContentsType;
        // SSF gives 13.
        sMimeType.put("SSF", "application/ssf");
        sMimeType.put("SPD", "application/spd");
        sMimeType.put("MEMO", "application/vnd.samsung.android.memo");

    }
}
