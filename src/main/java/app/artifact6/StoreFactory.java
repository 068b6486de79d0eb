/*
 * Creates an ArtifactDownloadReporter from a trace store through createTerminalReporter on
 * ArtifactModuleProvider.INSTANCE; a null result makes checkNotNullFromProvides throw
 * NullPointerException.
 */
package app.artifact6;

import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;

public abstract class StoreFactory implements dagger.internal.Factory {
    public static ArtifactDownloadReporter createStore(ArtifactDownloadTraceStore artifactDownloadTraceStore) {
        // The createTerminalReporter result passes through checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ArtifactModuleProvider.INSTANCE.createTerminalReporter(artifactDownloadTraceStore));
    }
}
