/*
 * Keeps a per-table SQLite queue of report events: rows are inserted, moved between numeric status
 * codes, read back in batches and deleted, always scoped to the tracker's current process name and
 * app id. Every public database method takes the shared lock, fetches a writable database from the
 * helper and checks it is usable. It then runs its work between beginTransaction and
 * markTransactionSuccessful, with endTransaction in a finally block. initReportManager chains the
 * package-level helpers inside one transaction to purge status 3 and -1 rows, requeue status 2
 * rows as 4, and trim the queue to 10000 pending rows. Failures in public methods are logged and
 * passed to the ReportListener; failures inside the helpers are only logged.
 */
package app.report2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import analytics2.EventFactory;
import analytics.TrackEvent;
import analytics.Tracker;

import engine.util.EmptyLogger;
import engine.util.EngineUtils;
import engine.util.JsonUtils;
import engine.util.Logger;

public class DatabaseManager {

    /**
     * Monitor held by every public database method for its whole body, so at most one operation on
     * this instance touches the table at a time; the helpers below take no lock and depend on
     * their caller holding it.
     */
    public final Object lock = new Object();
    /**
     * Concatenated directly into every SQL string rather than bound as an argument, so it must be
     * a valid table identifier.
     */
    public final String tableName;
    public final DatabaseHelper helper;
    /**
     * Receives the exceptions caught by the public methods along with a numeric code and the
     * method name; the helper methods never call it.
     */
    public final ReportListener errorReporter;

    public DatabaseManager(DatabaseHelper helper, String tableName, ReportListener errorReporter) {
        this.helper = helper;
        this.tableName = tableName;
        this.errorReporter = errorReporter;
    }

    /**
     * Reports an event built by EventFactory.createDeleteEvent through the Tracker singleton;
     * initReportManager calls it only after the startup trim actually removed one or more rows.
     */
    public static void resetConfig() {
        Tracker.getInstance().trackEvent(EventFactory.createDeleteEvent());
    }

    /**
     * Writes one new row built from the ReportEvent and its wrapped TrackEvent, returning silently
     * when the helper is missing or the database cannot be opened.
     */
    public void insertEvent(ReportEvent reportEvent) {
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper)) {
                Logger.w("DatabaseManager", "database is null, cannot insert event");
                return;
            }
            SQLiteDatabase db = null;
            try {
                // An exception here is logged and leaves db null; the usability check that follows
                // decides whether to go on.
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "insert", e);
            }
            // Returning here skips the transaction entirely, so nothing is begun that would need
            // ending.
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "database is unavailable, cannot insert event");
                return;
            }

            try {
                long startTime = SystemClock.elapsedRealtime();
                // The transaction is begun before any values are built, so an exception while
                // reading the event still reaches the finally block that ends it.
                EngineUtils.beginTransaction(db);
                ContentValues values = new ContentValues();
                TrackEvent event = reportEvent.getEvent();

                // These calls only pass a condition and a message to EmptyLogger; nothing here
                // branches on them, so the row is still built when a value is null.
                EmptyLogger.logIfEnabled(
                        Tracker.getInstance().getAppId() != null, "getAppKey is null");
                EmptyLogger.logIfEnabled(reportEvent.getSessionId() != null, "sessionID is null");
                EmptyLogger.logIfEnabled(reportEvent.getEventId() != null, "eventID is null");
                EmptyLogger.logIfEnabled(event.getName() != null, "eventName is null");

                values.put("event_id", reportEvent.getEventId());
                values.put("name", event.getName());
                values.put("session_id", reportEvent.getSessionId());
                values.put("log_count", reportEvent.getLogCount());
                // app_key is taken from the Tracker, not from the event, and every later query
                // filters on the same Tracker value.
                values.put("app_key", Tracker.getInstance().getAppId());
                values.put("time_stamp", event.getTimestamp());

                String eventProperty;
                // Each map is serialized while holding the lock the event exposes for that map, so
                // the JSON is taken while any other code holding the same lock is kept out.
                synchronized (event.getPropertyLock()) {
                    eventProperty = JsonUtils.toJson(event.getProperties());
                }
                String eventPropertyJson;
                synchronized (event.getEventLock()) {
                    eventPropertyJson = JsonUtils.toJson(event.getEventData());
                }
                String customProperty;
                synchronized (event.getCustomLock()) {
                    customProperty = JsonUtils.toJson(event.getCustomProperties());
                }

                values.put("property", eventProperty);
                values.put("event_property", eventPropertyJson);
                values.put("custom_property", customProperty);
                values.put("priority", reportEvent.getPriorityLevel());
                // Empty or null report targets are stored as an empty string; every reader and
                // updater here matches process_name against Tracker.getProcessName(), so this
                // value decides which process's queries can find the row.
                values.put("process_name", TextUtils.isEmpty(reportEvent.getReportTarget()) ? "" : reportEvent.getReportTarget());
                // Stored as 1 or 0 because getAvailableEvents selects is_ready=1 and getNotReady
                // selects is_ready=0.
                values.put("is_ready", reportEvent.isReady() ? 1 : 0);
                // Every new row starts with a report count of zero; the failed and reporting
                // updates later overwrite it from the event.
                values.put("report_count", 0);
                values.put("status", reportEvent.getStatus());
                values.put("tracker", event.getReporter().getCode());
                values.put("report_type", event.getEventReportType());

                // SQLiteDatabase.insert returns the new row id, or -1 on failure without throwing;
                // the result is only logged, so a -1 is not sent to the error reporter and the
                // transaction is still marked successful.
                long result = db.insert(this.tableName, null, values);
                long duration = SystemClock.elapsedRealtime() - startTime;
                Logger.d("DatabaseManager", "insert event to " + this.tableName + " name = " + reportEvent.getEvent().getName() + " eventID = " + reportEvent.getEvent().getEventId() + " result = " + result + " duration = " + duration + "ms");
                EngineUtils.markTransactionSuccessful(db);
            } catch (Exception e) {
                Logger.e("DatabaseManager", "insert error ", e);
                // Only exceptions reach the error reporter; an exception skips
                // markTransactionSuccessful, so the transaction is ended without the success mark.
                this.errorReporter.onError(20004, "DatabaseManager", "insert", "insert error", e);
            } finally {
                // Runs on both the success and the exception path.
                EngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Sets status 3 on each listed row in one transaction; status 3 rows are the ones
     * deleteInvalidEvents and the startup purge later remove.
     */
    public void updateReportStateSuccess(List<ReportEvent> list) {
        synchronized (this.lock) {
            // A null or empty list returns before the database is opened.
            if (CursorUtils.isNull(this.helper) || CursorUtils.isListEmpty(list)) {
                Logger.w("DatabaseManager", "updateReportStateSuccess database is null or eventTables is empty");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "updateReportStateSuccess", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "updateReportStateSuccess database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                for (ReportEvent eventTable : list) {
                    // Events that are not storable are skipped and keep their current status.
                    if (eventTable.getEvent().isStorable()) {
                        ContentValues values = new ContentValues();
                        values.put("status", 3);
                        // Rows are matched by event id plus the tracker's current process name and
                        // app id, so a row with the same id written under another process or app
                        // key is left unchanged.
                        String[] whereArgs = new String[]{String.valueOf(eventTable.getEventId()), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
                        db.update(this.tableName, values, "event_id=? AND process_name=? AND app_key=?", whereArgs);
                    }
                }
                EngineUtils.markTransactionSuccessful(db);
                long duration = SystemClock.elapsedRealtime() - startTime;
                Logger.d("DatabaseManager", "updateReportStateSuccess size = " + list.size() + " duration = " + duration + "ms");
            } catch (Exception e) {
                Logger.e("DatabaseManager", "updateReportStateSuccess", e);
                this.errorReporter.onError(20002, "DatabaseManager", "updateReportStateSuccess", "updateReportStateSuccess error", e);
            } finally {
                EngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Copies each event's own status and report count back to its row, so the caller must set both
     * on the events before calling.
     */
    public void updateReportStateFailed(List<ReportEvent> list) {
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper) || CursorUtils.isListEmpty(list)) {
                Logger.w("DatabaseManager", "updateReportStateFailed database is null or eventTables is empty");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "updateReportStateFailed", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "updateReportStateFailed database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                for (ReportEvent eventTable : list) {
                    ContentValues values = new ContentValues();
                    // Unlike the success and reporting updates, no fixed status code is written
                    // here; the stored status is whatever getStatus returns.
                    values.put("status", eventTable.getStatus());
                    values.put("report_count", eventTable.getReportCount());
                    String[] whereArgs = new String[]{String.valueOf(eventTable.getEventId()), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
                    db.update(this.tableName, values, "event_id=? AND process_name=? AND app_key=?", whereArgs);
                }
                EngineUtils.markTransactionSuccessful(db);
                long duration = SystemClock.elapsedRealtime() - startTime;
                Logger.d("DatabaseManager", "updateReportStateFailed size = " + list.size() + " duration = " + duration + "ms");
            } catch (Exception e) {
                Logger.e("DatabaseManager", "updateReportStateFailed", e);
                this.errorReporter.onError(20002, "DatabaseManager", "updateReportStateFailed", "updateReportStateFailed error", e);
            } finally {
                EngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Marks each listed row as status 2 and stores its current report count; initReportManager
     * later turns any row still at status 2 into status 4, so rows left there by an interrupted
     * run become selectable again.
     */
    public void updateReportStateReporting(List<ReportEvent> list) {
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper) || CursorUtils.isListEmpty(list)) {
                Logger.w("DatabaseManager", "updateReportStateReporting database is null or eventTables is empty");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "updateReportStateReporting", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "updateReportStateReporting database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                for (ReportEvent eventTable : list) {
                    ContentValues values = new ContentValues();
                    values.put("status", 2);
                    values.put("report_count", eventTable.getReportCount());
                    String[] whereArgs = new String[]{String.valueOf(eventTable.getEventId()), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
                    db.update(this.tableName, values, "event_id=? AND process_name=? AND app_key=?", whereArgs);
                }
                EngineUtils.markTransactionSuccessful(db);
                long duration = SystemClock.elapsedRealtime() - startTime;
                Logger.d("DatabaseManager", "updateReportStateReporting size = " + list.size() + " duration = " + duration + "ms");
            } catch (Exception e) {
                Logger.e("DatabaseManager", "updateReportStateReporting", e);
                this.errorReporter.onError(20002, "DatabaseManager", "updateReportStateReporting", "updateReportStateReporting error", e);
            } finally {
                EngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Rewrites an existing row from a bare TrackEvent, matched by event id, tracker process name
     * and tracker app id. app_key, process_name and report_count are not written, so they keep
     * their stored values.
     */
    public void updateEvent(TrackEvent event) {
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper)) {
                Logger.w("DatabaseManager", "database is null, cannot update event");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "updateEvent", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "database is unavailable, cannot update event");
                return;
            }

            try {
                // The session, event id and name checks run before the transaction begins, so an
                // exception from them goes to the catch without a transaction to end beyond the
                // finally call.
                EmptyLogger.logIfEnabled(event.getSessionId() != null, "sessionID is null");
                EmptyLogger.logIfEnabled(event.getEventId() != null, "eventID is null");
                EmptyLogger.logIfEnabled(event.getName() != null, "eventName is null");
                long startTime = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                ContentValues values = new ContentValues();
                values.put("event_id", event.getEventId());
                values.put("name", event.getName());
                values.put("session_id", event.getSessionId());
                values.put("log_count", event.getLogCount());
                values.put("time_stamp", event.getTimestamp());
                String eventProperty;
                synchronized (event.getPropertyLock()) {
                    eventProperty = JsonUtils.toJson(event.getProperties());
                }
                String eventPropertyJson;
                synchronized (event.getEventLock()) {
                    eventPropertyJson = JsonUtils.toJson(event.getEventData());
                }
                String customProperty;
                synchronized (event.getCustomLock()) {
                    customProperty = JsonUtils.toJson(event.getCustomProperties());
                }

                values.put("property", eventProperty);
                values.put("event_property", eventPropertyJson);
                values.put("custom_property", customProperty);
                values.put("priority", event.getPriority());
                values.put("is_ready", event.isReady() ? 1 : 0);
                values.put("status", event.getStatus());
                values.put("tracker", event.getReporter().getCode());
                values.put("report_type", event.getEventReportType());
                // If no row matches, update changes nothing and no error is raised; the event is
                // not inserted.
                db.update(this.tableName, values, "event_id=? AND process_name=? AND app_key=?", new String[]{event.getEventId(), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()});
                EngineUtils.markTransactionSuccessful(db);
                // Timing is logged for every event except _appEnd.
                if (!TextUtils.equals(event.getName(), "_appEnd")) {
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    Logger.d("DatabaseManager", "updateEvent eventID = " + event.getEventId() + " name = " + event.getName() + " duration = " + duration + "ms");
                }

            } catch (Exception e) {
                Logger.e("TrackManager", "updateEvent", e);
                this.errorReporter.onError(20002, "DatabaseManager", "updateEvent", "updateEvent error", e);
            } finally {
                EngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Returns rows with the given name whose status is in the supplied list, for the current
     * process and app key; null when the database is missing or unusable.
     */
    public List<ReportEvent> getEventByEventName(String eventName, String[] statuses) {
        Cursor cursor = null;
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper)) {
                Logger.w("DatabaseManager", "database is null, cannot get event by event name");
                return null;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "getEventByEventName", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "database is unavailable, cannot get event by event name");
                return null;
            }
            // Starts as an empty list, so a query failure returns an empty list here, whereas
            // getAvailableEvents and getNotReady return null in the same case.
            List<ReportEvent> list = new ArrayList<>();
            try {
                long startTime = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                // The statuses are joined into the SQL text, not bound: {"1","4"} becomes "status
                // IN (1,4)". Each element must therefore already be a valid SQL literal.
                String sql = "SELECT * FROM " + this.tableName + " WHERE name=? AND status IN (" + TextUtils.join(",", statuses) + ") AND process_name=? AND app_key =?";
                String[] selectionArgs = new String[]{eventName, Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
                cursor = db.rawQuery(sql, selectionArgs);
                list = CursorUtils.parseEngineEvents(cursor);
                EngineUtils.markTransactionSuccessful(db);
                long duration = SystemClock.elapsedRealtime() - startTime;
                Logger.d("DatabaseManager", "getEventByEventName eventName = " + eventName + " status = " + TextUtils.join(",", statuses) + " size = " + list.size() + " duration = " + duration + "ms");
            } catch (Exception e) {
                Logger.e("DatabaseManager", "getEventByEventName", e);
                this.errorReporter.onError(20002, "DatabaseManager", "getEventByEventName", "getEventByEventName error", e);
            } finally {
                EngineUtils.endTransaction(db);
                // The cursor is closed after the transaction is ended; parseEngineEvents has
                // already copied its rows into the list.
                EngineUtils.closeCursor(cursor);
            }
            return list;
        }
    }

    /**
     * Deletes status 3 and status -1 rows for the current process and app key, the same filter
     * deleteUnAvailableEvents applies during startup.
     */
    public void deleteInvalidEvents() {
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper)) {
                Logger.w("DatabaseManager", "deleteInvalidEvents database is null");
                return;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "deleteInvalidEvents", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "deleteInvalidEvents database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                String[] selectionArgs = new String[]{String.valueOf(3), String.valueOf(-1), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
                db.delete(this.tableName, "(status=? OR status=?) AND process_name=? AND app_key=?", selectionArgs);
                EngineUtils.markTransactionSuccessful(db);
            } catch (Exception e) {
                Logger.e("DatabaseManager", "deleteInvalidEvents", e);
                this.errorReporter.onError(20002, "DatabaseManager", "deleteInvalidEvents", "deleteInvalidEvents error", e);
            } finally {
                EngineUtils.endTransaction(db);
            }
        }
    }

    /**
     * Prepares the queue at startup and returns how many status 1 or 4 rows remain for this
     * process and app key, or 0 when the database cannot be used or counting fails.
     */
    public int initReportManager() {
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper)) {
                Logger.w("DatabaseManager", "initReportManager database is null");
                return 0;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "initReportManager ", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "initReportManager database is unavailable");
                return 0;
            }
            Cursor cursor = null;
            int currentCount = 0;
            try {
                long start = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                // Order matters: purging first keeps removed rows out of the count, and requeuing
                // status 2 rows as 4 before counting includes them in it. All three helpers share
                // this transaction and swallow their own exceptions, so one failing does not stop
                // the next.
                deleteUnAvailableEvents(db);
                updateReportingEventsToFailed(db);
                // Null when the count query throws, which leaves currentCount at 0 and skips the
                // trim.
                cursor = getAvailableEventCount(db);
                if (cursor != null && cursor.moveToFirst()) {
                    currentCount = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                }
                // Keep at most 10000 pending events; the oldest ones beyond that are deleted
                int clearCount = Math.max(currentCount - 10000, 0);
                // Example: 10250 pending rows give clearCount 250; getDeleteResult then deletes
                // the 250 oldest by time_stamp and currentCount becomes 10000. At 9800 rows,
                // clearCount is 0 and nothing is deleted.
                if (clearCount > 0) {
                    Logger.d("DatabaseManager", "initReportManager current count = " + currentCount + " offset = " + clearCount);
                    // The full count is passed; getDeleteResult subtracts 10000 itself to form the
                    // LIMIT. A failed delete returns -1, which the check below treats like zero.
                    int deleteCount = getDeleteResult(currentCount, db);
                    if (deleteCount > 0) {
                        // The delete event is reported before the transaction is marked
                        // successful, so it is sent even if the commit step later fails.
                        resetConfig();
                        currentCount -= deleteCount;
                    }
                    Logger.d("DatabaseManager", "initReportManager current count = " + currentCount + " offset = " + clearCount + " delete count = " + deleteCount);
                }
                EngineUtils.markTransactionSuccessful(db);
                long duration = SystemClock.elapsedRealtime() - start;
                Logger.d("DatabaseManager", "initReportManager duration = " + duration + "ms");

            } catch (Exception e) {
                Logger.e("DatabaseManager", "initReportManager ", e);
                this.errorReporter.onError(20002, "DatabaseManager", "initReportManager", "initReportManager error", e);
            } finally {
                // The count cursor from getAvailableEventCount is owned and closed here.
                EngineUtils.closeCursor(cursor);
                EngineUtils.endTransaction(db);
            }
            // Also returned after an exception, holding whatever count was reached before it.
            return currentCount;
        }
    }

    /**
     * Reads up to limit rows with status 4 or 1 that are marked ready, for the current process and
     * app key, highest priority first. Returns null when the database is missing, unusable or the
     * query fails.
     */
    public List<ReportEvent> getAvailableEvents(TrackEvent sessionStartEvent, int limit) {
        Cursor cursor = null;
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper)) {
                Logger.w("DatabaseManager", "getAvailable database is null");
                return null;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "getAvailable", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "getAvailable database is unavailable");
                return null;
            }
            // Stays null if the query or parsing throws, so callers must handle a null result as
            // well as an empty one.
            List<ReportEvent> list = null;
            try {
                long start = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                String sql;
                String[] selectionArgs;
                // Without a session-start event, the status codes are written into the SQL as
                // quoted literals; the other branch binds the same codes as arguments.
                if (sessionStartEvent == null) {
                    sql = "SELECT * FROM " + this.tableName + " WHERE (status = '4' OR status = '1') AND process_name=? AND app_key=? AND is_ready=? ORDER BY priority DESC LIMIT ?";
                    selectionArgs = new String[]{Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId(), String.valueOf(1), String.valueOf(limit)};
                } else {
                    // The CASE puts the row whose event_id equals the session-start event's id
                    // first (sort key 0), then the rest by priority. Example: with limit 50, that
                    // row is included even when 50 other rows have higher priority.
                    sql = "SELECT * FROM " + this.tableName + " WHERE (status IN (?, ?) ) AND process_name=? AND app_key=? AND is_ready=? ORDER BY CASE WHEN event_id=? THEN 0 ELSE 1 END, priority DESC LIMIT ?";
                    selectionArgs = new String[]{String.valueOf(4), String.valueOf(1), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId(), String.valueOf(1), sessionStartEvent.getEventId(), String.valueOf(limit)};
                }

                cursor = db.rawQuery(sql, selectionArgs);
                list = CursorUtils.parseEventTables(cursor);
                // Timing is logged only when something was found, to keep empty polls out of the
                // log.
                if (list.size() > 0) {
                    long duration = SystemClock.elapsedRealtime() - start;
                    Logger.d("DatabaseManager", "getAvailable size = " + list.size() + " duration = " + duration + "ms");
                }

                EngineUtils.markTransactionSuccessful(db);
            } catch (Exception e) {
                Logger.e("DatabaseManager", "getAvailable", e);
                this.errorReporter.onError(20002, "DatabaseManager", "getAvailable", "getAvailable error", e);
            } finally {
                EngineUtils.endTransaction(db);
                EngineUtils.closeCursor(cursor);
            }

            return list;
        }
    }

    /**
     * Returns status 1 rows that are not yet ready (is_ready 0) for the current process and app
     * key; null on a missing or unusable database or a failed query.
     */
    public List<ReportEvent> getNotReady() {
        Cursor cursor = null;
        synchronized (this.lock) {
            if (CursorUtils.isNull(this.helper)) {
                Logger.w("DatabaseManager", "getNotReady database is null");
                return null;
            }
            SQLiteDatabase db = null;
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                Logger.e("DatabaseManager", "getNotReady", e);
            }
            if (EngineUtils.isDatabaseUnusable(db)) {
                Logger.w("DatabaseManager", "getNotReady database is unavailable");
                return null;
            }
            List<ReportEvent> list = null;
            try {
                long start = SystemClock.elapsedRealtime();
                EngineUtils.beginTransaction(db);
                String sql = "SELECT * FROM " + this.tableName + " WHERE status = '1' AND process_name=? AND app_key=? AND is_ready=?";
                String[] selectionArgs = new String[]{Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId(), String.valueOf(0)};
                cursor = db.rawQuery(sql, selectionArgs);
                list = CursorUtils.parseEventTables(cursor);
                EngineUtils.markTransactionSuccessful(db);
                long duration = SystemClock.elapsedRealtime() - start;
                Logger.d("DatabaseManager", "getNotReady size = " + list.size() + " duration = " + duration + "ms");
            } catch (Exception e) {
                Logger.e("DatabaseManager", "getNotReady", e);
                this.errorReporter.onError(20002, "DatabaseManager", "getNotReady", "getNotReady error", e);
            } finally {
                EngineUtils.endTransaction(db);
                EngineUtils.closeCursor(cursor);
            }

            return list;
        }
    }

    /**
     * Deletes status 3 and -1 rows without opening a transaction or taking the lock; it is meant
     * to run inside a caller's transaction, as initReportManager does. Exceptions are only logged.
     */
    public final void deleteUnAvailableEvents(SQLiteDatabase db) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            String sql = "(status=? OR status=?) AND process_name=? AND app_key=?";
            String[] selectionArgs = new String[]{String.valueOf(3), String.valueOf(-1), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
            long result = db.delete(this.tableName, sql, selectionArgs);
            long duration = SystemClock.elapsedRealtime() - startTime;
            Logger.d("DatabaseManager", "deleteUnAvailableEvents result = " + result + " duration = " + duration + "ms");
        } catch (Exception e) {
            Logger.e("DatabaseManager", "deleteUnAvailableEvents", e);
        }
    }

    /**
     * Turns every status 2 row for this process and app key into status 4, within the caller's
     * transaction; the returned row count is only logged.
     */
    public final void updateReportingEventsToFailed(SQLiteDatabase db) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            ContentValues values = new ContentValues();
            values.put("status", 4);
            String whereClause = "status=? AND process_name=? AND app_key=?";
            String[] whereArgs = new String[]{String.valueOf(2), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
            long rowsUpdated = db.update(this.tableName, values, whereClause, whereArgs);
            long duration = SystemClock.elapsedRealtime() - startTime;
            Logger.d("DatabaseManager", "updateReportingEventsToFailed result = " + rowsUpdated + " duration = " + duration + "ms");
        } catch (Exception e) {
            Logger.e("DatabaseManager", "updateReportingEventsToFailed", e);
        }
    }

    /**
     * Returns an open cursor over a single count column, or null if the query throws; the caller
     * must close it.
     */
    public final Cursor getAvailableEventCount(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            long start = SystemClock.elapsedRealtime();
            String query = "SELECT COUNT(*) AS count FROM " + this.tableName + " WHERE (status=? OR status=?) AND process_name=? AND app_key=?";
            String[] selectionArgs = new String[]{String.valueOf(1), String.valueOf(4), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId()};
            long duration = SystemClock.elapsedRealtime() - start;
            Logger.d("DatabaseManager", "getAvailableEventCount duration = " + duration + "ms");
            cursor = db.rawQuery(query, selectionArgs);
        } catch (Exception e) {
            Logger.e("DatabaseManager", "getAvailableEventCount", e);
        }

        return cursor;
    }

    /**
     * Deletes the oldest pending rows beyond 10000 and returns how many were removed, or -1 if the
     * delete throws.
     */
    public final int getDeleteResult(int queueSize, SQLiteDatabase db) {
        int result = -1;
        try {
            String subQuery = buildEventIdSubquery();
            // The five arguments fill the subquery's placeholders in order: the two statuses,
            // process name, app key and LIMIT. queueSize 10250 gives LIMIT 250; this assumes
            // queueSize is above 10000, as initReportManager ensures.
            String[] selectionArgs = new String[]{String.valueOf(1), String.valueOf(4), Tracker.getInstance().getProcessName(), Tracker.getInstance().getAppId(), String.valueOf(queueSize - 10000)};
            result = db.delete(this.tableName, subQuery, selectionArgs);
        } catch (Exception e) {
            Logger.e("DatabaseManager", "getDeleteResult", e);
        }

        return result;
    }

    /**
     * Builds the WHERE clause for getDeleteResult: selects event ids of status-filtered rows,
     * oldest time_stamp first, up to a bound limit, and matches the outer delete by event_id.
     */
    public final String buildEventIdSubquery() {
        String subQuery = "SELECT event_id FROM " + this.tableName + " WHERE status IN (?,?) AND process_name=? AND app_key=? ORDER BY time_stamp ASC LIMIT ?";
        return "event_id IN (" + subQuery + ")";
    }
}
