package app.analytics.sls;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class ArtifactRequestParser implements Provider {

    /**
     * Builds the API from payload and passes it through checkNotNullFromProvides.
     */
    public static AliyunStsApi provide(Retrofit payload) {
        AliyunStsApi api = AliyunStsApiFactory.INSTANCE.createAliyunStsApi(payload);
        return Preconditions.checkNotNullFromProvides(api);
    }
}
