package app.artifact6;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;

public abstract class ArtifactStoreAccess {
    /**
     * Same result as getArtifactStore, so it may also be null.
     */
    public static final ArtifactDownloadReporter getDownloadReporter() {
        return getArtifactStore();
    }

    public static final ArtifactDownloadReporter getArtifactStore() {
        // Any Throwable from the lookup or getDownloadReporter is caught here instead of
        // reaching callers; a failed lookup yields null.
        try {
            return EntryPoints.get(App.app, HasDownloadReporter.class).getDownloadReporter();
        } catch (Throwable th) {
            return null;
        }
    }
}
