/*
 * Coroutine-style fetch taking a ProjectFavoriteRequest together with a Continuation.
 */
package app.navigation;

import kotlin.coroutines.Continuation;

public interface ProjectDetailFetcher {
    Object fetch(ProjectFavoriteRequest request, Continuation continuation);
}
