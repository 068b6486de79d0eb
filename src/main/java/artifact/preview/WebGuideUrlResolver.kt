/*
 * Builds web portal URLs and site names from the current environment and a China-region flag. It
 * also picks how long the web guide stays suppressed after it is closed. Session URLs append a
 * path for each project type to the base URL.
 */
package artifact.preview

import app.env.Environment
import app.env.EnvironmentResolver
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class WebGuideUrlResolver(
    private val environmentResolver: EnvironmentResolver
) {
    /**
     * The host depends on both the environment and the region. The when is exhaustive, so a new
     * Environment value needs a branch here.
     */
    fun getBaseUrl(isCN: Boolean): String {
        return when (environmentResolver.env) {
            Environment.TEST -> if (isCN) "https://beta-test2.lab-cn.example" else "https://www-test.portal-global.example"
            Environment.PRE -> if (isCN) "https://beta-pre2.portal-cn.example" else "https://www-pre.portal-global.example"
            Environment.PROD -> if (isCN) "https://www.portal-cn.example" else "https://portal-global.example"
        }
    }

    /**
     * Returns "" when there is no session id. LandeMex adds the from=recent_project query, while
     * ChatV2 does not.
     */
    fun buildSessionUrl(
        context: ArtifactFamilyEntryContext?,
        projectType: ArtifactFamilyProjectType,
        isCN: Boolean
    ): String {
        val sessionId = context?.project?.sessionId.orEmpty().trim()
        if (sessionId.isBlank()) {
            return ""
        }
        // This when is exhaustive over project types, so a new type needs its own path here.
        return when (projectType) {
            ArtifactFamilyProjectType.ChatV2 -> getBaseUrl(isCN) + "/chat/" + sessionId
            ArtifactFamilyProjectType.LandeMex -> getBaseUrl(isCN) + "/session/" + sessionId + "?from=recent_project"
        }
    }

    fun getSiteName(isCN: Boolean): String {
        return if (isCN) "portal-cn.example" else "Portal-global.example"
    }

    /**
     * Unlike getBaseUrl, this depends only on the region flag and ignores the environment.
     */
    fun getWebsiteUrl(isCN: Boolean): String {
        return if (isCN) "https://www.portal-cn.example" else "https://www.portal-global.example"
    }

    fun getCacheDurationMillis(): Long {
        // TEST and PRE give 7,200,000 ms (2 hours); PROD gives 604,800,000 ms (7 days).
        return when (environmentResolver.env) {
            Environment.TEST,
            Environment.PRE -> 2.toDuration(DurationUnit.HOURS).inWholeMilliseconds
            Environment.PROD -> 7.toDuration(DurationUnit.DAYS).inWholeMilliseconds
        }
    }
}
