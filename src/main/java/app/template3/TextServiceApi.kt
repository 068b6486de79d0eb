package app.template3

import kotlinx.coroutines.flow.Flow

/**
 * Texts that the server may change: observeText emits the text for key (its local fallback until
 * a remote one is cached), rendered with arguments. restoreCache loads what earlier syncs stored.
 */
interface TextServiceApi {
    fun restoreCache()

    fun observeText(
        key: TemplateKey,
        localFallback: String,
        arguments: List<Any> = emptyList(),
        onError: ((Throwable) -> Unit)? = null,
    ): Flow<String>
}
