package app.di2;

import checkpoint.CheckpointStore;
import checkpoint.KeyValueStoreAdapter;
import gw.d_2;
import gw.e_2;

public abstract class ShareRepositoryProvider implements e_2 {
  /**
   * Wraps the given adapter through NetworkModule; the adapter comes from the caller.
   */
  public static CheckpointStore.KeyValueStore provideCheckpointKeyValueStore(KeyValueStoreAdapter adapter) {
    return d_2.c(NetworkModule.Companion.provideCheckpointKeyValueStore(adapter));
  }
}
