package featuretoggle

/**
 * Remote feature switches, looked up by key through TheRouter. The multi-image detail screen asks
 * it whether its first-use guide is on and marks the guide once the annotation editor opens.
 */
interface FeatureToggleService {
    suspend fun getFlagOrDefault(key: String, default: Boolean): Boolean

    suspend fun getFlag(key: String): Any?

    suspend fun isFeatureEnabled(key: String): Boolean
}
