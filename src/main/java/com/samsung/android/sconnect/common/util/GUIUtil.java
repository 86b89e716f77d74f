/*
 * Provides UI helpers: static tables of drawable and colour resource ids, bitmap helpers that draw
 * or mask circles, contact lookups by phone number through the contacts provider, and a window
 * flag setter. A lazily built singleton comes from getInstance, built from the first non-null
 * Context passed in. It holds that context and two id-remapping tables, filled once in its
 * constructor from FeatureUtil checks of model, carrier, tablet and screen class. Callers pass a
 * default string or dimension resource id to getOverlayStringId or getDeltaDimenId and get back
 * either this device's replacement id or the same id unchanged. getDeviceTypeName and
 * getShareLabel use the stored context to turn numeric codes and counts into localized strings.
 */
package com.samsung.android.sconnect.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.sconnect.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GUIUtil {
    static final String TAG = "GUIUtil";
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed object, including both maps filled in the constructor, visible to threads that
     * read it without taking the lock.
     */
    private static volatile GUIUtil instance = null;
    /**
     * Raw, public and static, so every caller in the process sees and can change the same list
     * object; nothing else in this class reads or writes it.
     */
    public static ArrayList sharedList = new ExcludedActivityList();
    /**
     * Parallel tables: the five drawable arrays and iconColors each hold 23 entries in the same
     * category order, so one position selects a matching icon, background and colour. For example,
     * position 4 gives the tv icons, a green background and icon_green. Positions 2 and 3 repeat
     * the pc entries and 17 and 18 repeat the wearable ones, so each of those pairs renders
     * identically.
     */
    public static final int[] actionListIcons = {
            R.drawable.action_list_ic_mobile,
            R.drawable.action_list_ic_tablet,
            R.drawable.action_list_ic_pc,
            R.drawable.action_list_ic_pc,
            R.drawable.action_list_ic_tv,
            R.drawable.action_list_ic_camera,
            R.drawable.action_list_ic_wearable,
            R.drawable.action_list_ic_printer,
            R.drawable.action_list_ic_dongle,
            R.drawable.action_list_ic_dlna_common,
            R.drawable.action_list_ic_dlna_audio,
            R.drawable.action_list_ic_homesync,
            R.drawable.action_list_ic_accessory_input,
            R.drawable.action_list_ic_accessory_sound,
            R.drawable.action_list_ic_bluray_player,
            R.drawable.action_list_ic_home_theater_systems,
            R.drawable.action_list_ic_chromecast,
            R.drawable.action_list_ic_wearable,
            R.drawable.action_list_ic_wearable,
            R.drawable.action_list_ic_gear_circle,
            R.drawable.action_list_ic_level,
            R.drawable.action_list_ic_sld,
            R.drawable.action_list_ic_general_device
    };
    /**
     * Same category order as actionListIcons, using the 01 style of the my-device drawables.
     */
    public static final int[] myDeviceIcons01 = {
            R.drawable.mydevice_ic_01_mobile,
            R.drawable.mydevice_ic_01_tablet,
            R.drawable.mydevice_ic_01_pc,
            R.drawable.mydevice_ic_01_pc,
            R.drawable.mydevice_ic_01_tv,
            R.drawable.mydevice_ic_01_camera,
            R.drawable.mydevice_ic_01_wearable,
            R.drawable.mydevice_ic_01_printer,
            R.drawable.mydevice_ic_01_dongle,
            R.drawable.mydevice_ic_01_dlna_common,
            R.drawable.mydevice_ic_01_dlna_audio,
            R.drawable.mydevice_ic_01_homesync,
            R.drawable.mydevice_ic_01_accessory_input,
            R.drawable.mydevice_ic_01_accessory_sound,
            R.drawable.mydevice_ic_01_bluray_player,
            R.drawable.mydevice_ic_01_home_theater_systems,
            R.drawable.mydevice_ic_01_chromecast,
            R.drawable.mydevice_ic_01_wearable,
            R.drawable.mydevice_ic_01_wearable,
            R.drawable.mydevice_ic_01_gear_circle,
            R.drawable.mydevice_ic_01_level,
            R.drawable.mydevice_ic_01_sld,
            R.drawable.mydevice_ic_01_general_device
    };
    /**
     * The 02 style counterpart of myDeviceIcons01; myDeviceIconsDefault holds the same 23 ids in
     * the same order but is a separate array object, so writing into one does not change the
     * other.
     */
    public static final int[] myDeviceIcons02 = {
            R.drawable.mydevice_ic_02_mobile,
            R.drawable.mydevice_ic_02_tablet,
            R.drawable.mydevice_ic_02_pc,
            R.drawable.mydevice_ic_02_pc,
            R.drawable.mydevice_ic_02_tv,
            R.drawable.mydevice_ic_02_camera,
            R.drawable.mydevice_ic_02_wearable,
            R.drawable.mydevice_ic_02_printer,
            R.drawable.mydevice_ic_02_dongle,
            R.drawable.mydevice_ic_02_dlna_common,
            R.drawable.mydevice_ic_02_dlna_audio,
            R.drawable.mydevice_ic_02_homesync,
            R.drawable.mydevice_ic_02_accessory_input,
            R.drawable.mydevice_ic_02_accessory_sound,
            R.drawable.mydevice_ic_02_bluray_player,
            R.drawable.mydevice_ic_02_home_theater_systems,
            R.drawable.mydevice_ic_02_chromecast,
            R.drawable.mydevice_ic_02_wearable,
            R.drawable.mydevice_ic_02_wearable,
            R.drawable.mydevice_ic_02_gear_circle,
            R.drawable.mydevice_ic_02_level,
            R.drawable.mydevice_ic_02_sld,
            R.drawable.mydevice_ic_02_general_device
    };
    /**
     * The colour family at each position matches iconColors and myDeviceIconBackgrounds, e.g.
     * positions 0 and 1 blue, 2 and 3 orange, 5 yellow.
     */
    public static final int[] nearbyDeviceIconBackgrounds = {
            R.drawable.nearby_device_icon_bg_blue,
            R.drawable.nearby_device_icon_bg_blue,
            R.drawable.nearby_device_icon_bg_orange,
            R.drawable.nearby_device_icon_bg_orange,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_yellow,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_green,
            R.drawable.nearby_device_icon_bg_yellow
    };
    public static final int[] myDeviceIconBackgrounds = {
            R.drawable.my_device_icon_bg_blue,
            R.drawable.my_device_icon_bg_blue,
            R.drawable.my_device_icon_bg_orange,
            R.drawable.my_device_icon_bg_orange,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_yellow,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_green,
            R.drawable.my_device_icon_bg_yellow
    };
    /**
     * These are colour resource ids, not colour values; they must be resolved through Resources
     * before being passed to an API such as createCircleBitmap, which expects an ARGB value.
     */
    public static final int[] iconColors = {
            R.color.icon_blue,
            R.color.icon_blue,
            R.color.icon_orange,
            R.color.icon_orange,
            R.color.icon_green,
            R.color.icon_yellow,
            R.color.icon_green,
            R.color.icon_yellow,
            R.color.icon_yellow,
            R.color.icon_yellow,
            R.color.icon_yellow,
            R.color.icon_yellow,
            R.color.icon_green,
            R.color.icon_green,
            R.color.icon_yellow,
            R.color.icon_yellow,
            R.color.icon_yellow,
            R.color.icon_green,
            R.color.icon_green,
            R.color.icon_green,
            R.color.icon_green,
            R.color.icon_green,
            R.color.icon_yellow
    };
    public static final int[] myDeviceIconsDefault = {
            R.drawable.mydevice_ic_02_mobile,
            R.drawable.mydevice_ic_02_tablet,
            R.drawable.mydevice_ic_02_pc,
            R.drawable.mydevice_ic_02_pc,
            R.drawable.mydevice_ic_02_tv,
            R.drawable.mydevice_ic_02_camera,
            R.drawable.mydevice_ic_02_wearable,
            R.drawable.mydevice_ic_02_printer,
            R.drawable.mydevice_ic_02_dongle,
            R.drawable.mydevice_ic_02_dlna_common,
            R.drawable.mydevice_ic_02_dlna_audio,
            R.drawable.mydevice_ic_02_homesync,
            R.drawable.mydevice_ic_02_accessory_input,
            R.drawable.mydevice_ic_02_accessory_sound,
            R.drawable.mydevice_ic_02_bluray_player,
            R.drawable.mydevice_ic_02_home_theater_systems,
            R.drawable.mydevice_ic_02_chromecast,
            R.drawable.mydevice_ic_02_wearable,
            R.drawable.mydevice_ic_02_wearable,
            R.drawable.mydevice_ic_02_gear_circle,
            R.drawable.mydevice_ic_02_level,
            R.drawable.mydevice_ic_02_sld,
            R.drawable.mydevice_ic_02_general_device
    };
    /**
     * Kept from the first getInstance call that passed a non-null context; read by the tablet
     * branch of initDeltaDimenMap and by every string lookup in the instance methods.
     */
    private Context context = null;
    /**
     * Maps default string resource ids to replacement ids, both stored as boxed Integers; filled
     * once in the constructor and only read afterwards, so it reflects the FeatureUtil answers at
     * construction time.
     */
    private HashMap overlayStringMap;
    /**
     * Same idea for dimension resource ids; keys absent from the map resolve to themselves through
     * getDeltaDimenId.
     */
    private HashMap deltaDimenMap;

    /**
     * Private so instances come only from getInstance. The context is assigned first because
     * initDeltaDimenMap reads context.getResources() in its tablet branch; reversing the order
     * would throw a NullPointerException there.
     */
    private GUIUtil(Context context) {
        this.context = context;
        initOverlayStringMap();
        initDeltaDimenMap();
    }

    /**
     * Resolves the first attribute in attrs to a pixel size through obtainStyledAttributes,
     * passing the data field of a freshly created TypedValue as the style resource. Returns -1
     * when that attribute has no value and 0 when a Resources.NotFoundException is thrown; only
     * index 0 of attrs is read, so extra entries are ignored.
     */
    public static int getAttributeDimension(Context context, int[] attrs) {
        int size = 0;
        TypedValue attr = new TypedValue();

        try {
            TypedArray ta = context.obtainStyledAttributes(attr.data, attrs);
            // getDimensionPixelSize rounds the dimension to whole pixels; the -1 default lets a
            // caller tell a missing attribute apart from one sized zero.
            size = ta.getDimensionPixelSize(0, -1);
            // Recycled so the TypedArray returns to the framework pool; an exception thrown before
            // this line skips it.
            ta.recycle();
        } catch (Resources.NotFoundException notFound) {
            notFound.printStackTrace();
        }
        return size;
    }

    /**
     * Draws a filled, anti-aliased circle of radius circle, centred in a transparent square of
     * side 2 * radius; circleColor is an ARGB value, not a resource id. With radius 24 and circle
     * 20 the bitmap is 48 by 48, leaving a 4 pixel transparent ring around the disc. A circle
     * larger than radius is clipped at the edges, and a radius of 0 or less makes
     * Bitmap.createBitmap throw.
     */
    public static Bitmap createCircleBitmap(final int radius, final int circle, final int circleColor) {

        // ARGB_8888 keeps an alpha channel, so pixels outside the disc stay fully transparent
        // instead of black.
        Bitmap maskedBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas maskedCanvas = new Canvas(maskedBitmap);

        Paint maskedPaint = new Paint();
        maskedPaint.setAntiAlias(true);
        maskedPaint.setColor(circleColor);
        // Centred at (radius, radius), the middle of the square.
        maskedCanvas.drawCircle(radius, radius, circle, maskedPaint);
        return maskedBitmap;
    }

    /**
     * Crops bitmap to a circle whose diameter is the dimension that resId resolves to, truncated
     * to int, despite the local name radius. The source is copied and scaled to a square of that
     * side, then drawn onto a new bitmap. A circle is then composited over it with DST_IN, so only
     * pixels under the disc survive. Returns null when bitmap is null or any step throws; the
     * caller owns the returned bitmap.
     */
    public static Bitmap createCircleMaskedBitmap(Context context, int resId, Bitmap bitmap) {
        Bitmap scaledBitmap = null;
        Bitmap maskedBitmap = null;
        Bitmap circleBitmap = null;
        // A 48.6 px dimension becomes 48 here: a 48 by 48 output with a disc of radius 24 centred
        // at (24, 24).
        int radius = (int) context.getResources().getDimension(resId);
        try {
            // The mask is built first; when bitmap is null it is still created, then recycled in
            // finally, and the method returns null.
            circleBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
            Canvas circleCanvas = new Canvas(circleBitmap);

            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            // Only the alpha of this colour matters: DST_IN multiplies the destination by the
            // source alpha and discards the source colour. A translucent colour would therefore
            // make the kept pixels translucent too.
            circlePaint.setColor(context.getResources().getColor(R.color.background_color_1));
            // Centre and radius are half the side, so the disc touches all four edges of the
            // square.
            circleCanvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, circlePaint);

            if ((circleBitmap != null) && (bitmap != null)) {
                // Copying to a mutable ARGB_8888 bitmap gives the scaling step a known config
                // whatever the caller's format, and leaves the caller's bitmap unmodified.
                scaledBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Scaling to exactly radius by radius ignores aspect ratio, so a non-square photo
                // is stretched before cropping.
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, radius, radius, true);

                // The output starts fully transparent; after DST_IN the corners outside the disc
                // remain transparent.
                maskedBitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);

                Canvas maskedCanvas = new Canvas(maskedBitmap);
                maskedCanvas.drawBitmap(scaledBitmap, 0, 0, null);

                Paint traPaint = new Paint();
                // DST_IN keeps the scaled photo only where the circle is opaque; anti-aliased edge
                // pixels keep partial alpha, giving a smooth border.
                traPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                maskedCanvas.drawBitmap(circleBitmap, 0, 0, traPaint);
                traPaint.setXfermode(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Intermediate bitmaps are recycled on every path, including after an exception, to
            // free their pixel memory at once; maskedBitmap is the only one returned and is not
            // recycled here.
            if (circleBitmap != null)
                circleBitmap.recycle();
            if (scaledBitmap != null)
                scaledBitmap.recycle();
        }
        return maskedBitmap;
    }

    /**
     * Looks up the display name of the first contact matching number through the PhoneLookup
     * filter URI. The number is URI-encoded so characters such as + or # stay inside one path
     * segment. Returns null when there is no match, no resolver or any exception.
     */
    public static String getContactName(Context context, String number) {
        Cursor cursor = null;
        String name = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                cursor = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                        new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
                // moveToNext on a fresh cursor moves to the first row; any later matching rows are
                // ignored.
                if (cursor != null && cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                    name = cursor.getString(index);
                    // Returning inside try still runs finally, so the cursor is closed before the
                    // name reaches the caller.
                    return name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return name;
    }

    /**
     * Loads the photo of the first contact matching number: it queries PhoneLookup for PHOTO_URI,
     * opens a stream through the content resolver and decodes it with BitmapFactory. Returns null
     * when there is no resolver or no matching contact, no stream opens, decoding fails, or any
     * exception is thrown. The cursor and stream are both closed in finally, after decodeStream
     * has consumed the stream.
     */
    public static Bitmap loadContactPhoto(Context context, String number) {
        Bitmap bitmap = null;
        Cursor cursor = null;
        InputStream photoInputStream = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                cursor = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                        new String[]{PhoneLookup.PHOTO_URI}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    int index = cursor.getColumnIndex(PhoneLookup.PHOTO_URI);
                    String photoUri = cursor.getString(cursor.getInt(index));
                    Uri photoUriParsed = Uri.parse(photoUri);
                    // If openInputStream throws, the catch path ends in a null result and finally
                    // still closes the cursor.
                    photoInputStream = context.getContentResolver().openInputStream(photoUriParsed);
                } else {
                    return null;
                }

                if (photoInputStream == null) {
                    return null;
                }
                // decodeStream returns null for data it cannot decode, so a null here also means
                // no photo.
                bitmap = BitmapFactory.decodeStream(photoInputStream);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (photoInputStream != null) {
                try {
                    photoInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when the resolver is null or an exception was caught; every other path
        // returns inside try.
        return null;
    }

    /**
     * Double-checked lazy singleton: the unlocked first check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from both
     * constructing. Only the first non-null context is kept; later callers get the same instance
     * whatever context they pass. A null context never creates an instance, so such calls return
     * null until some call has passed a real context.
     */
    public static GUIUtil getInstance(Context context) {
        if (context != null) {
            if (instance == null) {
                // Locking on the class object matches the static instance field rather than any
                // one GUIUtil.
                synchronized (GUIUtil.class) {
                    if (instance == null) {
                        instance = new GUIUtil(context);
                        QuickConnectLogger.logNotice(TAG, "getInstance", "make new instance " + instance);
                    }
                }
            }
        }

        // Logged on every call, including the one that just created the instance and a
        // null-context call that returns null.
        QuickConnectLogger.logDebugDetail(TAG, "getInstance", "return existing instance " + instance);
        return instance;
    }

    /**
     * True only for ORIENTATION_LANDSCAPE; portrait and undefined orientations both give false.
     */
    private static boolean isLandscape(Context context) {
        return (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Builds the string override table for one device family only: the branches are tested in
     * order and the first FeatureUtil check that holds wins, so a device matching several checks
     * gets only the first branch's entries. With no match the map stays empty and
     * getOverlayStringId returns every id unchanged.
     */
    private void initOverlayStringMap() {
        overlayStringMap = new HashMap();
        if (FeatureUtil.isChinaModel()) {
            overlayStringMap.put(R.string.the_devices_are_already_connected_to_another_device_via_wifi_direct,
                    R.string.the_devices_are_already_connected_to_another_device_via_wifi_direct_overlay_chn);
            overlayStringMap.put(R.string.wifi_bt_activate_msg,
                    R.string.wifi_bt_activate_msg_overlay_chn);
            overlayStringMap.put(R.string.wifi_activate_msg,
                    R.string.wifi_activate_msg_overlay_chn);
            overlayStringMap.put(R.string.to_connect_to_ps_msg,
                    R.string.to_connect_to_ps_msg_overlay_chn);
            overlayStringMap.put(R.string.to_connect_to_other_devices_msg,
                    R.string.to_connect_to_other_devices_msg_overlay_chn);
            overlayStringMap.put(R.string.you_cannot_connect_to_more_than_8,
                    R.string.you_cannot_connect_to_more_than_8_overlay_chn);
            overlayStringMap.put(R.string.use_wifi,
                    R.string.use_wifi_overlay_chn);
            overlayStringMap.put(R.string.unable_to_scan_mirroring_device_msg,
                    R.string.unable_to_scan_mirroring_device_msg_overlay_chn);
            overlayStringMap.put(R.string.wifi_connection_wait_msg,
                    R.string.wifi_connection_wait_msg_overlay_chn);
            overlayStringMap.put(R.string.disconnect_all_devices_from_their_wifi_direct_connection_and_try_again,
                    R.string.disconnect_all_devices_from_their_wifi_direct_connection_and_try_again_overlay_chn);
            overlayStringMap.put(R.string.action_share_wifi_profile,
                    R.string.action_share_wifi_profile_overlay_chn);
            overlayStringMap.put(R.string.security_policy_wifi_msg,
                    R.string.security_policy_wifi_msg_overlay_chn);
            overlayStringMap.put(R.string.security_policy_wifi_and_bt_msg,
                    R.string.security_policy_wifi_and_bt_msg_overlay_chn);
            overlayStringMap.put(R.string.tethering_warning_dialog_title,
                    R.string.tethering_warning_dialog_title_overlay_chn);
            overlayStringMap.put(R.string.tethering_warning_dialog_msg,
                    R.string.tethering_warning_dialog_msg_overlay_chn);
            overlayStringMap.put(R.string.your_device_is_not_connected_to_a_wifi_network,
                    R.string.your_device_is_not_connected_to_a_wifi_network_overlay_chn);
            overlayStringMap.put(R.string.quick_connect_help_message,
                    R.string.quick_connect_help_message_overlay_chn);
            overlayStringMap.put(R.string.ps_wants_to_share_wifi_profile_with_you,
                    R.string.ps_wants_to_share_wifi_profile_with_you_overlay_chn);
            overlayStringMap.put(R.string.share_1_wifi_profile_dot,
                    R.string.share_1_wifi_profile_dot_overlay_chn);
            overlayStringMap.put(R.string.receive_1_wifi_profile,
                    R.string.receive_1_wifi_profile_overlay_chn);
        } else if (FeatureUtil.isTmbModel()) {
            // This branch and the two after it each swap only the tethering warning message; the
            // isAttModel branch reuses the same replacement id as the isVzwModel branch.
            overlayStringMap.put(R.string.tethering_warning_dialog_msg,
                    R.string.tethering_warning_dialog_msg_overlay_tmo);
        } else if (FeatureUtil.isSpecialCarrier()) {
            overlayStringMap.put(R.string.tethering_warning_dialog_msg,
                    R.string.tethering_warning_dialog_msg_overlay_spr);
        } else if (FeatureUtil.isAttModel()) {
            overlayStringMap.put(R.string.tethering_warning_dialog_msg,
                    R.string.tethering_warning_dialog_msg_overlay_vzw);
        } else if (FeatureUtil.isVzwModel()) {
            overlayStringMap.put(R.string.tethering_warning_dialog_msg,
                    R.string.tethering_warning_dialog_msg_overlay_vzw);
            // Phones matching isVzwModel get the extra overrides below; tablets keep only the
            // tethering message entry above.
            if (!FeatureUtil.isTablet()) {
                overlayStringMap.put(R.string.unable_to_connect_to_device,
                        R.string.unable_to_connect_to_device_overlay_vzw);
                overlayStringMap.put(R.string.settings_set_device_visibility,
                        R.string.settings_set_device_visibility_overlay_vzw);
                overlayStringMap.put(R.string.settings_description,
                        R.string.settings_description_overlay_vzw);
                overlayStringMap.put(R.string.always_visible_description,
                        R.string.always_visible_description_overlay_vzw);
                overlayStringMap.put(R.string.only_when_quick_connect_enabled_description,
                        R.string.only_when_quick_connect_enabled_description_overlay_vzw);
                overlayStringMap.put(R.string.install_device_manager,
                        R.string.install_device_manager_overlay_vzw);
                overlayStringMap.put(R.string.tb_double_tap_to_disconnect,
                        R.string.tb_double_tap_to_disconnect_overlay_vzw);
                overlayStringMap.put(R.string.tb_double_tap_to_connect,
                        R.string.tb_double_tap_to_connect);
                overlayStringMap.put(R.string.tb_double_tap_to_view_device_info,
                        R.string.tb_double_tap_to_view_device_info_overlay_vzw);
                overlayStringMap.put(R.string.permdesc_accessBLEpackets,
                        R.string.permdesc_accessBLEpackets_overlay_vzw);
                overlayStringMap.put(R.string.tv_will_be_deregistered,
                        R.string.tv_will_be_deregistered_overlay_vzw);
                overlayStringMap.put(R.string.my_device_detail_status,
                        R.string.my_device_detail_status_overlay_vzw);
                overlayStringMap.put(R.string.remote_control_top_message,
                        R.string.remote_control_top_message_overlay_vzw);
                overlayStringMap.put(R.string.your_device_is_not_connected_to_a_wifi_network,
                        R.string.your_device_is_not_connected_to_a_wifi_network_overlay_vzw);
                overlayStringMap.put(R.string.dialog_tv_control_message_item_1,
                        R.string.dialog_tv_control_message_item_1_overlay_vzw);
                overlayStringMap.put(R.string.your_device_ps_is_currently_visible_to_nearby_devices,
                        R.string.your_device_ps_is_currently_visible_to_nearby_devices_overlay_vzw);
                overlayStringMap.put(R.string.dialog_tv_control_message_item_2,
                        R.string.dialog_tv_control_message_item_2_overlay_vzw);
            }
        }
    }

    /**
     * Builds the dimension override table from the form factor. Phones use the shot code double
     * set (21 entries) or, failing that, the density bucket 320 set (8 entries), and otherwise
     * nothing. Tablets use the half set or the default tablet set, 22 entries each. As with the
     * string map, only one branch runs.
     */
    private void initDeltaDimenMap() {
        deltaDimenMap = new HashMap();
        // isTablet splits the table into the phone branch and the two tablet branches below.
        if (!FeatureUtil.isTablet()) {
            // The constant goes first in equals, so a null shot code just fails the test instead
            // of throwing.
            if ("double".equals(FeatureUtil.getShotCode())) {
                QuickConnectLogger.logDebugDetail(TAG, "initGUIDeltaValues", "phone double delta");
                deltaDimenMap.put(R.dimen.start_quick_connect_description_text_size, R.dimen.start_quick_connect_description_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.start_quick_connect_visibility_primary_text_size, R.dimen.start_quick_connect_visibility_primary_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.start_quick_connect_visibility_secondary_text_size, R.dimen.start_quick_connect_visibility_secondary_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_card_type_title_text_size, R.dimen.winset_card_type_title_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_card_type_body_text_size, R.dimen.winset_card_type_body_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_dialog_body_text_size, R.dimen.winset_dialog_body_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_dialog_list_primary_text_size, R.dimen.winset_dialog_list_primary_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_dialog_list_secondary_text_size, R.dimen.winset_dialog_list_secondary_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_choice_dialog_item_height, R.dimen.winset_choice_dialog_item_height_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_bottom_bar_text_size, R.dimen.winset_bottom_bar_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_dialog_button_text_size, R.dimen.winset_dialog_button_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.request_dialog_title_text_size, R.dimen.request_dialog_title_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.request_dialog_body_text_size, R.dimen.request_dialog_body_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_no_results_found_text_size, R.dimen.winset_no_results_found_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_chooser_activity_title_text_size, R.dimen.winset_chooser_activity_title_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_chooser_activity_item_text_size, R.dimen.winset_chooser_activity_item_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_action_button_text_size, R.dimen.winset_action_button_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_section_divider_text_size, R.dimen.winset_section_divider_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_description_text_size, R.dimen.winset_description_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.start_quick_connect_item_title_text_size, R.dimen.start_quick_connect_item_title_text_size_phone_5_5_inch_delta);
                deltaDimenMap.put(R.dimen.winset_list_two_lines_height, R.dimen.winset_list_two_lines_height_phone_5_5_inch_delta);
            } else if (FeatureUtil.getLcdDensityBucket() == 320) {
                QuickConnectLogger.logDebugDetail(TAG, "initGUIDeltaValues", "phone xhdpi delta");
                deltaDimenMap.put(R.dimen.winset_card_type_title_text_size, R.dimen.winset_card_type_title_text_size_phone_xhdpi);
                deltaDimenMap.put(R.dimen.winset_card_type_body_text_size, R.dimen.winset_card_type_body_text_size_phone_xhdpi);
                deltaDimenMap.put(R.dimen.request_dialog_title_text_size, R.dimen.request_dialog_title_text_size_phone_xhdpi);
                deltaDimenMap.put(R.dimen.request_dialog_body_text_size, R.dimen.request_dialog_body_text_size_phone_xhdpi);
                deltaDimenMap.put(R.dimen.winset_no_results_found_text_size, R.dimen.winset_no_results_found_text_size_phone_xhdpi);
                deltaDimenMap.put(R.dimen.winset_chooser_activity_title_text_size, R.dimen.winset_chooser_activity_title_text_size_phone_xhdpi);
                deltaDimenMap.put(R.dimen.winset_chooser_activity_item_text_size, R.dimen.winset_chooser_activity_item_text_size_phone_xhdpi);
                deltaDimenMap.put(R.dimen.winset_action_button_text_size, R.dimen.winset_action_button_text_size_phone_xhdpi);
            }
        } else if ("half".equals(FeatureUtil.getShotCode())) {
            QuickConnectLogger.logDebugDetail("GUIUtil", "initGUIDeltaValues", "tablet half delta");
            deltaDimenMap.put(R.dimen.start_quick_connect_description_text_size, R.dimen.start_quick_connect_description_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.start_quick_connect_visibility_primary_text_size, R.dimen.start_quick_connect_visibility_primary_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.start_quick_connect_visibility_secondary_text_size, R.dimen.start_quick_connect_visibility_secondary_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_card_type_title_text_size, R.dimen.winset_card_type_title_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_card_type_body_text_size, R.dimen.winset_card_type_body_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_dialog_body_text_size, R.dimen.winset_dialog_body_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_dialog_list_primary_text_size, R.dimen.winset_dialog_list_primary_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_dialog_list_secondary_text_size, R.dimen.winset_dialog_list_secondary_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_choice_dialog_item_height, R.dimen.winset_choice_dialog_item_height_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_bottom_bar_text_size, R.dimen.winset_bottom_bar_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_dialog_button_text_size, R.dimen.winset_dialog_button_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.request_dialog_title_text_size, R.dimen.request_dialog_title_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.request_dialog_body_text_size, R.dimen.request_dialog_body_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_no_results_found_text_size, R.dimen.winset_no_results_found_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_chooser_activity_title_text_size, R.dimen.winset_chooser_activity_title_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_chooser_activity_item_text_size, R.dimen.winset_chooser_activity_item_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_action_button_text_size, R.dimen.winset_action_button_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_section_divider_text_size, R.dimen.winset_section_divider_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_description_text_size, R.dimen.winset_description_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.start_quick_connect_description_bottom_margin, R.dimen.start_quick_connect_description_bottom_margin_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.start_quick_connect_item_title_text_size, R.dimen.start_quick_connect_item_title_text_size_tablet_8_inch_delta);
            deltaDimenMap.put(R.dimen.winset_list_two_lines_height, R.dimen.winset_list_two_lines_height_tablet_8_inch_delta);
        } else {
            QuickConnectLogger.logDebugDetail(TAG, "initGUIDeltaValues", "tablet single delta");
            deltaDimenMap.put(R.dimen.start_quick_connect_description_text_size, R.dimen.start_quick_connect_description_text_size_tablet);
            deltaDimenMap.put(R.dimen.start_quick_connect_visibility_primary_text_size, R.dimen.start_quick_connect_visibility_primary_text_size_tablet);
            deltaDimenMap.put(R.dimen.start_quick_connect_visibility_secondary_text_size, R.dimen.start_quick_connect_visibility_secondary_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_card_type_title_text_size, R.dimen.winset_card_type_title_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_card_type_body_text_size, R.dimen.winset_card_type_body_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_dialog_body_text_size, R.dimen.winset_dialog_body_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_dialog_list_primary_text_size, R.dimen.winset_dialog_list_primary_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_dialog_list_secondary_text_size, R.dimen.winset_dialog_list_secondary_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_choice_dialog_item_height, R.dimen.winset_choice_dialog_item_height_tablet);
            deltaDimenMap.put(R.dimen.winset_bottom_bar_text_size, R.dimen.winset_bottom_bar_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_dialog_button_text_size, R.dimen.winset_dialog_button_text_size_tablet);
            deltaDimenMap.put(R.dimen.request_dialog_title_text_size, R.dimen.request_dialog_title_text_size_tablet);
            deltaDimenMap.put(R.dimen.request_dialog_body_text_size, R.dimen.request_dialog_body_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_no_results_found_text_size, R.dimen.winset_no_results_found_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_chooser_activity_title_text_size, R.dimen.winset_chooser_activity_title_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_chooser_activity_item_text_size, R.dimen.winset_chooser_activity_item_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_action_button_text_size, R.dimen.winset_action_button_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_section_divider_text_size, R.dimen.winset_section_divider_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_description_text_size, R.dimen.winset_description_text_size_tablet);
            deltaDimenMap.put(R.dimen.start_quick_connect_description_bottom_margin, R.dimen.start_quick_connect_description_bottom_margin_tablet);
            deltaDimenMap.put(R.dimen.start_quick_connect_item_title_text_size, R.dimen.start_quick_connect_item_title_text_size_tablet);
            deltaDimenMap.put(R.dimen.winset_list_two_lines_height, R.dimen.winset_list_two_lines_height_tablet);
            // smallestScreenWidthDp must equal exactly 800; a 720 or 840 dp screen keeps the
            // default tablet height.
            if (context.getResources().getConfiguration().smallestScreenWidthDp == 800) {
                QuickConnectLogger.logDebugDetail(TAG, "initGUIDeltaValues", "tablet single sw800dp delta");
                // put replaces the entry made above for winset_list_two_lines_height, so this must
                // stay after the default tablet entries or the sw800dp value would be overwritten.
                deltaDimenMap.put(R.dimen.winset_list_two_lines_height, R.dimen.winset_list_two_lines_height_tablet_sw800dp);
            }
        }
    }

    /**
     * Sets bit value 2 in the window's privateFlags. The window only sees the change after
     * setAttributes hands the modified params back, so the read, modify and write all use the same
     * params object.
     */
    public static void setPrivateWindowFlag(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The compound OR keeps every other private flag bit as it was.
        layoutParams.privateFlags |= 2;
        window.setAttributes(layoutParams);
    }

    /**
     * Maps a numeric device type code to a localized category name; codes 3 and 4 share the pc
     * label, and 7, 18, 19 and 22 share the wearable label. Any other code, including 0, negatives
     * and 23 upward, falls to general_device. Needs an instance from getInstance, since it reads
     * the stored context.
     */
    public final String getDeviceTypeName(int deviceType) {
        switch (deviceType) {
            case 1:
                return context.getString(R.string.mobile);
            case 2:
                return context.getString(R.string.tablet);
            case 3:
            case 4:
                return context.getString(R.string.pc);
            case 5:
                return context.getString(R.string.tv);
            case 6:
                return context.getString(R.string.camera);
            case 7:
            case 18:
            case 19:
            case 22:
                return context.getString(R.string.wearable_accessory);
            case 8:
                return context.getString(R.string.printer);
            case 9:
                return context.getString(R.string.mirroring_device);
            case 10:
                return context.getString(R.string.dlna_device);
            case 11:
                return context.getString(R.string.dlna_audio_only_device);
            case 12:
                return context.getString(R.string.homesync);
            case 13:
                return context.getString(R.string.input_device);
            case 14:
                return context.getString(R.string.audio_output_devices);
            case 15:
                return context.getString(R.string.bd_player);
            case 16:
                return context.getString(R.string.hts);
            case 17:
                return context.getString(R.string.chromecast);
            case 20:
                return context.getString(R.string.gear_circle);
            case 21:
                return context.getString(R.string.level);
            default:
                return context.getString(R.string.general_device);
        }
    }

    /**
     * Builds the share caption for avType. A count above 1 picks the plural format string with
     * size filled in; any other count picks the singular string. For example, avType 2 with size 3
     * formats share_pd_videos with 3, while size 1 gives share_1_video. Codes 11 and 12 share the
     * document wording; 6 and every unlisted code fall to the generic file wording.
     */
    public final String getShareLabel(final int avType, final int size) {
        String label;
        switch (avType) {
            case 1:
                // The test is size > 1, not size != 1, so a count of 0 or below reads as a single
                // item.
                if (size > 1) {
                    label = context.getString(R.string.share_pd_images, size);
                } else {
                    label = context.getString(R.string.share_1_image);
                }
                break;
            case 2:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_videos, size);
                } else {
                    label = context.getString(R.string.share_1_video);
                }
                break;
            case 3:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_audio_files, size);
                } else {
                    label = context.getString(R.string.share_1_audio_file);
                }
                break;
            case 4:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_events, size);
                } else {
                    label = context.getString(R.string.share_1_event);
                }
                break;
            case 5:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_tasks, size);
                } else {
                    label = context.getString(R.string.share_1_task);
                }
                break;
            case 7:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_contacts, size);
                } else {
                    label = context.getString(R.string.share_1_contact);
                }
                break;
            case 8:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_web_addresses, size);
                } else {
                    label = context.getString(R.string.share_1_web_address);
                }
                break;
            case 9:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_memos, size);
                } else {
                    label = context.getString(R.string.share_1_memo);
                }
                break;
            case 10:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_notes, size);
                } else {
                    label = context.getString(R.string.share_1_note);
                }
                break;
            case 11:
            case 12:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_documents, size);
                } else {
                    label = context.getString(R.string.share_1_document);
                }
                break;
            default:
                if (size > 1) {
                    label = context.getString(R.string.share_pd_files, size);
                } else {
                    label = context.getString(R.string.share_1_file);
                }
                break;
        }
        return label;
    }

    /**
     * Returns the replacement for a string id, or the id itself when no override exists, so the
     * result can always go straight to getString. With an empty map, as on a device matching none
     * of the FeatureUtil checks, any id comes back unchanged.
     */
    public final int getOverlayStringId(int id) {
        if (overlayStringMap.containsKey(id)) {
            // Values are stored boxed as Integer in a raw map; the cast unboxes them.
            return (int) overlayStringMap.get(id);
        } else {
            return id;
        }
    }

    /**
     * Dimension counterpart of getOverlayStringId. On a phone in density bucket 320 with a shot
     * code other than double, winset_action_button_text_size maps to its phone_xhdpi id.
     * winset_dialog_body_text_size is absent from that set, so it comes back as is.
     */
    public final int getDeltaDimenId(int id) {
        if (deltaDimenMap.containsKey(id)) {
            return (int) deltaDimenMap.get(id);
        } else {
            return id;
        }
    }

}
