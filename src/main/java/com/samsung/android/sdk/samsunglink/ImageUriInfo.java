package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * Contains information about the paths to a single image.
 *
 * This is returned by ImageUris.queryImageUriInfo().
 */

public final class ImageUriInfo
{
    /**
     * The HTTP proxy URI.
     */
    private final Uri httpProxyUri;
    /**
     * The SCS URI.
     */
    private final Uri scsUri;
    /**
     * The same access point URI.
     */
    private final Uri sameAccessPointUri;
    /**
     * The local file URI.
     */
    private final Uri localFileUri;

    /**
     * Returns a new object corresponding to a single image.
     */
    ImageUriInfo(Uri httpProxyUri, Uri scsUri, Uri samePointUri, Uri localFileUri)
    {
        // Package-private, so only code in this package builds it. Any argument may be null and is
        // stored unchecked. The fields are final, so an instance never changes after construction.
        this.httpProxyUri = httpProxyUri;
        this.scsUri = scsUri;
        this.sameAccessPointUri = samePointUri;
        this.localFileUri = localFileUri;
    }

    /**
     * @return HTTP proxy URI
     */
    private Uri getHttpProxyUri()
    {
        return httpProxyUri;
    }

    /**
     * @return SCS-style URI
     */
    private Uri getScsUri()
    {
        return scsUri;
    }

    /**
     * @return same access point URI
     */
    private Uri getSameAccessPointUri()
    {
        return sameAccessPointUri;
    }

    /**
     * @return Local file URI
     */
    private Uri getLocalFileUri()
    {
        return localFileUri;
    }
}
