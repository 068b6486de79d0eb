/*
 * Supplies MemoryApi for dependency injection, built from Retrofit through ApiServiceFactory; a
 * null result throws instead of being injected.
 */
package app.di4;

import app.memory.MemoryApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class ServiceModule implements Provider {
    public static MemoryApi provideMemoryApi(Retrofit source) {
        return Preconditions.checkNotNullFromProvides(ApiServiceFactory.INSTANCE.createService(source));
    }
}
