/*
 * Column name strings and int type codes for audio rows. As interface fields they are implicitly
 * public static final, so any implementing class can use them unqualified. The interface also
 * inherits the GeoColumns and MediaColumns names. THUMB_DATA repeats the MediaColumns name with
 * the same value, so this declaration hides the inherited one but still names the same column.
 */
package com.samsung.android.sdk.samsunglink;

/**
 * Columns for audio files.
 */
public interface AudioColumns extends GeoColumns, MediaColumns
{
    /** per audio column name */
    String IS_PODCAST = "is_podcast";
    String IS_RINGTONE = "is_ringtone";
    String TITLE_KEY = "title_key";
    String TRACK = "track";
    String YEAR = "year";
    String IS_PERSONAL = "is_personal";
    String RECENTLY_PLAYED = "recently_played";
    String MOST_PLAYED = "most_played";
    /**
     * The stored name is camel case, unlike its neighbours, and must be matched exactly.
     */
    String IS_PLAYED = "isPlayed";

    /**
     * Type codes are plain ints whose declaration order does not follow their values, so rely on
     * the values rather than on their positions.
     */
    int TYPE_FIRST = 1;
    int TYPE_THIRD = 3;
    int TYPE_SECOND = 2;

    int TYPE_TWELFTH = 12;
    int TYPE_THIRTEENTH = 13;
    int TYPE_FOURTEENTH = 14;
    int TYPE_FIFTEENTH = 15;

    int TYPE_ZERO = 0;

    /** image column names */
    String THUMB_DATA = "thumb_data";
    String DATE_TAKEN = "datetaken";
    String ORIENTATION = "orientation";
    String BUCKET_ID = "bucket_id";
    String BUCKET_DISPLAY_NAME = "bucket_display_name";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String DESCRIPTION = "description";
    String IS_PRIVATE = "isprivate";
    String PICASA_ID = "picasa_id";
    String GROUP_ID = "group_id";

    /** music column names */
    String ALBUM = "album";
    String ARTIST = "artist";
    String CATEGORY = "category";
    String LANGUAGE = "language";
    String RESOLUTION = "resolution";
    String TAGS = "tags";
    String CAPTION_TYPE = "caption_type";
    String BOOKMARK = "bookmark";
    String DURATION = "duration";
    String ALBUM_ID = "album_id";
    String ARTIST_ID = "artist_id";
    String COMPOSER = "composer";
    /**
     * Audio notifications
     */
    String IS_ALARM = "is_alarm";
    String IS_MUSIC = "is_music";
    String IS_NOTIFICATION = "is_notification";
}
