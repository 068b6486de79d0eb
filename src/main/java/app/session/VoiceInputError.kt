/*
 * Describes a voice input error by code; message defaults to null and recoverable to true.
 */
package app.session

data class VoiceInputError(
    val code: String,
    val message: String? = null,
    val recoverable: Boolean = true,
)
