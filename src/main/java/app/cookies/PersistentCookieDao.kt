/*
 * Saves PersistentCookie entities into the persistent_cookies table through an upsert adapter
 * built from one insert adapter and one update adapter. Both adapters bind the same eleven fields
 * in the same order, storing each Boolean as 1 or 0; the update adds a twelfth binding, the key
 * again, for its WHERE clause.
 */
package app.cookies

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

internal class PersistentCookieDao(
  private val __db: RoomDatabase,
) : CookieDaoBase() {
  /**
   * The insert is tried first and the update runs when it hits a key conflict, so saving a cookie
   * whose key already exists overwrites that row.
   */
  private val __upsertAdapterOfPersistentCookie: EntityUpsertAdapter<PersistentCookie> =
      EntityUpsertAdapter<PersistentCookie>(PersistentCookieInsertAdapter(),
      PersistentCookieUpdateAdapter())

  internal class PersistentCookieInsertAdapter : EntityInsertAdapter<PersistentCookie>() {
    override fun createQuery(): String =
        "INSERT INTO `persistent_cookies` (`key`,`value`,`cookie_name`,`domain`,`path`,`expires_at_millis`,`secure`,`http_only`,`host_only`,`persistent`,`updatedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    // Placeholder indexes are 1-based and must follow the column order in createQuery; changing
    // one without the other shifts values into the wrong columns.
    override fun bind(statement: SQLiteStatement, entity: PersistentCookie) {
      statement.bindText(1, entity.key)
      statement.bindText(2, entity.value)
      statement.bindText(3, entity.cookieName)
      val _tmpDomain: String = entity.domain
      statement.bindText(4, _tmpDomain)
      val _tmpPath: String = entity.path
      statement.bindText(5, _tmpPath)
      statement.bindLong(6, entity.expiresAtMillis)
      // For example secure = true binds 1 at index 7 and false binds 0.
      val _tmpSecure: Int = if (entity.secure) 1 else 0
      statement.bindLong(7, _tmpSecure.toLong())
      val _tmpHttpOnly: Int = if (entity.httpOnly) 1 else 0
      statement.bindLong(8, _tmpHttpOnly.toLong())
      val _tmpHostOnly: Int = if (entity.hostOnly) 1 else 0
      statement.bindLong(9, _tmpHostOnly.toLong())
      val _tmpPersistent: Int = if (entity.persistent) 1 else 0
      statement.bindLong(10, _tmpPersistent.toLong())
      statement.bindLong(11, entity.updatedAtMillis)
    }
  }

  internal class PersistentCookieUpdateAdapter : EntityDeleteOrUpdateAdapter<PersistentCookie>() {
    override fun createQuery(): String =
        "UPDATE `persistent_cookies` SET `key` = ?,`value` = ?,`cookie_name` = ?,`domain` = ?,`path` = ?,`expires_at_millis` = ?,`secure` = ?,`http_only` = ?,`host_only` = ?,`persistent` = ?,`updatedAtMillis` = ? WHERE `key` = ?"

    override fun bind(statement: SQLiteStatement, entity: PersistentCookie) {
      statement.bindText(1, entity.key)
      statement.bindText(2, entity.value)
      statement.bindText(3, entity.cookieName)
      val _tmpDomain: String = entity.domain
      statement.bindText(4, _tmpDomain)
      val _tmpPath: String = entity.path
      statement.bindText(5, _tmpPath)
      statement.bindLong(6, entity.expiresAtMillis)
      val _tmpSecure: Int = if (entity.secure) 1 else 0
      statement.bindLong(7, _tmpSecure.toLong())
      val _tmpHttpOnly: Int = if (entity.httpOnly) 1 else 0
      statement.bindLong(8, _tmpHttpOnly.toLong())
      val _tmpHostOnly: Int = if (entity.hostOnly) 1 else 0
      statement.bindLong(9, _tmpHostOnly.toLong())
      val _tmpPersistent: Int = if (entity.persistent) 1 else 0
      statement.bindLong(10, _tmpPersistent.toLong())
      statement.bindLong(11, entity.updatedAtMillis)
      // Binds the WHERE placeholder, so the row is matched by key; because index 1 also binds key,
      // an update never renames a row.
      statement.bindText(12, entity.key)
    }
  }

  companion object {
    /**
     * Returns an empty list, as every bound field is text, Long or Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
