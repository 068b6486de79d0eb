/*
 * A process-wide singleton guards calls into SQLiteUtils with locks and turns the returned cursors
 * into results. init must run with a non-null Context first; until then each method returns null,
 * an empty list or false, or does nothing. Remote-config reads, upserts and removals share
 * readLock, and shunt inserts and lookups share writeLock, so operations on one table do not
 * interleave through this class. Each cursor obtained here is closed in a finally block, including
 * on early returns.
 */
package remoteconfig.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import experiment.ExperimentParam;

import engine.util.EngineUtils;
import engine.util.Logger;
import engine.util.ValueChecks;

public final class SeDbManager {
    /**
     * Despite its name, this lock serializes all se_remote_config operations, writes included.
     */
    public static final Object readLock = new Object();
    /**
     * Serializes all se_shunt operations.
     */
    public static final Object writeLock = new Object();
    public SeDbHelper dbHelper;
    public Context context;

    public SeDbManager() {
    }

    public static SeDbManager getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Returns the matching row parsed into an ExperimentParam. It returns null for an empty name,
     * an uninitialised manager, no match or any failure.
     */
    public ExperimentParam findRemoteConfig(String name) {
        if (this.context == null || this.dbHelper == null || TextUtils.isEmpty(name)) {
            return null;
        }

        ExperimentParam experimentParam = null;
        Cursor cursor = null;
        try {
            synchronized (readLock) {

                cursor = SQLiteUtils.findOne(this.dbHelper, name);

                if (!SQLiteUtils.hasRows(cursor)) {
                    // Returning from inside the synchronized block still runs the finally below,
                    // so the cursor is closed.
                    return null;
                }

                experimentParam = null;

                if (cursor != null) {
                    experimentParam = SQLiteUtils.parseRemoteConfig(cursor);
                }
            }

        } catch (Exception e) {
            Logger.logException("SeDbManager", "findOne", e);
            return null;
        } finally {
            EngineUtils.closeCursor(cursor);
        }

        return experimentParam;
    }

    /**
     * Never returns null: an uninitialised manager, no rows or a failure all give an empty list.
     * Rows come back oldest tms first.
     */
    public List findAllRemoteConfigs() {
        if (this.context != null && this.dbHelper != null) {
            ArrayList list = new ArrayList();
            Cursor cursor = null;
            try {
                synchronized (readLock) {

                    cursor = SQLiteUtils.findAllRemoteConfigs(this.dbHelper);

                    if (SQLiteUtils.hasRows(cursor)) {
                        // The cast holds because parseRemoteConfigList builds an ArrayList.
                        list = (ArrayList) SQLiteUtils.parseRemoteConfigList(cursor);
                    }
                }

            } catch (Exception e) {
                Logger.logException("SeDbManager", "findRemoteConfigInfos", e);
                return (List) list;
            } finally {
                EngineUtils.closeCursor(cursor);
            }

            return (List) list;
        } else {
            return new ArrayList();
        }
    }

    /**
     * context is stored even when null, which leaves every other method returning early. A later
     * call replaces the helper with a new one.
     */
    public synchronized void init(Context context) {
        this.context = context;
        if (ValueChecks.isNull(context)) {
            Logger.logError("SeDbManager", "database init failed,context is null");
        } else {
            this.dbHelper = new SeDbHelper(context);
        }
    }


    /**
     * Records that a combination was reported. Storing the same combination again still leaves one
     * row, because se_shunt's primary key rejects the duplicate.
     */
    public void insertShunt(String subjectId, String groupId, String entityId, String appKey) {
        if (this.context != null && this.dbHelper != null) {
            try {
                synchronized (writeLock) {

                    ContentValues values = new ContentValues();
                    values.put("subjectId", subjectId);
                    values.put("groupId", groupId);
                    values.put("entityId", entityId);
                    values.put("appkey", appKey);

                    SQLiteUtils.insertShunt(this.dbHelper, values);
                }
            } catch (Exception e) {
                Logger.logException("SeDbManager", "insertShunt", e);
            }
        }
    }

    /**
     * Returns true only if this exact combination was stored by insertShunt in this process.
     * Example: after insertShunt("s","g","e","k"), the same four arguments give count 1 and true,
     * while any differing argument gives count 0 and false. Failures return false.
     */
    public synchronized boolean isReportShuntEvent(String subjectId, String groupId, String entityId, String appKey) {
        if (this.context != null && this.dbHelper != null) {
            boolean result = false;
            Cursor cursor = null;
            try {

                synchronized (writeLock) {

                    cursor = SQLiteUtils.isReportShuntEvent(this.dbHelper, subjectId, groupId, entityId, appKey);

                    if (!SQLiteUtils.hasRows(cursor)) {
                        return false;
                    }

                    int count = 0;
                    if (cursor != null) {
                        // count(*) always yields exactly one row, and hasRows has already moved
                        // the cursor onto it.
                        count = cursor.getInt(0);

                        if (count > 0) {
                            result = true;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException("SeDbManager", "isReportShuntEvent", e);
            } finally {
                EngineUtils.closeCursor(cursor);
            }
            return result;
        } else {
            return false;
        }
    }

    public void removeAllRemoteConfigs() {
        if (this.context != null && this.dbHelper != null) {
            try {
                synchronized (readLock) {

                    SQLiteUtils.removeAllRemoteConfigs(this.dbHelper);
                }


            } catch (Exception e) {
                Logger.logException("SeDbManager", "rcRemoveAll", e);
            }
        }
    }

    /**
     * Converts param to a row and replaces any stored config with the same name in this process.
     * Nothing happens for a null param or before init.
     */
    public void upsertRemoteConfig(ExperimentParam param) {

        if (param != null && this.context != null && this.dbHelper != null) {
            try {
                synchronized (readLock) {

                    ContentValues values = SQLiteUtils.toContentValues(param);

                    SQLiteUtils.upsertRemoteConfig(this.dbHelper, values);
                }
            } catch (Exception e) {
                Logger.logException("SeDbManager", "rcServerInsert", e);
            }
        }
    }


    /**
     * INSTANCE is created when this holder class is first initialised, and the JVM does that only
     * once, even under concurrent getInstance calls.
     */
    public abstract static class InstanceHolder {
        public static final SeDbManager INSTANCE = new SeDbManager();

        public static SeDbManager getInstance() {
            return INSTANCE;
        }
    }


}
