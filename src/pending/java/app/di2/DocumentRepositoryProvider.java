package app.di2;

import app.chat.api.ChatV2Api;
import gw.d_2;
import gw.e_2;
import m00.y_2;

public abstract class DocumentRepositoryProvider implements e_2 {
  /**
   * The caller decides which y_2 instance backs the returned ChatV2Api.
   */
  public static ChatV2Api provideDocumentApiService(y_2 secondRetrofit) {
    return d_2.c(NetworkModule.Companion.provideDocumentApiService(secondRetrofit));
  }
}
