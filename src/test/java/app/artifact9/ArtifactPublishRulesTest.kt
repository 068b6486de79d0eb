/*
 * Checks ArtifactPublishRules. A file may be republished only when its type names a website and
 * the state resolves to a live http or https address; other types get null, not false.
 */
package app.artifact9

import app.timeline.ModelIconState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ArtifactPublishRulesTest {
    @Test
    fun onlyAFinishedWebsiteWithALiveHttpUrlCanBePublishedAgain() {
        val live = ModelIconState.Resolved(true, " https://s.example/x ")
        // A pdf is not a website type, so the answer is null rather than false.
        assertNull(ArtifactPublishRules.canPublishFile("pdf", true, true, false, live))
        // The type is trimmed and compared without regard to case.
        assertEquals(true, ArtifactPublishRules.canPublishFile(" Website ", true, true, false, live))
        // Setting the fourth argument blocks publishing, even with a live address.
        assertEquals(false, ArtifactPublishRules.canPublishFile("website_url", true, true, true, live))
        assertEquals(false, ArtifactPublishRules.canPublishFile("website", true, true, false, ModelIconState.Resolved(false, "https://s.example/x")))
        // An ftp scheme fails, while an upper-case HTTP scheme passes in canPublishWebsite below.
        assertEquals(false, ArtifactPublishRules.canPublishFile("website", true, true, false, ModelIconState.Resolved(true, "ftp://s.example/x")))
        // publishStateText trims the resolved address and gives null while the state is Loading.
        assertEquals("https://s.example/x", ArtifactPublishRules.publishStateText(live))
        assertNull(ArtifactPublishRules.publishStateText(ModelIconState.Loading))
        assertEquals(true, ArtifactPublishRules.canPublishWebsite("WEBSITE", true, false, "HTTP://a.example"))
        assertEquals(false, ArtifactPublishRules.canPublishWebsite("website", false, false, "https://a.example"))
    }
}
