/*
 * Declares one resolver method that takes a request and a Kotlin Continuation and returns Object,
 * the call shape Kotlin uses for suspend functions.
 */
package app.artifact6;

import app.artifact2.ArtifactDetailHydrationRequest;

public interface ArtifactResolver {
    Object resolveArtifact(ArtifactDetailHydrationRequest sessionId, kotlin.coroutines.Continuation continuation);
}
