/*
 * Picks one ArtifactKind for a card from many optional string hints. resolveKind normalizes each
 * hint and checks fixed alias rules in priority order: poster, outline, skill, ppt, excel as file,
 * then doc. Only when none match does it use the first hint that parseKind recognises, then File
 * if any descriptive field is set, then the current strategy or Unknown.
 */
package app.chat.artifact

import java.util.Locale

object ArtifactTypeResolver {

    /**
     * True when any descriptive field holds non-blank text; action, rawCardType, posterPageId and
     * currentStrategyType are not counted.
     */
    fun hasAnyValue(input: ChatV2ArtifactStrategyTypeInput): Boolean {
        val values = listOf(
            input.streamType,
            input.fileType,
            input.serverKind,
            input.viewType,
            input.businessType,
            input.mimeType,
            input.title,
            input.fileName,
        )
        return values.any { !it.isNullOrBlank() }
    }

    /**
     * Trims and lowercases with Locale.US, and returns null for null or blank input so the
     * equality checks below never match whitespace.
     */
    fun normalizeLower(value: String?): String? {
        val v = value?.trim()?.lowercase(Locale.US) ?: return null
        return v.takeIf { it.isNotBlank() }
    }

    fun resolveKind(input: ChatV2ArtifactStrategyTypeInput): ArtifactKind {
        val stream = normalizeLower(input.streamType)
        val fileType = normalizeLower(input.fileType)
        val server = normalizeLower(input.serverKind)
        val view = normalizeLower(input.viewType)
        val business = normalizeLower(input.businessType)
        val action = normalizeLower(input.action)
        val rawCardType = normalizeLower(input.rawCardType)

        // Computed up front but used only after every alias rule fails, so currentStrategyType Doc
        // with fileType gen_ppt still resolves to Ppt.
        val fromExplicit = ArtifactKinds.parseKind(input.currentStrategyType?.name)
            ?: ArtifactKinds.parseKind(input.rawCardType)
            ?: ArtifactKinds.parseKind(input.fileType)
            ?: ArtifactKinds.parseKind(input.serverKind)
            ?: ArtifactKinds.parseKind(input.viewType)
            ?: ArtifactKinds.parseKind(input.streamType)

        // Poster aliases
        when (view) {
            "poster" -> return ArtifactKind.Poster
        }
        when (server) {
            "design" -> return ArtifactKind.Poster
        }
        when (fileType) {
            "gen_poster" -> return ArtifactKind.Poster
        }
        // The poster action counts only together with the poster_event stream.
        when (action) {
            "poster" -> if (stream == "poster_event") return ArtifactKind.Poster
        }
        if (!input.posterPageId.isNullOrBlank()) return ArtifactKind.Poster

        // ppt_outline
        if (fileType == "ppt_outline" || stream == "ppt_outline") return ArtifactKind.Outline

        // Skill
        if (server == "skill" || fileType == "gen_skill") return ArtifactKind.Skill

        // Ppt family
        if (fileType == "gen_ppt" ||
            server == "presentation" ||
            stream == "ppt_slides" ||
            stream == "ppt_page" ||
            rawCardType == "ppt_slides" ||
            input.cardType.value == "ppt_slides"
        ) return ArtifactKind.Ppt

        // gen_excel_md maps to File.
        if (business == "gen_excel_md") return ArtifactKind.File

        // Doc family
        if (fileType == "gen_doc" ||
            fileType == "doc_md" ||
            fileType == "gen_doc_md" ||
            server == "document" ||
            stream == "doc_chunk"
        ) return ArtifactKind.Doc

        if (fromExplicit != null) return fromExplicit
        // A labelled but unrecognised artifact, e.g. one with only a mimeType, becomes File.
        if (hasAnyValue(input)) return ArtifactKind.File
        return input.currentStrategyType ?: ArtifactKind.Unknown
    }
}
