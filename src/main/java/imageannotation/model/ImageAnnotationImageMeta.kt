/*
 * Holds an image's width, height, file name and URL plus optional file and artifact ids. It is a
 * value whose equality and hashing cover all six fields.
 */
package imageannotation.model

class ImageAnnotationImageMeta(
	val width : Int,
	val height : Int,
	val fileName : String,
	val fileUrl : String,
	val fileId : String?,
	val artifactId : String?,
) {
	override fun equals(other : Any?) : Boolean {
		if (this === other) return true
		if (other !is ImageAnnotationImageMeta) return false

		if (width != other.width) return false
		if (height != other.height) return false
		if (fileName != other.fileName) return false
		if (fileUrl != other.fileUrl) return false
		if (fileId != other.fileId) return false
		if (artifactId != other.artifactId) return false

		return true
	}

	/**
	 * Folds the fields in declaration order with multiplier 31, using 0 for a null id, so equal
	 * instances hash equally.
	 */
	override fun hashCode() : Int {
		var result = width
		result = 31 * result + height
		result = 31 * result + fileName.hashCode()
		result = 31 * result + fileUrl.hashCode()
		result = 31 * result + (fileId?.hashCode() ?: 0)
		result = 31 * result + (artifactId?.hashCode() ?: 0)
		return result
	}

	override fun toString() : String {
		return "ImageAnnotationImageMeta(width=$width, height=$height, fileName=$fileName, fileUrl=$fileUrl, fileId=$fileId, artifactId=$artifactId)"
	}
}
