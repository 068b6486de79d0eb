package app.di2;

import chat.api.ChatSessionCreateApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class FileRepositoryProvider implements Provider {
  /**
   * The result is built from the Retrofit passed in as chatRetrofit.
   */
  public static ChatSessionCreateApi provideFileApiService(Retrofit chatRetrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideChatSessionCreateApi(chatRetrofit));
  }
}
