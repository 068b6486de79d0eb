package app.artifact6

/**
 * 软拦截卡对外展示状态。
 */
data class ArtifactSoftInterceptDisplay(
    val visible: Boolean = false,
    val title: String = "",
    val tips: String = "",
    val button: String = "",
    val isTrial: Boolean = false,
)
