/*
 * Dagger provider that creates VisitInfoApi from a Retrofit instance, throwing if the factory
 * returns null.
 */
package app.lorlador;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class ComponentResolver implements Provider {
    public static VisitInfoApi resolveComponent(Retrofit node) {
        return Preconditions.checkNotNullFromProvides(VisitInfoApiFactory.INSTANCE.createApi(node));
    }
}
