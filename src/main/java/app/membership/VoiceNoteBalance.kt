/*
 * Tracks the voice-note minutes left against a total minute count.
 */
package app.membership

data class VoiceNoteBalance(
    val remainingMinutes: Int,
    val totalMinutes: Int,
) {
    /**
     * For example, 5 of 3 is invalid, and so is 0 of 0 (empty).
     */
    val isValid: Boolean get() = (remainingMinutes != 0 || totalMinutes != 0) && remainingMinutes <= totalMinutes

    companion object {
        val empty = VoiceNoteBalance(0, 0)
    }
}
