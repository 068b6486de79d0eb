package app.sync;

import android.content.Context;

import cx.e_2;

/**
 * Both artifact methods return Object, so callers must cast their results.
 */
public interface SyncGateway {
    Object fetchArtifact(String artifactId, e_2 continuation);

    boolean isInstalled(Context context, String packageName);

    void applyUpdate(ScheduledTaskTrackInfo trackInfo, String first, String second);

    Object refreshArtifact(String artifactId, e_2 continuation);
}
