package app.di2;

import chat.EnvelopeConverter;
import gw.d_2;
import gw.e_2;

public abstract class BillingRepositoryProvider implements e_2 {
  /**
   * Despite its name, this method returns an EnvelopeConverter from NetworkModule.
   */
  public static EnvelopeConverter provideBillingRetrofit() {
    return d_2.c(NetworkModule.Companion.provideBillingRetrofit());
  }
}
