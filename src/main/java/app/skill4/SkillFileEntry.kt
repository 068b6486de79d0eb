/*
 * Describes one file of a skill, including its bytes, with value equality that compares those
 * bytes by content.
 */
package app.skill4

data class SkillFileEntry(
    val name: String,
    val relativePath: String,
    val content: ByteArray,
    val size: Long,
    val fileType: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SkillFileEntry) return false
        // A data class alone would compare the ByteArray by reference, so contentEquals makes two
        // entries with equal bytes equal.
        return name == other.name && relativePath == other.relativePath &&
                size == other.size && fileType == other.fileType &&
                content.contentEquals(other.content)
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + relativePath.hashCode()
        // contentHashCode keeps hashCode consistent with the content-based equals.
        result = 31 * result + content.contentHashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + fileType.hashCode()
        return result
    }
}
