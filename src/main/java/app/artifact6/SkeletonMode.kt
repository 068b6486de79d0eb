/*
 * Loading placeholder variants. CodeSkeleton is the only one that carries data, a
 * CodeSkeletonStyle.
 */
package app.artifact6

/**
 * 骨架加载模式。
 */
sealed interface SkeletonMode {
    data object PreviewSkeleton : SkeletonMode
    data class CodeSkeleton(val mode: CodeSkeletonStyle) : SkeletonMode
    data object MediaLoading : SkeletonMode
    data object PptPageSkeleton : SkeletonMode
    data object Hidden : SkeletonMode
}
