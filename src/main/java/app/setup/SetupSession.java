package app.setup;

import com.cybetor.core.models.config.SetupConfig;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Exposes the loading flow (store), the config flow (backupStore) and the current config.
 */
public interface SetupSession {
  StateFlow<Boolean> getStore();

  StateFlow<SetupConfig> getBackupStore();

  SetupConfig getSetupConfig();

  void refresh();

  void dismiss();
}
