/*
 * Holds office id, numeric mode and optional model name together.
 */
package app.chatv2.params

data class ChatV2BusinessParams(
    val officeId: String,
    val mode: Int,
    val llmName: String?
)
