/*
 * Declares the remote calls behind website publishing. Most calls suspend and return
 * ArtifactWebsitePublishInfo or null, so every caller must handle a null result. fetch instead
 * returns a domain update response for a subdomain.
 */
package app.publish.website

import com.altavik.shared.artifact.internal.website.ArtifactWebsiteDomainUpdateResponse
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePublishRequest
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteScope
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteUnpublishRequest
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope

/**
 * openSession and register are the only calls that return or act directly. Each scoped call takes
 * an ArtifactWebsiteScope as its first argument.
 */
interface RemoteApi {
    /**
     * Takes a whole publish request instead of a scope; any ids it needs travel inside the
     * request.
     */
    suspend fun close(request: ArtifactWebsitePublishRequest): ArtifactWebsitePublishInfo?

    suspend fun deleteField(scope: ArtifactWebsiteScope, fallbackFileId: String, targetVersionId: String): ArtifactWebsitePublishInfo?

    suspend fun fetch(scope: ArtifactWebsiteScope, subDomain: String): ArtifactWebsiteDomainUpdateResponse

    /**
     * Like close, this takes a request object (here an unpublish request) rather than a scope.
     */
    suspend fun handleEvent(request: ArtifactWebsiteUnpublishRequest): ArtifactWebsitePublishInfo?

    suspend fun invokeWithInput(scope: ArtifactWebsiteScope, visibility: BadgeVisibility): ArtifactWebsitePublishInfo?

    suspend fun login(sessionId: String, authStatus: ShareScope): ArtifactWebsitePublishInfo?

    fun openSession(scope: ArtifactWebsiteScope): ArtifactWebsitePublishInfo?

    fun register(info: ArtifactWebsitePublishInfo)

    /**
     * sync and upload take only a scope and a fallback file id. updateField and deleteField also
     * need a target version id.
     */
    suspend fun sync(scope: ArtifactWebsiteScope, fallbackFileId: String): ArtifactWebsitePublishInfo?

    suspend fun updateField(scope: ArtifactWebsiteScope, fallbackFileId: String, targetVersionId: String): ArtifactWebsitePublishInfo?

    suspend fun upload(scope: ArtifactWebsiteScope, fallbackFileId: String): ArtifactWebsitePublishInfo?
}
