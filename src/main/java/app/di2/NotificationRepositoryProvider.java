package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import kotlinx.serialization.json.Json;

public abstract class NotificationRepositoryProvider implements Provider {
  /**
   * Static and parameterless; the result is NetworkModule's value passed through checkNotNullFromProvides.
   */
  public static Json provideNotificationJson() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideJsonParser());
  }
}
