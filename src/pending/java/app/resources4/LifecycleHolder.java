/*
 * Exposes one new b0_2 through two fields; lifecycle types it as z_2.
 */
package app.resources4;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.t0_2;
import androidx.lifecycle.z_2;

public final class LifecycleHolder extends t0_2 {
  public final b0_2 lifecycleRegistry = new b0_2();

  public final z_2 lifecycle = lifecycleRegistry;
}
