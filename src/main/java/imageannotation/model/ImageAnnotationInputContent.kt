/*
 * Bundles leading text, a map from Int keys to prompt strings and the editor text into a value
 * that is compared field by field.
 */
package imageannotation.model

class ImageAnnotationInputContent(
	val leadingText : String,
	val markPrompts : Map<Int, String>,
	val editorText : String,
) {
	override fun equals(other : Any?) : Boolean {
		if (this === other) return true
		if (other !is ImageAnnotationInputContent) return false

		if (leadingText != other.leadingText) return false
		// Map equality ignores insertion order, so maps with the same key-value pairs match.
		if (markPrompts != other.markPrompts) return false
		if (editorText != other.editorText) return false

		return true
	}

	override fun hashCode() : Int {
		var result = leadingText.hashCode()
		result = 31 * result + markPrompts.hashCode()
		result = 31 * result + editorText.hashCode()
		return result
	}

	override fun toString() : String {
		return "ImageAnnotationInputContent(leadingText=$leadingText, markPrompts=$markPrompts, editorText=$editorText)"
	}
}
