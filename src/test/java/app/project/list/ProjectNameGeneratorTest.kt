/*
 * Checks both naming branches of ProjectNameGenerator.nameFor.
 */
package app.project.list

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProjectNameGeneratorTest {
    @Test
    fun newProjectNameHasFourPaddedDigitsInChinese() {
        assertTrue(ProjectNameGenerator.nameFor(true).matches(Regex("新项目_\\d{4}")))
        // The lambda throws if called, so the non-Chinese name must not use it.
        assertEquals("New Project", ProjectNameGenerator.nameFor(false) { error("not used") })
    }
}
