/*
 * Persists a list of JSON event objects as one JSON array string in a private SharedPreferences
 * file and reads it back as a mutable list. Saving null deletes the stored entry, so a later load
 * finds nothing and returns an empty list.
 */
package partner.torlelia;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import engine.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class EventStorage {
    public static List<JSONObject> loadEventData(Context context) {
        final String STORED_EVENT_DATA_KEY = "stored_event_data";
        final String EVENT_DATA_STORAGE_NAME = "TorleLia_event_data_storage";
        final String TAG_UTILS = "Utils";

        List<JSONObject> cachedEventData = new LinkedList<>();
        SharedPreferences prefs = context.getSharedPreferences(EVENT_DATA_STORAGE_NAME, Context.MODE_PRIVATE);
        // The "[]" default makes a missing entry parse as an empty array.
        String cachedEventDataString = prefs.getString(STORED_EVENT_DATA_KEY, "[]");
        try {
            JSONArray jsonArray = new JSONArray(cachedEventDataString);
            for (int i = 0; i < jsonArray.length(); i++) {
                cachedEventData.add(jsonArray.getJSONObject(i));
            }
        } catch (Exception e) {
            // On a parse error, the objects read before the failure stay in the returned list and
            // nothing is rethrown.
            Logger.warn(TAG_UTILS, "loadEventData:" + e);
        }
        return cachedEventData;
    }

    public static void saveEventData(Context context, List<JSONObject> dataList) {
        final String STORED_EVENT_DATA_KEY = "stored_event_data";
        final String EVENT_DATA_STORAGE_NAME = "TorleLia_event_data_storage";

        SharedPreferences prefs = context.getSharedPreferences(EVENT_DATA_STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (dataList == null) {
            editor.remove(STORED_EVENT_DATA_KEY);
        } else {
            List<JSONObject> eventDataList;
            final Object lock = dataList;
            // Copies under the list's own monitor, the same lock PartnerManager holds while
            // changing its pending queue, so serialization works on a stable snapshot.
            synchronized (lock) {
                eventDataList = new ArrayList<>(dataList);
            }
            JSONArray jsonArray = new JSONArray();
            for (JSONObject eventData : eventDataList) {
                jsonArray.put(eventData);
            }
            editor.putString(STORED_EVENT_DATA_KEY, jsonArray.toString());
        }
        // apply writes asynchronously and reports no failure to the caller.
        editor.apply();
    }
}
