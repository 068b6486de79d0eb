/*
 * Supplies a MinorModeApi from DetailApiModule.provideProjectDetailService for the given Retrofit
 * client, and throws an exception if that yields null.
 */
package app.locator;

import app.settings.access.MinorModeApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class RemoteRepositoryLocator implements Provider {
    public static MinorModeApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(DetailApiModule.INSTANCE.provideProjectDetailService(client));
    }
}
