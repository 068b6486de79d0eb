/*
 * Checks that WebGuideDismissStore persists dismissals through MmkvStore. One instance records a
 * dismissal stamped from a fixed Clock, and a second instance reads it back. The entry is keyed by
 * both the project's sessionId and the ArtifactFamilyProjectType, so changing either one finds
 * nothing.
 */
package familyactions

import android.app.Application
import app.kvstore.MmkvStore
import artifact.family.ArtifactFamilyActionFacts
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebGuideDismissStoreTest {
    /**
     * Only the project's session id is filled in, so it is the only project detail by which the
     * stored keys can differ here.
     */
    private fun facts(sessionId: String) =
        ArtifactFamilyActionFacts(context = ArtifactFamilyEntryContext(project = ArtifactFamilyProjectContext(sessionId = sessionId)))

    @Test
    fun aDismissalOutlivesTheStoreAndStaysWithItsProjectAndType() {
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        // The clock is fixed at 5 000 ms after the epoch, so dismissedAt must return exactly 5000.
        val clock = Clock.fixed(Instant.ofEpochMilli(5_000L), ZoneOffset.UTC)
        WebGuideDismissStore(clock).dismiss(facts("s1"), ArtifactFamilyProjectType.ChatV2)

        val later = WebGuideDismissStore(clock)
        assertEquals(5_000L, later.dismissedAt(facts("s1"), ArtifactFamilyProjectType.ChatV2))
        assertNull(later.dismissedAt(facts("s1"), ArtifactFamilyProjectType.LandeMex))
        assertNull(later.dismissedAt(facts("s2"), ArtifactFamilyProjectType.ChatV2))
    }
}
