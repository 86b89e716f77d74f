/*
 * Holds four VideoUriInfo results for one video, one per route: HTTP proxy, same access point, SCS
 * and local file. VideoStore.queryVideoUriInfo builds it from the provider reply, and a slot is
 * null when that route's bundle was missing.
 */
package com.samsung.android.sdk.samsunglink;

public final class VideoPlaybackUris {

    private final VideoUriInfo httpProxyInfo;
    private final VideoUriInfo sameAccessPointInfo;
    private final VideoUriInfo scsInfo;
    private final VideoUriInfo localFileInfo;

    VideoPlaybackUris(VideoUriInfo httpProxyInfo,
            VideoUriInfo sameAccessPointInfo, VideoUriInfo scsInfo, VideoUriInfo localFileInfo) {
        this.httpProxyInfo = httpProxyInfo;
        this.sameAccessPointInfo = sameAccessPointInfo;
        this.scsInfo = scsInfo;
        this.localFileInfo = localFileInfo;
    }

    private VideoUriInfo getHttpProxyInfo() {
        return httpProxyInfo;
    }

    private VideoUriInfo getSameAccessPointInfo() {
        return sameAccessPointInfo;
    }

    private VideoUriInfo getScsInfo() {
        return scsInfo;
    }

    private VideoUriInfo getLocalFileInfo() {
        return localFileInfo;
    }
}
