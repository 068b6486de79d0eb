package chat.session;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class BottomAccessoryProvider implements Provider {

    /**
     * Builds the API from payload and passes it through checkNotNullFromProvides.
     */
    public static ContentCheckApi provide(Retrofit payload) {
        ContentCheckApi api = ContentCheckApiProvider.INSTANCE.createContentCheckApi(payload);
        return Preconditions.checkNotNullFromProvides(api);
    }
}
