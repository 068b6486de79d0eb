package voice

/** Router service that says whether voice input is switched on. */
interface VoiceFeatureService {
    fun isEnabled(): Boolean
}
