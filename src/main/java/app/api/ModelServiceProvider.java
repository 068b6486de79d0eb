/*
 * Builds the PushTokenApi from a Retrofit instance via ServiceProvider.INSTANCE; Dagger's provides
 * check rejects a null result.
 */
package app.api;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import push.token.PushTokenApi;
import retrofit2.Retrofit;

/**
 * Provides the {@link PushTokenApi}.
 */
public abstract class ModelServiceProvider implements Provider {

  public static PushTokenApi createService(Retrofit instance) {
    return Preconditions.checkNotNullFromProvides(ServiceProvider.INSTANCE.createService(instance));
  }
}
