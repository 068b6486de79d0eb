package app.service2;

import androidx.annotation.NonNull;

import retrofit2.Retrofit;
import app.credits2.PaymentApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

// Resolves PaymentApi for a given chat payload using the service factory
public abstract class ServiceLocator implements Provider {

    @NonNull
    public static PaymentApi resolveService(@NonNull Retrofit payload) {
        return Preconditions.checkNotNullFromProvides(ServiceFactory.INSTANCE.createService(payload));
    }
}
