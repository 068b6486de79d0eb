package feature

/**
 * Switch for the voice-minutes search context: when on, a "voice_minutes_all" reference is
 * enabled on the server for a new session; when off, the locally built reference is used.
 */
object VoiceMinutesFeature {
    @Volatile
    var searchContextEnabled: Boolean = true

    fun isSearchContextEnabled(): Boolean = searchContextEnabled
}
