/*
 * Remote calls for feedback and items; each takes a Kotlin Continuation last and returns Object,
 * the shape Kotlin suspend functions have from Java.
 */
package app.remote;

import kotlin.coroutines.Continuation;

public interface RemoteApi {
    Object sendFeedback(String email, String title, String content, Continuation callback);

    Object deleteItem(String id, Continuation callback);

    Object fetchDetail(String id, Continuation callback);

    Object updateItem(String id, String data, Continuation callback);

    Object fetchList(Continuation callback);

    Object fetchSummary(Continuation callback);

    Object fetchCount(Continuation callback);

    Object searchItems(String keyword, Continuation callback);
}
