package app.projectdetail.sharefeed;

/**
 * Takes the continuation last; the result comes back as Object.
 */
public interface ShareTokenSource {
    Object fetchToken(String str, cx.e_2 continuation);
}
