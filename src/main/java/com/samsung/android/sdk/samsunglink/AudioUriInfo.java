package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * Wraps the result of the 'Query Audio Uri Info' call.
 */
public final class AudioUriInfo {
	private final Uri httpProxyUri;
	private final Uri scsUri;
	private final Uri sameAccessPointUri;
	private final Uri localFileUri;

	/**
	 * Any of the four uris may be null when the call result lacks that access mode. The fields are
	 * final, so the wrapper never changes after construction.
	 */
	AudioUriInfo(Uri httpProxyUri, Uri scsUri, Uri sameAccessPointUri, Uri localFileUri) {
		this.httpProxyUri = httpProxyUri;
		this.scsUri = scsUri;
		this.sameAccessPointUri = sameAccessPointUri;
		this.localFileUri = localFileUri;
	}

	/**
	 * @return the httpProxyUri in the UriInfo, or null if not existing
	 */
	private Uri getHttpProxyUri() {
		return httpProxyUri;
	}

	/**
	 * @return the scsUri in the UriInfo, or null if not existing
	 */
	private Uri getScsUri() {
		return scsUri;
	}

	/**
	 * @return the sameAccessPointUri in the UriInfo, or null if not existing
	 */
	private Uri getSameAccessPointUri() {
		return sameAccessPointUri;
	}

	/**
	 * @return the localFileUri in the UriInfo, or null if not existing
	 */
	private Uri getLocalFileUri() {
		return localFileUri;
	}

}
