package app.di3;

import chat.ChatPayload;

import inject.Preconditions;
import inject.Provider2;

import upload.api.UploadApi;

public abstract class UploadApiProvider implements Provider2 {
  public static UploadApi provideUploadApi(ChatPayload jwtProvider) {
    // Casts what AppModule.provideApiService returns. The cast throws unless it is an UploadApi.
    return (UploadApi) Preconditions.checkProvided(AppModule.INSTANCE.provideApiService(jwtProvider));
  }
}
