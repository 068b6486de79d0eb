/*
 * Room entity with one text per key and locale. Its composite primary key makes an upsert of the
 * same pair replace the text and timestamp instead of adding a row.
 */
package app.dynamictext

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Server-backed text.
 */

@Entity(
    tableName = "dynamic_text_translations",
    primaryKeys = ["language_key", "locale"],
)
data class DynamicTextTranslationEntity(
    @ColumnInfo(name = "language_key")
    val languageKey: String,
    @ColumnInfo(name = "locale")
    val locale: String,
    @ColumnInfo(name = "text_value")
    val textValue: String,
    @ColumnInfo(name = "server_updated_at_ms")
    val serverUpdatedAtMs: Long,
)
