package app.homeconfig

import com.cybetor.core.models.config.SetupConfig

/** The outcome of one setup config request; a failure carries its reason as text. */
internal sealed interface FetchResult {
    data class Success(val config: SetupConfig) : FetchResult

    data class Failure(val reason: String) : FetchResult {
        val message: String get() = reason
    }
}
