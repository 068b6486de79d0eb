/*
 * Holds the publish state of one session's website artifact and derives from it whether it is
 * published and which URL to show.
 */
package app.publish.website

import com.altavik.shared.artifact.internal.website.ShareScope
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.PublishStatus

data class ArtifactWebsitePublishInfo(
    val sessionId: String,
    val publishFileId: String = "",
    val publishVersionId: String = "",
    val publishVersion: Int? = null,
    val publishStatus: PublishStatus = PublishStatus.Unpublished,
    val subDomain: String = "",
    val publishDomain: String = "",
    val showPubUrl: String = "",
    val authStatus: ShareScope = ShareScope.Link,
    val hiddenWatermark: BadgeVisibility = BadgeVisibility.DefaultVisible,
    val isRemoteResolved: Boolean = false,
    val websiteId: String? = null,
) {
    /**
     * Published with an empty version number, version id and file id still yields false.
     */
    val isPublishedWithDomain: Boolean
        get() = publishStatus == PublishStatus.Published &&
            (publishVersion != null || publishVersionId.isNotBlank() || publishFileId.isNotBlank())

    // Prefers showPubUrl over publishDomain and adds an https scheme when none is present.
    val fullUrl: String
        get() {
            val domain = TextValues.firstNonBlank(showPubUrl, publishDomain)
            // If both sources are blank, the result is an empty string rather than a bare scheme.
            if (domain.isBlank()) return ""
            return if ("://" in domain) domain else "https://$domain"
        }

    val publishUrl: String
        get() = fullUrl

    val displayUrl: String
        get() {
            // Unlike isPublishedWithDomain, this skips the version and file checks.
            if (publishStatus != PublishStatus.Published) return ""
            return fullUrl
        }
}
