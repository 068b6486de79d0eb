/*
 * Builds a one-line, space-separated description of ChatV2ProjectDetailArgs and supplies the
 * ProjectDetailLauncher. String identifiers pass through describeString, which records only
 * blankness, length and a short hash. Free text such as names and queries is reduced to blank or
 * length flags, while enum-like and numeric fields are printed as they are. Route files and the
 * optional template get nested descriptions built the same way.
 */
package app.projectdetail2

import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.chat.ChatV2RouteTemplate
import app.navigation.ProjectDetailLauncher

internal object ProjectDetailArgsSummary {
    fun describeArgs(args: ChatV2ProjectDetailArgs): String = buildArgsSummary(args)

    /**
     * Creates a new ProjectDetailNavigator on every call.
     */
    fun createFactory(): ProjectDetailLauncher = ProjectDetailNavigator()

    /**
     * Returns an empty string for blank input. Otherwise it returns the hex of String.hashCode
     * padded to eight digits: hashCode 255 gives 000000ff, while negative codes already have eight
     * hex digits.
     */
    private fun shortHash(value: String): String {
        if (value.isBlank()) {
            return ""
        }
        val hex = Integer.toHexString(value.hashCode())
        return hex.padStart(8, '0').take(8)
    }

    private fun describeString(value: String, prefix: String): String {
        // Produces three comma-separated fields named from the prefix. For example, prefix id and
        // value abc gives idBlank=false,idLength=3,idHash= followed by the hash, and the value
        // itself is not written.
        return "${prefix}Blank=${value.isBlank()},${prefix}Length=${value.length},${prefix}Hash=${shortHash(value)}"
    }

    /**
     * mimeType and size are written verbatim, while url, local path and raw JSON appear only as
     * presence flags.
     */
    private fun describeRouteFile(file: ChatV2RouteFile): String {
        return buildString {
            append("RouteFile(")
            append(describeString(file.id, "id"))
            append(",")
            append(describeString(file.fileId, "fileId"))
            append(",")
            append(describeString(file.resourceId, "resourceId"))
            append(",nameBlank=").append(file.name.isBlank())
            append(",nameLength=").append(file.name.length)
            append(",fileNameBlank=").append(file.fileName.isBlank())
            append(",fileNameLength=").append(file.fileName.length)
            append(",mimeType=").append(file.mimeType)
            append(",hasUrl=").append(file.url.isNotBlank())
            append(",hasLocalFilePath=").append(file.localFilePath.isNotBlank())
            append(",size=").append(file.size)
            append(",hasRawJson=").append(file.rawJson.isNotBlank())
            append(")")
        }
    }

    /**
     * Follows the same pattern as describeRouteFile: ids go through describeString, the title
     * appears only as blank and length, and the JSON fields appear as presence flags.
     */
    private fun describeRouteTemplate(template: ChatV2RouteTemplate): String {
        return buildString {
            append("RouteTemplate(")
            append(describeString(template.templateId, "templateId"))
            append(",")
            append(describeString(template.webTemplateId, "webTemplateId"))
            append(",titleBlank=").append(template.title.isBlank())
            append(",titleLength=").append(template.title.length)
            append(",hasRawJson=").append(template.rawJson.isNotBlank())
            append(",hasSessionTemplateJson=").append(template.sessionTemplateJson.isNotBlank())
            append(",hasChatObjectJson=").append(template.chatObjectJson.isNotBlank())
            append(")")
        }
    }

    /**
     * Entries are joined with single spaces. routeFiles prints as a bracketed list, or [] when
     * empty, and a null routeTemplate prints as null. A null cachedRecentTaskLlm is described as
     * an empty string, so it shows as blank with length 0 and an empty hash.
     */
    private fun buildArgsSummary(args: ChatV2ProjectDetailArgs): String {
        return listOf(
            describeString(args.sessionId, "sessionId"),
            describeString(args.projectId, "projectId"),
            "source=${args.source}",
            describeString(args.officeId, "officeId"),
            describeString(args.subOfficeId, "subOfficeId"),
            "projectNameBlank=${args.projectName.isBlank()}",
            "projectNameLength=${args.projectName.length}",
            "isFavorite=${args.isFavorite}",
            "projectVersion=${args.projectVersion}",
            "hasRouteToken=${args.routeToken.isNotBlank()}",
            "hasInitialQuery=${args.initialQuery.isNotBlank()}",
            "initialQueryLength=${args.initialQuery.length}",
            "hasOriginQuery=${args.originQuery.isNotBlank()}",
            "originQueryLength=${args.originQuery.length}",
            "routeFiles=${args.routeFiles.map(::describeRouteFile)}",
            "routeTemplate=${args.routeTemplate?.let(::describeRouteTemplate)}",
            "mode=${args.mode}",
            "deepResearch=${args.deepResearch}",
            "isNewProject=${args.isNewProject}",
            "routeLlmName=${args.routeLlmName}",
            "llmName=${args.llmName}",
            "hasInitialExtraJson=${args.initialExtraJson.isNotBlank()}",
            "initialExtraJsonLength=${args.initialExtraJson.length}",
            "cachedRecentTaskMode=${args.cachedRecentTaskMode}",
            describeString(args.cachedRecentTaskLlm ?: "", "cachedRecentTaskLlm"),
            describeString(args.scheduledTaskId, "scheduledTaskId"),
            "businessType=${args.businessType}",
            "networking=${args.networking}",
            "agentNameBlank=${args.agentName.isBlank()}",
            "agentNameLength=${args.agentName.length}",
            "from=${args.from}",
            describeString(args.voiceNoteChannelId, "voiceNoteChannelId"),
            describeString(args.voiceNoteTaskTempUniqueId, "voiceNoteTaskTempUniqueId"),
            "chatFlow=${args.chatFlow}",
            "forceLegacyChatFlow=${args.forceLegacyChatFlow}",
            describeString(args.pendingMyWorksQuoteToken, "pendingMyWorksQuoteToken"),
            "startupAction=${args.startupAction}"
        ).joinToString(" ")
    }
}
