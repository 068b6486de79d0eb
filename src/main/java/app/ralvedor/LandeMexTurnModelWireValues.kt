/*
 * Groups four fields that default to null: an integer turn mode and three strings.
 */
package app.ralvedor

data class LandeMexTurnModelWireValues(
    val turnMode: Int? = null,
    val envelopeLlmName: String? = null,
    val envelopeLlmNameForSkill: String? = null,
    val appServerModel: String? = null,
)
