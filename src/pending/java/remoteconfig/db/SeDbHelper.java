/*
 * Opens the database file se_remote_config at schema version 5 and creates two tables:
 * se_remote_config for stored configs and se_shunt for reported combinations. Any upgrade drops
 * and recreates both tables, which discards all stored data, and also clears the combination_id
 * preference.
 */
package remoteconfig.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import engine.util.Logger;
import engine.util.ValueChecks;
import engine.util.SharedPreferenceManager;

public final class SeDbHelper extends SQLiteOpenHelper {
    public SeDbHelper(Context context) {
        super(context, "se_remote_config", null, 5);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        if (!ValueChecks.isNull(db)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS se_remote_config(_id integer primary key autoincrement , name text ,type integer ,data_status integer ,source integer ,value text ,tms integer,status integer,subject_name text,subject_value text,group_id text,process text,entity_id text )");
            // The composite primary key allows only one se_shunt row per combination of subjectId,
            // groupId, entityId, appkey and process.
            db.execSQL("CREATE TABLE IF NOT EXISTS se_shunt(subjectId text , groupId text ,appkey text ,process text,entityId text ,PRIMARY KEY(subjectId, groupId, entityId, appkey, process))");

        } else {
            Logger.logError("SeDbHelper", "event table create failed");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!ValueChecks.isNull(db)) {
            // These CREATE statements repeat those in onCreate and must stay identical, or
            // upgraded installs would end up with a different schema from fresh ones.
            db.execSQL("drop table if exists se_remote_config");
            db.execSQL("CREATE TABLE IF NOT EXISTS se_remote_config(_id integer primary key autoincrement , name text ,type integer ,data_status integer ,source integer ,value text ,tms integer,status integer,subject_name text,subject_value text,group_id text,process text,entity_id text )");

            db.execSQL("drop table if exists se_shunt");
            db.execSQL("CREATE TABLE IF NOT EXISTS se_shunt(subjectId text , groupId text ,appkey text ,process text,entityId text ,PRIMARY KEY(subjectId, groupId, entityId, appkey, process))");

            // clear old values
            SharedPreferenceManager.getInstance().putString2("combination_id","");
        }
    }
}
