package app.di2;

import gw.d_2;
import gw.e_2;
import yx.m0_2;

public abstract class AppRepositoryProvider implements e_2 {
  /**
   * Static and parameterless; the result is NetworkModule's value passed through d_2.c.
   */
  public static m0_2 provideApplicationScope() {
    return d_2.c(NetworkModule.Companion.provideApplicationScope());
  }
}
