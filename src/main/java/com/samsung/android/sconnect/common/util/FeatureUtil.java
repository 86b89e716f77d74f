/*
 * Answers yes-or-no questions about the device (hardware features, installed packages, settings,
 * carrier and country codes) and reads two display and build properties. Most checks share one
 * pattern: an int cache starts at -1, the first call queries the platform (system properties,
 * FloatingFeature, CscFeature, PackageManager, or the Bluetooth and Wi-Fi adapters) and stores 1
 * or 0, and later calls return the stored answer without querying again. The caches are
 * process-wide statics that are never reset, so a setting changed after the first call is not
 * seen. Several failure paths return false without storing anything, leaving the next call to
 * retry. Country and sales codes come from getCountryCode and getSalesCode, which prefer the
 * persist.omc property over the ro.csc one.
 */
package com.samsung.android.sconnect.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.ConsumerIrManager;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.compat.BluetoothAdapterCompat;
import com.samsung.android.compat.WifiManagerCompat;
import com.samsung.android.feature.FloatingFeature;
import com.sec.android.app.CscFeature;

import java.lang.reflect.Field;

/**
 * <p/>
 * Provides methods to support customized features based on editable two sources. FeatureUtil
 * supports features that are not officially supported in the current android or not supported in
 * the component.
 */
public final class FeatureUtil {
    private static final String TAG = "FeatureUtil";

    /**
     * Each int cache below uses -1 for not yet checked, 0 for false and 1 for true.
     */
    private static int aoBleCache = -1;
    private static int tabletCache = -1;

    private static int irEmitterCache = -1;
    private static int bleScanFilterCache = -1;
    private static int chinaCache = -1;
    private static int japanCache = -1;
    private static int vzwCache = -1;
    private static int tmbCache = -1;
    private static int attCache = -1;
    private static int sprCache = -1;
    private static int surveyCache = -1;
    private static int whiteCache = -1;
    private static int chinaNalCache = -1;
    private static int secWifiApiCache = -1;
    private static int wifiShareCache = -1;
    private static int withTvCache = -1;
    private static int fileShare2Cache = -1;
    private static int nfcKeyboardCache = -1;
    private static int dualDisplayCache = -1;
    private static int amoledCache = -1;
    private static int autoLeCache = -1;
    private static int wfdCache = -1;

    /**
     * Empty means the key name has not been looked up yet; afterwards it holds either the key name
     * or STATUS_NOT_SUPPORTED.
     */
    private static String sShowButtonBackgroundValue = "";
    private static String sShotCode = "";
    /**
     * Holds -1 until the first call stores one of 120, 160, 240, 320, 480 or 640.
     */
    private static int sLcdDensityBucket = -1;

    public static int getLcdDensityBucket() {
        if (sLcdDensityBucket == -1) {
            // Defaults to 160 when the property is unset.
            int lcdDesnity = SystemProperties.getInt("ro.sf.lcd_density", 160);
            // Rounds the density up to the next bucket: for example 420 falls into the <= 480
            // branch and gives 480, while anything above 480, such as 560, gives 640.
            if (lcdDesnity <= 120) {
                sLcdDensityBucket = 120;
            } else if (lcdDesnity <= 160) {
                sLcdDensityBucket = 160;
            } else if (lcdDesnity <= 240) {
                sLcdDensityBucket = 240;
            } else if (lcdDesnity <= 320) {
                sLcdDensityBucket = 320;
            } else if (lcdDesnity <= 480) {
                sLcdDensityBucket = 480;
            } else {
                sLcdDensityBucket = 640;
            }
        }
        return sLcdDensityBucket;
    }

    public static String getShotCode() {
        // An empty property leaves sShotCode empty, so the property is read again on every call
        // until it returns text.
        if (sShotCode.isEmpty()) {
            sShotCode = SystemProperties.get("ro.build.scafe.shot");
        }
        return sShotCode;
    }

    public static boolean isAutoLeSupported() {
        if (autoLeCache == -1) {
            FloatingFeature feature = FloatingFeature.getInstance();
            // The FloatingFeature flag name is the only input, and it is read once per process.
            boolean isSupportAutoLe = feature
                    .getEnableStatus("SEC_FLOATING_FEATURE_BLUETOOTH_ENABLE_AUTO_LE");
            if (isSupportAutoLe) {
                autoLeCache = 1;
            } else {
                autoLeCache = 0;
            }
        }
        return autoLeCache == 1;
    }

    /**
     * Checks whether Wifi-Display supported in the device or not.
     * 
     * @param context Context
     * @return true - WFD supported
     */
    public static boolean isSupportWFD(Context context) {
        if (wfdCache == -1) {

            // Returning here without setting wfdCache keeps it at -1, so a later call with a valid
            // context still performs the check.
            if (context == null) {
                QuickConnectLogger.logWarn(TAG, "isSupportWFD", "context is null");
                return false;
            }

            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                QuickConnectLogger.logWarn(TAG, "isSupportWFD", "pm is null");
                return false;
            }

            // The answer depends only on this system feature name; once 1 or 0 is cached, later
            // calls ignore their context, even a null one.
            if (pm.hasSystemFeature("com.sec.feature.wfd_support")) {
                QuickConnectLogger.logNotice(TAG, "isSupportWFD", "support WFD");
                wfdCache = 1;
            } else {
                QuickConnectLogger.logNotice(TAG, "isSupportWFD", "not support WFD");
                wfdCache = 0;
            }

        }
        return wfdCache == 1;
    }

    /**
     * Checks whether the device supports infra-red emitter or not.
     * 
     * @param context Context
     * @return true - IR supported
     */
    public static boolean isIrEmitterSupported(final Context context) {
        // The context is dereferenced only on the first call; once the answer is cached, any
        // context passed in is ignored.
        if (irEmitterCache == -1) {
            boolean hasFeature = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CONSUMER_IR);

            // True needs both the consumer-IR feature and an emitter reported by
            // ConsumerIrManager; lacking either caches 0.
            if (hasFeature) {
                ConsumerIrManager consumerIrManager =
                        (ConsumerIrManager) context
                                .getSystemService(Context.CONSUMER_IR_SERVICE);
                if (consumerIrManager.hasIrEmitter()) {
                    irEmitterCache = 1;
                } else {
                    irEmitterCache = 0;
                }
            } else {
                irEmitterCache = 0;
            }
        }
        return irEmitterCache == 1;
    }

    /** Refers a hidden feature. Offloaded ble scan feature. */
    public static boolean isBleScanFilterSupported() {
        if (bleScanFilterCache == -1) {
            try {
                // getDefaultAdapter returns null on a device without Bluetooth, which surfaces as
                // the NullPointerException caught below.
                boolean support = BluetoothAdapter.getDefaultAdapter()
                        .isOffloadedFilteringSupported();

                if (support) {
                    QuickConnectLogger.logNotice(TAG, "isBleScanFilterSupported",
                            "isOffloadedFilteringSupported() : enabled");
                    bleScanFilterCache = 1;
                } else {
                    QuickConnectLogger.logNotice(TAG, "isBleScanFilterSupported",
                            "isOffloadedFilteringSupported() : disabled");
                    bleScanFilterCache = 0;
                }
            } catch (NoSuchMethodError e) {
                // A platform without this method is cached as unsupported, while the
                // NullPointerException path returns false uncached so that a later call tries
                // again.
                QuickConnectLogger.logNotice(TAG, "isBleScanFilterSupported",
                        "isOffloadedFilteringSupported() : NoSuchMethodError");
                bleScanFilterCache = 0;
            } catch (NullPointerException e) {
                QuickConnectLogger.logErrorMessage(TAG, "isBleScanFilterSupported",
                        "NullPointerException");
                return false;
            }
        }
        return bleScanFilterCache == 1;
    }

    /** Refers a hidden feature. Reads the wifi_share_profile global setting. */
    public static boolean isWifiShareProfileEnabled(final Context context) {
        if (wifiShareCache == -1) {
            // Only a stored value of exactly 1 counts as enabled, and a missing setting reads as
            // 0; the answer is cached, so toggling the setting later changes nothing in this
            // process.
            int isWifiShareProfileEnabled = Settings.Global.getInt(context.getContentResolver(),
                    "wifi_share_profile", 0);
            if (isWifiShareProfileEnabled == 1) {
                wifiShareCache = 1;
            } else {
                wifiShareCache = 0;
            }
        }
        return wifiShareCache == 1;
    }

    /**
     * Refers a hidden feature. Checks BLE chipset for AO service.
     * 
     * @return boolean value of whether the ble chipset supports AO service or not
     */
    public static boolean isAoBleSupported() {
        if (aoBleCache == -1) {
            try {
                int excuteBasicMethod = BluetoothAdapterCompat.isAoBleSupported(BluetoothAdapter.getDefaultAdapter());

                // Three outcomes: 1 caches true; -1 returns false without caching, so the next
                // call asks again; any other value, such as 0, caches false.
                if (excuteBasicMethod == 1) {
                    aoBleCache = 1;
                    QuickConnectLogger.logNotice(TAG, "isAoBleSupported",
                            "[isAoBleSupported]" + excuteBasicMethod);
                } else if (excuteBasicMethod == -1) {
                    QuickConnectLogger.logWarn(TAG, "isAoBleSupported",
                            "[isAoBleSupported]" + excuteBasicMethod);
                    return false;
                } else {
                    aoBleCache = 0;
                    QuickConnectLogger.logDebug(TAG, "isAoBleSupported",
                            "[isAoBleSupported]" + excuteBasicMethod);
                }

            } catch (NoSuchMethodError e) {
                // A missing compat method is cached as a lasting no, unlike the
                // NullPointerException below, which is retried on the next call.
                aoBleCache = 0;
                QuickConnectLogger.logDebug(TAG, "isAoBleSupported",
                        "catch/control NoSuchMethodError : isAoBleSupported");
            } catch (NullPointerException e) {
                QuickConnectLogger.logErrorMessage(TAG, "isAoBleSupported",
                        "NullPointerException catched BluetoothAdapter.isAoBleSupported");
                return false;
            }
        }
        return aoBleCache == 1;
    }

    /** Checks whether the TV related application is installed as a system application or not. */
    public static boolean isWithTvInstalled(final Context context) {
        if (withTvCache == -1) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo("com.samsung.android.app.withtv", 0);
                // ApplicationInfo.FLAG_SYSTEM is bit 0 (value 1), so the masked value is exactly 1
                // for a system app and 0 otherwise; the same package installed only as a user app
                // yields false.
                int systemCheck = appInfo.flags & ApplicationInfo.FLAG_SYSTEM;
                if (systemCheck == 1) {
                    withTvCache = 1;
                } else {
                    withTvCache = 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // An absent package caches false, so installing it later is not noticed in this
                // process.
                withTvCache = 0;
            }
        }

        return withTvCache == 1;
    }

    /** Checks the device is tablet or not. */
    public static boolean isTablet() {
        if (tabletCache == -1) {
            String features = SystemProperties.get("ro.build.characteristics");
            // A case-sensitive substring test, so "tablet" anywhere in a comma-separated
            // characteristics list counts.
            if (features.contains("tablet")) {
                tabletCache = 1;
            } else {
                tabletCache = 0;
            }
        }
        return tabletCache == 1;
    }

    public static boolean isFileShare2Supported(final Context context) {
        if (fileShare2Cache == -1) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        "com.samsung.android.app.FileShareClient", 0);
                // 19 is the lowest accepted version: versionCode 19 caches true, 18 caches false.
                if (pi.versionCode >= 19) {
                    QuickConnectLogger.logNotice(TAG, "isFileShare2Supported",
                            "TRUE (versionCode: " + pi.versionCode + ")");
                    fileShare2Cache = 1;
                } else {
                    QuickConnectLogger.logNotice(TAG, "isFileShare2Supported",
                            "FALSE (versionCode: " + pi.versionCode + ")");
                    fileShare2Cache = 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                fileShare2Cache = 0;
            }
        }
        return fileShare2Cache == 1;
    }

    /** Checks the current model country is China or not. */
    public static boolean isChinaModel() {
        if (chinaCache == -1) {
            String mCountryCode = getCountryCode();
            // Case-insensitive, so "china" and "China" also match.
            if ("CHINA".equalsIgnoreCase(mCountryCode)) {
                chinaCache = 1;
            } else {
                chinaCache = 0;
            }
        }
        return chinaCache == 1;
    }

    /**
     * Method to check whether user has attached mobile keyboard to the device
     *
     * @return boolean value of whether the mobile keyboard is connected or not
     */
    public static boolean isMobileKeyboardConnected(Context context) {
        // Stays false unless the feature flag is set and every reflective step below succeeds.
        boolean isMobileKeyboardConnected = false;
        // Only the feature support is cached; the connection state itself is read from the current
        // configuration on every call.
        if (nfcKeyboardCache == -1) {
            FloatingFeature feature = FloatingFeature.getInstance();
            boolean isSupportNfcKeyboard = feature
                    .getEnableStatus("SEC_FLOATING_FEATURE_COMMON_SUPPORT_NFC_HW_KEYBOARD");
            if (isSupportNfcKeyboard) {
                nfcKeyboardCache = 1;
            } else {
                nfcKeyboardCache = 0;
            }
        }

        if (nfcKeyboardCache == 1) {
            try {
                Configuration config = context.getResources().getConfiguration();
                int mobileKeyboardConfig;

                // Reading the public field by reflection means a Configuration class without it
                // throws, and the catch leaves the result false.
                mobileKeyboardConfig = config.getClass().getField("mobileKeyboardCovered")
                        .getInt(config);

                // Get YES value in Configuration
                Class configClass = config.getClass();
                // getDeclaredField with setAccessible reaches the constant even if it is not
                // public; mobileKeyboardCovered is compared against this looked-up value rather
                // than a fixed number.
                Field CONST_YES = configClass.getDeclaredField("MOBILEKEYBOARD_COVERED_YES");
                CONST_YES.setAccessible(true);
                int _CONST_YES = (Integer) CONST_YES.get(config);
                QuickConnectLogger.logDebug(TAG, "isMobileKeyboardConnected", "isCovered/CONST_YES:"
                        + mobileKeyboardConfig + "/" + _CONST_YES);

                isMobileKeyboardConnected = (mobileKeyboardConfig == _CONST_YES) ? true : false;
            } catch (Exception e) {
                // Do nothing
            } catch (Error e) {
                // Do nothing
            }

        }
        return isMobileKeyboardConnected;
    }

    /** Checks the current model country is VzW or not. */
    public static boolean isVzwModel() {
        if (vzwCache == -1) {
            String mSaleCode = getSalesCode();
            // The same case-insensitive sales-code test as isTmbModel and isAttModel, each with
            // its own cache.
            if ("VZW".equalsIgnoreCase(mSaleCode)) {
                vzwCache = 1;
            } else {
                vzwCache = 0;
            }
        }
        return vzwCache == 1;
    }

    /** Checks whether the show button background setting is on or not. */
    public static boolean isShowButtonBackgroundMode(final Context context) {
        boolean result = false;
        try {
            // The settings key name is looked up by reflection only once and kept; the setting's
            // value is read anew on each call.
            if (sShowButtonBackgroundValue.isEmpty()) {
                Class<?> clazz = Class.forName("android.provider.Settings$System");
                Field field = clazz.getDeclaredField("SHOW_BUTTON_BACKGROUND");
                // The field holds the settings key name
                sShowButtonBackgroundValue = (String) field.get(null);
            } else if (CommonConstants.STATUS_NOT_SUPPORTED.equals(sShowButtonBackgroundValue)) {
                // After a failed lookup, the sentinel turns every later call into an immediate
                // false.
                return false;
            }

            int isBtMode = Settings.System.getInt(context.getContentResolver(),
                    sShowButtonBackgroundValue, 0);

            // Any non-zero value counts as on, so 1 and 2 both give true.
            if (isBtMode != 0) {
                result = true;
            }

        } catch (Exception e) {
            // Any exception in the try, including one from reading the setting after a successful
            // lookup, stores the sentinel, so the mode then reports false for the rest of the
            // process.
            sShowButtonBackgroundValue = CommonConstants.STATUS_NOT_SUPPORTED;
            QuickConnectLogger.logNotice(TAG, "isShowButtonBackgroundMode",
                    "ShowButtonBackground is not supported");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks the current model country is T-Mobile or not.
     * 
     * @return boolean of whether T-Mobile model or not
     */
    public static boolean isTmbModel() {
        if (tmbCache == -1) {
            String salesCode = getSalesCode();
            // Matched case-insensitively against the sales code and cached on the first call.
            if ("TMB".equalsIgnoreCase(salesCode)) {
                tmbCache = 1;
            } else {
                tmbCache = 0;
            }
        }
        return tmbCache == 1;
    }

    /**
     * Checks the current model country is AT&T or not.
     * 
     * @return boolean of whether AT&T model or not
     */
    public static boolean isAttModel() {
        if (attCache == -1) {
            String mSaleCode = getSalesCode();
            if ("ATT".equalsIgnoreCase(mSaleCode)) {
                attCache = 1;
            } else {
                attCache = 0;
            }
        }
        return attCache == 1;
    }

    /**
     * Checks the current model in the item that should use a special feature.
     * 
     * @return boolean of whether special carrier model or not
     */
    public static boolean isSpecialCarrier() {
        if (sprCache == -1) {
            String salesCode = getSalesCode();
            // Unlike the other carrier checks, these five codes are matched case-sensitively, so
            // "spr" does not count.
            if ("SPR".equals(salesCode) || "SPT".equals(salesCode) || "VMU".equals(salesCode)
                    || "BST".equals(salesCode) || "XAS".equals(salesCode)) {
                sprCache = 1;
            } else {
                sprCache = 0;
            }
        }
        return sprCache == 1;
    }

    /** Checks whether the device is network roaming or not. */
    private static boolean isNetworkRoaming(final Context context) {
        // Not cached; each call asks the telephony service anew.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .isNetworkRoaming();
    }

    /** Refers a hidden feature. Checks whether the current platform supports sec wifi api or not. */
    private static boolean isSecWifiApiSupported(final Context context) {
        if (secWifiApiCache == -1) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A new Message carries only the request code in what, and WifiManagerCompat returns
            // an int status.
            Message message = new Message();
            message.what = 62;
            int result = WifiManagerCompat.callSECApi(wifiManager, message);

            // A result of 0 caches true and -1 caches false; any other result leaves the cache at
            // -1, so this call returns false and the next one asks again.
            if (result == 0) {
                secWifiApiCache = 1;
            } else if (result == -1) {
                secWifiApiCache = 0;
            }
        }
        return secWifiApiCache == 1;
    }

    private static boolean isPapOrFop() {
        // An exact, case-sensitive match against two codes; it is not cached, so the sales code is
        // read on each call.
        String salesCode = getSalesCode();
        if (salesCode != null) {
            if ("PAP".equals(salesCode) || "FOP".equals(salesCode)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Checks the current model has a cream color or not.
     * 
     * @return boolean of cream color or not
     */
    public static boolean isWhiteCream() {
        if (whiteCache == -1) {
            String mCream = SystemProperties.get("ro.build.scafe.cream");
            // A case-sensitive substring test, so only lowercase "white" anywhere in the property
            // matches.
            if (mCream.contains("white")) {
                whiteCache = 1;
            } else {
                whiteCache = 0;
            }
        }
        return whiteCache == 1;
    }

    /**
     * Checks AMOLED display is supported or not
     *
     * @return boolean of tRUE/fALSE
     */
    private static boolean isAmoledDisplay() {
        if (amoledCache == -1) {
            FloatingFeature feature = FloatingFeature.getInstance();
            boolean isAmoledSupported = feature
                    .getEnableStatus("SEC_FLOATING_FEATURE_LCD_SUPPORT_AMOLED_DISPLAY");
            if (isAmoledSupported) {
                amoledCache = 1;
            } else {
                amoledCache = 0;
            }
        }
        return amoledCache == 1;
    }

    /** Refers a hidden feature. Checks the current platform supports survey mode or not. */
    public static boolean isSurveyModeSupported() {
        if (surveyCache == -1) {
            FloatingFeature feature = FloatingFeature.getInstance();

            boolean isSupportSurveyMode = feature
                    .getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");

            if (isSupportSurveyMode) {
                surveyCache = 1;
            } else {
                surveyCache = 0;
            }
        }
        return surveyCache == 1;
    }

    /** Refers a hidden feature. Checks the whether current country has a China security or not. */
    public static boolean isChinaNalSecurity() {
        if (chinaNalCache == -1) {
            String securityPolicy = CscFeature.getInstance().getString(
                    "CscFeature_Common_ConfigLocalSecurityPolicy");
            // Requires an exact, case-sensitive match of the whole policy string.
            if (!securityPolicy.isEmpty() && "ChinaNalSecurity".equals(securityPolicy)) {
                chinaNalCache = 1;
            } else {
                chinaNalCache = 0;
            }
        }
        return chinaNalCache == 1;
    }

    private static boolean isJapanModel() {
        if (japanCache == -1) {
            String mCountryCode = getCountryCode();
            // Compares "JP" case-insensitively with the same country code that isChinaModel
            // compares with "CHINA".
            if ("JP".equalsIgnoreCase(mCountryCode)) {
                japanCache = 1;
            } else {
                japanCache = 0;
            }
        }
        return japanCache == 1;
    }

    public static boolean isDualDisplaySupported() {
        if (dualDisplayCache == -1) {
            FloatingFeature feature = FloatingFeature.getInstance();
            boolean isDualDisplaySupported = feature
                    .getEnableStatus("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DUAL_DISPLAY");
            if (isDualDisplaySupported) {
                dualDisplayCache = 1;
            } else {
                dualDisplayCache = 0;
            }
        }
        return dualDisplayCache == 1;
    }

    public static boolean isReserved() {
        // Always false; it takes no input and keeps no state.
        return false;
    }

    private static String getCountryCode() {
        // The persist.omc value wins when set; only when it is empty does the ro.csc value apply.
        String countryOmcCode = SystemProperties.get("persist.omc.country_code", "");
        if ("".equals(countryOmcCode)) {
            return SystemProperties.get("ro.csc.country_code", "");
        }
        return countryOmcCode;
    }

    private static String getSalesCode() {
        // Uses the same precedence as getCountryCode: persist.omc.sales_code first, then
        // ro.csc.sales_code; every carrier check above compares against this value.
        String mOmcCscCode = SystemProperties.get("persist.omc.sales_code", "");
        if ("".equals(mOmcCscCode)) {
            return SystemProperties.get("ro.csc.sales_code", "");
        }
        return mOmcCscCode;
    }
}
