package landemex.history;

import java.util.List;

import app.ralvedor.LegacyMigrationState;
import app.cache3.LandeMexCacheScope;

/**
 * Only parseSessionKey returns its result directly. Every other method takes a trailing
 * continuation and returns Object, which callers must cast.
 */
public interface SessionRepository {
    Object createSession(String title, String projectPath, cx.e_2 continuation);

    /**
     * syncMessages, deleteSession and loadSessionHistory take the scope returned here;
     * fetchSession and renameSession take the raw session id instead.
     */
    LandeMexCacheScope parseSessionKey(String key);

    Object fetchSession(String sessionId, cx.e_2 continuation);

    /**
     * messages and events are raw Lists, so their element types go unchecked at compile time.
     */
    Object syncMessages(LandeMexCacheScope scope, String sessionId,
            List messages, List events,
            LegacyMigrationState migrationState,
            cx.e_2 continuation);

    Object deleteSession(LandeMexCacheScope scope, cx.e_2 continuation);

    Object renameSession(String sessionId, String title, cx.e_2 continuation);

    Object loadSessionHistory(LandeMexCacheScope scope, cx.e_2 continuation);
}
