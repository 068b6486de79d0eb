package app.di2;

import chat.api.ChatSessionCreateApi;
import gw.d_2;
import gw.e_2;
import m00.y_2;

public abstract class FileRepositoryProvider implements e_2 {
  /**
   * The result is built from the y_2 passed in as chatRetrofit.
   */
  public static ChatSessionCreateApi provideFileApiService(y_2 chatRetrofit) {
    return d_2.c(NetworkModule.Companion.provideFileApiService(chatRetrofit));
  }
}
