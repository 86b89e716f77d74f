// Stand-in for the AllShare framework's FileServiceProvider: the file service's provider.
package com.samsung.android.allshare.file;

import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.ServiceProvider;

public class FileServiceProvider extends ServiceProvider {
    private final FileDeviceFinder finder = new FileDeviceFinder();

    public FileServiceProvider(ServiceConnector.IServiceConnectEventListener listener) {
        super(listener);
    }

    public FileDeviceFinder getDeviceFinder() {
        return finder;
    }
}
