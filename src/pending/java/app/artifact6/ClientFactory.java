package app.artifact6;

import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;

public abstract class ClientFactory implements gw.e_2 {
    public static ArtifactDownloadTraceStore createClient() {
        // Nothing is cached here. Each call invokes createTraceContextStore again.
        return (ArtifactDownloadTraceStore) gw.d_2.c(ArtifactModuleProvider.INSTANCE.createTraceContextStore());
    }
}
