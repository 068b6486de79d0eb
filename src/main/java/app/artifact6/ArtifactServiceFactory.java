/*
 * Builds an ArtifactDownloadService from six collaborators by passing them to createExportTask on
 * ArtifactModuleProvider.INSTANCE. Dagger's checkNotNullFromProvides then throws
 * NullPointerException if the result is null, so the service never reaches callers as null. The
 * class is abstract and has only a static method, so callers reach it through the class name.
 */
package app.artifact6;

import app.artifact7.ArtifactExportRepository;
import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;

public abstract class ArtifactServiceFactory implements dagger.internal.Factory {
    public static ArtifactDownloadService createArtifactService(ArtifactExportRepository artifactExportRepository, ArtifactDownloadTracker artifactDownloadTracker, ArtifactDownloadCoordinator artifactDownloadCoordinator, ArtifactDownloadReporter artifactDownloadReporter, ArtifactDownloadTraceStore artifactDownloadTraceStore, ArtifactTraceSync artifactTraceSync) {
        // The arguments go to createExportTask in the order received. The result passes through
        // checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ArtifactModuleProvider.INSTANCE.createExportTask(artifactExportRepository, artifactDownloadTracker, artifactDownloadCoordinator, artifactDownloadReporter, artifactDownloadTraceStore, artifactTraceSync));
    }
}
