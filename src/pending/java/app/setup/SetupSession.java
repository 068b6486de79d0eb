package app.setup;

import com.cybetor.core.models.config.SetupConfig;

import cy.o0_2;

/**
 * Exposes two o0_2 stores, a primary and a backup, plus config.
 */
public interface SetupSession {
  o0_2 getStore();

  o0_2 getBackupStore();

  SetupConfig getSetupConfig();

  void refresh();

  void dismiss();
}
