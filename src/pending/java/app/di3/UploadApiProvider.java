package app.di3;

import chat.ChatPayload;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import upload.api.UploadApi;

public abstract class UploadApiProvider implements Provider {
  public static UploadApi provideUploadApi(ChatPayload jwtProvider) {
    // Casts what AppModule.provideApiService returns. The cast throws unless it is an UploadApi.
    return (UploadApi) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService(jwtProvider));
  }
}
