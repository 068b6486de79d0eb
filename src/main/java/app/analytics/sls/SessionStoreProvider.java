package app.analytics.sls;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class SessionStoreProvider implements Provider {

    /**
     * Builds the strings object from payload and passes it through checkNotNullFromProvides.
     */
    public static DeviceAttributionApi provide(Retrofit payload) {
        DeviceAttributionApi saver = ApiFactory.INSTANCE.createApi(payload);
        return Preconditions.checkNotNullFromProvides(saver);
    }
}
