/*
 * Static helpers for the quick connect code. They read and write integer flags in the system
 * settings table, and they find a device name and the owner's phone number by trying several
 * sources in turn. They also convert between bytes and hex text, check and checksum MAC address
 * strings, count and classify shared content URIs, and build debug strings. The class holds no
 * instance state; the only shared mutable values are the non-final public statics, which callers
 * can reassign. A settings read that misses its key either logs and returns zero or, in
 * isSettingEnabled, may first write a default back so that later reads find it.
 */
package com.samsung.android.sconnect.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SconnectUtils {
    /**
     * Stored by isSettingEnabled when the allow-connect key is missing; it is non-final, so a
     * caller can change it before the first read.
     */
    public static int ALLOW_CONNECT_DEFAULT = 0;
    public static final int ENABLED = 1;
    public static final int DISABLED = 0;
    public static String KEY_ALLOW_CONNECT = "quick_connect_allow_connect";
    /**
     * Default written when the contact-only key is missing; isSettingEnabled also returns it in
     * that case, so with 1 the very first read reports enabled.
     */
    public static int CONTACT_ONLY_DEFAULT = 1;
    /**
     * The single column read from the profile data rows in getOwnerContactNumber, where it is read
     * back at index 0.
     */
    private static final String[] PROJECTION = new String[] {"data1"};
    public static String KEY_CONTACT_ONLY = "quick_connect_contact_only";
    private static final String KEY_SCON_RUNNING = "scon_is_running";
    public static String pendingValue = null;
    private static final int SUFFIX_LENGTH = 8;

    private static final String TAG_UTIL = "Util";

    /**
     * A missing key is logged and reported as 0, so callers cannot tell a flag that was never set
     * from one set to 0.
     */
    public static int getScRunning(Context context) {
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(), KEY_SCON_RUNNING);
            QuickConnectLogger.info(TAG_UTIL, "getSCRunningSetting", "[value]" + value);
        } catch (Settings.SettingNotFoundException e) {
            QuickConnectLogger.info(TAG_UTIL, "getSCRunningSetting", "SettingNotFoundException return 0");
        }
        return value;
    }

    /**
     * Writes the value as given; it is not range-checked, and getScRunning returns whatever was
     * stored.
     */
    public static void setScRunning(Context context, int value) {
        QuickConnectLogger.info(TAG_UTIL, "setSCRunningSetting", "[value]" + value);
        Settings.System.putInt(context.getContentResolver(), KEY_SCON_RUNNING, value);
    }

	/**
	 * Translate a mode into a String for debug display
	 */
    public static String modeToString(int mode) {
		String text;
		// Any value other than 0 or 1, negatives included, falls to OFF; for example 2 gives
		// "OFF".
		switch (mode) {
		case 0:
			text = "ALL";
			break;
		case 1:
			text = "CONTACT";
			break;
		default:
			text = "OFF";
			break;
		}
		return text;
	}

    /**
     * Queries the owner's profile data rows for the phone mimetype with data2 equal to 2 and
     * returns the first match's number. It returns null when no row matches, when the cursor is
     * null or when the query throws, and the finally block closes the cursor in every case.
     */
    private static String getOwnerContactNumber(ContentResolver contentResolver) {
        Cursor c = null;
        String result = null;
        try {
            Uri baseUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                    "data");
            c = contentResolver.query(baseUri, PROJECTION,
                    "mimetype = 'vnd.android.cursor.item/phone_v2' AND data2= ?",
                    new String[] {String.valueOf(2)}, null);
            // moveToFirst is false on an empty result, so result stays null and only the first
            // matching row is ever used.
            if (c != null && c.moveToFirst()) {
                result = c.getString(0);
            }
        } catch (Exception e) {
            QuickConnectLogger.verbose(TAG_UTIL, "getOwnerContactNumber", "Exception", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    QuickConnectLogger.verbose(TAG_UTIL, "getOwnerContactNumber",
                            "Exception while closing", e);
                }
            }
        }

        return result;
    }

	/**
	 * Tries the device name key in the system table, then in the global table, then the build
	 * model, and finally a fixed label, so the result is never null.
	 */
	public static String getDeviceName(Context context) {
		String name = Settings.System.getString(context.getContentResolver(),
				Settings.Global.DEVICE_NAME);
		if (name == null) {
			name = Settings.Global.getString(context.getContentResolver(),
					Settings.Global.DEVICE_NAME);
		}
		if (name == null) {
			if (Build.MODEL != null) {
				name = Build.MODEL;
			} else {
				name = "Portable Device";
			}
		}
		return name;
	}

	/**
	 * Strips every non-digit character and keeps only the last eight digits. For example "+82
	 * 10-1234-5678" becomes "821012345678" and then "12345678", the same as "010-1234-5678" gives.
	 * Shorter results are returned whole, input with no digits becomes an empty string, and the
	 * argument must be non-null because replaceAll runs first.
	 */
	public static String normalizePhoneNumber(String number) {
		number = number.replaceAll("[^\\d]", "");
		if (number != null && number.length() > SUFFIX_LENGTH) {
			int length = number.length();
			number = number.substring(length - SUFFIX_LENGTH);
		}
		return number;
	}

	/**
	 * Emits two lowercase hex digits per byte, high nibble first; the masks make negative bytes
	 * work, so (byte) 0xA5 gives "a5". Null gives null and an empty array gives an empty string.
	 */
	public static String toHexString(byte[] bytes) {
		if (bytes != null) {
			// convert it to the hex string
			StringBuilder hash = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				hash.append("0123456789abcdef".charAt((b & 0xF0) >> 4))
						.append("0123456789abcdef".charAt(b & 0x0F));
			}
			return hash.toString();
		} else {
			return null;
		}
	}

	/**
	 * Parses two characters per byte, and because the array length is length / 2 an odd final
	 * character is ignored: "a5f" gives one byte 0xA5. Null or empty input returns null, and a
	 * non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBytes(String string) {
		if (string == null || string.length() == 0)
			return null;
		byte[] bytes = new byte[string.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(
					string.substring(i * 2, i * 2 + 2), 16);

		return bytes;
	}

	/**
	 * Checks whether the string is a colon-separated MAC address
	 */
	public static boolean isMacAddress(String macAddr) {
		// Requires exactly six pairs of hex digits joined by five colons. The anchors make find
		// act as a whole-string match, so "aa:bb:cc:dd:ee:ff" passes but a dash-separated form or
		// one with extra text does not.
		String regex = "^([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])$";
		Matcher m = Pattern.compile(regex).matcher(macAddr);
		return m.find();
	}

	/**
	 * XOR of all address bytes; a zero result is mapped to 0x80
	 */
	public static byte xorChecksum(String macAddr) {
		// Returned as 0 when the address cannot be converted; since a real XOR of zero is remapped
		// below, 0 here only signals failure.
		byte checkSum = 0;
		byte[] macBuffer = NetUtil.macStringToBytes(macAddr);
		if (macBuffer == null) {
			return checkSum;
		}
		try {
			// Folds the bytes left to right from the first one; for example 01:02:04:00:00:00
			// gives 0x07. An empty buffer throws here and the catch returns 0.
			checkSum = macBuffer[0];
			for (int i = 1; i < macBuffer.length; i++) {
				checkSum = (byte) (checkSum ^ macBuffer[i]);
			}
			// A zero XOR is moved to 0x80 so that it stays distinct from the failure value.
			if (checkSum == 0)
				checkSum = (byte) 0x80;
		} catch (Exception e) {
			return 0;
		}
		return checkSum;
	}

	/**
	 * Linear scan that returns true at the first equal byte; the array must be non-null.
	 */
	public static boolean containsByte(byte[] array, byte val) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == val)
				return true;
		}

		return false;
	}

	/**
	 * A URI containing the multi-vcard marker holds several entries joined by the encoded colon,
	 * so it adds the number of pieces after splitting: ".../as_multi_vcard/a%3Ab%3Ac" adds 3. Any
	 * other URI adds 1.
	 */
	public static int countContacts(ArrayList<Uri> uriFiles) {

		int count = 0;
		String vcard = "as_multi_vcard";
		String encoding = "%3A";

		for (Uri uri : uriFiles) {
			String uriString = uri.toString();
			if (uriString.contains(vcard)) {
				count += uriString.split(encoding).length;
			} else {
				count++;
			}

		}

		QuickConnectLogger.info(TAG_UTIL, "countContact", "count: " + count);

		// A count of 0, as from an empty list, is reported as 1 so that callers always see at
		// least one item.
		return (count == 0) ? 1 : count;

	}

	public static int countWebpages(ArrayList<Uri> uriFiles) {

		int count = 0;

		for (Uri uri : uriFiles) {
			String uriString = uri.toString();
			count += countMatches(uriString, "http://");
			count += countMatches(uriString, "https://");
		}

		QuickConnectLogger.info(TAG_UTIL, "countWebpage", "count: " + count);

		return (count == 0) ? 1 : count;

	}

	/**
	 * Compiles its second argument as a regular expression and counts non-overlapping matches; the
	 * scheme strings passed in contain no special characters, so they match literally.
	 */
	private static int countMatches(String string, String encoding) {
		int count = 0;
		Pattern pattern = Pattern.compile(encoding);
		Matcher matcher = pattern.matcher(string);

		while (matcher.find())
			count++;

		return count;

	}

	/**
	 * Returns true only when the list is non-empty and every URI resolves to media type 1; the
	 * first other type ends the loop with false. A null or empty list is logged and gives false.
	 */
	public static boolean isImageContents(ArrayList<Uri> uriFiles,
			Context context) {
		if (uriFiles == null) {
			QuickConnectLogger.error(TAG_UTIL, "isImageContents", "list is null");
			return false;
		} else if (uriFiles.isEmpty()) {
			QuickConnectLogger.error(TAG_UTIL, "isImageContents", "list is empty");
			return false;
		}

		for (Uri uri : uriFiles) {
			int mediaType = MimeTypeResolver.getMediaType(uri.toString(), context);
			if (mediaType != 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null entries are skipped, so a non-empty list holding only nulls returns true. Each path's
	 * MIME type must end with pdf; a null type or any other ending returns false at once.
	 */
	public static boolean isPdfContents(ArrayList<Uri> uriFiles) {
		if (uriFiles == null) {
			QuickConnectLogger.error(TAG_UTIL, "isPdfContents", "list is null");
			return false;
		} else if (uriFiles.isEmpty()) {
			QuickConnectLogger.error(TAG_UTIL, "isPdfContents", "list is empty");
			return false;
		}

		for (Uri uri : uriFiles) {
			String mineType = null;
			String filepath = null;

			if (uri != null) {
				filepath = uri.getPath();
			} else {
				continue;
			}

			mineType = MimeTypeResolver.getMimeType(filepath);
			if (mineType == null) {
				QuickConnectLogger.error(TAG_UTIL, "isPdfContents", "mimeType is null");
				return false;
			} else {
				if (!mineType.endsWith("pdf")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * This API will get pdf or Image needed?
	 *
	 * @return true if pdf or image file
	 */
	public static boolean isPdfOrImageContents(ArrayList<Uri> uriFiles,
			Context mContext) {
		// The image check runs first and the PDF check runs only if it fails, so a list mixing
		// images and PDFs fails both checks.
		return (isImageContents(uriFiles, mContext) || isPdfContents(uriFiles));
	}

	/**
	 * Reads a quick connect setting, initialising it with its default when missing.
	 *
	 * @return true if the setting is 1
	 */
	public static boolean isSettingEnabled(ContentResolver resolver, String key) {
		// Stays 0 when the key is missing, except for the contact-only key, which takes its
		// default below; any other unknown key reads as disabled and is not written.
		int setting = 0;
		try {
			setting = Settings.System.getInt(resolver, key);
		} catch (Settings.SettingNotFoundException e) {
			QuickConnectLogger.verbose("Utils", "getFromDb",
					"SettingNotFoundException - try to init it", e);
			if (key.equals(KEY_ALLOW_CONNECT)) {
				saveSettingToDb(resolver, key, ALLOW_CONNECT_DEFAULT);
			} else if (key.equals(KEY_CONTACT_ONLY)) {
				saveSettingToDb(resolver, key, CONTACT_ONLY_DEFAULT);
				setting = CONTACT_ONLY_DEFAULT;
			}
		}
		// Only exactly 1 counts as enabled; any other stored value, such as 2, reads as false.
		return (setting == 1);
	}

	/**
	 * Writes a quick connect setting: 0 = disabled, 1 = enabled
	 */
	public static void saveSettingToDb(final ContentResolver resolver,
			final String key, final int value) {
		QuickConnectLogger.info("Utils", "saveToDb", " Key[" + key + "], isEnabled ["
				+ value + "] /   <0 : Disable, 1 : Enable>");
		// Overwrites any existing value; the value is not checked against 0 and 1.
		Settings.System.putInt(resolver, key, value);
	}

	/**
	 * Get a string describing the device type flags.
	 *
	 * @param flags The flags as a bitmask
	 * @return String a description of the flags
	 */
	public static String describeFlags(int flags) {
		// Appends one suffix per set bit in the fixed order below, not in bit order, so 0x1009
		// gives "_WIFI_MY_BT_BLE". A value of 0 gives "NONE", and bits with no test here, such as
		// 0x4, add nothing.
		String text = "";

		if (flags == 0) {
			text += "NONE";
		}
		if ((flags & 0x1) > 0) {
			text += "_WIFI";
		}
		if ((flags & 0x2) > 0) {
			text += "_P2P";
		}
		if ((flags & 0x1000) > 0) {
			text += "_MY_BT";
		}
		if ((flags & 0x8) > 0) {
			text += "_BLE";
		}
		if ((flags & 0x10) > 0) {
			text += "_UPNP";
		}
		if ((flags & 0x20) > 0) {
			text += "_PRINTER";
		}
		if ((flags & 0x40) > 0) {
			text += "_SLINK";
		}
		if ((flags & 0x80) > 0) {
			text += "_CHROMECAST";
		}
		if ((flags & 0x200) > 0) {
			text += "_REGISTERED";
		}

		return text;
	}

	/**
	 * Maps 0 through 12 to labels; any other value, negatives included, falls through to "File".
	 */
	public static String getContentTypeName(int type) {
		switch (type) {
		case 0:
			return "NONE";
		case 1:
			return "Image";
		case 2:
			return "Video";
		case 3:
			return "Audio";
		case 4:
			return "Splanner Event";
		case 5:
			return "Splanner Schedule";
		case 6:
			return "LOCATION";
		case 7:
			return "Contact";
		case 8:
			return "Webpage";
		case 9:
			return "Memo";
		case 10:
			return "S Note";
		case 11:
			return "Text";
		case 12:
			return "Document";

		}
		return "File";
	}

	/**
	 * Check if language set is RTL (Right to Left)
	 *
	 */
	public static boolean isRtlLanguage() {
		// Only the language of the default locale is checked, against a fixed list. The list holds
		// both he and iw and both yi and ji, so either form that Locale may report is matched.
		boolean result = false;
		String lang = Locale.getDefault().getLanguage();

		if ("ar".equals(lang)) {
			result = true;
		} else if ("fa".equals(lang)) {
			result = true;
		} else if ("he".equals(lang)) {
			result = true;
		} else if ("ur".equals(lang)) {
			result = true;
		} else if ("yi".equals(lang)) {
			result = true;
		} else if ("iw".equals(lang)) {
			result = true;
		} else if ("ji".equals(lang)) {
			result = true;
		}
		return result;
	}

	/**
	 * Same list as isRtlLanguage, but applied to the given locale instead of the default one.
	 */
	private static boolean isRtlLocale(Locale locale) {
		boolean result = false;
		String lang = locale.getLanguage();

		if ("ar".equals(lang)) {
			result = true;
		} else if ("fa".equals(lang)) {
			result = true;
		} else if ("he".equals(lang)) {
			result = true;
		} else if ("ur".equals(lang)) {
			result = true;
		} else if ("yi".equals(lang)) {
			result = true;
		} else if ("iw".equals(lang)) {
			result = true;
		} else if ("ji".equals(lang)) {
			result = true;
		}
		return result;
	}

	public static String getCallingInfo(Context context) {
		// Joins the two lookups below; each part falls back to "unknown" on its own.
		return "top: " + getTopActivityName(context) + ", process: " + getTopProcessName(context);
	}

	@SuppressWarnings("deprecation")
	public static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String returnValue = "unknown";
		try {
			if (am != null) {
				// Asks for a single task and reads its top activity; any exception, including one
				// from a null topActivity, is logged and leaves "unknown".
				List<ActivityManager.RunningTaskInfo> taskInfo = am
						.getRunningTasks(1);
				if (taskInfo != null && !taskInfo.isEmpty()) {
					returnValue = taskInfo.get(0).topActivity.getClassName();
				}
			}
		} catch (Exception e) {
			QuickConnectLogger.info(TAG_UTIL, "getTopActivityName", "exception : " + e);
		}
		return returnValue;
	}

	public static String getTopProcessName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String returnValue = "unknown";
		try {
			if (am != null) {
				// Takes the first entry in the order the system returns; a null or empty list
				// leaves "unknown".
				List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
				if (list != null && !list.isEmpty()) {
					returnValue = list.get(0).processName;
				}
			}
		} catch (Exception e) {
			QuickConnectLogger.info(TAG_UTIL, "getTopProcessName", "exception : " + e);
		}
		return returnValue;
	}

	/**
	 * Encodes the text's bytes, taken in the platform default charset, as lowercase hex with two
	 * digits per byte; for example "A" gives "41".
	 */
	private static String stringToHex(String text) {
		byte[] bytes = text.getBytes();
		String hex = "";
		for (byte b : bytes) {
			hex += Integer.toString((b & 0xF0) >> 4, 16);
			hex += Integer.toString(b & 0x0F, 16);
		}
		return hex;
	}

	/**
	 * Reverses stringToHex by parsing each two-character pair and decoding with the default
	 * charset, so "41" gives "A". Byte.parseByte accepts only pairs from 00 to 7f, so the input
	 * must encode bytes in that range.
	 */
	private static String hexToString(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		int index = 0;
		for (int i = 0; i < hex.length(); i += 2) {
			bytes[index] = Byte.parseByte(hex.substring(i, i + 2), 16);
			index++;
		}
		return new String(bytes);
	}

	public static boolean isSideSyncConnected(Context context) {
		boolean sidesync = false;
		String key_source = "sidesync_dashboard_source_connect";
		String key_sink = "sidesync_dashboard_sink_connect";

		// True when either dashboard connect setting equals 1; a missing key reads as 0 through
		// the default argument, so no exception handling is needed.
		if (Settings.System.getInt(context.getContentResolver(), key_sink, 0) == 1
				|| Settings.System.getInt(context.getContentResolver(),
						key_source, 0) == 1) {
			sidesync = true;
		}

		return sidesync;
	}

	private static String getSimPhoneNumber(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String source = null;
		if (phoneMgr != null) {
			source = phoneMgr.getLine1Number();
		}
		if (source != null) {
			// Two values are treated as invalid and turned into null: ten characters starting with
			// six zeros, and a lone "0". An empty string passes through here and is rejected later
			// by getMyMobileNumber.
			if (source.length() == 10 && source.startsWith("000000")) {
				QuickConnectLogger.warn("CONTACT_Info", "getOwnerSystemNumber :",
						"this is not normal");
				source = null;
			} else if ("0".equals(source)) {
				QuickConnectLogger.warn("CONTACT_Info", "getOwnerSystemNumber :",
						"this is not normal");
				source = null;
			}
		}
		return source;
	}

	private static String getWhatsAppAccountNumber(Context context) {
		AccountManager am = AccountManager.get(context);
		String source = null;

		if (am != null) {
			Account[] accounts = am.getAccounts();
			// Every account is scanned and the last one whose type matches wins, so with several
			// matches the later one is kept; no match gives null.
			for (Account ac : accounts) {
				String acname = ac.name;
				String actype = ac.type;
				QuickConnectLogger.debug("CONTACT_Info", "getAccountNumber", "Accounts : "
						+ acname + ", " + actype);

				if (actype.equals("com.whatsapp")) {
					source = ac.name;
				}

			}
		} else {
			QuickConnectLogger.error("CONTACT_Info", "getAccountNumber", "am is null");
		}

		return source;
	}

	/**
	 * Tries three sources in order and returns the first non-null, non-empty result: the SIM line
	 * number, the owner's profile phone row, then an account name. It returns null only when all
	 * three fail. The account step returns the account name unchanged, so that result is not
	 * checked to be a number.
	 */
	public static String getMyMobileNumber(Context context) {
		QuickConnectLogger.verbose("CONTACT_Info", "getMyMobileNumber", "");
		String source = null;

		// 1. TelephonyManager에 요청
		source = getSimPhoneNumber(context);

		if (source != null && !source.isEmpty()) {
			QuickConnectLogger.warn("CONTACT_Info", "getMyMobileNumber",
					"get getOwnerSystemNumber");

			return source;
		}

		// 2. ContentManager (Profile)에서 요청
		source = getOwnerContactNumber(context.getContentResolver());

		if (source != null && !source.isEmpty()) {
			QuickConnectLogger.warn("CONTACT_Info", "getMyMobileNumber",
					"get getOwnerContactNumber");

			return source;
		}

		// 3. AccountManager에 요청 (Whatsapp 계정 있는 경우에만)
		source = getWhatsAppAccountNumber(context);

		if (source != null && !source.isEmpty()) {
			QuickConnectLogger.warn("CONTACT_Info", "getMyMobileNumber",
					"get getAccountNumber");

			return source;
		}

		QuickConnectLogger.warn("CONTACT_Info", "getMyMobileNumber", "null ");
		return null;
	}

	private static boolean isKeyguardLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard service must be available, since km is used without a null check.
		return km.inKeyguardRestrictedInputMode();
	}
}
