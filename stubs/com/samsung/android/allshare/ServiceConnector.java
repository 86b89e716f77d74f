// Stand-in for the AllShare framework's ServiceConnector: creates and deletes service providers.
package com.samsung.android.allshare;

import android.content.Context;

import com.samsung.android.allshare.file.FileServiceProvider;
import com.samsung.android.allshare.media.MediaServiceProvider;

public class ServiceConnector {
    public enum ServiceState {
        ENABLED
    }

    public interface IServiceConnectEventListener {
        void onCreated(ServiceProvider provider, ServiceState state);

        void onDeleted(ServiceProvider provider);
    }

    public static void createServiceProvider(Context context, IServiceConnectEventListener listener, String type) {
        ServiceProvider provider = "com.samsung.android.allshare.file".equals(type)
                ? new FileServiceProvider(listener) : new MediaServiceProvider(listener);
        listener.onCreated(provider, ServiceState.ENABLED);
    }

    public static void deleteServiceProvider(ServiceProvider provider) {
        provider.listener.onDeleted(provider);
    }
}
