/*
 * Implements TextServiceApi by emitting the caller's local fallback once, ignoring key, arguments
 * and onError. restoreCache does nothing, and reason is only stored.
 */
package dynamictext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import app.template3.TemplateKey
import app.template3.TextServiceApi

internal class FallbackLocalization(
    val reason: String,
) : TextServiceApi {
    override fun observeText(
        key: TemplateKey,
        localFallback: String,
        arguments: List<Any>,
        onError: ((Throwable) -> Unit)?,
    ): Flow<String> = flowOf(localFallback)

    override fun restoreCache() = Unit
}
