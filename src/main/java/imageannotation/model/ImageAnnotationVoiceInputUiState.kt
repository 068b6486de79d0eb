/*
 * Carries the voice-input mode and the seconds elapsed, defaulting to IDLE at zero, and derives a
 * clock label from the seconds.
 */
package imageannotation.model

class ImageAnnotationVoiceInputUiState(
	val mode : VoiceInputMode = VoiceInputMode.IDLE,
	val elapsedSeconds : Int = 0,
) {
	// Elapsed time as m:ss
	val formatElapsed : String get() {
		val minutes = elapsedSeconds / 60
		val seconds = elapsedSeconds % 60
		// Example: 125 seconds gives minutes 2 and seconds 5, padded to "05", so the label reads
		// 2:05; minutes are not capped at 59.
		val secondsText = seconds.toString().padStart(2, '0')
		return "$minutes:$secondsText"
	}

	override fun equals(other : Any?) : Boolean {
		if (this === other) return true
		if (other !is ImageAnnotationVoiceInputUiState) return false

		if (mode != other.mode) return false
		if (elapsedSeconds != other.elapsedSeconds) return false

		return true
	}

	override fun hashCode() : Int {
		var result = mode.hashCode()
		result = 31 * result + elapsedSeconds
		return result
	}

	override fun toString() : String {
		return "ImageAnnotationVoiceInputUiState(mode=$mode, elapsedSeconds=$elapsedSeconds)"
	}
}
