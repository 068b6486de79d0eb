/*
 * Derives a page key from the last turn in a list that holds a given item, formats artifact refs
 * and snapshots as one-line log text, and decides whether a snapshot is HTML. describeSnapshot
 * goes through formatSnapshot, which reuses formatRef and passes every URL through describeUrl, so
 * only schemes, extensions, lengths and hashString digests reach the log. isHtmlArtifact checks
 * type fields against HTML_EXTENSIONS before falling back to URL suffixes. The two getters look up
 * Hilt entry points on App.app each time they are called.
 */
package app.chat.artifact

import app.artifact2.ArtifactRuntimeRepository
import app.chat3.ChatTurn
import app.ralvedor.LandeMexTurn
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import com.zallerio.lib.toolkit.App
import dagger.hilt.android.EntryPointAccessors
import java.util.Locale

/**
 * Matched only against whole values that have been trimmed and lowercased, never against
 * substrings.
 */
internal val HTML_EXTENSIONS = setOf("html", "htm", "gen_html", "doc_html")

internal fun buildPageKey(messages: List<LandeMexTurn>, ref: ArtifactRuntimeRef): String = findPageKey(messages, ref)

// Same key for the chat turns the code-native runtime emits: the newest turn holding the item.
@JvmName("buildChatTurnPageKey")
internal fun List<ChatTurn>.buildPageKey(ref: ArtifactRuntimeRef): String {
    val itemId = ref.itemId.trim()
    if (itemId.isEmpty()) return ""
    // asReversed makes the last matching turn in the list win. A blank id and a missing turn both
    // give "", so callers cannot tell the two apart.
    val round = asReversed().firstOrNull { turn -> turn.nodes.any { it.nodeKey.trim() == itemId } } ?: return ""
    // The key changes whenever any of the four parts changes; with a null result and status it
    // reads like "q1|RUNNING||".
    return listOf(round.questionId, round.lifecycleState.name, round.resultStatus?.name.orEmpty(), round.statusMessage.orEmpty())
        .joinToString(separator = "|")
}

internal fun describeRef(ref: ArtifactRuntimeRef): String = formatRef(ref)

internal fun describeSnapshot(snapshot: ArtifactRuntimeSnapshot): String = formatSnapshot(snapshot)

internal fun isHtmlArtifact(snapshot: ArtifactRuntimeSnapshot?): Boolean = isHtmlSnapshot(snapshot)

// 取最近一个包含该 itemId 的轮次，拼接其状态作为 key
internal fun findPageKey(messages: List<LandeMexTurn>, ref: ArtifactRuntimeRef): String {
    val itemId = ref.itemId.trim()
    if (itemId.isEmpty()) return ""
    // A null itemId on an item never equals the non-empty trimmed id, so such items are skipped.
    val round = messages.asReversed().firstOrNull { turn -> turn.items.any { item -> item.itemId?.trim() == itemId } } ?: return ""
    val terminal = round.terminal
    // With no terminal, the last four parts are empty, giving a key like "t1|ACTIVE||||".
    return listOf(
        round.turnId,
        round.lifecycle.name,
        terminal?.status?.name.orEmpty(),
        terminal?.code.orEmpty(),
        terminal?.message.orEmpty(),
        terminal?.reason.orEmpty(),
    ).joinToString(separator = "|")
}

/**
 * The 32-bit hashCode is shown as unsigned hex, so -1 becomes "ffffffff". Different strings can
 * share a digest.
 */
internal fun hashString(value: String): String = value.hashCode().toUInt().toString(16)

private fun formatRef(ref: ArtifactRuntimeRef): String = buildString {
    append("owner=").append(ref.runtimeOwner)
    append(" sessionId=").append(ref.sessionId)
    append(" groupKey=").append(ref.artifactGroupKey)
    append(" renderKey=").append(ref.renderKey)
    append(" artifactId=").append(ref.artifactId)
    append(" fileId=").append(ref.fileId)
    append(" versionId=").append(ref.versionId)
    append(" editFileId=").append(ref.editFileId)
    append(" lineageKey=").append(ref.lineageKey)
    append(" nodeKey=").append(ref.nodeKey)
    append(" questionId=").append(ref.questionId)
    append(" requestId=").append(ref.requestId)
    append(" itemId=").append(ref.itemId)
    append(" turnId=").append(ref.turnId)
}

/**
 * Content is logged only as lengths and counts, and URLs are masked by describeUrl.
 */
private fun formatSnapshot(snapshot: ArtifactRuntimeSnapshot): String = buildString {
    append("phase=").append(snapshot.phase)
    append(" streaming=").append(snapshot.streaming)
    append(" finalized=").append(snapshot.finalized)
    append(" fileType=").append(snapshot.fileType)
    append(" businessType=").append(snapshot.businessType)
    append(" ref=").append(formatRef(snapshot.ref))
    append(" urls(file=").append(describeUrl(snapshot.fileUrl))
    append(" preview=").append(describeUrl(snapshot.previewUrl))
    append(" download=").append(describeUrl(snapshot.downloadUrl))
    append(" zip=").append(describeUrl(snapshot.zipUrl))
    append(")")
    append(" contentTextLen=").append(snapshot.contentText.length)
    append(" pageUrls=").append(snapshot.pageUrls.size)
    append(" pageHtmls=").append(snapshot.pageHtmls.size)
    append(" codeBlocks=").append(snapshot.codeBlocks.size)
    // Shows 0 when there are no code blocks or the first block's code is null.
    append(" firstCodeLen=").append(snapshot.codeBlocks.firstOrNull()?.code?.length ?: 0)
    append(" softIntercept=").append(snapshot.softInterceptHit)
}

// 日志用：只保留 scheme 与扩展名，host 与 path 以哈希代替
private fun describeUrl(url: String?): String {
    val raw = url?.trim().orEmpty()
    if (raw.isBlank()) return ""
    if (raw.lowercase(Locale.US).startsWith("data:")) {
        // The label is the text between "data:" and the first ',' or ';', or "data" if that is blank.
        val scheme = raw.substringAfter("data:", missingDelimiterValue = "").substringBefore(',').substringBefore(';').ifBlank { "data" }
        // A value such as "data:image/png;base64,..." is logged as "data:image/png(len=N,hash=H)".
        return "data:$scheme(len=${raw.length},hash=${hashString(raw)})"
    }
    // Query and fragment are cut off first, so they affect neither the hashes nor the extension.
    val noQuery = raw.substringBefore('?').substringBefore('#')
    // A scheme is taken only when "://" is present. A bare "dir/a.png" gets scheme "local", and
    // "dir" is treated as its host.
    val schemePart = noQuery.substringBefore("://", missingDelimiterValue = "")
    val withoutScheme = if (schemePart.isNotBlank()) noQuery.substringAfter("://") else noQuery
    val scheme = schemePart.ifBlank { "local" }
    val host = withoutScheme.substringBefore('/').ifBlank { "local" }
    val path = withoutScheme.substringAfter('/', missingDelimiterValue = "")
    // The extension comes from the last path segment only, so "dir/readme" gives "none" and
    // "a.tar.gz" gives "gz".
    val ext = path.substringAfterLast('/').substringAfterLast('.', missingDelimiterValue = "").ifBlank { "none" }
    return "scheme=$scheme hostHash=${hashString(host)} pathHash=${hashString(path)} ext=$ext len=${raw.length}"
}

private fun isHtmlSnapshot(snapshot: ArtifactRuntimeSnapshot?): Boolean {
    if (snapshot == null) return false
    val candidates = listOf(snapshot.fileType, snapshot.businessType, snapshot.ref.artifactGroupKey, snapshot.ref.renderKey)
        .map { it.trim().lowercase(Locale.US) }
    // Any of the four fields matching an HTML extension, or equalling "artifact_html_runtime", is
    // enough.
    if (candidates.any { HTML_EXTENSIONS.contains(it) || it == "artifact_html_runtime" }) return true
    // zipUrl is not consulted; only the file, preview and download URLs are.
    return isHtmlUrl(snapshot.fileUrl) || isHtmlUrl(snapshot.previewUrl) || isHtmlUrl(snapshot.downloadUrl)
}

private fun isHtmlUrl(url: String?): Boolean {
    // Lowercasing after stripping the query makes "page.HTML?x=1" count as HTML.
    val raw = url?.trim().orEmpty().substringBefore('?').substringBefore('#').lowercase(Locale.US)
    return raw.endsWith(".html") || raw.endsWith(".htm")
}

internal fun getArtifactStore(): ArtifactRuntimeRepository =
    EntryPointAccessors.fromApplication(App.app, OutlineSource::class.java).source

/** The app component's runtime snapshot cache, which TheRouter hands out as ArtifactRuntimeReader. */
internal fun getRuntimeCache(): ArtifactRuntimeCache =
    EntryPointAccessors.fromApplication(App.app, ArtifactSnapshotHolder::class.java).getSnapshot()

private fun hasHtmlExtension(ref: ArtifactRuntimeRef): Boolean {
    // Using a set merges the group key and render key when they are equal.
    val candidates = setOf(ref.artifactGroupKey.trim().lowercase(Locale.US), ref.renderKey.trim().lowercase(Locale.US))
    return candidates.any { HTML_EXTENSIONS.contains(it) }
}
