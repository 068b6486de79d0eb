/*
 * Requests a token refresh as a suspend call that completes through cont.
 */
package app.chatv2.params;

import kotlin.coroutines.Continuation;

public interface TokenRefresher {
    Object refreshToken(Continuation cont);
}
