/*
 * Calls LinkRouter.dispatchLink with callbacks that log each destination into opened. The tests
 * then check both the boolean result and which callback ran, in order.
 */
package chat.links

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LinkRouterTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private val opened = mutableListOf<String>()

    private fun dispatch(url: String) = LinkRouter.dispatchLink(
        rawUrl = url,
        openInAppWeb = { opened += "web:$it" },
        openMediaPreview = { url, fileType -> opened += "media:$fileType:$url" },
        openKnowledgeFolder = { opened += "folder:$it" },
        openKnowledgeRoot = { opened += "root" },
    )

    @Test
    fun markdownLinksOpenWhereTheyPoint() {
        // Surrounding spaces and host capitals still route this to folder f1, even though the path
        // ends in an .mp4 name.
        assertTrue(dispatch(" https://Docs.Alpha.example/knowledge-base/f1/clip.mp4 "))
        assertTrue(dispatch("https://beta.example/knowledge-base"))
        // A non-knowledge link whose path ends in .MP4 opens the media preview with type "mp4",
        // despite the query string.
        assertTrue(dispatch("https://cdn.example/a/clip.MP4?x=1"))
        // xalpha.example is a different host, so its knowledge-base path falls through to the
        // in-app web view.
        assertTrue(dispatch("https://xalpha.example/knowledge-base/f2"))
        assertEquals(
            listOf(
                "folder:f1",
                "root",
                "media:mp4:https://cdn.example/a/clip.MP4?x=1",
                "web:https://xalpha.example/knowledge-base/f2",
            ),
            opened,
        )
    }

    @Test
    fun linksItDoesNotTakeAreLeftToTheCaller() {
        // Each of these returns false and calls no callback.
        assertFalse(dispatch("mailto:a@b.example"))
        assertFalse(dispatch("https://a b.example"))
        assertFalse(dispatch("http:foo"))
        assertEquals(emptyList<String>(), opened)
    }
}
