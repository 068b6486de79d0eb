package app.di2;

import chat.CacheTurnMapper;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ChatRepositoryProvider implements Provider {
  /**
   * Static and parameterless; the result is NetworkModule's value passed through checkNotNullFromProvides.
   */
  public static CacheTurnMapper provideCacheExecutor() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideCacheTurnMapper());
  }
}
