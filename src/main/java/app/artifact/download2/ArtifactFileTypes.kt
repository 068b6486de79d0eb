/*
 * Maps the file type "skill", in any letter case, to "gen_skill" and returns every other type
 * unchanged.
 */
package app.artifact.download2

internal object ArtifactFileTypes {
    @JvmStatic
    fun normalizeFileType(fileType: String): String {
        return when {
            fileType.equals("skill", ignoreCase = true) -> "gen_skill"
            else -> fileType
        }
    }
}
