package app.chat.data;

import cx.e_2;

import java.util.List;

/**
 * Each method takes the caller's continuation as its last argument and returns Object rather than
 * a typed result.
 */
public interface ChatDataSource {
    Object clearCache(e_2 continuation);

    Object loadMessages(int fallback, String projectId, e_2 continuation);

    Object sendMessages(List body, e_2 continuation);
}
