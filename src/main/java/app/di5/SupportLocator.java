/*
 * Supplies a QuameVikApi created from the Retrofit client by ServiceModule.ServiceProviders, and
 * throws an exception on a null result.
 */
package app.di5;

import app.quamevik.QuameVikApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class SupportLocator implements Provider {
    public static QuameVikApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createQuameVikApi(client));
    }
}
