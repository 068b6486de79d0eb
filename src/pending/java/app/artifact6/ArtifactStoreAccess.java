package app.artifact6;

import com.zallerio.lib.toolkit.App;

public abstract class ArtifactStoreAccess {
    /**
     * Same result as getArtifactStore, so it may also be null.
     */
    public static final ArtifactDownloadReporter getDownloadReporter() {
        return getArtifactStore();
    }

    public static final ArtifactDownloadReporter getArtifactStore() {
        Object result;
        // Any Throwable from the lookup or the HasDownloadReporter cast is caught here instead of
        // reaching callers.
        try {
            yw.o_2.a_2 companion = yw.o_2.b;
            result = yw.o_2.b(((HasDownloadReporter) wv.a_2.a(App.INSTANCE_2, HasDownloadReporter.class)).getDownloadReporter());
        } catch (Throwable th) {
            yw.o_2.a_2 companion = yw.o_2.b;
            result = yw.o_2.b(yw.p_2.a(th));
        }
        // A failed lookup yields null
        return (ArtifactDownloadReporter) (yw.o_2.g(result) ? null : result);
    }
}
