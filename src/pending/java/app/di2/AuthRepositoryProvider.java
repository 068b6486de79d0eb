package app.di2;

import landemex.history.LandeMexMessageApi;
import gw.d_2;
import gw.e_2;
import m00.y_2;

public abstract class AuthRepositoryProvider implements e_2 {
  /**
   * The result is built from the y_2 passed in as chatRetrofit.
   */
  public static LandeMexMessageApi provideAuthApiService(y_2 chatRetrofit) {
    return d_2.c(NetworkModule.Companion.provideAuthApiService(chatRetrofit));
  }
}
