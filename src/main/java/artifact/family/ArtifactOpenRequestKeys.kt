/*
 * Turns an open request into a string key, so that equivalent runtime or detail requests map to
 * the same key. Each key is a fixed prefix followed by pipe-joined key=value segments. Values are
 * trimmed, and optional values are dropped when blank, so whitespace alone never changes a key.
 * matchesOrBlank is a separate comparison helper that treats blank values as matching anything.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactRuntimeRef

fun getRequestKey(request: ArtifactFamilyOpenRequest): String {
    return buildRequestKey(request)
}

private fun buildRequestKey(request: ArtifactFamilyOpenRequest): String {
    return when (request) {
        is ArtifactFamilyRuntimeOpenRequest -> buildRuntimeKey(request.runtimeRef)
        is ArtifactFamilyDetailOpenRequest -> buildDetailKey(request.target)
    }
}

/**
 * runtimeOwner and sessionId are always present, even when blank, while the other fields appear
 * only when non-blank, always in this order. For example, owner A, session " s1 " and renderKey
 * "r" give "runtime|runtimeOwner=A|sessionId=s1|renderKey=r".
 */
private fun buildRuntimeKey(ref: ArtifactRuntimeRef): String {
    val parts = mutableListOf<String>()
    parts.add("runtime")
    parts.add("runtimeOwner=${ref.runtimeOwner}")
    parts.add("sessionId=${ref.sessionId.trim()}")
    parts.appendParam("artifactGroupKey", ref.artifactGroupKey)
    parts.appendParam("renderKey", ref.renderKey)
    parts.appendParam("artifactId", ref.artifactId)
    parts.appendParam("fileId", ref.fileId)
    parts.appendParam("versionId", ref.versionId)
    parts.appendParam("editFileId", ref.editFileId)
    parts.appendParam("lineageKey", ref.lineageKey)
    parts.appendParam("nodeKey", ref.nodeKey)
    parts.appendParam("questionId", ref.questionId)
    parts.appendParam("requestId", ref.requestId)
    parts.appendParam("itemId", ref.itemId)
    parts.appendParam("turnId", ref.turnId)
    parts.appendParam("artifactRunId", ref.artifactRunId)
    return parts.joinToString("|")
}

/**
 * A Current target always yields three segments. A Version target adds artifactId only when it is
 * non-null and non-blank after trimming, for example "detail|target=version|versionId=v2".
 */
private fun buildDetailKey(target: ArtifactDetailTarget): String {
    return when (target) {
        is ArtifactDetailTarget.Current -> "detail|target=current|artifactId=${target.artifactId.trim()}"
        is ArtifactDetailTarget.Version -> buildList {
            add("detail")
            add("target=version")
            add("versionId=${target.versionId.trim()}")
            appendParam("artifactId", target.artifactId.orEmpty())
        }.joinToString("|")
    }
}

/**
 * The value is trimmed before the blank check, so "  " adds nothing and " x " adds "key=x".
 */
private fun MutableList<String>.appendParam(key: String, value: String) {
    val normalized = value.trim()
    if (normalized.isNotBlank()) {
        add("$key=$normalized")
    }
}

/**
 * A blank value on either side acts as a wildcard; otherwise the two strings must be exactly
 * equal, with no trimming. For example, ("", "x") gives true and ("a", "b") gives false.
 */
internal fun matchesOrBlank(expected: String, current: String): Boolean {
    return expected.isBlank() || current.isBlank() || expected == current
}
