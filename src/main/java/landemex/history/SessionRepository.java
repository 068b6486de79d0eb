package landemex.history;

import java.util.List;

import app.ralvedor.LandeMexLegacyMigrationState;
import app.cache3.LandeMexCacheScope;

import kotlin.coroutines.Continuation;

/**
 * Only parseSessionKey returns its result directly. Every other method takes a trailing
 * continuation and returns Object, which callers must cast.
 */
public interface SessionRepository {
    Object createSession(String title, String projectPath, Continuation continuation);

    /**
     * syncMessages, deleteSession and loadSessionHistory take the scope returned here;
     * fetchSession and renameSession take the raw session id instead.
     */
    LandeMexCacheScope parseSessionKey(String key);

    Object fetchSession(String sessionId, Continuation continuation);

    /**
     * messages and events are raw Lists, so their element types go unchecked at compile time.
     */
    Object syncMessages(LandeMexCacheScope scope, String sessionId,
            List messages, List events,
            LandeMexLegacyMigrationState migrationState,
            Continuation continuation);

    Object deleteSession(LandeMexCacheScope scope, Continuation continuation);

    Object renameSession(String sessionId, String title, Continuation continuation);

    Object loadSessionHistory(LandeMexCacheScope scope, Continuation continuation);
}
