/*
 * Wraps a code, optional message and recoverable flag into a VoiceInputError.
 */
package app.service

import app.session.VoiceInputError

object ErrorFactory {
    fun createError(code: String, message: String?, recoverable: Boolean): VoiceInputError {
        return VoiceInputError(code, message, recoverable)
    }
}
