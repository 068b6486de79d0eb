package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import kotlinx.coroutines.CoroutineScope;

public abstract class AppRepositoryProvider implements Provider {
  /**
   * Static and parameterless; the result is NetworkModule's value passed through checkNotNullFromProvides.
   */
  public static CoroutineScope provideApplicationScope() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideCoroutineScope());
  }
}
