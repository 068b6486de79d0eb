package app.di2;

import landemex.history.LandeMexMessageApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class AuthRepositoryProvider implements Provider {
  /**
   * The result is built from the Retrofit passed in as chatRetrofit.
   */
  public static LandeMexMessageApi provideAuthApiService(Retrofit chatRetrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideLandeMexMessageApi(chatRetrofit));
  }
}
