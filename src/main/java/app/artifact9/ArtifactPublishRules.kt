package app.artifact9

import app.timeline.ModelIconState
import java.util.Locale

internal object ArtifactPublishRules {
  private val WEBSITE_KEYS = setOf("website", "website_url")

  fun canPublishFile(
    fileType: String,
    isCardFinalized: Boolean,
    isDetailFinalized: Boolean,
    isPaywallVisible: Boolean,
    publishStatus: ModelIconState,
  ): Boolean? {
    if (!isWebsiteKey(fileType)) return null
    return isCardFinalized && isDetailFinalized && !isPaywallVisible && publishedUrl(publishStatus) != null
  }

  fun canPublishWebsite(
    fileType: String,
    hasArtifactId: Boolean,
    isGenerating: Boolean,
    publishedWebsiteUrl: String,
  ): Boolean? {
    if (!isWebsiteKey(fileType)) return null
    return hasArtifactId && !isGenerating && publishedWebsiteUrl.isHttpUrl()
  }

  fun publishStateText(publishState: ModelIconState): String? {
    return publishedUrl(publishState)
  }

  private fun publishedUrl(publishState: ModelIconState): String? {
    return (publishState as? ModelIconState.Resolved)
      ?.takeIf { it.published }
      ?.publishedUrl
      ?.trim()
      ?.takeIf { it.isHttpUrl() }
  }

  private fun isWebsiteKey(fileType: String): Boolean {
    // The key is trimmed and lowercased under Locale.US, so " Website_URL " matches.
    return fileType.trim().lowercase(Locale.US) in WEBSITE_KEYS
  }

  private fun String.isHttpUrl(): Boolean {
    return startsWith("http://", ignoreCase = true) ||
      startsWith("https://", ignoreCase = true)
  }
}
