/*
 * Result of loading templates: either a response flagged by whether it came from cache, or an
 * error message.
 */
package app.template2

import com.altavik.shared.template_selector.internal.data.TemplateListResponse

sealed interface TemplateLoadResult {
    data class Success(
        val response: TemplateListResponse,
        val isFromCache: Boolean
    ) : TemplateLoadResult

    data class Failure(val message: String) : TemplateLoadResult
}
