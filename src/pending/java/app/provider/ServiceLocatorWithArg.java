package app.provider;

import android.content.Context;

import app.download.callback.UpdateCallback;

import app.download.client.DownloadClient;

import app.inject.internal.NullChecks;
import app.inject.internal.ProviderFactory;

public abstract class ServiceLocatorWithArg implements ProviderFactory {
    /**
     * Builds a DownloadClient for this context and callback through ClientFactory.INSTANCE. The
     * result goes through NullChecks.checkNotNull before the cast.
     */
    public static DownloadClient locate(Context context, UpdateCallback updateCallback) {
        return (DownloadClient) NullChecks.checkNotNull(ClientFactory.INSTANCE.createDownloadClient(context, updateCallback));
    }
}
