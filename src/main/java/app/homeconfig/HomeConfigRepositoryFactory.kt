package app.homeconfig

import app.env.EnvironmentResolver
import app.home.config.HomeConfigRepository
import kotlinx.serialization.json.Json

/**
 * Gives the router its HomeConfigRepository. The home config is applied to one instance and read
 * back from it, so every call returns the same service; its recommended skills are kept in the
 * preferences under the environment's key.
 */
internal object HomeConfigRepositoryFactory {
    private val instance: HomeConfigServiceImpl by lazy {
        HomeConfigServiceImpl(
            ModelSelectorMapper(),
            RecommendSkillsCache(
                RecommendSkillsCacheKeyProvider(EnvironmentResolver()),
                Json { ignoreUnknownKeys = true },
                PreferenceKeyValueBackend(),
            ),
        )
    }

    fun create(): HomeConfigRepository = instance
}
