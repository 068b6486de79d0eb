/*
 * Checks that a My Works item allowed to create with its file offers one enabled menu entry whose
 * click reports CreateWithFile.
 */
package app.projectdetail3

import android.app.Application
import app.chat.artifact.PreviewType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyWorksActionsTest {
    @Test
    fun aRowThatAllowsCreatingWithItsFileOffersAUsableCreateEntry() {
        val item = ProjectDetailMyWorksItem(
            stableId = "a1",
            row = ProjectDetailMyWorksRow(id = "a1", title = "Plan"),
            title = "Plan",
            versionLabel = null,
            subtitle = null,
            previewType = PreviewType.DOCUMENT,
            thumbnailUrl = null,
            showPreview = false,
            isLocked = false,
            actions = ProjectDetailMyWorksActionCapabilities(canCreateWithFile = true, canOpenMore = true),
        )
        val chosen = mutableListOf<MyWorksAction>()
        // single() fails unless exactly one action is built even though canOpenMore is also true;
        // clicks are collected in chosen.
        val entry = item.buildActions().single().toMenuItem(RuntimeEnvironment.getApplication()) { chosen += it }
        assertTrue(entry.enabled)
        entry.onClick()
        assertEquals(listOf<MyWorksAction>(MyWorksAction.CreateWithFile), chosen)
    }
}
