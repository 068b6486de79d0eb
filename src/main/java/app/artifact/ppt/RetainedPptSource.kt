/*
 * Keeps a PPT source built earlier, together with the source and page identities it was built for
 * and whether a soft intercept hit it, so that matches can decide whether a new request may reuse
 * it.
 */
package app.artifact.ppt

import com.altavik.shared.artifact.family.ArtifactFamilySourceIdentity

internal data class RetainedPptSource(
    val sourceIdentity: ArtifactFamilySourceIdentity,
    val pageIdentity: List<String>,
    val source: ArtifactPptSource,
    val softInterceptHit: Boolean
) {
    fun matches(
        currentIdentity: ArtifactFamilySourceIdentity,
        currentPageIdentity: List<String>,
        hasFinalAuthority: Boolean,
        hasRetainedAggregateContent: Boolean
    ): Boolean {
        // sourceIdentity 与 pageIdentity 均需匹配：跨 source 不保留
        if (!sourceIdentity.sameSourceAs(currentIdentity)) return false
        if (!pageIdentity.isPrefixRelated(currentPageIdentity)) return false
        // 命中软拦截时，仅在已有 final authority 或保留的聚合内容时才匹配
        return !softInterceptHit || hasFinalAuthority || hasRetainedAggregateContent
    }
}
