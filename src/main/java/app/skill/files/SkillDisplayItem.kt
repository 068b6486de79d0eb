package app.skill.files

import app.skill4.SkillFileEntry

/**
 * A single item displayed in the file browser — either a directory or a file.
 */
data class SkillDisplayItem(
    /** Display name (last path component). */
    val name: String,
    /** True for directories (including implicit tree-derived folders). */
    val isDirectory: Boolean,
    /** Non-null for actual file entries, null for implicit directories. */
    val fileEntry: SkillFileEntry?,
    /** Number of entries below this directory; 0 for files. */
    val childCount: Int
)
