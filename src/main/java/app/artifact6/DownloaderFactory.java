/*
 * Builds an ArtifactDownloadCoordinator from a tracker, a notifier and a reporter by calling
 * createReadyHandler on ArtifactModuleProvider.INSTANCE, and rejects a null result with a
 * NullPointerException.
 */
package app.artifact6;

public abstract class DownloaderFactory implements dagger.internal.Factory {
    public static ArtifactDownloadCoordinator createDownloader(ArtifactDownloadTracker artifactDownloadTracker, ArtifactDownloadNotifier artifactDownloadNotifier, ArtifactDownloadReporter artifactDownloadReporter) {
        // The result of createReadyHandler passes through checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ArtifactModuleProvider.INSTANCE.createReadyHandler(artifactDownloadTracker, artifactDownloadNotifier, artifactDownloadReporter));
    }
}
