/*
 * Turns rows of an Android Cursor over the event table into event objects, and offers small null
 * and empty checks. parseEventTables walks every row from the first and calls
 * parseEngineEventTable for each. That method reads the process name and report count and hands
 * the remaining columns to parseEngineEvent. parseEngineEvents walks the rows the same way but
 * calls parseEngineEvent directly, and extractEvents unwraps a list of ReportEvent into its
 * events. Each parser catches and logs its own exceptions, so callers get partial results, an
 * empty list or null rather than an exception.
 */
package app.report2;

import analytics.track.TrackEventType;

import analytics2.LogEventTracker;
import analytics2.TorleLia;
import analytics2.TorleLiaEvent;
import analytics2.TorleLiaTracker2;
import analytics2.UserSetEventTracker;

import android.database.Cursor;

import engine.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class CursorUtils {

    /**
     * 判断对象是否为空。
     *
     * @param obj 待判断的对象，可为 null。
     * @return {@code true} 表示对象为 null，否则返回 {@code false}。
     */
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * 判断对象是否不为空。
     *
     * @param obj 待判断的对象，可为 null。
     * @return {@code true} 表示对象不为 null，否则返回 {@code false}。
     */
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }


    /**
     * True for a null list as well as an empty one, so callers need no separate null check.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static List<ReportEvent> parseEventTables(Cursor cursor) {
        List<ReportEvent> events = new ArrayList<>();
        try {
            // A null, empty or closed cursor, or one that cannot move to its first row, yields an
            // empty list instead of an exception.
            if (CursorUtils.isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst()) {
                return events;
            }
            do {
                // Passing true makes parseEngineEventTable read the row the loop is already on
                // instead of rewinding to the first row; rows that come back null are skipped.
                ReportEvent event = parseEngineEventTable(cursor, true);
                if (event != null) {
                    events.add(event);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // An exception mid-walk ends the loop, and the rows parsed before it are still
            // returned.
            Logger.error("", "parseCursor exception : ", e);
        }
        return events;
    }

    public static List<TorleLiaEvent> parseEngineEvents(Cursor cursor) {
        List<TorleLiaEvent> events = new ArrayList<>();
        try {
            if (CursorUtils.isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst()) {
                return events;
            }
            do {
                TorleLiaEvent event = parseEngineEvent(cursor);
                // No null check is made here, unlike in parseEventTables, so a row that
                // parseEngineEvent fails to read adds a null entry to the list.
                events.add(event);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Logger.error("", "parseEngineEvents exception : ", e);
        }
        return events;
    }

    public static ReportEvent parseEngineEventTable(Cursor cursor, boolean next) {
        ReportEvent event = null;
        try {
            // With next false the method moves the cursor to the first row itself; with next true
            // it reads whatever row the caller has already moved to.
            if (!next) {
                if (CursorUtils.isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst()) {
                    return null;
                }
            }
            String processName = cursor.getString(cursor.getColumnIndexOrThrow("process_name"));
            int reportCount = cursor.getInt(cursor.getColumnIndexOrThrow("report_count"));
            // parseEngineEvent catches its own failures and returns null, so a row with an
            // unreadable event part still yields a ReportEvent here, wrapping a null event.
            TorleLiaEvent engineEvent = parseEngineEvent(cursor);
            event = new ReportEvent(engineEvent, processName, reportCount);
        } catch (Exception e) {
            Logger.error("Utils", "parseEngineEventTable exception : ", e);
        }
        return event;
    }

    public static TorleLiaEvent parseEngineEvent(Cursor cursor) {
        TorleLiaEvent event = null;
        try {
            // getColumnIndexOrThrow throws when a column is absent; that, like unparsable JSON in
            // the three property columns, lands in the catch below and makes the method return
            // null.
            String eventId = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
            String eventName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            long eventTimeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp"));
            int isReady = cursor.getInt(cursor.getColumnIndexOrThrow("is_ready"));
            int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            int priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
            int logCount = cursor.getInt(cursor.getColumnIndexOrThrow("log_count"));

            String properties = cursor.getString(cursor.getColumnIndexOrThrow("property"));
            String eventProperties = cursor.getString(cursor.getColumnIndexOrThrow("event_property"));
            String customProperties = cursor.getString(cursor.getColumnIndexOrThrow("custom_property"));
            String sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
            String processName = cursor.getString(cursor.getColumnIndexOrThrow("process_name"));
            int trackType = cursor.getInt(cursor.getColumnIndexOrThrow("tracker"));
            int reportType = cursor.getInt(cursor.getColumnIndexOrThrow("report_type"));

            TrackEventType trackEventType = TrackEventType.fromTrackEventName(eventName);

            // 1: TorleLiaTracker2，2: LogEventTracker，其他: UserSetEventTracker
            event = new TorleLiaEvent(trackEventType,
                    trackType == 1 ? new TorleLiaTracker2()
                            : trackType == 2 ? new LogEventTracker() : new UserSetEventTracker());
            event.setProperties(new JSONObject(properties));
            event.setEventId(eventId);
            event.setCustomProperties(new JSONObject(customProperties));
            event.setEventData(new JSONObject(eventProperties));
            event.setSessionId(sessionId);
            event.setLogCount(logCount);
            event.setStatus(status);
            event.setPriority(priority);
            event.setName(eventName);
            // Only the value 1 in is_ready marks the event ready; 0 or any other number leaves it
            // not ready.
            event.setReady(isReady == 1);
            // The tracker is looked up again in the config store by the event type's name, after
            // the constructor already received one picked from the tracker column.
            event.setTracker(TorleLia.getInstance().getConfigStore().getTracker(trackEventType.getTrackEventName()));

            event.setTimestamp(eventTimeStamp);
        } catch (Exception e) {
            Logger.error("Utils", "parseEngineEvent exception : ", e);
            return null;
        }
        return event;
    }

    public static List<TorleLiaEvent> extractEvents(List<ReportEvent> eventTables) {
        List<TorleLiaEvent> events = new ArrayList<>();
        // A null or empty input gives an empty list; otherwise the events keep the input order,
        // one per ReportEvent.
        if (!CursorUtils.isListEmpty(eventTables)) {
            for (ReportEvent event : eventTables) {
                events.add(event.getEvent());
            }
        }
        return events;
    }

}
