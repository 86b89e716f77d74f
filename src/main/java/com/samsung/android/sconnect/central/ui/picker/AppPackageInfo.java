/*
 * Collects application package names as string constants in one package-private class, so only
 * code in this picker package can refer to them.
 */
package com.samsung.android.sconnect.central.ui.picker;

class AppPackageInfo {
    public static final String MEMO = "com.samsung.android.app.memo";
    /**
     * Two gallery package names are kept, GALLERY and GALLERY3D, so each can be matched on its
     * own.
     */
    public static final String GALLERY = "com.cooliris.media";
    public static final String GALLERY3D = "com.sec.android.gallery3d";
    public static final String CAMERA = "com.sec.android.app.camera";
    public static final String VOICERECORDER = "com.sec.android.app.voicerecorder";
    public static final String MAP = "com.google.android.apps.maps";
    public static final String VOICENOTE = "com.sec.android.app.voicenote";
    public static final String MUSIC = "com.sec.android.app.music";
    public static final String SNOTE = "com.samsung.android.snote";
    public static final String CONTACT = "com.android.contacts";
    public static final String CALENDAR = "com.android.calendar";
    public static final String MYFILES = "com.sec.android.app.myfiles";

}
