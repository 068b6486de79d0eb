package app.chat.data;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Each method takes the caller's continuation as its last argument and returns Object rather than
 * a typed result.
 */
public interface ChatDataSource {
    Object clearCache(Continuation continuation);

    Object loadMessages(int fallback, String projectId, Continuation continuation);

    Object sendMessages(List body, Continuation continuation);
}
