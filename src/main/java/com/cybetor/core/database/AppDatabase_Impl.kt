/*
 * Builds, checks and clears, for Room, a SQLite schema at version 7 with 14 tables: persistent
 * cookies, a two-table media cache, chat_v2_* and code_native_* caches, and dynamic text keys,
 * translations and metadata. createOpenDelegate returns the hooks Room calls around a connection.
 * createAllTables builds a fresh file, onOpen turns on foreign keys and starts change tracking,
 * and onValidateSchema compares each live table with a hard-coded expected shape and stops at the
 * first mismatch. The same table names appear again in dropAllTables, clearAllTables and
 * createInvalidationTracker, so adding, renaming or removing a table means editing all of those
 * lists, its CREATE statement and its validation block together. DAO objects are created lazily on
 * first request and reused for the life of this database object.
 */
package com.cybetor.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.chat5.ArtifactDao
import app.chat5.ChatArtifactCacheDao
import app.chat5.ChatCacheBase
import app.chat5.ChatCacheDao
import app.cache.store.RoomLandeMexDao
import app.cache.store.RoomLandeMexDao_Impl
import app.cookies.CookieDaoBase
import app.cookies.PersistentCookieDao
import app.dynamictext.DynamicTextDao
import app.dynamictext.DynamicTextDaoImpl
import app.nativecache.NativeCacheDao
import app.nativecache.NativeCacheDao_Impl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy uses synchronized initialization by default, so the PersistentCookieDao is
   * constructed once, on the first read of value, even if several threads read it at the same
   * time; later reads return that same object.
   */
  private val _cookieDao: Lazy<CookieDaoBase> = lazy {
    PersistentCookieDao(this)
  }

  /**
   * Backs mediaCacheDao(). NativeCacheDao_Impl is constructed only when that accessor first runs,
   * and the one instance is reused on every later call.
   */
  private val _mediaCacheDao: Lazy<NativeCacheDao> = lazy {
    NativeCacheDao_Impl(this)
  }

  /**
   * Backs chatV2Dao(). The field's type is ChatCacheBase while the object built is ChatCacheDao,
   * so callers only see the ChatCacheBase type.
   */
  private val _chatV2Dao: Lazy<ChatCacheBase> = lazy {
    ChatCacheDao(this)
  }

  /**
   * Backs chatV2ArtifactDao(). It follows the same once-only lazy construction as the other DAO
   * holders, with this database passed in.
   */
  private val _chatV2ArtifactDao: Lazy<ArtifactDao> = lazy {
    ChatArtifactCacheDao(this)
  }

  /**
   * Backs landeMexDao(). The RoomLandeMexDao_Impl object is created on first access and then
   * cached in the Lazy for the life of this database instance.
   */
  private val _landeMexDao: Lazy<RoomLandeMexDao> = lazy {
    RoomLandeMexDao_Impl(this)
  }

  /**
   * Backs dynamicTextDao(). Like the other holders, nothing is constructed until the accessor is
   * called.
   */
  private val _dynamicTextDao: Lazy<DynamicTextDao> = lazy {
    DynamicTextDaoImpl(this)
  }

  /**
   * Supplies the open hooks Room uses for this schema. A new anonymous RoomOpenDelegate is built
   * on each call, and all of its methods work only on the connection they are handed.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Passes schema version 7 and two hash strings to Room. The first string must stay identical
    // to the identity_hash written into room_master_table at the end of createAllTables, because
    // Room compares the stored value against the expected one when an existing file is opened.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7,
        "c13b3a91983031d87541ba1e07c9831b", "f7824a129ccec77d4258579960889f38") {
      // Builds the whole schema on an empty database. Every statement uses IF NOT EXISTS, so a
      // file that already holds some of these tables keeps them unchanged instead of failing; any
      // difference in such tables is left for onValidateSchema to report.
      public override fun createAllTables(connection: SQLiteConnection) {
        // One row per cookie, keyed by the text column key. Only key, value and updatedAtMillis
        // are NOT NULL; every other attribute column may be null, which is why their Column
        // entries in onValidateSchema pass false for not-null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `persistent_cookies` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `cookie_name` TEXT, `domain` TEXT, `path` TEXT, `expires_at_millis` INTEGER, `secure` INTEGER, `http_only` INTEGER, `host_only` INTEGER, `persistent` INTEGER, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Parent table of the media cache. key is the primary key, url is made unique by the next
        // index, and both time columns are REAL, so those times are stored as floating-point
        // numbers rather than integers.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `media_cache_units` (`key` TEXT NOT NULL, `url` TEXT NOT NULL, `create_time_interval` REAL NOT NULL, `last_access_time` REAL NOT NULL, `total_length` INTEGER NOT NULL, `response_headers` TEXT NOT NULL, PRIMARY KEY(`key`))")
        // Unique index: a second unit with the same url as an existing row breaks the constraint
        // even when its key differs. What happens then depends on the conflict clause of the
        // statement doing the write.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_media_cache_units_url` ON `media_cache_units` (`url`)")
        // Non-unique index on last_access_time. It lets SQLite read units ordered or filtered by
        // access time from the index instead of scanning and sorting the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_cache_units_last_access_time` ON `media_cache_units` (`last_access_time`)")
        // Child rows of a unit, keyed by the pair (key, path): one unit may own many paths, but
        // never the same path twice. Once onOpen has turned foreign keys on, deleting a
        // media_cache_units row also deletes its items through ON DELETE CASCADE, and inserting an
        // item whose key has no unit is rejected.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `media_cache_items` (`key` TEXT NOT NULL, `path` TEXT NOT NULL, `offset` INTEGER NOT NULL, `length` INTEGER NOT NULL, `create_time_interval` REAL NOT NULL, PRIMARY KEY(`key`, `path`), FOREIGN KEY(`key`) REFERENCES `media_cache_units`(`key`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Index on the foreign-key column. SQLite can use it to find child rows during a cascade
        // delete instead of scanning media_cache_items. Its name must match the Index declared for
        // this table in onValidateSchema.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_cache_items_key` ON `media_cache_items` (`key`)")
        // Sessions keyed by the single column cache_key. uid, env, channel_type and session_id are
        // ordinary NOT NULL columns beside it, and reconnect_checkpoint_json and
        // soft_intercept_json are the only nullable columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_v2_session_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `channel_type` TEXT NOT NULL, `session_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `title` TEXT NOT NULL, `has_more_history` INTEGER NOT NULL, `history_cursor_json` TEXT NOT NULL, `reconnect_checkpoint_json` TEXT, `soft_intercept_json` TEXT, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))")
        // Both session indices start with (uid, env, channel_type). This one ends in updated_at,
        // so rows matching those three columns can be read in updated_at order straight from the
        // index; the next one ends in session_id for equality lookups on all four columns.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_session_cache_uid_env_channel_type_updated_at` ON `chat_v2_session_cache` (`uid`, `env`, `channel_type`, `updated_at`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_session_cache_uid_env_channel_type_session_id` ON `chat_v2_session_cache` (`uid`, `env`, `channel_type`, `session_id`)")
        // The primary key spans (cache_key, question_id, request_id), so one cache_key can hold
        // many turns as long as each question_id and request_id pair differs; turn_id is not in
        // the key and may repeat. terminal_state, error_message and last_offset are the only
        // nullable columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_v2_turn_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `channel_type` TEXT NOT NULL, `session_id` TEXT NOT NULL, `turn_id` TEXT NOT NULL, `question_id` TEXT NOT NULL, `request_id` TEXT NOT NULL, `lifecycle` TEXT NOT NULL, `terminal_state` TEXT, `error_message` TEXT, `like_status` INTEGER NOT NULL, `has_authoritative_like_status` INTEGER NOT NULL, `last_offset` INTEGER, `sort_key` INTEGER NOT NULL, PRIMARY KEY(`cache_key`, `question_id`, `request_id`))")
        // Index ending in sort_key. Turns of one uid/env/channel_type/session_id group can be read
        // in sort_key order without a separate sort.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_turn_cache_uid_env_channel_type_session_id_sort_key` ON `chat_v2_turn_cache` (`uid`, `env`, `channel_type`, `session_id`, `sort_key`)")
        // Nodes keyed by (cache_key, node_key). Besides payload_json, each row keeps raw_preview,
        // raw_hash, raw_size_bytes and raw_preview_truncated. The size and truncation flag are NOT
        // NULL, while the preview, hash, artifact_key and both offsets may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_v2_node_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `channel_type` TEXT NOT NULL, `session_id` TEXT NOT NULL, `turn_id` TEXT NOT NULL, `question_id` TEXT NOT NULL, `request_id` TEXT NOT NULL, `node_key` TEXT NOT NULL, `card_type` TEXT NOT NULL, `source` TEXT NOT NULL, `lifecycle` TEXT NOT NULL, `payload_json` TEXT NOT NULL, `raw_preview` TEXT, `artifact_key` TEXT, `first_offset` INTEGER, `latest_offset` INTEGER, `sort_key` INTEGER NOT NULL, `payload_version` INTEGER NOT NULL, `raw_hash` TEXT, `raw_size_bytes` INTEGER NOT NULL, `raw_preview_truncated` INTEGER NOT NULL, PRIMARY KEY(`cache_key`, `node_key`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_node_cache_uid_env_channel_type_session_id_sort_key` ON `chat_v2_node_cache` (`uid`, `env`, `channel_type`, `session_id`, `sort_key`)")
        // The second node index extends the same five-column prefix with question_id and
        // request_id, so nodes of one question and request pair within a session can be found
        // without reading the whole session.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_node_cache_uid_env_channel_type_session_id_question_id_request_id` ON `chat_v2_node_cache` (`uid`, `env`, `channel_type`, `session_id`, `question_id`, `request_id`)")
        // One summary row per cache_key, holding total and schema_version next to the
        // uid/env/channel_type/session_id scope and two NOT NULL timestamps.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_v2_artifact_list_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `channel_type` TEXT NOT NULL, `session_id` TEXT NOT NULL, `total` INTEGER NOT NULL, `schema_version` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))")
        // Unlike the chat_v2 session indices, both artifact-list indices start with (uid, env) and
        // leave channel_type out, so filters on channel_type are not narrowed by these indices.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_artifact_list_cache_uid_env_updated_at` ON `chat_v2_artifact_list_cache` (`uid`, `env`, `updated_at`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_artifact_list_cache_uid_env_session_id` ON `chat_v2_artifact_list_cache` (`uid`, `env`, `session_id`)")
        // Artifact rows keyed by (cache_key, row_id). status, version, created_at_remote and
        // payload_hash may be null, while payload_size_bytes, payload_version and sort_key are
        // always stored.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_v2_artifact_row_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `channel_type` TEXT NOT NULL, `session_id` TEXT NOT NULL, `row_id` TEXT NOT NULL, `artifact_id` TEXT NOT NULL, `question_id` TEXT NOT NULL, `request_id` TEXT NOT NULL, `file_type` TEXT NOT NULL, `business_type` TEXT NOT NULL, `status` INTEGER, `version` INTEGER, `created_at_remote` INTEGER, `sort_key` INTEGER NOT NULL, `payload_json` TEXT NOT NULL, `payload_hash` TEXT, `payload_size_bytes` INTEGER NOT NULL, `payload_version` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`cache_key`, `row_id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_artifact_row_cache_uid_env_session_id_sort_key` ON `chat_v2_artifact_row_cache` (`uid`, `env`, `session_id`, `sort_key`)")
        // Lookup by artifact_id within (uid, env), independent of session. Together with the
        // previous index, the same row can be reached either by session order or by artifact id.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_v2_artifact_row_cache_uid_env_artifact_id` ON `chat_v2_artifact_row_cache` (`uid`, `env`, `artifact_id`)")
        // Same layout idea as chat_v2_session_cache, but the scope column is protocol_family
        // instead of channel_type, and runtime_summary_json is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `code_native_session_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `protocol_family` TEXT NOT NULL, `session_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `title` TEXT NOT NULL, `runtime_summary_json` TEXT, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`cache_key`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_code_native_session_cache_uid_env_protocol_family_updated_at` ON `code_native_session_cache` (`uid`, `env`, `protocol_family`, `updated_at`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_code_native_session_cache_uid_env_protocol_family_session_id` ON `code_native_session_cache` (`uid`, `env`, `protocol_family`, `session_id`)")
        // Turns keyed by (cache_key, turn_id). like_status and has_authoritative_like_status carry
        // DEFAULT 0, so an insert that omits them stores 0. The matching Column entries in
        // onValidateSchema declare the default "0", and the SQL and those entries have to be
        // changed together.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `code_native_turn_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `protocol_family` TEXT NOT NULL, `session_id` TEXT NOT NULL, `turn_id` TEXT NOT NULL, `question_id` TEXT, `request_id` TEXT, `thread_id` TEXT, `lifecycle` TEXT NOT NULL, `terminal_status` TEXT, `terminal_code` TEXT, `terminal_message` TEXT, `terminal_reason` TEXT, `context_json` TEXT, `plan_snapshot_json` TEXT, `pending_server_requests_json` TEXT, `like_status` INTEGER NOT NULL DEFAULT 0, `has_authoritative_like_status` INTEGER NOT NULL DEFAULT 0, `sort_key` INTEGER NOT NULL, `payload_version` INTEGER NOT NULL, PRIMARY KEY(`cache_key`, `turn_id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_code_native_turn_cache_uid_env_protocol_family_session_id_sort_key` ON `code_native_turn_cache` (`uid`, `env`, `protocol_family`, `session_id`, `sort_key`)")
        // Items keyed by (cache_key, stable_id). item_id, client_id, card_id, question_id,
        // request_id and type may be null, while method, lifecycle, render_policy and payload_json
        // are required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `code_native_item_cache` (`cache_key` TEXT NOT NULL, `uid` TEXT NOT NULL, `env` TEXT NOT NULL, `protocol_family` TEXT NOT NULL, `session_id` TEXT NOT NULL, `turn_id` TEXT NOT NULL, `stable_id` TEXT NOT NULL, `item_id` TEXT, `client_id` TEXT, `card_id` TEXT, `question_id` TEXT, `request_id` TEXT, `method` TEXT NOT NULL, `type` TEXT, `lifecycle` TEXT NOT NULL, `render_policy` TEXT NOT NULL, `payload_json` TEXT NOT NULL, `display_json` TEXT, `diagnostics_json` TEXT, `sort_key` INTEGER NOT NULL, `payload_version` INTEGER NOT NULL, PRIMARY KEY(`cache_key`, `stable_id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_code_native_item_cache_uid_env_protocol_family_session_id_sort_key` ON `code_native_item_cache` (`uid`, `env`, `protocol_family`, `session_id`, `sort_key`)")
        // Same prefix as the previous index plus turn_id before sort_key, so the items of one turn
        // come back in sort_key order from the index alone.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_code_native_item_cache_uid_env_protocol_family_session_id_turn_id_sort_key` ON `code_native_item_cache` (`uid`, `env`, `protocol_family`, `session_id`, `turn_id`, `sort_key`)")
        // Parent table of dynamic text, keyed by language_key. is_deleted defaults to 0, so a key
        // inserted without that column counts as not deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dynamic_text_keys` (`language_key` TEXT NOT NULL, `module_name` TEXT NOT NULL, `is_deleted` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`language_key`))")
        // Translations keyed by (language_key, locale), so each key has at most one text per
        // locale. With foreign keys on, removing a dynamic_text_keys row removes all of its
        // translations, and a translation whose language_key has no parent row is rejected.
        // server_updated_at_ms defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dynamic_text_translations` (`language_key` TEXT NOT NULL, `locale` TEXT NOT NULL, `text_value` TEXT NOT NULL, `server_updated_at_ms` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`language_key`, `locale`), FOREIGN KEY(`language_key`) REFERENCES `dynamic_text_keys`(`language_key`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_dynamic_text_translations_language_key` ON `dynamic_text_translations` (`language_key`)")
        // Keyed by an integer id with two NOT NULL integer columns. The schema itself places no
        // limit on the number of rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dynamic_text_metadata` (`id` INTEGER NOT NULL, `validated_app_version_code` INTEGER NOT NULL, `last_success_at_ms` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Bookkeeping table Room reads when a database is opened. It is outside the 14 schema
        // tables and is not dropped, cleared or tracked by the lists below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keyed on the fixed id keeps a single bookkeeping row: a repeated run
        // overwrites the stored hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c13b3a91983031d87541ba1e07c9831b')")
      }

      // Drops the 14 schema tables and leaves room_master_table alone. IF EXISTS lets it run on a
      // partly created database without raising errors. The list must match the tables built in
      // createAllTables.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `persistent_cookies`")
        connection.execSQL("DROP TABLE IF EXISTS `media_cache_units`")
        connection.execSQL("DROP TABLE IF EXISTS `media_cache_items`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_v2_session_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_v2_turn_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_v2_node_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_v2_artifact_list_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_v2_artifact_row_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `code_native_session_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `code_native_turn_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `code_native_item_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `dynamic_text_keys`")
        connection.execSQL("DROP TABLE IF EXISTS `dynamic_text_translations`")
        connection.execSQL("DROP TABLE IF EXISTS `dynamic_text_metadata`")
      }

      // No extra work is done when the database is first created; the tables come only from
      // createAllTables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        this@AppDatabase_Impl.internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Before migrations run, Room's helper removes its full-text-search sync triggers. No
        // table here is declared as FTS, which matches the empty shadow-table map in
        // createInvalidationTracker.
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations; the schema check is left to onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each of the 14 tables in a fixed order. For each one it builds the expected
      // TableInfo (columns, foreign keys, indices), reads the real one from the connection and
      // compares them. The first table that differs ends the check with a failure message, and
      // reaching the end means all 14 matched.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsPersistentCookies: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, not-null flag, position in the primary key (0
        // when the column is not part of it), default value and a trailing origin flag. key is
        // marked 1 because it is the only primary-key column of persistent_cookies.
        _columnsPersistentCookies.put("key", Column("key", "TEXT", true, 1, null, 1))
        _columnsPersistentCookies.put("value", Column("value", "TEXT", true, 0, null, 1))
        _columnsPersistentCookies.put("cookie_name", Column("cookie_name", "TEXT", false, 0, null,
            1))
        _columnsPersistentCookies.put("domain", Column("domain", "TEXT", false, 0, null, 1))
        _columnsPersistentCookies.put("path", Column("path", "TEXT", false, 0, null, 1))
        _columnsPersistentCookies.put("expires_at_millis", Column("expires_at_millis", "INTEGER",
            false, 0, null, 1))
        _columnsPersistentCookies.put("secure", Column("secure", "INTEGER", false, 0, null, 1))
        _columnsPersistentCookies.put("http_only", Column("http_only", "INTEGER", false, 0, null, 1))
        _columnsPersistentCookies.put("host_only", Column("host_only", "INTEGER", false, 0, null, 1))
        _columnsPersistentCookies.put("persistent", Column("persistent", "INTEGER", false, 0, null,
            1))
        _columnsPersistentCookies.put("updatedAtMillis", Column("updatedAtMillis", "INTEGER", true,
            0, null, 1))
        // Empty sets mean the expected table has no foreign keys and no indices. An index or
        // foreign key added to persistent_cookies in the database without also being added here
        // would make the comparison fail.
        val _foreignKeysPersistentCookies: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesPersistentCookies: MutableSet<Index> = mutableSetOf()
        val _infoPersistentCookies: TableInfo = TableInfo("persistent_cookies",
            _columnsPersistentCookies, _foreignKeysPersistentCookies, _indicesPersistentCookies)
        // Reads the actual columns, foreign keys and indices of the named table from the live
        // connection, so the comparison reflects what is on disk rather than what createAllTables
        // intended.
        val _existingPersistentCookies: TableInfo = TableInfo.read(connection,
            "persistent_cookies")
        // A mismatch returns straight away, so later tables are not inspected, and the message
        // names only the first table that differs.
        if (!_infoPersistentCookies.equals(_existingPersistentCookies)) {
          // The failure text holds the table name, the entity class named in the string, then the
          // expected TableInfo and the one found. A maintainer can diff the two printed forms to
          // see which column, key or index disagrees.
          return ValidationResult(false, """
              |persistent_cookies(com.cybetor.core.database.cookie.PersistentCookieEntity).
              | Expected:
              |""".trimMargin() + _infoPersistentCookies + """
              |
              | Found:
              |""".trimMargin() + _existingPersistentCookies)
        }
        // Expected media_cache_units: key is primary-key position 1, and the two REAL columns must
        // match the REAL types in the CREATE statement.
        val _columnsMediaCacheUnits: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMediaCacheUnits.put("key", Column("key", "TEXT", true, 1, null, 1))
        _columnsMediaCacheUnits.put("url", Column("url", "TEXT", true, 0, null, 1))
        _columnsMediaCacheUnits.put("create_time_interval", Column("create_time_interval", "REAL",
            true, 0, null, 1))
        _columnsMediaCacheUnits.put("last_access_time", Column("last_access_time", "REAL", true, 0,
            null, 1))
        _columnsMediaCacheUnits.put("total_length", Column("total_length", "INTEGER", true, 0, null,
            1))
        _columnsMediaCacheUnits.put("response_headers", Column("response_headers", "TEXT", true, 0,
            null, 1))
        val _foreignKeysMediaCacheUnits: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesMediaCacheUnits: MutableSet<Index> = mutableSetOf()
        // Index arguments are name, unique flag, column list and sort order per column. true here
        // mirrors CREATE UNIQUE INDEX on url; declaring it false would no longer match the
        // database.
        _indicesMediaCacheUnits.add(Index("index_media_cache_units_url", true,
            listOf("url"), listOf("ASC")))
        _indicesMediaCacheUnits.add(Index("index_media_cache_units_last_access_time", false,
            listOf("last_access_time"), listOf("ASC")))
        val _infoMediaCacheUnits: TableInfo = TableInfo("media_cache_units", _columnsMediaCacheUnits,
            _foreignKeysMediaCacheUnits, _indicesMediaCacheUnits)
        val _existingMediaCacheUnits: TableInfo = TableInfo.read(connection, "media_cache_units")
        if (!_infoMediaCacheUnits.equals(_existingMediaCacheUnits)) {
          return ValidationResult(false, """
              |media_cache_units(com.cybetor.core.database.media.MediaCacheUnitEntity).
              | Expected:
              |""".trimMargin() + _infoMediaCacheUnits + """
              |
              | Found:
              |""".trimMargin() + _existingMediaCacheUnits)
        }
        val _columnsMediaCacheItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMediaCacheItems.put("key", Column("key", "TEXT", true, 1, null, 1))
        // path is position 2 of the primary key, after key at 1, matching PRIMARY KEY(`key`,
        // `path`) in createAllTables.
        _columnsMediaCacheItems.put("path", Column("path", "TEXT", true, 2, null, 1))
        _columnsMediaCacheItems.put("offset", Column("offset", "INTEGER", true, 0, null, 1))
        _columnsMediaCacheItems.put("length", Column("length", "INTEGER", true, 0, null, 1))
        _columnsMediaCacheItems.put("create_time_interval", Column("create_time_interval", "REAL",
            true, 0, null, 1))
        val _foreignKeysMediaCacheItems: MutableSet<ForeignKey> = mutableSetOf()
        // ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns. So "CASCADE" then "NO ACTION" encode ON DELETE CASCADE
        // and ON UPDATE NO ACTION from the CREATE statement, in that swapped order.
        _foreignKeysMediaCacheItems.add(ForeignKey("media_cache_units", "CASCADE", "NO ACTION",
            listOf("key"), listOf("key")))
        val _indicesMediaCacheItems: MutableSet<Index> = mutableSetOf()
        _indicesMediaCacheItems.add(Index("index_media_cache_items_key", false, listOf("key"),
            listOf("ASC")))
        val _infoMediaCacheItems: TableInfo = TableInfo("media_cache_items", _columnsMediaCacheItems,
            _foreignKeysMediaCacheItems, _indicesMediaCacheItems)
        val _existingMediaCacheItems: TableInfo = TableInfo.read(connection, "media_cache_items")
        if (!_infoMediaCacheItems.equals(_existingMediaCacheItems)) {
          return ValidationResult(false, """
              |media_cache_items(com.cybetor.core.database.media.MediaCacheItemEntity).
              | Expected:
              |""".trimMargin() + _infoMediaCacheItems + """
              |
              | Found:
              |""".trimMargin() + _existingMediaCacheItems)
        }
        // Expected chat_v2_session_cache: only cache_key carries a primary-key position, and the
        // two JSON checkpoint columns are the ones with not-null false.
        val _columnsChatV2SessionCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatV2SessionCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null, 1))
        _columnsChatV2SessionCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsChatV2SessionCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsChatV2SessionCache.put("channel_type", Column("channel_type", "TEXT", true, 0, null,
            1))
        _columnsChatV2SessionCache.put("session_id", Column("session_id", "TEXT", true, 0, null, 1))
        _columnsChatV2SessionCache.put("version", Column("version", "INTEGER", true, 0, null, 1))
        _columnsChatV2SessionCache.put("title", Column("title", "TEXT", true, 0, null, 1))
        _columnsChatV2SessionCache.put("has_more_history", Column("has_more_history", "INTEGER", true,
            0, null, 1))
        _columnsChatV2SessionCache.put("history_cursor_json", Column("history_cursor_json", "TEXT",
            true, 0, null, 1))
        _columnsChatV2SessionCache.put("reconnect_checkpoint_json",
            Column("reconnect_checkpoint_json", "TEXT", false, 0, null, 1))
        _columnsChatV2SessionCache.put("soft_intercept_json", Column("soft_intercept_json", "TEXT",
            false, 0, null, 1))
        _columnsChatV2SessionCache.put("updated_at", Column("updated_at", "INTEGER", true, 0, null,
            1))
        _columnsChatV2SessionCache.put("created_at", Column("created_at", "INTEGER", true, 0, null,
            1))
        val _foreignKeysChatV2SessionCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesChatV2SessionCache: MutableSet<Index> = mutableSetOf()
        // Index column lists are order-sensitive: (uid, env, channel_type, updated_at) must be
        // listed in the same sequence as in the CREATE INDEX statement, each with ASC order.
        _indicesChatV2SessionCache.add(Index("index_chat_v2_session_cache_uid_env_channel_type_updated_at",
            false, listOf("uid", "env", "channel_type", "updated_at"), listOf("ASC", "ASC", "ASC",
            "ASC")))
        _indicesChatV2SessionCache.add(Index("index_chat_v2_session_cache_uid_env_channel_type_session_id",
            false, listOf("uid", "env", "channel_type", "session_id"), listOf("ASC", "ASC", "ASC",
            "ASC")))
        val _infoChatV2SessionCache: TableInfo = TableInfo("chat_v2_session_cache",
            _columnsChatV2SessionCache, _foreignKeysChatV2SessionCache, _indicesChatV2SessionCache)
        val _existingChatV2SessionCache: TableInfo = TableInfo.read(connection,
            "chat_v2_session_cache")
        if (!_infoChatV2SessionCache.equals(_existingChatV2SessionCache)) {
          return ValidationResult(false, """
              |chat_v2_session_cache(com.cybetor.core.database.chatv2.RoomChatV2SessionCacheEntity).
              | Expected:
              |""".trimMargin() + _infoChatV2SessionCache + """
              |
              | Found:
              |""".trimMargin() + _existingChatV2SessionCache)
        }
        val _columnsChatV2TurnCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatV2TurnCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null, 1))
        _columnsChatV2TurnCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsChatV2TurnCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsChatV2TurnCache.put("channel_type", Column("channel_type", "TEXT", true, 0, null, 1))
        _columnsChatV2TurnCache.put("session_id", Column("session_id", "TEXT", true, 0, null, 1))
        _columnsChatV2TurnCache.put("turn_id", Column("turn_id", "TEXT", true, 0, null, 1))
        // Primary-key positions encode the composite key PRIMARY KEY(cache_key, question_id,
        // request_id): cache_key 1, question_id 2, request_id 3. turn_id stays at 0 even though it
        // is NOT NULL.
        _columnsChatV2TurnCache.put("question_id", Column("question_id", "TEXT", true, 2, null, 1))
        _columnsChatV2TurnCache.put("request_id", Column("request_id", "TEXT", true, 3, null, 1))
        _columnsChatV2TurnCache.put("lifecycle", Column("lifecycle", "TEXT", true, 0, null, 1))
        _columnsChatV2TurnCache.put("terminal_state", Column("terminal_state", "TEXT", false, 0,
            null, 1))
        _columnsChatV2TurnCache.put("error_message", Column("error_message", "TEXT", false, 0, null,
            1))
        _columnsChatV2TurnCache.put("like_status", Column("like_status", "INTEGER", true, 0, null,
            1))
        _columnsChatV2TurnCache.put("has_authoritative_like_status",
            Column("has_authoritative_like_status", "INTEGER", true, 0, null, 1))
        _columnsChatV2TurnCache.put("last_offset", Column("last_offset", "INTEGER", false, 0, null,
            1))
        _columnsChatV2TurnCache.put("sort_key", Column("sort_key", "INTEGER", true, 0, null, 1))
        val _foreignKeysChatV2TurnCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesChatV2TurnCache: MutableSet<Index> = mutableSetOf()
        _indicesChatV2TurnCache.add(Index("index_chat_v2_turn_cache_uid_env_channel_type_session_id_sort_key",
            false, listOf("uid", "env", "channel_type", "session_id", "sort_key"),
            listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        val _infoChatV2TurnCache: TableInfo = TableInfo("chat_v2_turn_cache", _columnsChatV2TurnCache,
            _foreignKeysChatV2TurnCache, _indicesChatV2TurnCache)
        val _existingChatV2TurnCache: TableInfo = TableInfo.read(connection, "chat_v2_turn_cache")
        if (!_infoChatV2TurnCache.equals(_existingChatV2TurnCache)) {
          return ValidationResult(false, """
              |chat_v2_turn_cache(com.cybetor.core.database.chatv2.RoomChatV2TurnCacheEntity).
              | Expected:
              |""".trimMargin() + _infoChatV2TurnCache + """
              |
              | Found:
              |""".trimMargin() + _existingChatV2TurnCache)
        }
        val _columnsChatV2NodeCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatV2NodeCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null, 1))
        _columnsChatV2NodeCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("channel_type", Column("channel_type", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("session_id", Column("session_id", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("turn_id", Column("turn_id", "TEXT", true, 0, null, 1))
        // question_id and request_id are NOT NULL but have position 0 here, because in
        // chat_v2_node_cache the key is only (cache_key, node_key). This differs from
        // chat_v2_turn_cache, where the same columns are in the key.
        _columnsChatV2NodeCache.put("question_id", Column("question_id", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("request_id", Column("request_id", "TEXT", true, 0, null, 1))
        // node_key is the second primary-key column, after cache_key at position 1.
        _columnsChatV2NodeCache.put("node_key", Column("node_key", "TEXT", true, 2, null, 1))
        _columnsChatV2NodeCache.put("card_type", Column("card_type", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("source", Column("source", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("lifecycle", Column("lifecycle", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("payload_json", Column("payload_json", "TEXT", true, 0, null, 1))
        _columnsChatV2NodeCache.put("raw_preview", Column("raw_preview", "TEXT", false, 0, null, 1))
        _columnsChatV2NodeCache.put("artifact_key", Column("artifact_key", "TEXT", false, 0, null,
            1))
        _columnsChatV2NodeCache.put("first_offset", Column("first_offset", "INTEGER", false, 0, null,
            1))
        _columnsChatV2NodeCache.put("latest_offset", Column("latest_offset", "INTEGER", false, 0,
            null, 1))
        _columnsChatV2NodeCache.put("sort_key", Column("sort_key", "INTEGER", true, 0, null, 1))
        _columnsChatV2NodeCache.put("payload_version", Column("payload_version", "INTEGER", true, 0,
            null, 1))
        _columnsChatV2NodeCache.put("raw_hash", Column("raw_hash", "TEXT", false, 0, null, 1))
        _columnsChatV2NodeCache.put("raw_size_bytes", Column("raw_size_bytes", "INTEGER", true, 0,
            null, 1))
        // raw_preview_truncated is an INTEGER NOT NULL with no default, so every insert has to
        // supply it.
        _columnsChatV2NodeCache.put("raw_preview_truncated", Column("raw_preview_truncated",
            "INTEGER", true, 0, null, 1))
        val _foreignKeysChatV2NodeCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesChatV2NodeCache: MutableSet<Index> = mutableSetOf()
        _indicesChatV2NodeCache.add(Index("index_chat_v2_node_cache_uid_env_channel_type_session_id_sort_key",
            false, listOf("uid", "env", "channel_type", "session_id", "sort_key"),
            listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        _indicesChatV2NodeCache.add(Index("index_chat_v2_node_cache_uid_env_channel_type_session_id_question_id_request_id",
            false, listOf("uid", "env", "channel_type", "session_id", "question_id", "request_id"),
            listOf("ASC", "ASC", "ASC", "ASC", "ASC", "ASC")))
        val _infoChatV2NodeCache: TableInfo = TableInfo("chat_v2_node_cache", _columnsChatV2NodeCache,
            _foreignKeysChatV2NodeCache, _indicesChatV2NodeCache)
        val _existingChatV2NodeCache: TableInfo = TableInfo.read(connection, "chat_v2_node_cache")
        if (!_infoChatV2NodeCache.equals(_existingChatV2NodeCache)) {
          return ValidationResult(false, """
              |chat_v2_node_cache(com.cybetor.core.database.chatv2.RoomChatV2NodeCacheEntity).
              | Expected:
              |""".trimMargin() + _infoChatV2NodeCache + """
              |
              | Found:
              |""".trimMargin() + _existingChatV2NodeCache)
        }
        // Expected chat_v2_artifact_list_cache: a single-column key on cache_key and two
        // three-column indices, with no foreign keys.
        val _columnsChatV2ArtifactListCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatV2ArtifactListCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null,
            1))
        _columnsChatV2ArtifactListCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsChatV2ArtifactListCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsChatV2ArtifactListCache.put("channel_type", Column("channel_type", "TEXT", true, 0,
            null, 1))
        _columnsChatV2ArtifactListCache.put("session_id", Column("session_id", "TEXT", true, 0, null,
            1))
        _columnsChatV2ArtifactListCache.put("total", Column("total", "INTEGER", true, 0, null, 1))
        _columnsChatV2ArtifactListCache.put("schema_version", Column("schema_version", "INTEGER",
            true, 0, null, 1))
        _columnsChatV2ArtifactListCache.put("updated_at", Column("updated_at", "INTEGER", true, 0,
            null, 1))
        _columnsChatV2ArtifactListCache.put("created_at", Column("created_at", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysChatV2ArtifactListCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesChatV2ArtifactListCache: MutableSet<Index> = mutableSetOf()
        _indicesChatV2ArtifactListCache.add(Index("index_chat_v2_artifact_list_cache_uid_env_updated_at",
            false, listOf("uid", "env", "updated_at"), listOf("ASC", "ASC", "ASC")))
        _indicesChatV2ArtifactListCache.add(Index("index_chat_v2_artifact_list_cache_uid_env_session_id",
            false, listOf("uid", "env", "session_id"), listOf("ASC", "ASC", "ASC")))
        val _infoChatV2ArtifactListCache: TableInfo = TableInfo("chat_v2_artifact_list_cache",
            _columnsChatV2ArtifactListCache, _foreignKeysChatV2ArtifactListCache,
            _indicesChatV2ArtifactListCache)
        val _existingChatV2ArtifactListCache: TableInfo = TableInfo.read(connection,
            "chat_v2_artifact_list_cache")
        if (!_infoChatV2ArtifactListCache.equals(_existingChatV2ArtifactListCache)) {
          return ValidationResult(false, """
              |chat_v2_artifact_list_cache(com.cybetor.core.database.chatv2.RoomChatV2ArtifactListCacheEntity).
              | Expected:
              |""".trimMargin() + _infoChatV2ArtifactListCache + """
              |
              | Found:
              |""".trimMargin() + _existingChatV2ArtifactListCache)
        }
        val _columnsChatV2ArtifactRowCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatV2ArtifactRowCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null,
            1))
        _columnsChatV2ArtifactRowCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsChatV2ArtifactRowCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsChatV2ArtifactRowCache.put("channel_type", Column("channel_type", "TEXT", true, 0,
            null, 1))
        _columnsChatV2ArtifactRowCache.put("session_id", Column("session_id", "TEXT", true, 0, null,
            1))
        // row_id is primary-key position 2, completing the (cache_key, row_id) key of the artifact
        // rows.
        _columnsChatV2ArtifactRowCache.put("row_id", Column("row_id", "TEXT", true, 2, null, 1))
        _columnsChatV2ArtifactRowCache.put("artifact_id", Column("artifact_id", "TEXT", true, 0,
            null, 1))
        _columnsChatV2ArtifactRowCache.put("question_id", Column("question_id", "TEXT", true, 0,
            null, 1))
        _columnsChatV2ArtifactRowCache.put("request_id", Column("request_id", "TEXT", true, 0, null,
            1))
        _columnsChatV2ArtifactRowCache.put("file_type", Column("file_type", "TEXT", true, 0, null,
            1))
        _columnsChatV2ArtifactRowCache.put("business_type", Column("business_type", "TEXT", true, 0,
            null, 1))
        // status and version are nullable integers here, unlike version in the session tables,
        // which is NOT NULL.
        _columnsChatV2ArtifactRowCache.put("status", Column("status", "INTEGER", false, 0, null, 1))
        _columnsChatV2ArtifactRowCache.put("version", Column("version", "INTEGER", false, 0, null, 1))
        _columnsChatV2ArtifactRowCache.put("created_at_remote", Column("created_at_remote",
            "INTEGER", false, 0, null, 1))
        _columnsChatV2ArtifactRowCache.put("sort_key", Column("sort_key", "INTEGER", true, 0, null,
            1))
        _columnsChatV2ArtifactRowCache.put("payload_json", Column("payload_json", "TEXT", true, 0,
            null, 1))
        _columnsChatV2ArtifactRowCache.put("payload_hash", Column("payload_hash", "TEXT", false, 0,
            null, 1))
        _columnsChatV2ArtifactRowCache.put("payload_size_bytes", Column("payload_size_bytes",
            "INTEGER", true, 0, null, 1))
        _columnsChatV2ArtifactRowCache.put("payload_version", Column("payload_version", "INTEGER",
            true, 0, null, 1))
        _columnsChatV2ArtifactRowCache.put("updated_at", Column("updated_at", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysChatV2ArtifactRowCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesChatV2ArtifactRowCache: MutableSet<Index> = mutableSetOf()
        _indicesChatV2ArtifactRowCache.add(Index("index_chat_v2_artifact_row_cache_uid_env_session_id_sort_key",
            false, listOf("uid", "env", "session_id", "sort_key"), listOf("ASC", "ASC", "ASC",
            "ASC")))
        _indicesChatV2ArtifactRowCache.add(Index("index_chat_v2_artifact_row_cache_uid_env_artifact_id",
            false, listOf("uid", "env", "artifact_id"), listOf("ASC", "ASC", "ASC")))
        val _infoChatV2ArtifactRowCache: TableInfo = TableInfo("chat_v2_artifact_row_cache",
            _columnsChatV2ArtifactRowCache, _foreignKeysChatV2ArtifactRowCache,
            _indicesChatV2ArtifactRowCache)
        val _existingChatV2ArtifactRowCache: TableInfo = TableInfo.read(connection,
            "chat_v2_artifact_row_cache")
        if (!_infoChatV2ArtifactRowCache.equals(_existingChatV2ArtifactRowCache)) {
          return ValidationResult(false, """
              |chat_v2_artifact_row_cache(com.cybetor.core.database.chatv2.RoomChatV2ArtifactRowCacheEntity).
              | Expected:
              |""".trimMargin() + _infoChatV2ArtifactRowCache + """
              |
              | Found:
              |""".trimMargin() + _existingChatV2ArtifactRowCache)
        }
        // Although the variables are named LandeMex, the table checked is
        // code_native_session_cache, the name used by createAllTables and the other table lists.
        val _columnsLandeMexSessionCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLandeMexSessionCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null,
            1))
        _columnsLandeMexSessionCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsLandeMexSessionCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsLandeMexSessionCache.put("protocol_family", Column("protocol_family", "TEXT", true,
            0, null, 1))
        _columnsLandeMexSessionCache.put("session_id", Column("session_id", "TEXT", true, 0, null,
            1))
        _columnsLandeMexSessionCache.put("version", Column("version", "INTEGER", true, 0, null, 1))
        _columnsLandeMexSessionCache.put("title", Column("title", "TEXT", true, 0, null, 1))
        _columnsLandeMexSessionCache.put("runtime_summary_json", Column("runtime_summary_json",
            "TEXT", false, 0, null, 1))
        _columnsLandeMexSessionCache.put("updated_at", Column("updated_at", "INTEGER", true, 0,
            null, 1))
        _columnsLandeMexSessionCache.put("created_at", Column("created_at", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysLandeMexSessionCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesLandeMexSessionCache: MutableSet<Index> = mutableSetOf()
        _indicesLandeMexSessionCache.add(Index("index_code_native_session_cache_uid_env_protocol_family_updated_at",
            false, listOf("uid", "env", "protocol_family", "updated_at"), listOf("ASC", "ASC", "ASC",
            "ASC")))
        _indicesLandeMexSessionCache.add(Index("index_code_native_session_cache_uid_env_protocol_family_session_id",
            false, listOf("uid", "env", "protocol_family", "session_id"), listOf("ASC", "ASC", "ASC",
            "ASC")))
        val _infoLandeMexSessionCache: TableInfo = TableInfo("code_native_session_cache",
            _columnsLandeMexSessionCache, _foreignKeysLandeMexSessionCache,
            _indicesLandeMexSessionCache)
        val _existingLandeMexSessionCache: TableInfo = TableInfo.read(connection,
            "code_native_session_cache")
        if (!_infoLandeMexSessionCache.equals(_existingLandeMexSessionCache)) {
          return ValidationResult(false, """
              |code_native_session_cache(com.cybetor.core.database.landemex.RoomLandeMexSessionCacheEntity).
              | Expected:
              |""".trimMargin() + _infoLandeMexSessionCache + """
              |
              | Found:
              |""".trimMargin() + _existingLandeMexSessionCache)
        }
        val _columnsLandeMexTurnCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLandeMexTurnCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null, 1))
        _columnsLandeMexTurnCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsLandeMexTurnCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsLandeMexTurnCache.put("protocol_family", Column("protocol_family", "TEXT", true, 0,
            null, 1))
        _columnsLandeMexTurnCache.put("session_id", Column("session_id", "TEXT", true, 0, null, 1))
        // turn_id has primary-key position 2 in code_native_turn_cache, while question_id and
        // request_id below are nullable and not part of the key.
        _columnsLandeMexTurnCache.put("turn_id", Column("turn_id", "TEXT", true, 2, null, 1))
        _columnsLandeMexTurnCache.put("question_id", Column("question_id", "TEXT", false, 0, null,
            1))
        _columnsLandeMexTurnCache.put("request_id", Column("request_id", "TEXT", false, 0, null, 1))
        _columnsLandeMexTurnCache.put("thread_id", Column("thread_id", "TEXT", false, 0, null, 1))
        _columnsLandeMexTurnCache.put("lifecycle", Column("lifecycle", "TEXT", true, 0, null, 1))
        _columnsLandeMexTurnCache.put("terminal_status", Column("terminal_status", "TEXT", false, 0,
            null, 1))
        _columnsLandeMexTurnCache.put("terminal_code", Column("terminal_code", "TEXT", false, 0,
            null, 1))
        _columnsLandeMexTurnCache.put("terminal_message", Column("terminal_message", "TEXT", false,
            0, null, 1))
        _columnsLandeMexTurnCache.put("terminal_reason", Column("terminal_reason", "TEXT", false, 0,
            null, 1))
        _columnsLandeMexTurnCache.put("context_json", Column("context_json", "TEXT", false, 0, null,
            1))
        _columnsLandeMexTurnCache.put("plan_snapshot_json", Column("plan_snapshot_json", "TEXT",
            false, 0, null, 1))
        _columnsLandeMexTurnCache.put("pending_server_requests_json",
            Column("pending_server_requests_json", "TEXT", false, 0, null, 1))
        // The fifth argument "0" is the expected default text, matching DEFAULT 0 in the CREATE
        // statement; changing the SQL default without this value, or the reverse, breaks the
        // match.
        _columnsLandeMexTurnCache.put("like_status", Column("like_status", "INTEGER", true, 0, "0",
            1))
        _columnsLandeMexTurnCache.put("has_authoritative_like_status",
            Column("has_authoritative_like_status", "INTEGER", true, 0, "0", 1))
        _columnsLandeMexTurnCache.put("sort_key", Column("sort_key", "INTEGER", true, 0, null, 1))
        _columnsLandeMexTurnCache.put("payload_version", Column("payload_version", "INTEGER", true,
            0, null, 1))
        val _foreignKeysLandeMexTurnCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesLandeMexTurnCache: MutableSet<Index> = mutableSetOf()
        _indicesLandeMexTurnCache.add(Index("index_code_native_turn_cache_uid_env_protocol_family_session_id_sort_key",
            false, listOf("uid", "env", "protocol_family", "session_id", "sort_key"),
            listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        val _infoLandeMexTurnCache: TableInfo = TableInfo("code_native_turn_cache",
            _columnsLandeMexTurnCache, _foreignKeysLandeMexTurnCache,
            _indicesLandeMexTurnCache)
        val _existingLandeMexTurnCache: TableInfo = TableInfo.read(connection,
            "code_native_turn_cache")
        if (!_infoLandeMexTurnCache.equals(_existingLandeMexTurnCache)) {
          return ValidationResult(false, """
              |code_native_turn_cache(com.cybetor.core.database.landemex.RoomLandeMexTurnCacheEntity).
              | Expected:
              |""".trimMargin() + _infoLandeMexTurnCache + """
              |
              | Found:
              |""".trimMargin() + _existingLandeMexTurnCache)
        }
        val _columnsLandeMexItemCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLandeMexItemCache.put("cache_key", Column("cache_key", "TEXT", true, 1, null, 1))
        _columnsLandeMexItemCache.put("uid", Column("uid", "TEXT", true, 0, null, 1))
        _columnsLandeMexItemCache.put("env", Column("env", "TEXT", true, 0, null, 1))
        _columnsLandeMexItemCache.put("protocol_family", Column("protocol_family", "TEXT", true, 0,
            null, 1))
        _columnsLandeMexItemCache.put("session_id", Column("session_id", "TEXT", true, 0, null, 1))
        _columnsLandeMexItemCache.put("turn_id", Column("turn_id", "TEXT", true, 0, null, 1))
        // stable_id is the second key column, so each cache_key holds at most one item per
        // stable_id, whatever its item_id, client_id or card_id.
        _columnsLandeMexItemCache.put("stable_id", Column("stable_id", "TEXT", true, 2, null, 1))
        _columnsLandeMexItemCache.put("item_id", Column("item_id", "TEXT", false, 0, null, 1))
        _columnsLandeMexItemCache.put("client_id", Column("client_id", "TEXT", false, 0, null, 1))
        _columnsLandeMexItemCache.put("card_id", Column("card_id", "TEXT", false, 0, null, 1))
        _columnsLandeMexItemCache.put("question_id", Column("question_id", "TEXT", false, 0, null,
            1))
        _columnsLandeMexItemCache.put("request_id", Column("request_id", "TEXT", false, 0, null, 1))
        _columnsLandeMexItemCache.put("method", Column("method", "TEXT", true, 0, null, 1))
        _columnsLandeMexItemCache.put("type", Column("type", "TEXT", false, 0, null, 1))
        _columnsLandeMexItemCache.put("lifecycle", Column("lifecycle", "TEXT", true, 0, null, 1))
        _columnsLandeMexItemCache.put("render_policy", Column("render_policy", "TEXT", true, 0,
            null, 1))
        _columnsLandeMexItemCache.put("payload_json", Column("payload_json", "TEXT", true, 0, null,
            1))
        _columnsLandeMexItemCache.put("display_json", Column("display_json", "TEXT", false, 0, null,
            1))
        _columnsLandeMexItemCache.put("diagnostics_json", Column("diagnostics_json", "TEXT", false,
            0, null, 1))
        _columnsLandeMexItemCache.put("sort_key", Column("sort_key", "INTEGER", true, 0, null, 1))
        _columnsLandeMexItemCache.put("payload_version", Column("payload_version", "INTEGER", true,
            0, null, 1))
        val _foreignKeysLandeMexItemCache: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesLandeMexItemCache: MutableSet<Index> = mutableSetOf()
        _indicesLandeMexItemCache.add(Index("index_code_native_item_cache_uid_env_protocol_family_session_id_sort_key",
            false, listOf("uid", "env", "protocol_family", "session_id", "sort_key"),
            listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        _indicesLandeMexItemCache.add(Index("index_code_native_item_cache_uid_env_protocol_family_session_id_turn_id_sort_key",
            false, listOf("uid", "env", "protocol_family", "session_id", "turn_id", "sort_key"),
            listOf("ASC", "ASC", "ASC", "ASC", "ASC", "ASC")))
        val _infoLandeMexItemCache: TableInfo = TableInfo("code_native_item_cache",
            _columnsLandeMexItemCache, _foreignKeysLandeMexItemCache,
            _indicesLandeMexItemCache)
        val _existingLandeMexItemCache: TableInfo = TableInfo.read(connection,
            "code_native_item_cache")
        if (!_infoLandeMexItemCache.equals(_existingLandeMexItemCache)) {
          return ValidationResult(false, """
              |code_native_item_cache(com.cybetor.core.database.landemex.RoomLandeMexItemCacheEntity).
              | Expected:
              |""".trimMargin() + _infoLandeMexItemCache + """
              |
              | Found:
              |""".trimMargin() + _existingLandeMexItemCache)
        }
        val _columnsDynamicTextKeys: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDynamicTextKeys.put("language_key", Column("language_key", "TEXT", true, 1, null,
            1))
        _columnsDynamicTextKeys.put("module_name", Column("module_name", "TEXT", true, 0, null, 1))
        // is_deleted expects default "0" in line with the CREATE statement; language_key above is
        // the sole primary-key column.
        _columnsDynamicTextKeys.put("is_deleted", Column("is_deleted", "INTEGER", true, 0, "0", 1))
        val _foreignKeysDynamicTextKeys: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesDynamicTextKeys: MutableSet<Index> = mutableSetOf()
        val _infoDynamicTextKeys: TableInfo = TableInfo("dynamic_text_keys", _columnsDynamicTextKeys,
            _foreignKeysDynamicTextKeys, _indicesDynamicTextKeys)
        val _existingDynamicTextKeys: TableInfo = TableInfo.read(connection, "dynamic_text_keys")
        if (!_infoDynamicTextKeys.equals(_existingDynamicTextKeys)) {
          return ValidationResult(false, """
              |dynamic_text_keys(com.cybetor.core.database.dynamictext.DynamicTextKeyEntity).
              | Expected:
              |""".trimMargin() + _infoDynamicTextKeys + """
              |
              | Found:
              |""".trimMargin() + _existingDynamicTextKeys)
        }
        val _columnsDynamicTextTranslations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDynamicTextTranslations.put("language_key", Column("language_key", "TEXT", true, 1,
            null, 1))
        // locale is primary-key position 2, so one language_key may appear once per locale.
        _columnsDynamicTextTranslations.put("locale", Column("locale", "TEXT", true, 2, null, 1))
        _columnsDynamicTextTranslations.put("text_value", Column("text_value", "TEXT", true, 0, null,
            1))
        _columnsDynamicTextTranslations.put("server_updated_at_ms", Column("server_updated_at_ms",
            "INTEGER", true, 0, "0", 1))
        val _foreignKeysDynamicTextTranslations: MutableSet<ForeignKey> = mutableSetOf()
        // Same argument order as the media foreign key: on delete CASCADE, on update NO ACTION,
        // from language_key to dynamic_text_keys.language_key.
        _foreignKeysDynamicTextTranslations.add(ForeignKey("dynamic_text_keys", "CASCADE",
            "NO ACTION", listOf("language_key"), listOf("language_key")))
        val _indicesDynamicTextTranslations: MutableSet<Index> = mutableSetOf()
        _indicesDynamicTextTranslations.add(Index("index_dynamic_text_translations_language_key",
            false, listOf("language_key"), listOf("ASC")))
        val _infoDynamicTextTranslations: TableInfo = TableInfo("dynamic_text_translations",
            _columnsDynamicTextTranslations, _foreignKeysDynamicTextTranslations,
            _indicesDynamicTextTranslations)
        val _existingDynamicTextTranslations: TableInfo = TableInfo.read(connection,
            "dynamic_text_translations")
        if (!_infoDynamicTextTranslations.equals(_existingDynamicTextTranslations)) {
          return ValidationResult(false, """
              |dynamic_text_translations(com.cybetor.core.database.dynamictext.DynamicTextTranslationEntity).
              | Expected:
              |""".trimMargin() + _infoDynamicTextTranslations + """
              |
              | Found:
              |""".trimMargin() + _existingDynamicTextTranslations)
        }
        val _columnsDynamicTextMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is the only key column of dynamic_text_metadata, position 1; the table has no foreign
        // keys and no indices.
        _columnsDynamicTextMetadata.put("id", Column("id", "INTEGER", true, 1, null, 1))
        _columnsDynamicTextMetadata.put("validated_app_version_code",
            Column("validated_app_version_code", "INTEGER", true, 0, null, 1))
        _columnsDynamicTextMetadata.put("last_success_at_ms", Column("last_success_at_ms", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysDynamicTextMetadata: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesDynamicTextMetadata: MutableSet<Index> = mutableSetOf()
        val _infoDynamicTextMetadata: TableInfo = TableInfo("dynamic_text_metadata",
            _columnsDynamicTextMetadata, _foreignKeysDynamicTextMetadata,
            _indicesDynamicTextMetadata)
        val _existingDynamicTextMetadata: TableInfo = TableInfo.read(connection,
            "dynamic_text_metadata")
        if (!_infoDynamicTextMetadata.equals(_existingDynamicTextMetadata)) {
          return ValidationResult(false, """
              |dynamic_text_metadata(com.cybetor.core.database.dynamictext.DynamicTextMetadataEntity).
              | Expected:
              |""".trimMargin() + _infoDynamicTextMetadata + """
              |
              | Found:
              |""".trimMargin() + _existingDynamicTextMetadata)
        }
        // Reached only when all 14 tables matched their expected TableInfo; no message is needed
        // on success.
        return ValidationResult(true, null)
      }
    }
    // Room keeps the returned delegate for its open process; its methods refer back to this
    // database object only through internalInitInvalidationTracker.
    return _openDelegate
  }

  /**
   * Deletes every row of every table; true because media_cache_items and dynamic_text_translations
   * have foreign keys.
   */
  public override fun clearAllTables() {
    // Names all 14 schema tables. room_master_table is not listed, so the stored identity hash
    // survives a clear while the data rows are removed.
    super.performClear(true, "persistent_cookies", "media_cache_units", "media_cache_items",
        "chat_v2_session_cache", "chat_v2_turn_cache", "chat_v2_node_cache", "chat_v2_artifact_list_cache",
        "chat_v2_artifact_row_cache", "code_native_session_cache", "code_native_turn_cache", "code_native_item_cache",
        "dynamic_text_keys", "dynamic_text_translations", "dynamic_text_metadata")
  }

  /**
   * Registers the 14 tables Room watches for changes, so observers of queries on them can be
   * notified after writes. A table left out of this list would not trigger such notifications.
   * Both maps are empty: there are no FTS shadow tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "persistent_cookies",
        "media_cache_units", "media_cache_items", "chat_v2_session_cache", "chat_v2_turn_cache",
        "chat_v2_node_cache", "chat_v2_artifact_list_cache", "chat_v2_artifact_row_cache",
        "code_native_session_cache", "code_native_turn_cache", "code_native_item_cache",
        "dynamic_text_keys", "dynamic_text_translations", "dynamic_text_metadata")
  }

  /**
   * Maps each DAO type to the converter classes its implementation asks for, so Room can check
   * that the needed converters were supplied when the database is built. The keys are the six DAO
   * types held in the lazy fields.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CookieDaoBase::class, PersistentCookieDao.getRequiredConverters())
    _typeConvertersMap.put(NativeCacheDao::class, NativeCacheDao_Impl.getRequiredConverters())
    // ChatCacheBase is registered with an empty list, so no converter class is required for that
    // DAO.
    _typeConvertersMap.put(ChatCacheBase::class, emptyList())
    _typeConvertersMap.put(ArtifactDao::class, ChatArtifactCacheDao.getRequiredConverters())
    _typeConvertersMap.put(RoomLandeMexDao::class, RoomLandeMexDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DynamicTextDao::class, DynamicTextDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty: no automatic-migration spec classes are declared for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so Room gets no automatic migrations from this class; any upgrade path
   * to version 7 has to come from elsewhere.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the value of its lazy holder, so the first call constructs the DAO and
   * later calls return the same instance.
   */
  public override fun chatV2Dao(): ChatCacheBase = _chatV2Dao.value

  /**
   * Returns the single NativeCacheDao_Impl held by _mediaCacheDao.
   */
  public override fun mediaCacheDao(): NativeCacheDao = _mediaCacheDao.value

  /**
   * Returns the single DynamicTextDaoImpl held by _dynamicTextDao.
   */
  public override fun dynamicTextDao(): DynamicTextDao = _dynamicTextDao.value

  /**
   * Returns the single ChatArtifactCacheDao held by _chatV2ArtifactDao, typed as ArtifactDao.
   */
  public override fun chatV2ArtifactDao(): ArtifactDao = _chatV2ArtifactDao.value

  /**
   * Returns the single RoomLandeMexDao_Impl held by _landeMexDao.
   */
  public override fun landeMexDao(): RoomLandeMexDao = _landeMexDao.value
}
