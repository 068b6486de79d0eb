package chat.session;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class BottomAccessoryProvider implements Provider {

    /**
     * Builds the API from payload, passes it through checkNotNullFromProvides and casts the result back. A result of
     * another type throws ClassCastException here.
     */
    public static ContentCheckApi provide(Retrofit payload) {
        ContentCheckApi api = ContentCheckApiProvider.INSTANCE.createContentCheckApi(payload);
        return Preconditions.checkNotNullFromProvides(api);
    }
}
