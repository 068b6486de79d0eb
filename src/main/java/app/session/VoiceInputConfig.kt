/*
 * Holds the voice input source and an office id, which is empty by default.
 */
package app.session

data class VoiceInputConfig(
    val source: String,
    val officeId: String = "",
)
