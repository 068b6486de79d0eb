package app.projectdetail.sharefeed;

/**
 * Both calls take the continuation last and return Object.
 */
public interface ShareRemoteSource {
    Object requestShare(String str, String str2, cx.e_2 continuation);

    Object requestShareStatus(String str, cx.e_2 continuation);
}
