package featuretoggle

/**
 * The server's show marks, looked up by key through TheRouter (feature.popup2.ServiceRouter serves
 * it over FeaturePopupRepository). The multi-image detail screen asks it whether its first-use
 * guide is to be shown and marks the guide once the annotation editor opens.
 */
interface FeatureToggleService {
    suspend fun needShow(key: String, autoMark: Boolean = false, expireSeconds: Long = 0): Boolean

    suspend fun markShown(key: String, expireSeconds: Long = 0): Boolean
}
