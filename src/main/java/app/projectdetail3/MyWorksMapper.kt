/*
 * Merges download runtime state into My Works list items, derives match keys and tag names from
 * rows, and maps UI state to a list load state. withDownloadStatus calls downloadKey, which builds
 * its key through firstNonBlank and idWithVersion.
 */
package app.projectdetail3

import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import app.pagestate.ListLoadState
import java.util.Locale

internal fun List<ProjectDetailMyWorksItem>.withDownloadStatus(
    runtimeItems: List<ArtifactDownloadRuntimeItem>,
): List<ProjectDetailMyWorksItem> {
    return map { item ->
        val key = item.row.downloadKey()
        // The first runtime entry with an equal key wins, and later duplicates are ignored. With
        // no match, both flags become false.
        val runtimeItem = runtimeItems.firstOrNull { runtime -> runtime.statusKey == key }
        item.copy(
            isDownloading = runtimeItem?.status == ArtifactDownloadRuntimeStatus.DOWNLOADING,
            downloadFailed = runtimeItem?.status == ArtifactDownloadRuntimeStatus.FAILED,
        )
    }
}

// Key used to match runtime download state: title, then "id_version", then id.
internal fun ProjectDetailMyWorksRow.downloadKey(): String {
    // Example: with a blank title, id " a1 " and version 3, the key is "a1_3". With a null
    // version, the key falls through to "a1".
    return firstNonBlank(displayTitleOrNull(), idWithVersion(artifactId, version), artifactId)
}

internal fun ProjectDetailMyWorksRow.hasSkillTag(): Boolean {
    // The match ignores case and surrounding spaces. Any one of the five fields equal to
    // "gen_skill" or "skill" is enough.
    return listOf(fileType, kind, viewType, mimeType, businessType)
        .map { it.trim().lowercase(Locale.US) }
        .any { value -> value == "gen_skill" || value == "skill" }
}

internal fun ProjectDetailMyWorksRow.collectTagNames(): List<String> {
    // A null index sorts as 0, and equal indexes sort by URL. URLs are trimmed only after sorting,
    // so the order uses the untrimmed text.
    return fileUrl
        .filter { it.url.isNotBlank() }
        .sortedWith(compareBy({ it.index ?: 0 }, { it.url }))
        .map { it.url.trim() }
}

internal fun firstNonBlank(vararg values: String?): String {
    // Returns "" when every value is null or blank.
    return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
}

internal fun viewState(state: ProjectDetailMyWorksUiState): ListLoadState {
    // Order matters: loading outranks error, and error outranks empty. Any loaded items always
    // give CONTENT, even while loading or with an error set.
    return when {
        state.isInitialLoading && state.items.isEmpty() -> ListLoadState.LOADING
        state.errorMessage != null && state.items.isEmpty() -> ListLoadState.ERROR
        state.items.isEmpty() -> ListLoadState.EMPTY
        else -> ListLoadState.CONTENT
    }
}

private fun idWithVersion(id: String, version: Int?): String {
    // The blank result is skipped by firstNonBlank in downloadKey.
    return if (id.isNotBlank() && version != null) "${id.trim()}_$version" else ""
}
