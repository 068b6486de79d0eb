/*
 * Room entity for dynamic_text_keys, keyed by language_key. A true isDeleted hides that key's
 * translations from the DAO's text lookups.
 */
package app.dynamictext

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dynamic_text_keys")
data class DynamicTextKeyEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "language_key")
    val languageKey: String,
    @ColumnInfo(name = "module_name")
    val moduleName: String,
    @ColumnInfo(name = "is_deleted")
    val isDeleted: Boolean,
)
