// Stand-in for the AllShare framework's MediaServiceProvider: the media service's provider.
package com.samsung.android.allshare.media;

import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.ServiceProvider;

public class MediaServiceProvider extends ServiceProvider {
    private final MediaDeviceFinder finder = new MediaDeviceFinder();

    public MediaServiceProvider(ServiceConnector.IServiceConnectEventListener listener) {
        super(listener);
    }

    public MediaDeviceFinder getDeviceFinder() {
        return finder;
    }
}
