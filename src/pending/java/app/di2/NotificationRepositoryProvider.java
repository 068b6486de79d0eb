package app.di2;

import gw.d_2;
import gw.e_2;
import app.markdown.ast.b_2;

public abstract class NotificationRepositoryProvider implements e_2 {
  /**
   * Static and parameterless; the result is NetworkModule's value passed through d_2.c.
   */
  public static b_2 provideNotificationJson() {
    return d_2.c(NetworkModule.Companion.provideNotificationJson());
  }
}
