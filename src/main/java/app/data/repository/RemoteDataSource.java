package app.data.repository;

/**
 * Each method takes the continuation last and returns its result as Object.
 */
public interface RemoteDataSource {
    Object fetchRemote(String str, int i, boolean z, cx.e_2 continuation);

    Object syncRemote(String str, int i, boolean z, cx.e_2 continuation);
}
