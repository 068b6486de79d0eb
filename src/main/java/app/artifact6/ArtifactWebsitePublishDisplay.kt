/*
 * Holds an immutable snapshot of a website publish panel's state, covering visibility, progress
 * flags, the published address, sharing scope and badge visibility.
 */
package app.artifact6

import app.publish.website.PublishState
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope

/**
 * The defaults describe a hidden, idle panel with empty URLs, and because every field is a val,
 * updates are made through the data class copy.
 */
data class ArtifactWebsitePublishDisplay(
    val visible: Boolean = false,
    val mode: PublishState = PublishState.Publish,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val publishedUrl: String = "",
    val displayUrl: String = "",
    val subDomain: String = "",
    val authStatus: ShareScope = ShareScope.Link,
    val hiddenWatermark: BadgeVisibility = BadgeVisibility.DefaultVisible,
    val isRemoteResolved: Boolean = false,
) {
    /** [isRemoteResolved] under the name the publish info sheet reads. */
    val remoteResolved: Boolean get() = isRemoteResolved
}
