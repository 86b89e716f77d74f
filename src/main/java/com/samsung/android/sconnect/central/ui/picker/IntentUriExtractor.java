/*
 * Turns an incoming Intent into an array of file or content Uris. processIntent returns the
 * intent's data Uri as-is when there is one; otherwise it walks the extras and returns the first
 * value that yields something: a single Uri or String (split into several when its last segment
 * joins ids with colons), a long[] of audio media ids looked up for their file paths, or an
 * Object[] or collection of Uris and Strings. resolveUri is the shared check that a Uri points to
 * an existing file. A null result means nothing usable was found.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.UriUtil;

import java.io.File;
import java.util.AbstractCollection;
import java.util.Iterator;

public final class IntentUriExtractor {
	private Context context;
	public static final String TAG = "UriProcessor";

	public IntentUriExtractor(Context context) {
		this.context = context;
	}

	/**
	 * Returns the Uri only if it maps to a file that exists; contacts content Uris skip that
	 * check. A Uri with no scheme is first rewritten as a file Uri built from its text.
	 */
	private Uri resolveUri(Uri uri) {
		String scheme = uri.getScheme();
		if (TextUtils.isEmpty(scheme)) {
			try {
				uri = Uri.fromFile(new File(uri.toString()));
			} catch (NullPointerException e) {
				QuickConnectLogger.logErrorMessage(TAG, "check", e.toString());
			}
		}
		// scheme still holds the value read before the rewrite above, so a scheme-less path never
		// takes this shortcut.
		if ("content".equals(scheme)
				&& uri.toString().contains("com.android.contacts")) {
			return uri;
		}
		boolean checkPassed = true;
		Uri realPathUri = UriUtil.getFilePathFromUri(this.context,
				uri);
		if (realPathUri == null) {
			QuickConnectLogger
					.logErrorMessage(TAG, "check", "filePathUri is null");
			checkPassed = false;
		} else {
			String realPath = realPathUri.getPath();
			if (realPath == null) {
				QuickConnectLogger.logErrorMessage(TAG, "check",
						"filePath is null");
				checkPassed = false;
			} else {
				File file = new File(realPath);
				if (!file.exists()) {
					QuickConnectLogger.logErrorMessage(TAG, "check",
							"file does not exist : " + file.getName());
					checkPassed = false;
				}
			}
		}
		if (!checkPassed) {
			return null;
		}
		return uri;
	}

	/**
	 * Only Uri and String values are accepted; any other type, including null, gives null.
	 */
	private Uri resolveObject(Object obj) {
		Uri uri = null;
		if (obj instanceof Uri) {
			uri = resolveUri((Uri) obj);
		} else if (obj instanceof String) {
			uri = resolveUri(Uri.parse((String) obj));
		}
		return uri;
	}

	/**
	 * Splits a Uri whose last segment lists ids joined by colons into one Uri per id under the
	 * same parent, e.g. .../msg/3:7 becomes .../msg/3 and .../msg/7. Each part goes through
	 * resolveUri, so slots can be null; returns null when there is nothing to split.
	 */
	private Uri[] splitMultiUri(Uri uri) {
		String segment;
		Uri appendedPathUri;
		if (uri != null) {
			segment = uri.getLastPathSegment();
			if (!TextUtils.isEmpty(segment)
					&& segment.contains(":")) {
				String origin = Uri.decode(uri.toString());
				String[] msgIds = TextUtils.split(segment, ":");
				Uri parentUri = Uri.parse(origin.substring(0,
						TextUtils.lastIndexOf(origin, '/')));
				Uri[] uriList = new Uri[msgIds.length];
				int i = 0;
				for (String msgId : msgIds) {
					appendedPathUri = resolveUri(Uri.withAppendedPath(parentUri,
							msgId));
					uriList[i] = appendedPathUri;
					i++;
				}
				return uriList;
			}
		}
		return null;
	}

	/**
	 * Reads the _data column only when the query returns exactly one row and wraps it as a file
	 * Uri; no cursor, zero rows or several rows give null.
	 */
	private Uri queryFilePath(Uri uri) {
		String filePath = null;
		String[] projection = { "_data" };
		Cursor cursor = this.context.getContentResolver().query(uri,
				projection, null, null, null);
		try {
			if ((cursor != null) && (cursor.getCount() == 1)) {
				cursor.moveToFirst();
				int column_index = cursor.getColumnIndexOrThrow("_data");
				filePath = cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (filePath != null)
			return Uri.fromFile(new File(filePath));
		return null;
	}

	/**
	 * Extras are scanned in key-set order and the first value that yields anything ends the scan,
	 * so later extras are ignored.
	 */
	public final Uri[] processIntent(Intent intent) {
		QuickConnectLogger.logVerbose(TAG, "process", "");
		Uri[] result = null;
		if (intent == null) {
			QuickConnectLogger.logVerbose(TAG, "process",
					" data == null");
		} else {
			Uri uri = intent.getData();
			if (uri != null) {
				QuickConnectLogger.logVerbose(TAG, "process",
						"getData() != null");
				// The data Uri is returned without the existence check that extras go through.
				result = new Uri[] { uri };
			} else {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					Iterator<String> iterator = extras.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Object valueObj = extras.get(key);
						QuickConnectLogger
								.logVerbose(
										TAG,
										"process",
										String.format("key: %s, value: %s",
												new Object[] { key, valueObj }));
						Uri[] arrayOfUri = null;
						Uri resolveUri = resolveObject(valueObj);
						if (resolveUri != null) {
							QuickConnectLogger.logVerbose(TAG, "process",
									"getUri(extra_value) != null");
							Uri[] splitUri = splitMultiUri(resolveUri);
							if (splitUri != null) {
								arrayOfUri = splitUri;
							} else {
								if (arrayOfUri == null) {
									arrayOfUri = new Uri[] { resolveUri };
								}
							}
							// A resolved single value returns here even when its split parts
							// include null slots.
							return arrayOfUri;
						}
						if ((valueObj instanceof long[])) {
							QuickConnectLogger.logVerbose(TAG, "process",
									"extra_value instanceof long[]");
							long[] orgUri = (long[]) valueObj;
							// The array keeps its full length, so ids whose path lookup fails
							// leave null slots at the end: for ids {5, 9} with only 9 found, the
							// result is {file of 9, null}.
							Uri[] appendedUri = new Uri[orgUri.length];
							int i = 0;
							for (long fileId : orgUri) {
								Uri newUri = ContentUris
										.withAppendedId(
												MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
												fileId);
								Uri fullPathUri = queryFilePath(newUri);
								if (fullPathUri != null) {
									appendedUri[i] = fullPathUri;
									i++;
								}
							}
							// With no id resolved, the same value falls through to the remaining
							// type checks, then the next extra.
							if (i > 0) {
								return appendedUri;
							}
						}
						if ((valueObj instanceof Object[])) {
							QuickConnectLogger.logVerbose(TAG, "process",
									"extra_value instanceof Object[]");
							Object[] orgUri = (Object[]) valueObj;
							// As with the long[] case, unresolved entries leave trailing null
							// slots in the returned array.
							Uri[] convertUri = new Uri[orgUri.length];
							int i = 0;
							for (Object anOrgUri : orgUri) {
								Uri resolvedUri = resolveObject(anOrgUri);
								if (resolvedUri != null) {
									convertUri[i] = resolvedUri;
									i++;
								}
							}
							if (i > 0) {
								return convertUri;
							}
						}
						if ((valueObj instanceof AbstractCollection)) {
							QuickConnectLogger
									.logVerbose(TAG, "process",
											"extra_value instanceof AbstractCollection<?>");
							AbstractCollection<?> list = (AbstractCollection) valueObj;
							Uri[] uriList = new Uri[list.size()];
							int i = 0;
							for (Object uriTest : list) {
								Uri acUri = resolveObject(uriTest);
								if (acUri != null) {
									uriList[i] = acUri;
									i++;
								}
							}
							if (i > 0) {
								return uriList;
							}
						}
					}
					QuickConnectLogger.logVerbose(TAG, "process",
							"default null");
				} else {
					QuickConnectLogger.logVerbose(TAG, "process",
							"extras == null");
				}
			}
		}
		return result;
	}
}
