/*
 * Singleton that turns a JSON array of objects, held in the public items field, into
 * ExperimentParam values and finds one by name. parseItems rebuilds the list from the array on
 * every call, so each findByName reparses the whole array.
 */
package app.ui.actions;

import java.util.ArrayList;
import java.util.List;

import engine.util.Logger;
import engine.util.ValueChecks;

import experiment.ExperimentParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionItemStore {

    private ActionItemStore() {
    }

    public static abstract class ActionItemStoreHolder {
        public static final ActionItemStore instance = new ActionItemStore();

        public static ActionItemStore getInstance() {
            return instance;
        }
    }

    public static ActionItemStore getInstance() {
        return ActionItemStoreHolder.getInstance();
    }

    /**
     * Callers set this field directly; while it is null, parsing yields an empty list.
     */
    public JSONArray items;

    public JSONArray getItems() {
        return items;
    }

    public List<ExperimentParam> parseItems() {
        List<ExperimentParam> list = new ArrayList<>();
        JSONArray items = getItems();
        if (ValueChecks.isNull(items)) {
            return list;
        }
        if (items.length() <= 0) {
            return list;
        }
        for (int i = 0; i < items.length(); i++) {
            // A JSONException while reading an element is logged and only that element is skipped;
            // the loop moves on to the next index.
            try {
                JSONObject temp = (JSONObject) items.get(i);
                if (ValueChecks.isValid(temp)) {
                    ExperimentParam item = new ExperimentParam();
                    // The opt getters do not throw on missing keys: type falls back to 0, name to
                    // optString's default, and value to null.
                    item.type = temp.optInt("type");
                    item.name = temp.optString("name");
                    item.value = temp.opt("value");
                    // Fields absent from the JSON get fixed values: version 1, no expiry, no
                    // namespace and residentData 0.
                    item.version = 1;
                    item.expiredTimestampSeconds = null;
                    item.namespace = null;
                    item.residentData = 0;
                    list.add(item);
                }
            } catch (JSONException e) {
                Logger.error("SE.%s", e.toString());
            }
        }

        return list;
    }

    public ExperimentParam findByName(String name) {
        List<ExperimentParam> datum = parseItems();
        if (datum.isEmpty()) {
            return null;
        }
        for (ExperimentParam param : datum) {
            if (ValueChecks.isValid(param)) {
                // The first match in array order is returned when names repeat.
                if (name.equals(param.name)) {
                    return param;
                }
            }
        }
        return null;
    }
}
