/*
 * Holds an event property as JSON. The JSON is either given directly or loaded lazily from shared
 * preferences under a key and then cached.
 */
package analytics2;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;

public class EventProperty implements Serializable {

    public volatile JSONObject json;

    public final String key;

    public EventProperty(String key) {
        this.key = key;
    }

    public EventProperty(JSONObject json) {
        this.key = null;
        this.json = json;
    }

    /**
     * Returns the cached JSON if present. Otherwise returns null when the key or the stored string
     * is empty, or when parsing fails. A failed parse is not cached, so the next call reads and
     * parses again.
     */
    public JSONObject getJson() {
        if (json != null) {
            return json;
        }
        String property = TextUtils.isEmpty(key) ? null : SharedPreferenceManager.getInstance().getString5(key, null);
        if (TextUtils.isEmpty(property)) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            if (json == null) {
                jsonObject = new JSONObject(property);
                json = jsonObject;
                return json;
            }
        } catch (Exception e) {
            Logger.error("EventProperty", "get property error", e);
            return null;
        }
        return json;
    }
}
