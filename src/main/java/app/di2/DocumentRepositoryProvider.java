package app.di2;

import app.chat.api.ChatV2Api;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class DocumentRepositoryProvider implements Provider {
  /**
   * The caller decides which Retrofit instance backs the returned ChatV2Api.
   */
  public static ChatV2Api provideDocumentApiService(Retrofit secondRetrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideChatV2Api(secondRetrofit));
  }
}
