/*
 * ConfigActivityBase casts its Hilt component to this type to inject EvvaRenConfigActivity.
 */
package app.evvaren;

import com.altavik.feature.evvaren.EvvaRenConfigActivity;

public interface ConfigActivityInjector {
  void injectConfigActivity(EvvaRenConfigActivity arg0);
}
