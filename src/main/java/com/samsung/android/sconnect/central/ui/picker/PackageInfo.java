/*
 * Holds package-name constants that MediaSourceSelectorAdapter passes to its installed and enabled
 * checks, plus one activity class name; all members are static string constants.
 */
package com.samsung.android.sconnect.central.ui.picker;

class PackageInfo {
    public static final String CONTACT = "com.android.contacts";

    public static final String GALLERY = "com.cooliris.media";

    public static final String GALLERY3D = "com.sec.android.gallery3d";

    public static final String CAMERA = "com.sec.android.app.camera";

    public static final String TASK = "com.android.task";

    public static final String MAP = "com.google.android.apps.maps";

    public static final String MYFILES = "com.sec.android.app.myfiles";

    /**
     * VOICERECORDER and VOICENOTE hold the same string, so either name checks the same package.
     */
    public static final String VOICERECORDER = "com.sec.android.app.voicenote";

    public static final String VOICENOTE = "com.sec.android.app.voicenote";

    public static final String SMEMO = "com.sec.android.widgetapp.diotek.smemo";

    public static final String BAIDUMAP = "com.baidu.map.location";

    public static final String MUSIC = "com.sec.android.app.music";

    public static final String CALENDAR = "com.android.calendar";

    public static final String SNOTE = "com.samsung.android.snote";

    public static final String MUSICCOMMON = "com.sec.android.mmapp";

    public static final String MEMO = "com.samsung.android.app.memo";

    /**
     * Unlike the other constants, this is a fully qualified activity class name, not a package
     * name.
     */
    public static final String MYFILES_ACCESS_CLASS_PHONE = "com.sec.android.app.myfiles.fileselector.SingleSelectorActivity";
}
