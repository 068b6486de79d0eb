/*
 * Abstract contract for a versioned schema: subclasses create, drop and open tables, hook before
 * and after migration, and report whether the schema is valid. The version and the current and
 * legacy identity hashes are fixed at construction, and implementations also act as a CacheStore.
 */
package app.transaction

import database.DatabaseConnection

abstract class SchemaCallback(
    val version: Int,
    val identityHash: String,
    val legacyIdentityHash: String
) : CacheStore {

    abstract fun onCreate(db: DatabaseConnection)

    abstract fun createTables(db: DatabaseConnection)

    abstract fun dropTables(db: DatabaseConnection)

    abstract fun onPreMigrate(db: DatabaseConnection)

    abstract fun onPostMigrate(db: DatabaseConnection)

    abstract fun onOpen(db: DatabaseConnection)

    abstract fun validateSchema(db: DatabaseConnection): ValidationResult

    class ValidationResult(val valid: Boolean, val message: String?)
}
