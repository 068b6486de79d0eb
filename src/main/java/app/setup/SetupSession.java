package app.setup;

import com.cybetor.core.models.config.SetupConfig;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Exposes two config state flows, a primary and a backup, plus config.
 */
public interface SetupSession {
  StateFlow<SetupConfig> getStore();

  StateFlow<SetupConfig> getBackupStore();

  SetupConfig getSetupConfig();

  void refresh();

  void dismiss();
}
