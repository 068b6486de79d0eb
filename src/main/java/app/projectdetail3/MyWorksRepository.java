package app.projectdetail3;

import kotlin.coroutines.Continuation;

public interface MyWorksRepository {
    /**
     * Kotlin suspend-style signature: returns the result, or suspends and resumes callback later.
     */
    Object fetchWorks(boolean forceRefresh, String cursor, Continuation callback);
}
