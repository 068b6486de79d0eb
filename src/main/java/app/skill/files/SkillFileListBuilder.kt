package app.skill.files

import app.skill4.SkillFileEntry

internal object SkillFileListBuilder {

    /**
     * Builds the display list for a given folder path by prefix-filtering and
     * extracting implicit directory nodes from deeper `relativePath` values.
     *
     * Directories come first (alphabetically), then files (alphabetically).
     *
     * @param entries full file list
     * @param folderPath optional prefix placed before [currentPath]
     * @param currentPath path of the folder to list, relative to [folderPath]
     */
    fun buildList(entries: List<SkillFileEntry>, folderPath: String?, currentPath: String): List<SkillDisplayItem> {
        // Plain concatenation, so each part must end in '/' or be empty; e.g. "docs/" + "img/"
        // gives "docs/img/".
        val prefix = (folderPath ?: "") + currentPath
        val subdirs = mutableListOf<SkillDisplayItem>()
        val files = mutableListOf<SkillDisplayItem>()
        val seenDirs = mutableSetOf<String>()

        for (entry in entries) {
            // Skip entries that don't belong to this folder
            if (!entry.relativePath.startsWith(prefix)) continue

            val remainder = entry.relativePath.substring(prefix.length)
            // An entry whose path equals the prefix itself yields no row.
            if (remainder.isEmpty()) continue

            val slashIndex = remainder.indexOf('/')
            if (slashIndex < 0) {
                // Direct file in this folder
                files.add(
                    SkillDisplayItem(
                        name = entry.name,
                        isDirectory = false,
                        fileEntry = entry,
                        childCount = 0
                    )
                )
            } else {
                // File nested deeper → implicit directory
                val dirName = remainder.substring(0, slashIndex)
                // seenDirs keeps one row per directory however many entries lie beneath it.
                if (seenDirs.add(dirName)) {
                    // Count descendants for this directory
                    val dirPrefix = "$prefix$dirName/"
                    // Counts every descendant at any depth, not just direct children; "a/x" and
                    // "a/b/y" give folder "a" a count of 2.
                    val childCount = entries.count { it.relativePath.startsWith(dirPrefix) }
                    subdirs.add(
                        SkillDisplayItem(
                            name = dirName,
                            isDirectory = true,
                            fileEntry = null,
                            childCount = childCount
                        )
                    )
                }
            }
        }

        // Sorting is case-insensitive, and sortBy is stable, so names equal apart from case keep
        // their input order.
        subdirs.sortBy { it.name.lowercase() }
        files.sortBy { it.name.lowercase() }
        return subdirs + files
    }

    /**
     * Returns the shared top-level folder (with a trailing `/`) when every entry
     * lies inside the same one, otherwise null.
     */
    fun commonFolderPrefix(entries: List<SkillFileEntry>): String? {
        // An empty list has no common folder.
        if (entries.isEmpty()) return null

        var commonFolder: String? = null
        for (entry in entries) {
            val slashIndex = entry.relativePath.indexOf('/')
            // A single root-level file rules out a shared folder.
            if (slashIndex < 0) {
                // Some entries are not inside a folder — no common folder prefix
                return null
            }
            val folder = entry.relativePath.substring(0, slashIndex)
            if (commonFolder == null) {
                commonFolder = folder
            } else if (commonFolder != folder) {
                // Different top-level folders — no common folder prefix
                return null
            }
        }
        // E.g. "skill/a.md" and "skill/b/c.md" give "skill/".
        return commonFolder?.let { "$it/" }
    }
}
