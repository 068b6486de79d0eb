/*
 * Builds the request that opens a skill's file list from a works row. A request is built only when
 * the row carries a skill tag and a .skill or .zip URL can be resolved. buildOrigin stamps the
 * request with the route's project and session identity.
 */
package app.projectdetail3

import com.cybetor.core.models.artifact.ArtifactOrigin
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute
import java.util.Locale
import app.skill2.SkillFileListOpenRequest

internal object MyWorksItemMapper {
    fun getSkillName(row: ProjectDetailMyWorksRow): String = resolveSkillName(row)

    fun buildItem(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
    ): SkillFileListOpenRequest? {
        if (!row.hasSkillTag()) return null
        val dirId = row.resolveName().trim()
        val skillName = resolveSkillName(row).trim()
        // Both values are trimmed, and either one being blank yields null.
        if (dirId.isBlank() || skillName.isBlank()) return null
        val source = route.source.mode
        // Sibling resources are off only for the two project-detail sources.
        val siblingResources = source != RouteSource.CHAT_V2_PROJECT_DETAIL &&
            source != RouteSource.CODE_NATIVE_PROJECT_DETAIL
        // The arguments are positional, and dirId is passed twice.
        return SkillFileListOpenRequest(
            dirId,
            skillName,
            joinNonBlank(row.title, row.name, "skill"),
            true,
            false,
            siblingResources,
            buildOrigin(route, row),
            dirId,
        )
    }

    /**
     * projectId and mainProjectId both take the route's resolved project id.
     */
    fun buildOrigin(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
    ): ArtifactOrigin = ArtifactOrigin(
        isFrom = "my_works",
        projectId = route.identity.resolvedProjectId,
        mainProjectId = route.identity.resolvedProjectId,
        sessionId = route.identity.sessionId,
        questionId = row.questionId,
    )

    // First non-blank file url (ordered by index, then url) that ends in .skill or .zip, else the zip url.
    fun resolveSkillName(row: ProjectDetailMyWorksRow): String {
        // A missing index sorts as 0. The result is "" when nothing matches. For example, urls at
        // index 1 "b.zip" and index 0 "a.txt" give "b.zip".
        return row.fileUrl
            .asSequence()
            .filter { it.url.isNotBlank() }
            .sortedWith(compareBy<ProjectFileUrl> { it.index ?: 0 }.thenBy { it.url })
            .map { it.url.trim() }
            .firstOrNull(::isSkillOrZipName)
            ?: row.zipUrl.trim().takeIf(::isSkillOrZipName).orEmpty()
    }

    fun isSkillOrZipName(value: String): Boolean {
        // Query and fragment are cut before the extension is read. "A.ZIP?x=1" gives "ZIP", which
        // matches; "file" has no dot, gives "", and fails.
        val normalized = value.substringBefore('?').substringBefore('#').substringAfterLast('.', "")
        return normalized.lowercase(Locale.US).let { it == "skill" || it == "zip" }
    }
}
