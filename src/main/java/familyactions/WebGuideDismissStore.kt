package familyactions

import artifact.family.ArtifactFamilyActionFacts
import artifact.preview.WebGuideStore
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import java.time.Clock

/**
 * When the web guide was dismissed, per project and project type, as the family view model asks
 * for it; [WebGuideStore] keeps it.
 */
class WebGuideDismissStore(clock: Clock) {
    private val store = WebGuideStore(clock)

    /** Blank when the facts name neither a project nor a session, so nothing can be remembered. */
    fun dismissKey(facts: ArtifactFamilyActionFacts, type: ArtifactFamilyProjectType): String = store.buildClosedKey(facts, type)

    fun dismiss(facts: ArtifactFamilyActionFacts, type: ArtifactFamilyProjectType) = store.markClosed(facts, type)

    /** Null when never dismissed (or when there is no key). */
    fun dismissedAt(facts: ArtifactFamilyActionFacts, type: ArtifactFamilyProjectType): Long? =
        store.getClosedAt(facts, type).takeIf { it != 0L }
}
