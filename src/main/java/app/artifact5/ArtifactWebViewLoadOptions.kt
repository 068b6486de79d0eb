package app.artifact5

import artifact.skeleton.ArtifactSkeletonMode

/**
 * 控制首屏 WebView 的注入和暖场行为。
 * 默认为预览模式，可通过 skeletonMode 切换占位样式。
 */
data class ArtifactWebViewLoadOptions(
    val userInfoInjection: ArtifactUserInfoInjection = ArtifactUserInfoInjection.WithoutUserInfo,
    val showSkeletonUntilReady: Boolean = false,
    val skeletonMode: ArtifactSkeletonMode = ArtifactSkeletonMode.Preview,
    val enableBackToTop: Boolean = false,
)
