/*
 * Builds one diagnostic log record as a JSON object through chained put calls, then sends it as a
 * log event on a background executor. report does nothing when log recording is off. sendLog adds
 * the standard fields and hands the object to the event's reporter.
 */
package analytics2;

import org.json.JSONException;
import org.json.JSONObject;

import app.setting.SettingManager;
import engine.util.ExecutorManager;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;

public class LogReporter {
    public final int recordType;
    public final JSONObject data;

    public LogReporter(int recordType) {
        this.recordType = recordType;
        this.data = new JSONObject();
    }

    public static LogReporter create(int recordType) {
        return new LogReporter(recordType);
    }

    /**
     * A JSONException is only logged, and the builder is returned either way so chaining
     * continues.
     */
    public LogReporter putString(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logger.error("LogReporter", "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter putInt(String key, int value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logger.error("LogReporter", "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter putLong(String key, long value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logger.error("LogReporter", "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public void report() {
        if (!TorleLia.getInstance().isLogRecordEnabled()) {
            Logger.debug("LogReporter", "Log tracking is disabled");
            return;
        }
        // sendLog runs later on the log executor, not on the caller's thread.
        ExecutorManager.executeLogReport(this::sendLog);
    }

    public final void sendLog() {
        // The event is created with storage allowed only when the allowLogEventStorage setting is
        // 1.
        TorleLiaEvent event = EventFactory.createLogEvent(SettingManager.getInstance().getInt("allowLogEventStorage", 0) == 1);
        try {
            // These keys are written after the caller's, so a caller value under the same name is
            // overwritten.
            data.put("record_type", recordType);
            data.put("user_appkey", TorleLia.getInstance().getAppId());
            data.put("event_id", event.getEventId());
            data.put("event_time", event.getTimestamp());
            data.put("install_insert", SharedPreferenceManager.getInstance().getBoolean2("install_track", false));
            data.put("install_send", SharedPreferenceManager.getInstance().getBoolean2("install_send", false));
            data.put("install_state", SharedPreferenceManager.getInstance().getInt2("install_state", 0));
        } catch (Exception e) {
            Logger.error("LogReporter", "Error adding app key", e);
        }
        // If any put above throws, the fields added before it stay and the event is still
        // reported.
        event.setCustomProperties(data);
        event.getReporter().report(event);
    }
}
