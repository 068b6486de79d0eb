/*
 * Adapts the given KeyValueStoreAdapter into a CheckpointStore.KeyValueStore through
 * NetworkModule's companion; checkNotNullFromProvides throws if the module returns null.
 */
package app.di2;

import checkpoint.CheckpointStore;
import checkpoint.KeyValueStoreAdapter;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ShareRepositoryProvider implements Provider {
  public static CheckpointStore.KeyValueStore provideCheckpointKeyValueStore(KeyValueStoreAdapter adapter) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.asKeyValueStore(adapter));
  }
}
