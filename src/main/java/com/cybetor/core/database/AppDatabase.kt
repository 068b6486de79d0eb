/*
 * Provides the app's local Room database as one shared instance per process, along with the
 * raw-SQL migrations that upgrade a stored file from schema version 1 to 7. getDatabase builds the
 * database once and registers all six migrations. When an older file is opened, Room chains the
 * migrations whose start versions match, one after another. Each migration issues DDL through
 * execSQL to create cache tables and indexes or add columns. Two private helpers hold table
 * definitions that migrations 3→4, 4→5 and 6→7 reuse, so the same CREATE statements can safely run
 * more than once.
 */
package com.cybetor.core.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cache.store.RoomLandeMexDao
import app.chat5.ArtifactDao
import app.chat5.ChatCacheBase
import app.dynamictext.DynamicTextDao
import app.nativecache.NativeCacheDao

/**
 * 数据库
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * These are the DAO accessors callers use to reach the tables; Room generates their bodies
     * when it builds the concrete database class.
     */
    abstract fun chatV2ArtifactDao(): ArtifactDao
    abstract fun chatV2Dao(): ChatCacheBase
    abstract fun landeMexDao(): RoomLandeMexDao
    abstract fun dynamicTextDao(): DynamicTextDao

    abstract fun mediaCacheDao(): NativeCacheDao

    /**
     * Holds the migration objects, the schema helpers they call, and the single shared instance
     * field that getDatabase reads and writes.
     */
    companion object {
        /**
         * These public getters are the only way code outside the companion can reach the private
         * migration objects, and getDatabase also registers the migrations through them.
         */
        fun getMigration1To2() = MIGRATION_1_2
        fun getMigration2To3() = MIGRATION_2_3
        fun getMigration3To4() = MIGRATION_3_4
        fun getMigration4To5() = MIGRATION_4_5
        fun getMigration5To6() = MIGRATION_5_6
        fun getMigration6To7() = MIGRATION_6_7

        /**
         * Creates the chat_v2 session, turn and node cache tables with their indexes. Because
         * every statement uses IF NOT EXISTS, a table that already exists is left untouched
         * instead of causing an error.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite has no boolean type, so has_more_history is stored as INTEGER, and JSON
                // columns are TEXT. The columns and their nullability must match what Room expects
                // for the entity, or Room's schema check after migrating throws.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS chat_v2_session_cache (
                        cache_key TEXT NOT NULL PRIMARY KEY,
                        uid TEXT NOT NULL,
                        env TEXT NOT NULL,
                        channel_type TEXT NOT NULL,
                        session_id TEXT NOT NULL,
                        version INTEGER NOT NULL,
                        title TEXT NOT NULL,
                        has_more_history INTEGER NOT NULL,
                        history_cursor_json TEXT NOT NULL,
                        reconnect_checkpoint_json TEXT,
                        soft_intercept_json TEXT,
                        updated_at INTEGER NOT NULL,
                        created_at INTEGER NOT NULL
                    )
                """.trimIndent())

                // The three filter columns lead this index and updated_at comes last, so a query
                // for one uid/env/channel_type can use the index to sort by recency.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_chat_v2_session_cache_uid_env_channel_type_updated_at " +
                        "ON chat_v2_session_cache(uid, env, channel_type, updated_at)"
                )

                // This index ends in session_id instead, so it serves direct lookups of a single
                // session within a uid/env/channel_type scope.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_chat_v2_session_cache_uid_env_channel_type_session_id " +
                        "ON chat_v2_session_cache(uid, env, channel_type, session_id)"
                )

                // The key is (cache_key, question_id, request_id), so one cache_key can hold many
                // turns as long as each question/request pair is distinct. turn_id is not part of
                // the key, so two rows may share a turn_id.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS chat_v2_turn_cache (
                        cache_key TEXT NOT NULL,
                        uid TEXT NOT NULL,
                        env TEXT NOT NULL,
                        channel_type TEXT NOT NULL,
                        session_id TEXT NOT NULL,
                        turn_id TEXT NOT NULL,
                        question_id TEXT NOT NULL,
                        request_id TEXT NOT NULL,
                        lifecycle TEXT NOT NULL,
                        terminal_state TEXT,
                        error_message TEXT,
                        like_status INTEGER NOT NULL,
                        has_authoritative_like_status INTEGER NOT NULL,
                        last_offset INTEGER,
                        sort_key INTEGER NOT NULL,
                        PRIMARY KEY(cache_key, question_id, request_id)
                    )
                """.trimIndent())

                // sort_key is the last index column, so the turns of one session can be read in
                // order without a separate sort.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_chat_v2_turn_cache_uid_env_channel_type_session_id_sort_key " +
                        "ON chat_v2_turn_cache(uid, env, channel_type, session_id, sort_key)"
                )

                // Each node is unique per (cache_key, node_key). The raw_* columns describe raw
                // content (preview, hash, size, whether the preview was truncated), and only
                // raw_size_bytes and raw_preview_truncated are required.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS chat_v2_node_cache (
                        cache_key TEXT NOT NULL,
                        uid TEXT NOT NULL,
                        env TEXT NOT NULL,
                        channel_type TEXT NOT NULL,
                        session_id TEXT NOT NULL,
                        turn_id TEXT NOT NULL,
                        question_id TEXT NOT NULL,
                        request_id TEXT NOT NULL,
                        node_key TEXT NOT NULL,
                        card_type TEXT NOT NULL,
                        source TEXT NOT NULL,
                        lifecycle TEXT NOT NULL,
                        payload_json TEXT NOT NULL,
                        raw_preview TEXT,
                        artifact_key TEXT,
                        first_offset INTEGER,
                        latest_offset INTEGER,
                        sort_key INTEGER NOT NULL,
                        payload_version INTEGER NOT NULL,
                        raw_hash TEXT,
                        raw_size_bytes INTEGER NOT NULL,
                        raw_preview_truncated INTEGER NOT NULL,
                        PRIMARY KEY(cache_key, node_key)
                    )
                """.trimIndent())

                // This index supports reading a session's nodes ordered by sort_key.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_chat_v2_node_cache_uid_env_channel_type_session_id_sort_key " +
                        "ON chat_v2_node_cache(uid, env, channel_type, session_id, sort_key)"
                )

                // This index supports fetching the nodes of one question/request pair inside a
                // session.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_chat_v2_node_cache_uid_env_channel_type_session_id_question_id_request_id " +
                        "ON chat_v2_node_cache(uid, env, channel_type, session_id, question_id, request_id)"
                )
            }
        }

        /**
         * Adds the two artifact cache tables: one summary row per cache_key in the list cache, and
         * individual rows keyed by (cache_key, row_id) in the row cache.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // ==================== chat_v2_artifact_list_cache ====================
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS chat_v2_artifact_list_cache (
                        cache_key TEXT NOT NULL PRIMARY KEY,
                        uid TEXT NOT NULL,
                        env TEXT NOT NULL,
                        channel_type TEXT NOT NULL,
                        session_id TEXT NOT NULL,
                        total INTEGER NOT NULL,
                        schema_version INTEGER NOT NULL,
                        updated_at INTEGER NOT NULL,
                        created_at INTEGER NOT NULL
                    )
                """.trimIndent())

                // This index omits channel_type even though the table stores it, so recency
                // queries here are scoped by uid and env only.
                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS index_chat_v2_artifact_list_cache_uid_env_updated_at
                    ON chat_v2_artifact_list_cache(uid, env, updated_at)
                """.trimIndent())

                // This index lets a session's list entry be looked up by uid, env and session_id
                // without a channel_type.
                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS index_chat_v2_artifact_list_cache_uid_env_session_id
                    ON chat_v2_artifact_list_cache(uid, env, session_id)
                """.trimIndent())

                // ==================== chat_v2_artifact_row_cache ====================
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS chat_v2_artifact_row_cache (
                        cache_key TEXT NOT NULL,
                        uid TEXT NOT NULL,
                        env TEXT NOT NULL,
                        channel_type TEXT NOT NULL,
                        session_id TEXT NOT NULL,
                        row_id TEXT NOT NULL,
                        artifact_id TEXT NOT NULL,
                        question_id TEXT NOT NULL,
                        request_id TEXT NOT NULL,
                        file_type TEXT NOT NULL,
                        business_type TEXT NOT NULL,
                        status INTEGER,
                        version INTEGER,
                        created_at_remote INTEGER,
                        sort_key INTEGER NOT NULL,
                        payload_json TEXT NOT NULL,
                        payload_hash TEXT,
                        payload_size_bytes INTEGER NOT NULL,
                        payload_version INTEGER NOT NULL,
                        updated_at INTEGER NOT NULL,
                        PRIMARY KEY(cache_key, row_id)
                    )
                """.trimIndent())

                // This index lets a session's artifact rows be read in sort_key order. A second
                // index, on artifact_id, serves lookups of one artifact across sessions.
                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS index_chat_v2_artifact_row_cache_uid_env_session_id_sort_key
                    ON chat_v2_artifact_row_cache(uid, env, session_id, sort_key)
                """.trimIndent())

                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS index_chat_v2_artifact_row_cache_uid_env_artifact_id
                    ON chat_v2_artifact_row_cache(uid, env, artifact_id)
                """.trimIndent())
            }
        }

        /**
         * Creates the three code_native tables in their version-4 shape.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                createLandeMexSchema(db)
            }
        }

        /**
         * Running createLandeMexSchema again does nothing when 3→4 has already made the tables,
         * because every statement uses IF NOT EXISTS. It makes sure code_native_turn_cache exists
         * before the ALTER below runs.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                createLandeMexSchema(db)
                // ADD COLUMN fails if the column already exists. createLandeMexSchema must
                // therefore keep its version-4 shape without plan_snapshot_json, and later columns
                // go only into ALTER steps.
                db.execSQL(
                    """
                    ALTER TABLE code_native_turn_cache
                    ADD COLUMN plan_snapshot_json TEXT
                    """.trimIndent(),
                )
            }
        }

        /**
         * SQLite's ADD COLUMN refuses a NOT NULL column without a non-null default. DEFAULT 0
         * satisfies that rule and also fills every existing row with 0.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    ALTER TABLE code_native_turn_cache
                    ADD COLUMN like_status INTEGER NOT NULL DEFAULT 0
                    """.trimIndent(),
                )
                // SQLite's ALTER TABLE adds only one column per statement, so the second flag
                // needs its own statement. Both columns are added in the same migration, so a
                // version-6 file always has both.
                db.execSQL(
                    """
                    ALTER TABLE code_native_turn_cache
                    ADD COLUMN has_authoritative_like_status INTEGER NOT NULL DEFAULT 0
                    """.trimIndent(),
                )
            }
        }

        /**
         * Adds the dynamic text tables, with no change to earlier tables.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                createDynamicTextSchema(db)
            }
        }

        /**
         * Creates the code_native session, turn and item tables and their indexes. These tables
         * are scoped by protocol_family where the chat_v2 tables use channel_type. It is shared by
         * migrations 3→4 and 4→5, so it must stay idempotent.
         */
        private fun createLandeMexSchema(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS code_native_session_cache (
                    cache_key TEXT NOT NULL PRIMARY KEY,
                    uid TEXT NOT NULL,
                    env TEXT NOT NULL,
                    protocol_family TEXT NOT NULL,
                    session_id TEXT NOT NULL,
                    version INTEGER NOT NULL,
                    title TEXT NOT NULL,
                    runtime_summary_json TEXT,
                    updated_at INTEGER NOT NULL,
                    created_at INTEGER NOT NULL
                )
                """.trimIndent(),
            )
            // This index supports listing one uid/env/protocol_family's sessions by updated_at.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_code_native_session_cache_uid_env_protocol_family_updated_at
                ON code_native_session_cache(uid, env, protocol_family, updated_at)
                """.trimIndent(),
            )
            // This index supports looking up one session by its id within that scope.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_code_native_session_cache_uid_env_protocol_family_session_id
                ON code_native_session_cache(uid, env, protocol_family, session_id)
                """.trimIndent(),
            )

            // Unlike chat_v2_turn_cache, question_id and request_id are nullable here and the key
            // is (cache_key, turn_id), so turn_id is what separates turns. Columns added later
            // through ALTER (plan_snapshot_json and the like-status flags) are deliberately absent
            // here.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS code_native_turn_cache (
                    cache_key TEXT NOT NULL,
                    uid TEXT NOT NULL,
                    env TEXT NOT NULL,
                    protocol_family TEXT NOT NULL,
                    session_id TEXT NOT NULL,
                    turn_id TEXT NOT NULL,
                    question_id TEXT,
                    request_id TEXT,
                    thread_id TEXT,
                    lifecycle TEXT NOT NULL,
                    terminal_status TEXT,
                    terminal_code TEXT,
                    terminal_message TEXT,
                    terminal_reason TEXT,
                    context_json TEXT,
                    pending_server_requests_json TEXT,
                    sort_key INTEGER NOT NULL,
                    payload_version INTEGER NOT NULL,
                    PRIMARY KEY(cache_key, turn_id)
                )
                """.trimIndent(),
            )
            // This index supports reading a session's turns in sort_key order.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_code_native_turn_cache_uid_env_protocol_family_session_id_sort_key
                ON code_native_turn_cache(uid, env, protocol_family, session_id, sort_key)
                """.trimIndent(),
            )

            // Items are unique per (cache_key, stable_id). Identifiers such as item_id, client_id
            // and card_id may be null, so stable_id is the only id that is always present.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS code_native_item_cache (
                    cache_key TEXT NOT NULL,
                    uid TEXT NOT NULL,
                    env TEXT NOT NULL,
                    protocol_family TEXT NOT NULL,
                    session_id TEXT NOT NULL,
                    turn_id TEXT NOT NULL,
                    stable_id TEXT NOT NULL,
                    item_id TEXT,
                    client_id TEXT,
                    card_id TEXT,
                    question_id TEXT,
                    request_id TEXT,
                    method TEXT NOT NULL,
                    type TEXT,
                    lifecycle TEXT NOT NULL,
                    render_policy TEXT NOT NULL,
                    payload_json TEXT NOT NULL,
                    display_json TEXT,
                    diagnostics_json TEXT,
                    sort_key INTEGER NOT NULL,
                    payload_version INTEGER NOT NULL,
                    PRIMARY KEY(cache_key, stable_id)
                )
                """.trimIndent(),
            )
            // This index supports ordering all items of a session by sort_key.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_code_native_item_cache_uid_env_protocol_family_session_id_sort_key
                ON code_native_item_cache(uid, env, protocol_family, session_id, sort_key)
                """.trimIndent(),
            )
            // Adding turn_id before sort_key lets the items of a single turn be read in order.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_code_native_item_cache_uid_env_protocol_family_session_id_turn_id_sort_key
                ON code_native_item_cache(uid, env, protocol_family, session_id, turn_id, sort_key)
                """.trimIndent(),
            )
        }

        /**
         * Creates the key, translation and metadata tables for dynamic text, using IF NOT EXISTS
         * like the other helpers.
         */
        private fun createDynamicTextSchema(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS dynamic_text_keys (
                    language_key TEXT NOT NULL PRIMARY KEY,
                    module_name TEXT NOT NULL,
                    is_deleted INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent(),
            )
            // One text per (language_key, locale). ON DELETE CASCADE removes a key's translations
            // when its dynamic_text_keys row is deleted, but only while SQLite foreign-key
            // enforcement is on for the connection. Inserting a translation whose key row is
            // missing fails under that enforcement.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS dynamic_text_translations (
                    language_key TEXT NOT NULL,
                    locale TEXT NOT NULL,
                    text_value TEXT NOT NULL,
                    server_updated_at_ms INTEGER NOT NULL DEFAULT 0,
                    PRIMARY KEY(language_key, locale),
                    FOREIGN KEY(language_key) REFERENCES dynamic_text_keys(language_key)
                        ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent(),
            )
            // The index on the child column of the foreign key lets SQLite find a key's
            // translations quickly, for example when a cascade delete runs.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_dynamic_text_translations_language_key
                ON dynamic_text_translations(language_key)
                """.trimIndent(),
            )
            // Neither data column has a default, so every insert must supply both
            // validated_app_version_code and last_success_at_ms.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS dynamic_text_metadata (
                    id INTEGER NOT NULL PRIMARY KEY,
                    validated_app_version_code INTEGER NOT NULL,
                    last_success_at_ms INTEGER NOT NULL
                )
                """.trimIndent(),
            )
        }

        /**
         * Uses double-checked locking: the first read is unlocked, and only a null result takes
         * the lock on the companion. context is used only on the call that builds the database;
         * later calls ignore it. For example, a file at version 3 opened when the build expects 7
         * runs 3→4, 4→5, 5→6 and 6→7 in order. If a needed step is not registered, Room throws
         * rather than opening the file.
         */
        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database. applicationContext is used so no short-lived context
                // is held for the life of the process.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "altavik_local.db"
                )
                    .addMigrations(
                        getMigration1To2(),
                        getMigration2To3(),
                        getMigration3To4(),
                        getMigration4To5(),
                        getMigration5To6(),
                        getMigration6To7(),
                    )
                    .build()
                    .also { instance = it }
            }
        }

        @Volatile
        private var instance: AppDatabase? = null
    }
}
