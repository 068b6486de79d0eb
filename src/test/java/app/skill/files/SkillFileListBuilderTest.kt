/*
 * Checks how SkillFileListBuilder handles a small set of entries under "skill/". buildList turns
 * flat entry paths into the rows of one folder, with subfolders first, and commonFolderPrefix
 * finds the folder that every entry shares.
 */
package app.skill.files

import app.skill4.SkillFileEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SkillFileListBuilderTest {
    /**
     * The name is the text after the last slash, so the folder entry "skill/" gets an empty name.
     */
    private fun entry(path: String) = SkillFileEntry(path.substringAfterLast('/'), path, ByteArray(0), 0, "md")
    private val entries = listOf(
        entry("skill/b.md"), entry("skill/A.md"), entry("skill/docs/x.md"), entry("skill/docs/img/y.png"), entry("skill/"),
    )

    @Test
    fun folderListsSubfoldersFirstThenFilesWithDescendantCounts() {
        val rows = SkillFileListBuilder.buildList(entries, "skill/", "")
        // docs counts 2 because both skill/docs/x.md and the deeper skill/docs/img/y.png are
        // inside it.
        assertEquals(listOf(Triple("docs", true, 2), Triple("A.md", false, 0), Triple("b.md", false, 0)), rows.map { Triple(it.name, it.isDirectory, it.childCount) })
        assertNull(rows[0].fileEntry)
        assertEquals(entries[1], rows[1].fileEntry)
        assertEquals(listOf("img", "x.md"), SkillFileListBuilder.buildList(entries, "skill/", "docs/").map { it.name })
    }

    @Test
    fun commonFolderOnlyWhenEveryEntryIsInsideTheSameOne() {
        assertEquals("skill/", SkillFileListBuilder.commonFolderPrefix(entries))
        // A single root-level entry outside skill/ is enough to give no common folder.
        assertNull(SkillFileListBuilder.commonFolderPrefix(entries + entry("root.md")))
        assertNull(SkillFileListBuilder.commonFolderPrefix(listOf(entry("a/x.md"), entry("b/y.md"))))
        assertNull(SkillFileListBuilder.commonFolderPrefix(emptyList()))
    }
}
