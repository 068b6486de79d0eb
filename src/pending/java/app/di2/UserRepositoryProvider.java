package app.di2;

import chat.HistoryPageMapper;
import gw.d_2;
import gw.e_2;

public abstract class UserRepositoryProvider implements e_2 {
  public static HistoryPageMapper provideMessageHistoryMapper() {
    // Static and parameterless; the result is NetworkModule's value passed through d_2.c.
    return d_2.c(NetworkModule.Companion.provideMessageHistoryMapper());
  }
}
