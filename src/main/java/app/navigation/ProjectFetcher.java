/*
 * Coroutine-style fetch taking a ProjectContentCheckRequest together with a Continuation.
 */
package app.navigation;

import kotlin.coroutines.Continuation;

public interface ProjectFetcher {
  Object fetch(ProjectContentCheckRequest request, Continuation continuation);
}
