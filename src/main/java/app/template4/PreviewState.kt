/*
 * Outcome of loading template previews: a failure with a message, or a success.
 */
package app.template4

import com.cybetor.core.models.template_selector.TemplateSelectorPreview

/**
 * 模板选择器的预览加载状态。
 */
sealed interface PreviewState {

    data class Failure(
        val errorMessage: String,
    ) : PreviewState {
        /**
         * Always empty; because it is declared in the body, equals, hashCode, toString and copy
         * ignore it.
         */
        val previews: List<TemplateSelectorPreview> = emptyList()
    }

    data class Success(
        val previews: List<TemplateSelectorPreview>,
        val isFromCache: Boolean,
    ) : PreviewState
}
