/*
 * Declares one accessor that returns the current website artifact state store.
 */
package app.publish.website

import com.altavik.shared.artifact.internal.website.WebsiteArtifactStateStore

/**
 * Provides the current [WebsiteArtifactStateStore].
 */
interface WebsiteInfoProvider {
    fun getWebsiteInfo(): WebsiteArtifactStateStore
}
