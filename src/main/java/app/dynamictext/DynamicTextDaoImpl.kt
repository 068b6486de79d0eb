/*
 * Implements DynamicTextDao over a RoomDatabase, running every method through performSuspending on
 * a SQLite connection. Writes use three upsert adapters built in init, one per table, plus two
 * DELETE statements built by hand; each write runs on a writable connection inside a transaction.
 * Most reads map rows straight into DynamicTextCachedValue, String or DynamicTextMetadataEntity.
 * getAllKeys instead scans the key table twice, around a helper that loads matching translations
 * into per-key lists shared through an ArrayMap. The translation lookups join on dynamic_text_keys
 * and drop rows whose key has is_deleted set, so the flag hides a key's text without removing it.
 */
package app.dynamictext

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST")
public class DynamicTextDaoImpl(
    private val __db: RoomDatabase,
) : DynamicTextDao() {
    /**
     * The upsert adapter first runs the INSERT. If that fails on a primary-key conflict, it runs
     * the UPDATE for the same entity, so calling insertKey again with an existing language_key
     * replaces module_name and is_deleted.
     */
    private val __insertAdapterOfDynamicTextKeyEntity:
        EntityUpsertAdapter<DynamicTextKeyEntity>

    private val __insertAdapterOfDynamicTextTranslationEntity:
        EntityUpsertAdapter<DynamicTextTranslationEntity>

    private val __insertAdapterOfDynamicTextMetadataEntity:
        EntityUpsertAdapter<DynamicTextMetadataEntity>

    init {
        // The insert and update statements bind the same three columns in the same order. The
        // update then binds languageKey a fourth time for its WHERE clause.
        __insertAdapterOfDynamicTextKeyEntity = EntityUpsertAdapter<DynamicTextKeyEntity>(object :
                EntityInsertAdapter<DynamicTextKeyEntity>() {
                protected override fun createQuery(): String =
                    "INSERT INTO `dynamic_text_keys` (`language_key`,`module_name`,`is_deleted`) VALUES (?,?,?)"

                protected override fun bind(statement: SQLiteStatement, entity: DynamicTextKeyEntity) {
                    statement.bindText(1, entity.languageKey)
                    statement.bindText(2, entity.moduleName)
                    // Booleans are stored as integer 1 or 0, and getAllKeys reads any nonzero
                    // value back as true. The update binding below repeats this conversion.
                    val _tmp: Int = if (entity.isDeleted) 1 else 0
                    statement.bindLong(3, _tmp.toLong())
                }
            }, object : EntityDeleteOrUpdateAdapter<DynamicTextKeyEntity>() {
                protected override fun createQuery(): String =
                    "UPDATE `dynamic_text_keys` SET `language_key` = ?,`module_name` = ?,`is_deleted` = ? WHERE `language_key` = ?"

                protected override fun bind(statement: SQLiteStatement, entity: DynamicTextKeyEntity) {
                    statement.bindText(1, entity.languageKey)
                    statement.bindText(2, entity.moduleName)
                    val _tmp: Int = if (entity.isDeleted) 1 else 0
                    statement.bindLong(3, _tmp.toLong())
                    // The WHERE clause matches on the primary key with the entity's own value, so
                    // an update rewrites the row in place and never moves it to another key.
                    statement.bindText(4, entity.languageKey)
                }
            })
        // Translations are identified by the pair (language_key, locale), so the update matches on
        // both. Two locales of one key therefore upsert as separate rows.
        __insertAdapterOfDynamicTextTranslationEntity =
                EntityUpsertAdapter<DynamicTextTranslationEntity>(object :
                EntityInsertAdapter<DynamicTextTranslationEntity>() {
                protected override fun createQuery(): String =
                    "INSERT INTO `dynamic_text_translations` (`language_key`,`locale`,`text_value`,`server_updated_at_ms`) VALUES (?,?,?,?)"

                protected override fun bind(statement: SQLiteStatement, entity: DynamicTextTranslationEntity) {
                    statement.bindText(1, entity.languageKey)
                    statement.bindText(2, entity.locale)
                    statement.bindText(3, entity.textValue)
                    statement.bindLong(4, entity.serverUpdatedAtMs)
                }
            }, object : EntityDeleteOrUpdateAdapter<DynamicTextTranslationEntity>() {
                protected override fun createQuery(): String =
                    "UPDATE `dynamic_text_translations` SET `language_key` = ?,`locale` = ?,`text_value` = ?,`server_updated_at_ms` = ? WHERE `language_key` = ? AND `locale` = ?"

                // Positions 1–4 set the new values and positions 5–6 repeat the key pair for the
                // WHERE clause. Reordering these bindings would update the wrong row or none.
                protected override fun bind(statement: SQLiteStatement, entity: DynamicTextTranslationEntity) {
                    statement.bindText(1, entity.languageKey)
                    statement.bindText(2, entity.locale)
                    statement.bindText(3, entity.textValue)
                    statement.bindLong(4, entity.serverUpdatedAtMs)
                    statement.bindText(5, entity.languageKey)
                    statement.bindText(6, entity.locale)
                }
            })
        // Metadata rows are matched by id. getMetadata only ever reads id 1, so a row written with
        // any other id is stored but never returned.
        __insertAdapterOfDynamicTextMetadataEntity =
                EntityUpsertAdapter<DynamicTextMetadataEntity>(object :
                EntityInsertAdapter<DynamicTextMetadataEntity>() {
                protected override fun createQuery(): String =
                    "INSERT INTO `dynamic_text_metadata` (`id`,`validated_app_version_code`,`last_success_at_ms`) VALUES (?,?,?)"

                protected override fun bind(statement: SQLiteStatement, entity: DynamicTextMetadataEntity) {
                    statement.bindLong(1, entity.id.toLong())
                    statement.bindLong(2, entity.validatedAppVersionCode)
                    statement.bindLong(3, entity.lastSuccessAtMs)
                }
            }, object : EntityDeleteOrUpdateAdapter<DynamicTextMetadataEntity>() {
                protected override fun createQuery(): String =
                    "UPDATE `dynamic_text_metadata` SET `id` = ?,`validated_app_version_code` = ?,`last_success_at_ms` = ? WHERE `id` = ?"

                protected override fun bind(statement: SQLiteStatement, entity: DynamicTextMetadataEntity) {
                    statement.bindLong(1, entity.id.toLong())
                    statement.bindLong(2, entity.validatedAppVersionCode)
                    statement.bindLong(3, entity.lastSuccessAtMs)
                    statement.bindLong(4, entity.id.toLong())
                }
            })
    }

    /**
     * The arguments false and true request a writable connection and a transaction, so the
     * insert-then-update fallback runs as one unit.
     */
    public override suspend fun insertKey(entity: DynamicTextKeyEntity): Unit = performSuspending(__db,
        false, true) { `_connection` ->
        __insertAdapterOfDynamicTextKeyEntity.upsert(_connection, entity)
    }

    /**
     * The whole list is upserted inside one transaction, so rows are written one by one but
     * committed together; an exception partway through propagates out of the transaction instead
     * of committing.
     */
    public override suspend fun insertTranslations(entities: List<DynamicTextTranslationEntity>): Unit =
            performSuspending(__db, false, true) { `_connection` ->
        __insertAdapterOfDynamicTextTranslationEntity.upsert(_connection, entities)
    }

    public override suspend fun insertMetadata(metadata: DynamicTextMetadataEntity): Unit =
            performSuspending(__db, false, true) { `_connection` ->
        __insertAdapterOfDynamicTextMetadataEntity.upsert(_connection, metadata)
    }

    /**
     * Builds an IN clause with one placeholder per locale. For example, key "k" with locales
     * ["en","de"] gives "... language_key = ? AND locale IN (?,?)", bound as k at 1, en at 2 and
     * de at 3.
     */
    public override suspend fun deleteTranslationsByLocales(languageKey: String, locales: List<String>):
            Unit = performSuspending(__db, false, true) { _connection ->
        val _stmtBuilder = StringBuilder()
        _stmtBuilder.append("DELETE FROM dynamic_text_translations WHERE language_key = ")
        _stmtBuilder.append("?")
        _stmtBuilder.append(" AND locale IN (")
        val _inputSize = locales.size
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")")
        val _sql = _stmtBuilder.toString()
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex = 1
            _stmt.bindText(_argIndex, languageKey)
            // Index 1 already holds languageKey, so the locale arguments start at 2.
            _argIndex = 2
            for (_item: String in locales) {
                _stmt.bindText(_argIndex, _item)
                _argIndex++
            }
            // A single step runs the DELETE; no rows come back.
            _stmt.step()
        }
    }

    /**
     * Touches only dynamic_text_keys. The translation reads join on the key row, so any
     * translation left without its key is no longer returned by them.
     */
    public override suspend fun deleteKeyByLanguage(languageKey: String): Unit =
            performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM dynamic_text_keys WHERE language_key = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex = 1
            _stmt.bindText(_argIndex, languageKey)
            _stmt.step()
        }
    }

    /**
     * Read-only but transactional, so both passes over the key table and the translation fetch see
     * the same data. The first pass collects keys, the helper fills their lists, and the second
     * pass builds the results.
     */
    public override suspend fun getAllKeys(): List<DynamicTextKeyWithTranslations> = performSuspending(__db, true,
        true) { _connection ->
        val _sql: String = "SELECT * FROM dynamic_text_keys"
        _connection.prepare(_sql).use { _stmt ->
            val _columnIndexOfLanguageKey: Int = getColumnIndexOrThrow(_stmt, "language_key")
            val _columnIndexOfModuleName: Int = getColumnIndexOrThrow(_stmt, "module_name")
            val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
            // Maps each language_key to the list that will become that key's translations. The
            // same list objects end up inside the returned items.
            val _collectionTranslations:
                    ArrayMap<String, ArrayList<DynamicTextTranslationEntity>> = ArrayMap<String,
                    ArrayList<DynamicTextTranslationEntity>>()
            while (_stmt.step()) {
                val _tmpKey: String = _stmt.getText(_columnIndexOfLanguageKey)
                // Adds each key only once, so every key starts with exactly one empty list.
                if (_tmpKey !in _collectionTranslations) {
                    _collectionTranslations.put(_tmpKey, ArrayList<DynamicTextTranslationEntity>())
                }
            }
            // Rewinds the statement so the same result set can be stepped again for the second
            // pass.
            _stmt.reset()
            // Fills the lists in this map in place. When the table is empty, the map is empty, the
            // helper returns at once, and the result is an empty list.
            __fetchRelationshipdynamicTextTranslationsAsDynamicTextTranslationEntity(_connection,
                _collectionTranslations)
            val _result: MutableList<DynamicTextKeyWithTranslations> = ArrayList<DynamicTextKeyWithTranslations>()
            while (_stmt.step()) {
                val _item: DynamicTextKeyWithTranslations
                val _tmpKey_1: DynamicTextKeyEntity
                val _tmpLanguageKey: String
                _tmpLanguageKey = _stmt.getText(_columnIndexOfLanguageKey)
                val _tmpModuleName: String
                _tmpModuleName = _stmt.getText(_columnIndexOfModuleName)
                val _tmpIsDeleted: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
                _tmpIsDeleted = _tmp != 0
                _tmpKey_1 = DynamicTextKeyEntity(_tmpLanguageKey,_tmpModuleName,_tmpIsDeleted)
                // getValue throws on a missing key, but every key read here was added during the
                // first pass over the same snapshot.
                val _tmpTranslationsCollection: MutableList<DynamicTextTranslationEntity> =
                        _collectionTranslations.getValue(_stmt.getText(_columnIndexOfLanguageKey))
                _item = DynamicTextKeyWithTranslations(_tmpKey_1,_tmpTranslationsCollection)
                _result.add(_item)
            }
            _result
        }
    }

    /**
     * Read-only without a transaction, since it is a single query. Columns are read by position, 0
     * for language_key and 1 for text_value, following the SELECT order.
     */
    public override suspend fun getTranslationsForLocale(locale: String): List<DynamicTextCachedValue> =
            performSuspending(__db, true, false) { _connection ->
        val _sql: String =
                    "\n        SELECT translation.language_key, translation.text_value\n        FROM dynamic_text_translations AS translation\n        INNER JOIN dynamic_text_keys AS text_key\n            ON text_key.language_key = translation.language_key\n        WHERE translation.locale = ? AND text_key.is_deleted = 0\n        "
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex = 1
            _stmt.bindText(_argIndex, locale)
            val _result: MutableList<DynamicTextCachedValue> = ArrayList<DynamicTextCachedValue>()
            while (_stmt.step()) {
                val _item: DynamicTextCachedValue
                val _tmpLanguageKey: String
                _tmpLanguageKey = _stmt.getText(0)
                val _tmpTextValue: String
                _tmpTextValue = _stmt.getText(1)
                _item = DynamicTextCachedValue(_tmpLanguageKey,_tmpTextValue)
                _result.add(_item)
            }
            _result
        }
    }

    /**
     * The (language_key, locale) primary key allows at most one matching row. The result is null
     * when that row is missing, when its key row is missing, or when the key has is_deleted set.
     */
    public override suspend fun getTextValue(languageKey: String, locale: String): String? =
            performSuspending(__db, true, false) { _connection ->
        val _sql: String =
                    "\n        SELECT translation.text_value\n        FROM dynamic_text_translations AS translation\n        INNER JOIN dynamic_text_keys AS text_key\n            ON text_key.language_key = translation.language_key\n        WHERE translation.language_key = ?\n            AND translation.locale = ?\n            AND text_key.is_deleted = 0\n        LIMIT 1\n        "
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex = 1
            _stmt.bindText(_argIndex, languageKey)
            _argIndex = 2
            _stmt.bindText(_argIndex, locale)
            val _result: String?
            if (_stmt.step()) {
                val _tmp: String?
                if (_stmt.isNull(0)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getText(0)
                }
                _result = _tmp
            } else {
                _result = null
            }
            _result
        }
    }

    /**
     * Returns null until a metadata row with id 1 has been stored.
     */
    public override suspend fun getMetadata(): DynamicTextMetadataEntity? =
            performSuspending(__db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM dynamic_text_metadata WHERE id = 1"
        _connection.prepare(_sql).use { _stmt ->
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfValidatedAppVersionCode: Int = getColumnIndexOrThrow(_stmt,
                "validated_app_version_code")
            val _columnIndexOfLastSuccessAtMs: Int = getColumnIndexOrThrow(_stmt,
                "last_success_at_ms")
            val _result: DynamicTextMetadataEntity?
            if (_stmt.step()) {
                val _tmpId: Int
                val _tmp: Int
                // The id is stored as an integer column and read as a Long, then narrowed to the
                // entity's Int.
                _tmp = _stmt.getLong(_columnIndexOfId).toInt()
                _tmpId = _tmp
                val _tmpValidatedAppVersionCode: Long
                _tmpValidatedAppVersionCode = _stmt.getLong(_columnIndexOfValidatedAppVersionCode)
                val _tmpLastSuccessAtMs: Long
                _tmpLastSuccessAtMs = _stmt.getLong(_columnIndexOfLastSuccessAtMs)
                _result = DynamicTextMetadataEntity(_tmpId,_tmpValidatedAppVersionCode,_tmpLastSuccessAtMs)
            } else {
                _result = null
            }
            _result
        }
    }

    /**
     * Loads every translation whose language_key is a key of map and appends it to that key's
     * list. It returns nothing; callers read the filled lists from the map.
     */
    private fun __fetchRelationshipdynamicTextTranslationsAsDynamicTextTranslationEntity(
        _connection: SQLiteConnection,
        map: ArrayMap<String, ArrayList<DynamicTextTranslationEntity>>,
    ): Unit {
        if (map.isEmpty()) return
        // Large key sets are fetched in batches.
        if (map.size > 999) {
            // Splits the keys into smaller maps and calls this method again for each. Since any
            // map over 999 keys is split again, every query binds at most 999 keys. The sub-maps
            // are passed with true, so their values are the same lists as in map.
            recursiveFetchArrayMap(map, true) { _tmpMap ->
                __fetchRelationshipdynamicTextTranslationsAsDynamicTextTranslationEntity(_connection,
                    _tmpMap)
            }
            return
        }
        val _stringBuilder = StringBuilder()
        // Selects the four entity columns in a fixed order that matches the positional indexes
        // used below.
        _stringBuilder.append("SELECT `language_key`,`locale`,`text_value`,`server_updated_at_ms` FROM `dynamic_text_translations` WHERE `language_key` IN (")
        val _inputSize = map.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex = 1
        for (_item in map.keys) {
            _stmt.bindText(_argIndex, _item)
            _argIndex++
        }
        try {
            // Finds the column that links rows to map keys. If it is absent the method returns
            // early, the lists stay empty, and finally still closes the statement.
            val _itemKeyIndex = getColumnIndex(_stmt, "language_key")
            if (_itemKeyIndex == -1) {
                return
            }
            // Fixed positions that follow the SELECT column order written above.
            var _columnIndexOfLanguageKey = 0
            val _columnIndexOfLocale = 1
            val _columnIndexOfTextValue = 2
            val _columnIndexOfServerUpdatedAtMs = 3
            while (_stmt.step()) {
                val _tmpKey: String
                _tmpKey = _stmt.getText(_itemKeyIndex)
                // Rows whose key is not in map are skipped rather than failing.
                val _tmpRelation = map[_tmpKey] ?: continue
                val _item_1: DynamicTextTranslationEntity
                val _tmpLanguageKey: String
                _tmpLanguageKey = _stmt.getText(_columnIndexOfLanguageKey)
                val _tmpLocale: String
                _tmpLocale = _stmt.getText(_columnIndexOfLocale)
                val _tmpTextValue: String
                _tmpTextValue = _stmt.getText(_columnIndexOfTextValue)
                val _tmpServerUpdatedAtMs: Long
                _tmpServerUpdatedAtMs = _stmt.getLong(_columnIndexOfServerUpdatedAtMs)
                _item_1 = DynamicTextTranslationEntity(_tmpLanguageKey,_tmpLocale,_tmpTextValue,_tmpServerUpdatedAtMs)
                // Appends to the list held in map, which getAllKeys later places into
                // DynamicTextKeyWithTranslations.
                _tmpRelation.add(_item_1)
            }
        } finally {
            // The statement is closed by hand in finally, so it is closed on the early return and
            // on exceptions as well.
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Every column maps to String, Long, Int or Boolean, which the code above binds and reads
         * directly, so no type converters are listed.
         */
        public fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = emptyList()
    }
}
