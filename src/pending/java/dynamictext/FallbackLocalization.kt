package dynamictext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import localization.Localizer
import app.template3.TemplateKey

/**
 * Always emits localFallback once and ignores key, arguments and listener. reason is only stored.
 */
internal class FallbackLocalization(
    val reason: String,
) : Localizer {
    override fun localize(
        key: TemplateKey,
        localFallback: String,
        arguments: List<Any?>,
        listener: ((String) -> Unit)?,
    ): Flow<String> = flowOf(localFallback)

    override fun release() = Unit
}
