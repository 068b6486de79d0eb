/*
 * MemoryActivityBase casts its Hilt component to this type to inject EvvaRenMemoryActivity.
 */
package app.evvaren;

import com.altavik.feature.evvaren.EvvaRenMemoryActivity;

public interface MemoryActivityInjector {
  void injectMemoryActivity(EvvaRenMemoryActivity arg0);
}
