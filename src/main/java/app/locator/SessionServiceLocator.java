/*
 * Supplies the AbTestApi that RepositoryModule.provideAbtestService builds from the given Retrofit
 * client, and fails on a null result.
 */
package app.locator;

import app.abtest.AbTestApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class SessionServiceLocator implements Provider {
    public static AbTestApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideAbtestService(client));
    }
}
