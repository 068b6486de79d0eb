/*
 * Flattens a HomeInputSnapshot into ordered input segments and then into guide entries.
 * collectItems merges the snapshot's parts, and buildGuideItems keeps one entry per sceneKey.
 * isSameScene and toCategory decide when two references count as the same scene. The object is
 * stateless, and the dedup set lives inside a single buildGuideItems call.
 */
package app.agent.home

import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSegment
import app.home.input2.HomeInputSnapshot
import com.cybetor.core.models.chat.AgentType

internal object AgentSnapshotMapper {

    // Merges the primary skill, the typed segments, the placeholder text and the extra skill references,
    // skipping references that point at a scene already present.
    fun collectItems(snapshot: HomeInputSnapshot): List<HomeInputSegment> =
        buildList {
            // With no typed segments, the order is primary skill, skill references, then
            // placeholder, with no scene dedup at this step.
            if (snapshot.segments.isEmpty()) {
                snapshot.primarySkill?.let { add(HomeInputSegment(reference = it)) }
                snapshot.skillReferences.forEach { add(HomeInputSegment(reference = it)) }
                snapshot.customPlaceholder.orEmpty().takeIf(String::isNotEmpty)?.let { add(HomeInputSegment(text = it)) }
                return@buildList
            }
            snapshot.primarySkill
                ?.takeUnless { primary ->
                    snapshot.segments.any { it.reference?.let { reference -> isSameScene(reference, primary) } == true }
                }
                ?.let { add(HomeInputSegment(reference = it)) }
            addAll(snapshot.segments)
            // Added only when no segment has non-empty text, so a list made only of references
            // still shows the hint.
            snapshot.customPlaceholder.orEmpty()
                .takeIf { it.isNotEmpty() && snapshot.segments.none { segment -> !segment.text.isNullOrEmpty() } }
                ?.let { add(HomeInputSegment(text = it)) }
            // References matching the primary skill are dropped even when the primary itself was
            // skipped above.
            snapshot.skillReferences.filterNot { reference ->
                snapshot.primarySkill?.let { isSameScene(reference, it) } == true
                        || snapshot.segments.any { segment -> segment.reference?.let { isSameScene(it, reference) } == true }
            }.forEach { add(HomeInputSegment(reference = it)) }
        }

    /**
     * Checks id, then key, then the raw legacy id, each only when non-blank; otherwise it compares
     * categories, so "118" and AgentType.Image.skillId match through "image".
     */
    fun isSameScene(reference: HomeInputReference, other: HomeInputReference): Boolean =
        when {
            reference.id.isNotBlank() && reference.id == other.id -> true
            !reference.key.isNullOrBlank() && reference.key == other.key -> true
            reference.legacySubOfficeId.orEmpty().let { it.isNotBlank() && it == other.legacySubOfficeId.orEmpty() } -> true
            else -> {
                // A blank legacy id maps to "", which never matches.
                val leftCategory = toCategory(reference.legacySubOfficeId.orEmpty())
                val rightCategory = toCategory(other.legacySubOfficeId.orEmpty())
                leftCategory.isNotBlank() && leftCategory == rightCategory
            }
        }

    /**
     * Prefers the legacy category over key and id, the reverse of isSameScene's order; an unmapped
     * legacy id is its own category, so "122" gives "legacy:video" and "abc" gives "legacy:abc".
     */
    fun sceneKey(reference: HomeInputReference): String =
        when {
            toCategory(reference.legacySubOfficeId.orEmpty()).isNotBlank() ->
                "legacy:${toCategory(reference.legacySubOfficeId.orEmpty())}"
            !reference.key.isNullOrBlank() -> "key:${reference.key}"
            else -> "id:${reference.id}"
        }

    // Maps legacy sub-office ids that belong to the same scene onto a shared category.
    fun toCategory(subOfficeId: String): String =
        when (subOfficeId) {
            AgentType.Image.skillId,
            AgentType.Poster.skillId,
            "118",
            AgentType.Design.skillId -> "image"

            AgentType.Video.skillId,
            AgentType.GeneralVideo.skillId,
            "122" -> "video"

            else -> subOfficeId
        }

    /**
     * Each scene yields one SkillEntry at its first position. A later segment repeating a seen
     * scene becomes a TextEntry if it has text and is otherwise dropped, as are segments with
     * neither reference nor text.
     */
    fun buildGuideItems(snapshot: HomeInputSnapshot): List<ArtifactKind> {
        val seen = linkedSetOf<String>()
        return collectItems(snapshot).mapNotNull { segment ->
            val reference = segment.reference
            val text = segment.text
            when {
                reference != null && seen.add(sceneKey(reference)) -> ArtifactKind.SkillEntry(reference)
                !text.isNullOrEmpty() -> ArtifactKind.TextEntry(text)
                else -> null
            }
        }
    }
}
