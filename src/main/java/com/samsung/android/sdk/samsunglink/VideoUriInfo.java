/*
 * Unpacks one route's entry from the GetVideoUriInfo reply into four Uris: video, caption, caption
 * index and optimized video. Each field is read once in the constructor from its own key and is
 * null when that key is absent.
 */
package com.samsung.android.sdk.samsunglink;

import android.net.Uri;
import android.os.Bundle;

public final class VideoUriInfo {
    private final Uri videoUri;
    private final Uri captionUri;
    private final Uri captionIndexUri;
    private final Uri optimizedVideoUri;
    
    /**
     * Needs a non-null bundle; parseBundle is the null-tolerant entry point.
     */
    VideoUriInfo(Bundle bundle) {
        videoUri = bundle.getParcelable("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_VIDEO_URI");
        captionUri = bundle.getParcelable("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_URI");
        captionIndexUri = bundle.getParcelable("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_CAPTION_INDEX_URI");
        optimizedVideoUri = bundle.getParcelable("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVideoUriInfo.KEY_RESULT_OPTIMIZED_VIDEO_URI");
    }

    /**
     * Returns null for a null bundle, so callers can pass a possibly missing reply entry straight
     * in.
     */
    static VideoUriInfo parseBundle(Bundle bundle) {
        VideoUriInfo videoUriInfo = null;
        
        if (bundle != null) {
            videoUriInfo = new VideoUriInfo(bundle);
        }
        
        return videoUriInfo;
    }

    private Uri getVideoUri() {
        return videoUri;
    }

    private Uri getCaptionUri() {
        return captionUri;
    }

    private Uri getCaptionIndexUri() {
        return captionIndexUri;
    }

    private Uri getOptimizedVideoUri() {
        return optimizedVideoUri;
    }
}
