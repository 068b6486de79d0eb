/*
 * Provides an EnvelopeConverter from NetworkModule's companion; checkNotNullFromProvides throws if
 * the module returns null.
 */
package app.di2;

import chat.EnvelopeConverter;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class BillingRepositoryProvider implements Provider {
  public static EnvelopeConverter provideBillingRetrofit() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.provideEnvelopeConverter());
  }
}
