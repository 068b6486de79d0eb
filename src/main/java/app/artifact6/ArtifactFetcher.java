package app.artifact6;

/**
 * The String and the long go in together with a continuation. The result comes back as Object.
 */
public interface ArtifactFetcher {
    Object fetchArtifact(String str, long value, kotlin.coroutines.Continuation continuation);
}
