package app.artifact6;

public abstract class DownloaderFactory implements gw.e_2 {
    public static ArtifactDownloadCoordinator createDownloader(ArtifactDownloadTracker artifactDownloadTracker, ArtifactDownloadNotifier artifactDownloadNotifier, ArtifactDownloadReporter artifactDownloadReporter) {
        // The result of createReadyHandler passes through gw.d_2.c and is then cast to
        // ArtifactDownloadCoordinator.
        return (ArtifactDownloadCoordinator) gw.d_2.c(ArtifactModuleProvider.INSTANCE.createReadyHandler(artifactDownloadTracker, artifactDownloadNotifier, artifactDownloadReporter));
    }
}
