/*
 * A callback interface with one method that receives an ArtifactDownloadReadyFile and returns
 * nothing.
 */
package app.artifact6;

public interface ArtifactListener {
    void onArtifactReady(ArtifactDownloadReadyFile clientSessionId);
}
