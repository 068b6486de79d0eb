package app.di2;

import chat.HistoryPageMapper;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class UserRepositoryProvider implements Provider {
  public static HistoryPageMapper provideMessageHistoryMapper() {
    // Static and parameterless; the result is NetworkModule's value passed through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideHistoryPageMapper());
  }
}
