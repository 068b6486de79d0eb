/*
 * Returns the trace store that createTraceContextStore builds; checkNotNullFromProvides throws
 * NullPointerException if that store is null.
 */
package app.artifact6;

import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;

public abstract class ClientFactory implements dagger.internal.Factory {
    public static ArtifactDownloadTraceStore createClient() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ArtifactModuleProvider.INSTANCE.createTraceContextStore());
    }
}
