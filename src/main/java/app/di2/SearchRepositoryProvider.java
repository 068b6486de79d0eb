package app.di2;

import chat.api.ChatReportApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class SearchRepositoryProvider implements Provider {
  /**
   * The result is built from the Retrofit passed in as chatRetrofit.
   */
  public static ChatReportApi provideSearchApiService(Retrofit chatRetrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideChatReportApi(chatRetrofit));
  }
}
