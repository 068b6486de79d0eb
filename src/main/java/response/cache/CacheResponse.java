/*
 * Plain holder for three JSON payloads, a cache mode and an enabled flag; the fields are public
 * and set directly, and the getters only read them.
 */
package response.cache;

import org.json.JSONObject;

public class CacheResponse {

    public JSONObject userData;

    public JSONObject cacheData;

    public JSONObject extraData;

    /**
     * Stays false until assigned; the JSON fields and cacheMode start as null.
     */
    public boolean enabled = false;

    public CacheMode cacheMode;

    public JSONObject getCacheData() {
        return cacheData;
    }

    public JSONObject getUserData() {
        return userData;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public enum CacheMode {
        WITH_USER,
        WITH_CACHE
    }
}
