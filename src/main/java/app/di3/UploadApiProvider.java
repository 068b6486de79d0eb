/*
 * Builds the UploadApi through AppModule.INSTANCE from the passed Retrofit instance, rejecting a
 * null result with NullPointerException.
 */
package app.di3;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import upload.api.UploadApi;

public abstract class UploadApiProvider implements Provider {
  public static UploadApi provideUploadApi(Retrofit jwtProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService(jwtProvider));
  }
}
