package om

import net.eldatra.ResourceFetcher

/**
 * Lost name: the component's landeMexPreviewHelper(), a new one per code-native project detail
 * view model, over the resource fetcher (provider 211).
 */
class b_2(private val resourceFetcher: ResourceFetcher)
