package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Utility methods for audio media
 */
public final class SlinkAudio implements SlinkAudioColumns {

	/**
	 * Name of the audio table
	 */
	public static final String AUDIO_TABLE = "audio";

	/**
     * Name of the audio cross device table
     */
    public static final String AUDIO_CROSS_DEVICE_TABLE = "audio_cross_device";

	/**
	 * MIME type for CONTENT_URI that points to a directory of audio
	 */
	public static final String AUDIO_CONTENT_TYPE = SlinkMediaContract.getDirMimeType(AUDIO_TABLE);

	/**
	 * MIME type for CONTENT_URI that points to a single audio
	 */
	public static final String AUDIO_ITEM_TYPE = SlinkMediaContract.getItemMimeType(AUDIO_TABLE);

	/**
	 * URI for getting the list of audio
	 */
	public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(AUDIO_TABLE);

	/**
	 * Return an uri that points to the corresponding audio source with a
	 * specific ID
	 * 
	 * @param audioId
	 *            audio ID
	 * @return URI
	 */
	private static Uri audioUriById(final long audioId) {
		return SlinkMediaContract.getDeviceUri(audioId, AUDIO_TABLE);
	}

	/**
	 * Query the info for the given content_id. The result contains uris for
	 * the different access modes; an access mode without an available uri is
	 * null in the result.
	 *
	 * @param cr
	 *            content resolver from context
	 * @param id
	 *            content_id of the audio
	 * @return the uris of the access modes for the given audio, or null if the
	 *         call returned no result.
	 */
	private static AudioUriInfo queryAudioUriInfo(final ContentResolver cr, final long id) {
		// Capacity 1 fits the single content id argument.
		Bundle inputBundle = new Bundle(1);
		inputBundle.putLong(AudioUriInfoMethod.AUDIO_CONTENT_ID_ARG, id);
		// A null result bundle makes this method return null rather than an empty AudioUriInfo.
		Bundle result = cr.call(SlinkCallMethod.CONTENT_URI, AudioUriInfoMethod.AUDIO_URI_INFO_NAME, null,
				inputBundle);
		AudioUriInfo uriInfo = null;
		if (result != null) {
			// A missing key yields a null uri for that access mode. The argument order must match
			// the AudioUriInfo constructor: http proxy, SCS, same access point, local file.
			uriInfo = new AudioUriInfo((Uri) result.getParcelable(AudioUriInfoMethod.KEY_RESULT_HTTP_PROXY_URI), //
					(Uri) result.getParcelable(AudioUriInfoMethod.KEY_RESULT_SCS_URI), //
					(Uri) result.getParcelable(AudioUriInfoMethod.KEY_RESULT_SAME_ACCESS_POINT_URI), //
					(Uri) result.getParcelable(AudioUriInfoMethod.KEY_RESULT_LOCAL_FILE_URI));
		}
		return uriInfo;
	}

	/**
	 * Returns a full {@link Uri} from an audio id.
	 *
	 * @param audioId
	 *            audio id
	 */
	private static Uri audioContentUri(final long audioId) {
		return SlinkMediaContract.getEntryUri(audioId, AUDIO_TABLE);
	}

	/**
	 * Update the audio play timestamp.
	 *
	 * @param cr
	 *            content resolver from context
	 * @param audioContentId
	 *            content id
	 *
	 * @return true for success and false for failed
	 */
	private static boolean updatePlayedTimestamp(final ContentResolver cr, final long audioContentId) {
		// Seconds, not milliseconds, e.g. 12345 ms gives 12.
		long playedTimestamp = System.currentTimeMillis() / 1000L;
		Bundle inputBundle = new Bundle();
		inputBundle.putLong("INTENT_ARG_CONTENT_ID", audioContentId);
		inputBundle.putLong("INTENT_ARG_PLAYED_TIMESTAMP", playedTimestamp);

		final Bundle resultBundle = cr.call(SlinkCallMethod.CONTENT_URI,
				"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateAudioPlayedTimestamp.NAME", null,
				inputBundle);
		boolean update = false;
		if (resultBundle != null) {
			// A missing result key counts as RESULT_ERROR, so only an explicit RESULT_OK returns
			// true. A null bundle also returns false.
			int result = resultBundle.getInt(SlinkCallMethod.METHOD_RESULT, SlinkCallMethod.RESULT_ERROR);
			if (result == SlinkCallMethod.RESULT_OK)
				update = true;
		}
		return update;
	}
}
