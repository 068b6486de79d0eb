/*
 * Decides which follow-up actions a finalized artifact supports and builds their requests:
 * download, publish, saving to knowledge, a session report and sharing. Every builder first
 * requires final authority, and most then need particular non-blank ids, returning null or false
 * when one is missing. buildShareOption tries a published website link before an artifact link, so
 * web content is shared by its public URL. Missing project or office ids become empty strings, not
 * null.
 */
package artifact.preview

import app.artifact2.ArtifactReportRequest
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.session.ui.ShareSurface
import artifact.family.ArtifactFamilyActionFacts
import artifact.family.ArtifactFamilyRenderRef
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactShareSupportKind
import com.cybetor.core.models.artifact.ArtifactShareSupportPolicy
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.altavik.shared.artifact.family.ArtifactFavoriteIdentity

internal object ArtifactShareFactory {
    /**
     * These are compared against a trimmed, lowercased type, so the entries must stay lowercase.
     */
    private val websiteTypes = setOf(
        "html",
        "gen_html",
        "website",
        "website_url",
        "website_search"
    )

    fun isDownloadable(
        facts: ArtifactFamilyActionFacts
    ): Boolean {
        if (
            facts.phase != ArtifactContentPhase.Finalized ||
            !facts.hasFinalAuthority
        ) {
            return false
        }

        // An explicit Disabled restriction blocks download even when downloadable content exists;
        // a missing restriction does not.
        if (
            facts.context?.restrictions?.download
                is ArtifactDownloadEntryPolicy.Disabled
        ) {
            return false
        }

        return ArtifactFamilyDownloads.hasDownloadableContent(
            facts
        )
    }

    fun canPublish(
        facts: ArtifactFamilyActionFacts
    ): Boolean {
        if (
            facts.phase != ArtifactContentPhase.Finalized ||
            !facts.hasFinalAuthority
        ) {
            return false
        }

        // Publishing needs a favorite identity and a known favorite state; isFavorite being false
        // still qualifies, and only null blocks it.
        return ArtifactFavoriteIdentity
            .fromFacts(
                facts
            ) != null &&
            facts.server.isFavorite != null
    }

    fun buildWebsiteLink(
        facts: ArtifactFamilyActionFacts,
        publishedWebsiteUrl: String
    ): DirectUrlShareRequest? {
        // Unlike the other gates there is no phase check here; only final authority and a website
        // file type are required.
        if (
            !facts.hasFinalAuthority ||
            !isWebsiteType(
                facts.server
            )
        ) {
            return null
        }

        val url = publishedWebsiteUrl
            .trim()
            .takeIf(
                ::isHttpUrl
            )
            ?: return null

        val title = facts.server.title.ifBlank {
            facts.server.fileName
        }

        val officeId = facts
            .context
            ?.project
            ?.officeId
            .orEmpty()
            .trim()

        return DirectUrlShareRequest(
            url = url,
            title = title,
            projectId = facts
                .context
                ?.project
                ?.projectId
                .orEmpty()
                .trim(),
            officeId = officeId,
            artifactId = facts
                .server
                .artifactId,
            shareFrom = ShareSurface.ArtifactDetailBottom
        )
    }

    private fun isHttpUrl(
        url: String
    ): Boolean {
        return url.startsWith(
            prefix = "http://",
            ignoreCase = true
        ) || url.startsWith(
            prefix = "https://",
            ignoreCase = true
        )
    }

    private fun isWebsiteType(
        renderRef: ArtifactFamilyRenderRef
    ): Boolean {
        // resolvedKind is used only when fileType is blank; for example, fileType "" and
        // resolvedKind " Website " gives "website", which matches.
        val type = renderRef.fileType
            .ifBlank {
                renderRef.resolvedKind
            }
            .trim()
            .lowercase()

        return type in websiteTypes
    }
    fun buildKnowledgeRequest(
        facts: ArtifactFamilyActionFacts
    ): KnowledgeMaterialRequest? {
        if (!facts.hasFinalAuthority) {
            return null
        }
        // Only a positive numeric version qualifies; null or 0 returns null, and version 3 is sent
        // as versionId "3".
        val version = facts.server.numericVersion
            ?.takeIf { it > 0 }
            ?: return null
        // The return inside ifBlank exits buildKnowledgeRequest itself, because ifBlank is inline.
        val artifactId = facts.server.artifactId
            .trim()
            .ifBlank { return null }
        val title = facts.server.title
            .ifBlank { facts.server.fileName }
        return KnowledgeMaterialRequest(
            artifactId = artifactId,
            versionId = version.toString(),
            name = title
        )
    }

    fun buildSessionRequest(
        facts: ArtifactFamilyActionFacts
    ): ArtifactReportRequest? {
        if (!facts.hasFinalAuthority) return null
        val sessionId = facts.context
            ?.project
            ?.sessionId
            .orEmpty()
            .trim()
        val questionId = facts.context
            ?.turn
            ?.questionId
            .orEmpty()
            .trim()
        // Both ids are required; after that, the project id falls back to the session id and the
        // request id may stay empty.
        if (sessionId.isBlank() || questionId.isBlank()) {
            return null
        }
        return ArtifactReportRequest(
            sessionId = sessionId,
            projectId = facts.context
                ?.project
                ?.projectId
                ?.trim()
                .orEmpty()
                .ifBlank { sessionId },
            questionId = questionId,
            requestId = facts.context
                ?.turn
                ?.requestId
                ?.trim()
                .orEmpty(),
            copyText = facts.server.title.ifBlank {
                facts.server.fileName
            }
        )
    }

    fun buildShareOption(
        facts: ArtifactFamilyActionFacts,
        publishedWebsiteUrl: String
    ): ArtifactShareOption? {
        // A website link wins over an artifact link; each let returns from buildShareOption as
        // soon as its builder succeeds.
        buildWebsiteLink(
            facts = facts,
            publishedWebsiteUrl = publishedWebsiteUrl
        )?.let { request ->
            return ArtifactShareOption.DirectUrl(
                request = request
            )
        }

        buildLinkShare(
            facts = facts
        )?.let { request ->
            return ArtifactShareOption.Artifact(
                request = request
            )
        }

        return null
    }

    fun buildLinkShare(
        facts: ArtifactFamilyActionFacts
    ): ArtifactShareRequest? {
        // Only file types that the support policy maps to ArtifactLink are shared this way, and a
        // non-blank artifact id and version id are also required, or null is returned.
        if (
            !facts.hasFinalAuthority ||
            ArtifactShareSupportPolicy.resolve(
                fileType = facts.server.fileType,
                outputType = facts.server.resolvedKind
            ) != ArtifactShareSupportKind.ArtifactLink
        ) {
            return null
        }

        val artifactId = facts.server.artifactId
            .trim()
            .ifBlank {
                return null
            }

        val versionId = facts.resolveVersionId()
            .takeIf(String::isNotBlank)
            ?: return null

        val fileType = facts.server.fileType

        val officeId = facts
            .context
            ?.project
            ?.officeId
            .orEmpty()
            .trim()

        return ArtifactShareRequest(
            artifactId = artifactId,
            artifactVersionId = versionId,
            fileType = fileType,
            title = facts.server.title
                .ifBlank {
                    facts.server.fileName
                },
            projectId = facts.context
                ?.project
                ?.projectId
                .orEmpty()
                .trim(),
            officeId = officeId,
            shareFrom = ShareSurface
                .ArtifactDetailBottom
        )
    }
}
