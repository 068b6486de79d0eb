/*
 * Reduces a URI string to a category label plus a length, so the text itself never appears in the
 * result.
 */
package app.projectdetail2;

import vx.e0_2;
import vx.h0_2;

public abstract class UriDescriber {
    public static final String describeUri(String uri) {
        String normalized = uri != null ? h0_2.k1(uri).toString() : null;
        // A null input is normalized to an empty string and so returns blank.
        if (normalized == null) normalized = "";
        // Branches are tried in order: a value that passes the http or https test is labelled http
        // even if it contains "://". The length is that of the normalized string; for example, a
        // 12-character http match gives http(len=12).
        if (normalized.length() == 0) {
            return "blank";
        } else if (
                e0_2.S(normalized, "http://", false, 2, null) ||
                  e0_2.S(normalized, "https://", false, 2, null)
        ) {
            return "http(len=" + normalized.length() + ")";
        } else if (e0_2.S(normalized, "assets/", false, 2, null)) {
            return "asset(len=" + normalized.length() + ")";
        } else if (h0_2.Y(normalized, "://", false, 2, null)) {
            return "uri(len=" + normalized.length() + ")";
        } else {
            return "other(len=" + normalized.length() + ")";
        }
    }
}
