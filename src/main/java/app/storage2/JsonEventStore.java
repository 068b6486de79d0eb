/*
 * Contract for storing JSONObject values under String keys and for listing the keys it holds.
 */
package app.storage2;

import java.util.Set;

import org.json.JSONObject;

public interface JsonEventStore {
    void put(String key, JSONObject value);

    Set getKeys();
}
