/*
 * Dagger provider that builds a SchedulerApi from the given Retrofit instance and throws if the
 * factory returns null.
 */
package app.api2;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

import app.scheduledtasks2.SchedulerApi;

public abstract class WalletComponentResolver implements Provider {
    public static SchedulerApi resolveWallet(Retrofit node) {
        return Preconditions.checkNotNullFromProvides(ApiServiceFactory.INSTANCE.createApi(node));
    }
}
