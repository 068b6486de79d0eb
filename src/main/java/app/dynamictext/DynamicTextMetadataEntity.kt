/*
 * Single-row table for the validated app version code and the last success time; getMetadata reads
 * only id 1, which is the default id.
 */
package app.dynamictext

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dynamic_text_metadata")
data class DynamicTextMetadataEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id")
    val id: Int = 1, // Single row only
    @ColumnInfo(name = "validated_app_version_code")
    val validatedAppVersionCode: Long,
    @ColumnInfo(name = "last_success_at_ms")
    val lastSuccessAtMs: Long,
)
