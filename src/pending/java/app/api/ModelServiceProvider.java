package app.api;

import push.token.PushTokenApi;

/**
 * Provides the {@link PushTokenApi}.
 */
public abstract class ModelServiceProvider implements gw.e_2 {

  /**
   * The result is cast to PushTokenApi, so any other type throws ClassCastException.
   */
  public static PushTokenApi createService(m00.y_2 instance) {
    return (PushTokenApi) gw.d_2.c(ServiceProvider.INSTANCE.createService(instance));
  }
}
