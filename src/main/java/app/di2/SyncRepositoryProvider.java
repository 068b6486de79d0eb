package app.di2;

import chat.api.ChatSessionApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class SyncRepositoryProvider implements Provider {
  /**
   * The result is built from the Retrofit passed in as chatRetrofit.
   */
  public static ChatSessionApi provideSyncApiService(Retrofit chatRetrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideChatSessionApi(chatRetrofit));
  }
}
