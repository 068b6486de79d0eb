package app.di2;

import chat.CacheTurnMapper;
import gw.d_2;
import gw.e_2;

public abstract class ChatRepositoryProvider implements e_2 {
  /**
   * Static and parameterless; the result is NetworkModule's value passed through d_2.c.
   */
  public static CacheTurnMapper provideCacheExecutor() {
    return d_2.c(NetworkModule.Companion.provideCacheExecutor());
  }
}
