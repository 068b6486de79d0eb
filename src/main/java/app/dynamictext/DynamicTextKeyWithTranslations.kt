/*
 * Pairs one key row with every translation row sharing its language_key, as assembled by
 * getAllKeys.
 */
package app.dynamictext

import androidx.room.Embedded
import androidx.room.Relation

data class DynamicTextKeyWithTranslations(
    @Embedded
    val key: DynamicTextKeyEntity,
    @Relation(parentColumn = "language_key", entityColumn = "language_key")
    val translations: List<DynamicTextTranslationEntity>,
)
