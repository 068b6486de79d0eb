package om

import net.eldatra.ResourceFetcher

/**
 * The component's landeMexPreviewHelper(), a new one per code-native project detail
 * view model, over the resource fetcher (provider 211).
 */
class LandeMexPreviewHelper(private val resourceFetcher: ResourceFetcher)
