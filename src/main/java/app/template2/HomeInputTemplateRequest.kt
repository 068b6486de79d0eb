package app.template2

import com.altavik.shared.template_selector.internal.data.PosterTemplateListRequest
import com.altavik.shared.template_selector.internal.data.TemplateListRequest

/**
 * Pairs a template-list request body with the cache key for its results and flags that pick the
 * endpoint; `TemplateRequestBuilder` fills `posterBody` only when `usePosterEndpoint` is true.
 */
internal data class HomeInputTemplateRequest(
    val body: TemplateListRequest,
    val cacheKey: String,
    val useFilterEndpoint: Boolean,
    val usePosterEndpoint: Boolean,
    val posterBody: PosterTemplateListRequest? = null
)
