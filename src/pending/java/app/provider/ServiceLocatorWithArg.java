package app.provider;

import android.content.Context;

import app.download.client.DownloadClient;

import app.inject.internal.NullChecks;
import app.inject.internal.ProviderFactory;

import ry.z_2;

public abstract class ServiceLocatorWithArg implements ProviderFactory {
    /**
     * Builds a DownloadClient for this context and HTTP client through ClientFactory.INSTANCE. The
     * result goes through NullChecks.checkNotNull before the cast.
     */
    public static DownloadClient locate(Context context, z_2 okHttpClient) {
        return (DownloadClient) NullChecks.checkNotNull(ClientFactory.INSTANCE.createDownloadClient(context, okHttpClient));
    }
}
