package familyactions

import artifact.family.ArtifactFamilyActionFacts
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import java.time.Clock

/**
 * Remembers when the web guide was dismissed, per project (or session) and project type, for the
 * life of the process.
 */
class WebGuideDismissStore(private val clock: Clock) {
    private val dismissedAtByKey = mutableMapOf<String, Long>()

    /**
     * Blank when the facts name neither a project nor a session, so nothing can be remembered.
     */
    fun dismissKey(facts: ArtifactFamilyActionFacts, type: ArtifactFamilyProjectType): String {
        val project = facts.context?.project ?: return ""
        val scope = project.projectId?.takeIf { it.isNotBlank() }
            ?: project.sessionId?.takeIf { it.isNotBlank() }
            ?: return ""
        return "web_guide|${type.name}|$scope"
    }

    @Synchronized
    fun dismiss(facts: ArtifactFamilyActionFacts, type: ArtifactFamilyProjectType) {
        val key = dismissKey(facts, type)
        if (key.isBlank()) return
        dismissedAtByKey[key] = clock.millis()
    }

    /** Null when never dismissed (or when there is no key). */
    @Synchronized
    fun dismissedAt(facts: ArtifactFamilyActionFacts, type: ArtifactFamilyProjectType): Long? {
        val key = dismissKey(facts, type)
        if (key.isBlank()) return null
        return dismissedAtByKey[key]
    }
}
