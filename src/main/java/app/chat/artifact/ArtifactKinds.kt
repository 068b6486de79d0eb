/*
 * Turns loose, case-insensitive type labels into ArtifactKind values and adds predicates over
 * those kinds; parseKind is the entry point the resolver uses for its explicit fallback.
 */
package app.chat.artifact

import java.util.Locale

object ArtifactKinds {

    fun parseKind(value: String?): ArtifactKind? {
        val v = value?.trim()?.lowercase(Locale.ROOT) ?: return null
        // Unmatched labels give null rather than Unknown, so callers can chain alternatives with
        // ?:; only the literal "unknown" yields Unknown, e.g. " Slides " becomes Ppt.
        return when (v) {
            "skill", "gen_skill" -> ArtifactKind.Skill
            "ppt", "slides", "slide", "presentation", "gen_ppt", "ppt_slides", "ppt_page" -> ArtifactKind.Ppt
            "doc", "document", "gen_doc", "gen_doc_md", "doc_md", "doc_chunk" -> ArtifactKind.Doc
            "poster", "gen_poster", "design", "poster_event", "poster_stream" -> ArtifactKind.Poster
            "outline", "ppt_outline" -> ArtifactKind.Outline
            "file", "unknown_file" -> ArtifactKind.File
            "unknown" -> ArtifactKind.Unknown
            else -> null
        }
    }

    /**
     * Member extension: callable only inside ArtifactKinds or within a with(ArtifactKinds) scope.
     */
    fun ArtifactKind.isNotOutlineOrSkill(): Boolean =
        this != ArtifactKind.Outline && this != ArtifactKind.Skill
}

/** Kinds whose retained content can still be shown after a soft intercept; files and unknown kinds cannot. */
val ArtifactKind.isSoftInterceptKind: Boolean
    get() = when (this) {
        ArtifactKind.Doc, ArtifactKind.Skill, ArtifactKind.Ppt, ArtifactKind.Outline, ArtifactKind.Poster -> true
        ArtifactKind.File, ArtifactKind.Unknown -> false
    }
