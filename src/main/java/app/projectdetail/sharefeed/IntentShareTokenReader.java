/*
 * Reads a share token from an Intent by checking string extras in a fixed order and falling back
 * to the intent's data string.
 */
package app.projectdetail.sharefeed;

import android.content.Intent;

public abstract class IntentShareTokenReader {
    // Tries "share_token", then "shareToken", then "url", and finally the intent data.
    public static final String getShareToken(Intent intent) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra("share_token");
            if (stringExtra != null) {
                return stringExtra;
            }
        }
        String token = intent != null ? intent.getStringExtra("shareToken") : null;
        if (token == null) {
            token = intent != null ? intent.getStringExtra("url") : null;
            if (token == null) {
                // A null intent skips every lookup and yields null; so does an intent that has
                // none of the extras and no data.
                return intent != null ? intent.getDataString() : null;
            }
        }
        return token;
    }
}
