/*
 * Static helpers read and write two SQLite tables, se_remote_config and se_shunt, through a
 * SeDbHelper. Every query is filtered by the current process name from AnalyticsEngine, so
 * processes that share the database keep separate rows. The query methods run inside a transaction
 * and return the open cursor, which the caller must check with hasRows and then close. hasRows
 * also moves the cursor to its first row, and the parse methods depend on that position. Failures
 * are logged and turned into null, empty or unchanged results rather than being thrown.
 */
package remoteconfig.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsEngine;

import engine.util.EngineUtils;
import engine.util.Logger;

import experiment.ExperimentParam;

public abstract class SQLiteUtils {
    /**
     * Returns true only when the cursor is non-null, has at least one row and can move to its
     * first row. As a side effect it leaves the cursor on row one, so parseRemoteConfig and
     * parseRemoteConfigList can read straight away. Any exception is logged and gives false.
     */
    public static boolean hasRows(Cursor cursor) {
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "checkCursorAvailable", e);
        }

        return false;
    }

    /**
     * Builds one se_remote_config row from param, and a null param gives an empty ContentValues.
     * The process column is not set here; upsertRemoteConfig adds it. If a put throws, the values
     * filled so far are still returned.
     */
    public static ContentValues toContentValues(ExperimentParam param) {
        ContentValues values = new ContentValues();
        if (param == null) {
            return values;
        }

        try {
            values.put("name", param.name);
            values.put("type", param.type);
            // value is stored as text through String.valueOf, and parseRemoteConfig reads it back
            // with getString.
            values.put("value", String.valueOf(param.value));
            values.put("source", param.source);
            values.put("data_status", param.dataStatus);
            // tms records the write time, so each upsert moves a config to the end of the tms
            // ascending order used by findAllRemoteConfigs.
            long timestamp = System.currentTimeMillis();
            values.put("tms", timestamp);
            values.put("subject_name", param.subjectName);
            values.put("subject_value", param.subjectValue);
            values.put("group_id", param.groupId);
            values.put("entity_id", param.entityId);
            values.put("status", param.status);

        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "createRemoteConfigContentValues", e);
        }

        return values;
    }

    /**
     * Returns the open cursor over rows with this name in the current process. It returns null
     * when the database is unusable or the query threw, and the caller must close the cursor.
     */
    public static Cursor findOne(SeDbHelper helper, String name) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return null;
        }

        Cursor cursor = null;
        EngineUtils.beginTransaction(db);

        try {
            String sql = "SELECT * FROM se_remote_config WHERE name = ? and process = ?";

            String[] selectionArgs = new String[]{name, AnalyticsEngine.getInstance().getProcessName()};
            cursor = db.rawQuery(sql, selectionArgs, null);

            EngineUtils.markTransactionSuccessful(db);
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "findOne", e);
        } finally {
            EngineUtils.endTransaction(db);
        }

        return cursor;
    }

    /**
     * Works like findOne but returns every row of the current process, oldest tms first.
     */
    public static Cursor findAllRemoteConfigs(SeDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return null;
        }

        Cursor cursor = null;
        EngineUtils.beginTransaction(db);
        try {

            String sql = "SELECT * FROM se_remote_config WHERE process = ? ORDER BY tms ASC";
            String[] selectionArgs = new String[]{AnalyticsEngine.getInstance().getProcessName()};
            cursor = db.rawQuery(sql, selectionArgs, null);

            EngineUtils.markTransactionSuccessful(db);
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "findRemoteConfigInfos", e);
        } finally {
            EngineUtils.endTransaction(db);
        }

        return cursor;
    }


    /**
     * Reads and writes in this class all use the handle from getReadableDatabase. A null helper or
     * an exception while opening gives null, which callers then reject through isDatabaseUnusable.
     */
    public static SQLiteDatabase getDatabase(SeDbHelper helper) {
        if (helper == null) {
            return null;
        }

        try {
            return helper.getReadableDatabase();
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "getTableSize", e);
            return null;
        }
    }

    /**
     * Puts the process column into the caller's values before inserting, so the passed
     * ContentValues is changed. se_shunt has a primary key over all five columns, so SQLite
     * rejects a combination that is already stored. insert reports that by returning -1 rather
     * than throwing, and the existing row stays.
     */
    public static void insertShunt(SeDbHelper helper, ContentValues values) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return;
        }

        EngineUtils.beginTransaction(db);

        try {
            values.put("process", AnalyticsEngine.getInstance().getProcessName());
            db.insert("se_shunt", null, values);
            EngineUtils.markTransactionSuccessful(db);
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "insertShunt", e);
        } finally {
            EngineUtils.endTransaction(db);
        }
    }

    /**
     * Returns a cursor over a single count(*) row for an exact match on subjectId, groupId,
     * entityId, appKey and process. Given the primary key, the count is 0 or 1, and the caller
     * reads column 0.
     */
    public static Cursor isReportShuntEvent(SeDbHelper helper, String subjectId, String groupId, String entityId, String appKey) {
        SQLiteDatabase db = getDatabase(helper);


        if (EngineUtils.isDatabaseUnusable(db)) {
            return null;
        }

        Cursor cursor = null;
        EngineUtils.beginTransaction(db);
        try {
            String sql = "SELECT count(*) FROM se_shunt WHERE subjectId = ? AND groupId = ? AND entityId = ? AND appkey = ? AND process = ?";
            String[] selectionArgs = new String[]{subjectId, groupId, entityId, appKey, AnalyticsEngine.getInstance().getProcessName()};
            cursor = db.rawQuery(sql, selectionArgs, null);

            EngineUtils.markTransactionSuccessful(db);
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "isReportShuntEvent", e);
        } finally {
            EngineUtils.endTransaction(db);
        }

        return cursor;
    }

    /**
     * Reads the row the cursor currently points at, so the cursor must already be positioned, as
     * hasRows leaves it. A missing column makes getColumnIndexOrThrow throw; the exception is
     * logged and the partly filled param is returned. tms and process are not read.
     */
    public static ExperimentParam parseRemoteConfig(Cursor cursor) {
        ExperimentParam param = new ExperimentParam();

        try {
            param.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            param.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            param.dataStatus = cursor.getInt(cursor.getColumnIndexOrThrow("data_status"));
            param.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            param.source = cursor.getInt(cursor.getColumnIndexOrThrow("source"));

            param.subjectName = cursor.getString(cursor.getColumnIndexOrThrow("subject_name"));
            param.subjectValue = cursor.getString(cursor.getColumnIndexOrThrow("subject_value"));
            param.groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
            param.entityId = cursor.getString(cursor.getColumnIndexOrThrow("entity_id"));
            param.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));

        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "parseRemoteConfigInfo", e);
        }

        return param;
    }

    /**
     * The do-while parses the current row before calling moveToNext, so the cursor must already be
     * on its first row. If a row fails, the loop stops and the rows parsed before it are returned,
     * without the failing one.
     */
    public static List parseRemoteConfigList(Cursor cursor) {
        ArrayList list = new ArrayList();

        try {
            do {
                ExperimentParam param = new ExperimentParam();
                param.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                param.dataStatus = cursor.getInt(cursor.getColumnIndexOrThrow("data_status"));
                param.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                param.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                param.source = cursor.getInt(cursor.getColumnIndexOrThrow("source"));

                param.subjectName = cursor.getString(cursor.getColumnIndexOrThrow("subject_name"));
                param.subjectValue = cursor.getString(cursor.getColumnIndexOrThrow("subject_value"));
                param.groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
                param.entityId = cursor.getString(cursor.getColumnIndexOrThrow("entity_id"));
                param.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));

                list.add(param);

            } while (cursor.moveToNext());

        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "parseRemoteConfigInfo", e);
        }

        return (List) list;
    }

    /**
     * Deletes only the rows of the current process; configs stored by other processes stay.
     */
    public static void removeAllRemoteConfigs(SeDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return;
        }

        EngineUtils.beginTransaction(db);
        try {
            String sql = "delete from se_remote_config where process = ?";
            String[] selectionArgs = new String[]{AnalyticsEngine.getInstance().getProcessName()};
            db.execSQL(sql, selectionArgs);

            EngineUtils.markTransactionSuccessful(db);
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "rcRemoveAll", e);
        } finally {
            EngineUtils.endTransaction(db);
        }
    }

    public static void upsertRemoteConfig(SeDbHelper helper, ContentValues values) {
        if (values == null) {
            return;
        }

        SQLiteDatabase db = getDatabase(helper);

        if (EngineUtils.isDatabaseUnusable(db)) {
            return;
        }
        EngineUtils.beginTransaction(db);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from se_remote_config where name = ? and process = ?", new String[]{values.getAsString("name"), AnalyticsEngine.getInstance().getProcessName()});
            if (cursor != null) {
                // The return value of moveToNext is ignored, and only getCount decides whether a
                // delete is needed.
                cursor.moveToNext();
                // Replace any existing row with the same name for this process
                if (cursor.getCount() > 0) {
                    // The delete and the insert share one transaction, so the old row is replaced
                    // as a unit and the new row gets a fresh _id. Example: upserting name "a"
                    // twice leaves one "a" row for this process, holding the second values.
                    String deleteSql = "delete from se_remote_config where name = ? and process = ?";
                    String[] deleteSelectionArgs = new String[]{values.getAsString("name"), AnalyticsEngine.getInstance().getProcessName()};
                    db.execSQL(deleteSql, deleteSelectionArgs);
                }

                // process is added to the caller's values here, so the passed ContentValues is
                // changed.
                values.put("process", AnalyticsEngine.getInstance().getProcessName());
                db.insert("se_remote_config", (String) null, values);
            }

            EngineUtils.markTransactionSuccessful(db);
        } catch (Exception e) {
            Logger.logException("SQLiteUtils", "rcServerInsert", e);
        } finally {
            EngineUtils.endTransaction(db);
            // The cursor is used only for its count, and it is closed after the transaction ends.
            EngineUtils.closeCursor(cursor);
        }
    }
}
