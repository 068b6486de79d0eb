package app.provider;

import android.content.Context;

import app.data.db.AppDatabase;

import app.inject.internal.NullChecks;
import app.inject.internal.ProviderFactory;

public abstract class ServiceLocator implements ProviderFactory {
    /**
     * Opens the AppDatabase through ClientFactory.INSTANCE. The result goes through
     * NullChecks.checkNotNull before the cast.
     */
    public static AppDatabase locate(Context appContext) {
        return (AppDatabase) NullChecks.checkNotNull(ClientFactory.INSTANCE.openDatabase(appContext));
    }

}
