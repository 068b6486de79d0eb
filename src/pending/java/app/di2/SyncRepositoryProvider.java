package app.di2;

import chat.api.ChatSessionApi;
import gw.d_2;
import gw.e_2;
import m00.y_2;

public abstract class SyncRepositoryProvider implements e_2 {
  /**
   * The result is built from the y_2 passed in as chatRetrofit.
   */
  public static ChatSessionApi provideSyncApiService(y_2 chatRetrofit) {
    return d_2.c(NetworkModule.Companion.provideSyncApiService(chatRetrofit));
  }
}
